/*
 * Shows a splash screen with an animated logo and, while it is visible, copies data from an older
 * SQLite database into the repository. On each resume, checkOldDataExist looks for rows in six old
 * tables; if any are found, a background thread copies test records, then device info, then
 * accounts, deleting each old table once its copy completes. A Timer fires StartMain after 2000
 * ms, or at once when the layout is tapped, and its handler re-checks movingData every 100 ms
 * until it is false, then opens MainActivity and finishes. movingData is the only state shared
 * between the copy thread and the UI-thread handler. Private helpers parse cursor strings with -1
 * as the fallback and remap old codes to new ones.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DatabaseTables.OldDataBase;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends BaseActivity {

    /**
     * Runs StartMain exactly once, after the delay set in onCreate.
     */
    private Timer timer = new Timer();
    private ImageView logo;
    private RelativeLayout welcome;
    private Animation welcomeAnimation;
    private StartMain startmain;
    Activity mActivity;
    /**
     * Starts true, so the handler waits until onResume decides whether a copy is needed; volatile
     * because it is cleared on the copy thread and read on the main thread.
     */
    volatile boolean movingData=true;

    /**
     * Old database helper; each query and delete call takes both this helper and btSqliteDB.
     */
    private OldDataBase btDB;
    private SQLiteDatabase btSqliteDB;

    /**
     * Receives every migrated test record, device and user account.
     */
    private TesterRepository mRepository;

    /**
     * Keyed by device serial so that the three old device tables merge into one DeviceInfo per
     * serial; filled only in moveOldDeviceInfoDataToRoom.
     */
    HashMap<String, DeviceInfo> deviceInfoMap = new HashMap<>();

    @Override
    protected int getFragmentContainerId() {
        // Returns 0 as the container id this BaseActivity override asks for.
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        MainActivity.initialJISValue();

        mActivity=this;

        btDB = OldDataBase.getInstance(App.getAppContext());
        // A single readable handle serves every query and delete in this class.
        btSqliteDB = btDB.getReadableDatabase();

        mRepository = new TesterRepository(App.getAppContext());

        startmain = new StartMain();
        // StartMain is constructed here on the main thread, so its Handler field binds to the main
        // looper; the Timer thread then only posts to it.
        timer.schedule(startmain, 2000);

        logo = (ImageView) findViewById(R.id.logo);
        welcome = (RelativeLayout) findViewById(R.id.welcome);

        welcomeAnimation = AnimationUtils.loadAnimation(this, R.anim.welcome);

        logo.startAnimation(welcomeAnimation);
        welcome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping skips the rest of the 2000 ms wait: if the task has not run yet,
                // StartMain.cancel posts the message immediately; if it already ran, this does
                // nothing.
                startmain.cancel();
            }
        });
    }

    private class StartMain extends TimerTask {
        /**
         * Created when StartMain is constructed in onCreate, so handleMessage runs on the UI
         * thread even though run() is called on the Timer thread.
         */
        Handler mhandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Poll loop: while the copy is still running, re-post to itself 100 ms later
                // instead of navigating; it navigates only once movingData is false.
                if(movingData){
                    sendEmptyMessageDelayed(0, 100);
                    return;
                }
                logo.clearAnimation();
                Intent intent = new Intent(Welcome.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        };

        @Override
        public void run() {
            // Runs on the Timer thread after 2000 ms and only hands control to the UI-thread
            // handler.
            mhandler.sendEmptyMessage(0);
        }

        @Override
        public boolean cancel() {
            boolean cancelled = super.cancel();
            // Posts only when the cancel actually stopped a pending run, so an already-fired task
            // does not post a second message and navigate twice.
            if (cancelled) mhandler.sendEmptyMessage(0);
            return cancelled;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the old tables are checked again if the screen comes back
        // before navigation; tables deleted by a finished copy come back empty.
        if(checkOldDataExist()){
            moveOldTDBToRoom();
        }else{
            // Nothing to copy, so the handler may navigate on its next check.
            movingData=false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Runs six queries, one per old table, and returns true if any of them has at least one row;
     * if a query throws, the error is logged and the result found so far is returned.
     */
    private boolean checkOldDataExist(){
        boolean old_data_exist = false;
        try {
            Cursor cursor = btDB.queryAllTestRecord(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
            cursor = btDB.queryUsedDeviceTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
            cursor = btDB.queryDeviceNameTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
            cursor = btDB.queryTesterParameter(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
            cursor = btDB.queryUserAccountTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
            cursor = btDB.queryRememberUserTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    old_data_exist = true;
                }
            }
        }catch (Exception e){
            Log.e("checkOldDataExist",e.toString());
        }
        return old_data_exist;
    }

    private void moveOldTDBToRoom(){
        // Runs the transfer on a background thread, progress dialog on the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the dialog may appear slightly after the copies have
                // started.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.ShowProgressBarDialogWithWord(mActivity,mActivity.getString(R.string.Transferring_Data));
                    }
                });

                // Each copy method catches its own exceptions, so a failure in one still lets the
                // next one run and lets movingData be cleared below.
                moveOldTestRecordDataToRoom();
                moveOldDeviceInfoDataToRoom();
                moveOldAccountDataToRoom();

                try {
                    // Adds a fixed 1000 ms pause after the three copies before the handler is
                    // allowed to move on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // done
                movingData=false;

                // Dismissal is posted after movingData is cleared, so the handler may start
                // MainActivity around the same time the dialog closes.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                    }
                });

            }
        }).start();

    }


    /**
     * Reads every old test-record row by fixed column index, converts each value to the new
     * encoding, and inserts one InVehicleTestRecords per row; the old table is deleted only after
     * the loop finishes, so an exception keeps the old rows while rows already inserted stay in
     * the repository.
     */
    private void moveOldTestRecordDataToRoom(){
        try {
            Cursor cursor = btDB.queryAllTestRecord(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    Log.e("moveOldDataToRoom","需要轉移資料");
                    // The getCount check above guarantees a first row here, so the do-while
                    // handles each row, including the first, exactly once.
                    cursor.moveToFirst();
                    do {

                        // Every column is read as a string and parsed by the mCursorConvert
                        // helpers, so a null or unparseable cell becomes "" or -1 instead of
                        // throwing.
                        String newSerial =                     mCursorConvertToString(cursor.getString(38));
                        // The same column fills both createDate and updateDate, so a migrated
                        // record starts with equal create and update times.
                        long createDate =                      mCursorConvertToLong(cursor.getString(22));
                        long updateDate =                      mCursorConvertToLong(cursor.getString(22));
                        // A missing value parses to -1, which convertOldDB_TestType maps to its
                        // default of 1.
                        int selectedTestMode =            convertOldDB_TestType (mCursorConvertToInt(cursor.getString(1)));
                        int temperatureUnit =      Converter.convertBTW300resultTo350     (mCursorConvertToInt(cursor.getString(2)));
                        int batteryType =                 convertOldDB_BatteryType(mCursorConvertToInt(cursor.getString(3)));
                        String hybrid =                   convertOldDB_hybrid (mCursorConvertToString(cursor.getString(4)));
                        // Rating unit and capacity are copied without remapping, unlike the
                        // obstruction rating in the next columns.
                        int batteryRatingUnit =                mCursorConvertToInt(cursor.getString(5));
                        int batteryCapacityValue =             mCursorConvertToInt(cursor.getString(6));
                        int obstruction =                 convertOldDB_rating (mCursorConvertToInt(cursor.getString(7)));
                        int obstructionTemperature =           mCursorConvertToInt(cursor.getString(8));
                        int regeneratedSoftware =              mCursorConvertToInt(cursor.getString(9));
                        float benchtestResultVoltage =           mCursorConvertToFloat(cursor.getString(10));
                        // Read from column 39, after newSerial's column 38, even though it is the
                        // thirteenth constructor argument.
                        String isBatteryCharge =          convertOldDB_isBatteryCharge (mCursorConvertToString(cursor.getString(39)));
                        float batteryVoltageReading =            mCursorConvertToFloat (cursor.getString(11));
                        int batteryState =                convertOldDB_voltageResult (mCursorConvertToInt(cursor.getString(12)));
                        float jisBatteryVoltageReading =               mCursorConvertToFloat   (cursor.getString(13));
                        int jisBatteryState =             convertOldDB_voltageResult (mCursorConvertToInt(cursor.getString(14)));
                        float testFlowInterruptedVoltageReading =     mCursorConvertToFloat(cursor.getString(15));
                        int testFlowInterruptedState =    convertOldDB_voltageResult (mCursorConvertToInt(cursor.getString(16)));
                        float s2sChargVoltageReading =         mCursorConvertToFloat(cursor.getString(17));
                        int s2sCharageState =             convertOldDB_voltageResult (mCursorConvertToInt(cursor.getString(18)));
                        int finishState =                 convertOldDB_finishState (mCursorConvertToInt(cursor.getString(31)));
                        String serialNumber =                  mCursorConvertToString(cursor.getString(20));
                        String userAccount =                mCursorConvertToString(cursor.getString(21));
                        String vehicleOdometer =            mCursorConvertToString(cursor.getString(23));
                        String vehiclePlateNumber =         mCursorConvertToString(cursor.getString(24));
                        int uploadState =                convertOldDB_uploadState (mCursorConvertToInt(cursor.getString(28)));
                        String versionDate =                mCursorConvertToString(cursor.getString(29));
                        String versionNumber =              mCursorConvertToString(cursor.getString(30));
                        // These two take the old values as strings; anything outside the listed
                        // codes, including a null cell read as "", becomes "3".
                        String RVAvailable =               convertOldDB_s2sResult(mCursorConvertToString(cursor.getString(33)));
                        String RVCode =                   convertOldDB_s2sFaultCode (mCursorConvertToString(cursor.getString(34)));
                        String presentInteriorTemperature =  mCursorConvertToString(cursor.getString(35));
                        String presentAmmeterReading =       mCursorConvertToString(cursor.getString(36));
                        String hydrometerColor =              mCursorConvertToString(cursor.getString(37));

                        // Argument order must match the InVehicleTestRecords constructor; the last
                        // argument is a fixed literal tag applied to every migrated record.
                        InVehicleTestRecords testRecord = new InVehicleTestRecords(
                                createDate,
                                updateDate,
                                selectedTestMode,
                                temperatureUnit,
                                batteryType,
                                hybrid,
                                batteryRatingUnit,
                                batteryCapacityValue,
                                obstruction,
                                obstructionTemperature,
                                regeneratedSoftware,
                                benchtestResultVoltage,
                                isBatteryCharge,
                                batteryVoltageReading,
                                batteryState,
                                jisBatteryVoltageReading,
                                jisBatteryState,
                                testFlowInterruptedVoltageReading,
                                testFlowInterruptedState,
                                s2sChargVoltageReading,
                                s2sCharageState,
                                finishState,
                                serialNumber,
                                userAccount,
                                vehicleOdometer,
                                vehiclePlateNumber,
                                uploadState,
                                versionDate,
                                versionNumber,
                                RVAvailable,
                                RVCode,
                                presentInteriorTemperature,
                                presentAmmeterReading,
                                hydrometerColor,
                                newSerial,
                                "btw300");
                        // Called once per row inside the loop, so a failure here ends the loop and
                        // skips the delete below.
                        mRepository.insertInVehicleTestRecords(testRecord);

                    } while (cursor.moveToNext());

                    //delete old db
                    btDB.deleteAllTestRecord(btSqliteDB, btDB);

                }
            }
        }catch (Exception e){
            Log.e("moveOldDataToRoom",e.toString());

        }
    }

    /**
     * Builds deviceInfoMap in three passes over the old device tables, used devices, device names
     * and tester parameters, then inserts each entry and deletes all three tables; if any step
     * throws, the empty catch leaves every old table in place.
     */
    private void moveOldDeviceInfoDataToRoom(){
        try {
            //first: queryUsedDeviceTable
            Cursor cursor = btDB.queryUsedDeviceTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        // lastUse is parsed but not stored in the DeviceInfo.
                        String serial = mCursorConvertToString(cursor.getString(1));
                        Long lastUse = mCursorConvertToLong(cursor.getString(2));

                        //default deviceName
                        String deviceName = mActivity.getString(R.string.MBC_1000);
                        //default batteryType = 0
                        int batteryType = 0;
                        //default batteryRating = 0
                        int batteryRating = 0;
                        //default batteryCapacity = 0
                        int batteryCapacity = 0;
                        // Pass one gives each used serial the default name string and zeros for
                        // battery type, rating and capacity.
                        DeviceInfo device_info = new DeviceInfo(serial, deviceName, batteryType, batteryRating, batteryCapacity);
                        deviceInfoMap.put(serial,device_info);

                    } while (cursor.moveToNext());
                }
            }

            //second: queryDeviceNameTable
            cursor = btDB.queryDeviceNameTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String serial = mCursorConvertToString(cursor.getString(1));
                        String deviceName = mCursorConvertToString(cursor.getString(2));
                        // Pass two adds a serial that was missing from the used-device table, then
                        // overwrites the name for every serial found here.
                        if (!deviceInfoMap.containsKey(serial)) deviceInfoMap.put(serial, new DeviceInfo(serial, deviceName, 0, 0, 0));
                        deviceInfoMap.get(serial).deviceName=deviceName;
                    } while (cursor.moveToNext());
                }
            }

            //third: queryTesterParameter
            cursor = btDB.queryTesterParameter(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String serial = mCursorConvertToString(cursor.getString(1));
                        int batteryTypeOld = mCursorConvertToInt(cursor.getString(5));
                        int batteryType = convertOldDB_BatteryType(batteryTypeOld);
                        int batteryRatingOld = mCursorConvertToInt(cursor.getString(6));
                        int batteryRating = convertOldDB_rating(batteryRatingOld);
                        int batteryCapacityPosition = mCursorConvertToInt(cursor.getString(7));
                        // Capacity uses the unconverted old type and rating; an old rating outside
                        // 0 to 4 gives 0. Example: old type 1, old rating 2 and position 3 call
                        // getCapacityValueByPosition(2, 2, 3), which returns capacity_min[2] + 15.
                        int batteryCapacity = batteryRatingOld < 0 || batteryRatingOld > 4 ? 0 : getCapacityValueByPosition(batteryTypeOld + 1, batteryRatingOld, batteryCapacityPosition);
                        // A serial seen only in this table gets the default name before its
                        // battery fields are set.
                        if (!deviceInfoMap.containsKey(serial)) deviceInfoMap.put(serial, new DeviceInfo(serial, mActivity.getString(R.string.MBC_1000), 0, 0, 0));
                        deviceInfoMap.get(serial).batteryType = batteryType;
                        deviceInfoMap.get(serial).batteryRating =batteryRating ;
                        deviceInfoMap.get(serial).batteryCapacity =batteryCapacity ;
                    } while (cursor.moveToNext());
                }
            }

            //set device array to room
            // 遍歷 HashMap 中的每個 entry
            for (Map.Entry<String, DeviceInfo> entry : deviceInfoMap.entrySet()) {
                DeviceInfo deviceInfo = entry.getValue();
                // HashMap iteration order is unspecified, so devices are inserted in no particular
                // order.
                mRepository.insertDeviceInfo(deviceInfo);
            }

            //delete old db
            btDB.deleteUsedDeviceTable(btSqliteDB, btDB);
            // The three deletes run only when every pass and insert above finished without an
            // exception.
            btDB.deleteDeviceNameTable(btSqliteDB, btDB);
            btDB.deleteTesterParameter(btSqliteDB, btDB);
        }catch (Exception e){

        }
    }


    /**
     * Copies user accounts, skipping any email the repository already holds, and then copies the
     * remembered-login preferences; each old table is deleted only after its own loop finishes.
     */
    private void moveOldAccountDataToRoom(){
        try {
            //first: queryUserAccountTable
            Cursor cursor = btDB.queryUserAccountTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String clubID = mCursorConvertToString(cursor.getString(1));
                        String stationID = mCursorConvertToString(cursor.getString(2));
                        String emailAddress = mCursorConvertToString(cursor.getString(3));
                        String userName = mCursorConvertToString(cursor.getString(4));
                        String accountLevel = mCursorConvertToString(cursor.getString(5));

                        //the old table kept no password: empty
                        String hashPassword = "";
                        // Each account is inserted only when checkEmailExist finds no user with
                        // the same email.
                        UserAccount userAccount = new UserAccount(clubID, stationID, emailAddress, userName, accountLevel, hashPassword);

                        //check AccountBank Email exist
                        if(!checkEmailExist(userAccount.emailAddress)){
                            //not exist
                            mRepository.insertUser(userAccount);
                        }
                    } while (cursor.moveToNext());

                    //delete old db
                    btDB.deleteUserAccountTable(btSqliteDB, btDB);
                }
            }


            // The remember-user rows are written into PrefManager instead of the repository.
            cursor = btDB.queryRememberUserTable(btSqliteDB, this.btDB);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    do {
                        String remember_account = mCursorConvertToString(cursor.getString(1));
                        String remember_terms = mCursorConvertToString(cursor.getString(2));

                        // A new PrefManager is built for each row, so when there are several rows
                        // the last one's values win.
                        PrefManager pref = new PrefManager(mActivity);
                        if(remember_account!=null&&!remember_account.equals("")) {
                            pref.setRememberAccount(remember_account);
                            // The password saved as remembered is read from the "tempPW"
                            // preference key, falling back to "" when that key is absent.
                            pref.setRememberPW(pref.pref.getString("tempPW", ""));
                        }
                        // remember_terms is never null because mCursorConvertToString returns ""
                        // for null; only the exact string "true" turns the setting on.
                        if(remember_terms.equals("true"))
                            pref.setRememberTerms(true);
                    } while (cursor.moveToNext());

                    //delete old db
                    btDB.deleteRememberUserTable(btSqliteDB, btDB);
                }
            }



        }catch (Exception e){

        }
    }

    /**
     * Returns true when the repository holds one or more users with this email.
     */
    boolean checkEmailExist(String emailAddress){
        List<UserAccount> userList = mRepository.getUserAccountByEmail(emailAddress);
        return userList.size()==0?false:true;
    }


    /**
     * For ratings other than 4, capacity is the rating's minimum plus 5 per position step; for
     * rating 4 it is read from column 1 of one of three JIS tables chosen by test type, using
     * position + 1 as the row. Example: rating 4, type 5, position 0 returns
     * JIS_StartStopTest_AGM_List[1][1] parsed as an int.
     */
    int getCapacityValueByPosition(int batteryTestType, int batteryRating, int batteryCapacityPosition){
        // Indexes capacity_min by rating, so the caller must keep rating within 0 to 4, as the
        // guard in moveOldDeviceInfoDataToRoom does.
        int minCapacity = getResources().getIntArray(R.array.capacity_min)[batteryRating];

        if(batteryRating!=4) {
            return minCapacity+batteryCapacityPosition*5;
        }
        else {
            if(batteryTestType <= 4){ //TEST_MODE_JIS
                return Integer.parseInt(StaticParameter.JIS_BatteryTest_List[batteryCapacityPosition+1][1]);
            }
            else if(batteryTestType == 5){ //TEST_MODE_JIS_START_STOP_AGM
                return Integer.parseInt(StaticParameter.JIS_StartStopTest_AGM_List[batteryCapacityPosition+1][1]);
            }
            else { //TEST_MODE_JIS_START_STOP_EFB
                return Integer.parseInt(StaticParameter.JIS_StartStopTest_EFB_List[batteryCapacityPosition+1][1]);
            }
        }
    }

    /**
     * Returns -1 for null or unparseable input and otherwise the parsed value; "12" gives 12 and
     * "abc" gives -1, so a stored "-1" looks the same as a missing value.
     */
    private int mCursorConvertToInt(String str) {
        int originalValue = -1;
        if(str==null)
            return originalValue;
        try{
            originalValue = Integer.parseInt(str);
        }catch (Exception e){
        }
        return originalValue;
    }

    /**
     * Same rule as mCursorConvertToInt, for long values such as dates.
     */
    private long mCursorConvertToLong(String str) {
        long originalValue = -1;
        if(str==null)
            return originalValue;
        try{
             originalValue = Long.parseLong(str);
        }catch (Exception e){
        }
        return originalValue;
    }

    /**
     * Same rule for floats; "12.6" gives 12.6f and null gives -1f.
     */
    private float mCursorConvertToFloat(String str) {
        float originalValue = -1;
        if(str==null)
            return originalValue;
        try{
            originalValue = Float.parseFloat(str);
        }catch (Exception e){
        }
        return originalValue;
    }

    // OldData to roomData Transform

    private String convertOldDB_hybrid(String hybrid) {
        // Maps "YES" to "1", "NO" to "2" and both "N/A" and any other text to "3"; the input comes
        // from mCursorConvertToString, so it is never null.
        String newHybrid = "";
        switch (hybrid) {
            case "YES":
                newHybrid = "1";
                break;
            case "NO":
                newHybrid = "2";
                break;
            case "N/A":
                newHybrid = "3";
                break;
            default:
                newHybrid = "3";
        }
        return newHybrid;
    }

    private String convertOldDB_isBatteryCharge(String isBatteryCharge) {
        // Same mapping as convertOldDB_hybrid: "YES" to "1", "NO" to "2", anything else to "3".
        String newIsBatteryCharge = "";
        switch (isBatteryCharge) {
            case "YES":
                newIsBatteryCharge = "1";
                break;
            case "NO":
                newIsBatteryCharge = "2";
                break;
            case "N/A":
                newIsBatteryCharge = "3";
                break;
            default:
                newIsBatteryCharge = "3";
        }
        return newIsBatteryCharge;
    }

    private String convertOldDB_s2sResult(String old_s2sResult) {
        // Maps "0" to "9" and "1" to "8"; any other value, including "", becomes "3".
        String new_s2sResult = "";
        switch (old_s2sResult) {
            case "0":
                new_s2sResult = "9";
                break;
            case "1":
                new_s2sResult = "8";
                break;
            default:
                new_s2sResult = "3";
        }
        return  new_s2sResult;
    }

    private String convertOldDB_s2sFaultCode(String old_s2sFaultCode) {
        // Maps "0" through "4" to "11" through "15" in order; any other value becomes "3".
        String new_s2sFaultCode = "";
        switch (old_s2sFaultCode) {
            case "0":
                new_s2sFaultCode = "11";
                break;
            case "1":
                new_s2sFaultCode = "12";
                break;
            case "2":
                new_s2sFaultCode = "13";
                break;
            case "3":
                new_s2sFaultCode = "14";
                break;
            case "4":
                new_s2sFaultCode = "15";
                break;
            default:
                new_s2sFaultCode = "3";
        }
        return new_s2sFaultCode;
    }

    private int convertOldDB_BatteryType(int oldBatteryType) {
        // Maps 0 to 5, 2 to 3, 3 to 2, 4 to 4 and 5 to 1; 1, -1 and any other value fall through
        // to 0.
        int newBatteryType = 0;
        switch (oldBatteryType) {
            case 0:
                newBatteryType = 5;
                break;
            case 2:
                newBatteryType = 3;
                break;
            case 3:
                newBatteryType = 2;
                break;
            case 4:
                newBatteryType = 4;
                break;
            case 5:
                newBatteryType = 1;
                break;
        }
        return  newBatteryType;
    }

    private int convertOldDB_TestType(int oldTestType) {
        // Maps 1 to 3, 3 to 2 and 5 to 4; every other value, including -1 for a missing cell,
        // becomes 1.
        int newTestType = 1;
        switch (oldTestType) {
            case 1:
                newTestType = 3;
                break;
            case 3:
                newTestType = 2;
                break;
            case 5:
                newTestType = 4;
                break;
        }
        return newTestType;
    }

    private int convertOldDB_finishState(int oldFinishState) {
        // Maps 1 to 0 and 2 to 1; any other value becomes 2.
        int newFinishState = 2;
        switch (oldFinishState) {
            case 1:
                newFinishState = 0;
                break;
            case 2:
                newFinishState = 1;
                break;
        }
        return newFinishState;
    }

    private int convertOldDB_rating(int oldRating) {
        // Maps 0 to 2, 1 to 3 and 3 to 4; 2, 4 and anything else become 0, although
        // getCapacityValueByPosition still receives the old rating.
        int newRating = 0;
        switch (oldRating) {
            case 0:
                newRating = 2;
                break;
            case 1:
                newRating = 3;
                break;
            case 3:
                newRating = 4;
                break;
        }
        return newRating;
    }

    private int convertOldDB_uploadState(int oldUploadState) {
        // Maps 0 to 1 and 1 to 2; any other value becomes 0.
        int newUploadState = 0;
        switch (oldUploadState) {
            case 0:
                newUploadState = 1;
                break;
            case 1:
                newUploadState = 2;
                break;
        }
        return newUploadState;
    }

    private int convertOldDB_voltageResult(int oldVoltageResult) {
        // Maps 1 to 1, 3 to 4 and 4 to 0; any other value, including -1, becomes 2.
        int newVoltageResult = 2;
        switch (oldVoltageResult) {
            case 1:
                newVoltageResult = 1;
                break;
            case 3:
                newVoltageResult = 4;
                break;
            case 4:
                newVoltageResult = 0;
                break;
        }
        return newVoltageResult;
    }

    private String mCursorConvertToString(String str) {
        // Turns null into "" and otherwise returns the same string, so the converters that switch
        // on strings never see null.
        String originalValue = "";
        if(str==null)
            return originalValue;
        originalValue= str;
        return originalValue;
    }
}
