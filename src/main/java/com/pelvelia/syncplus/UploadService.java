/*
 * Runs a started service whose background thread keeps uploading test records while this app's
 * activity is in the foreground and online mode is on. On each pass it reads the rows whose upload
 * status is 0 from the local SQLite table. For each row, DecodeBatteryTestResult() turns the coded
 * columns into text in shared sCloud fields, and upload() then posts those fields as a form to the
 * cloud endpoint with a bearer token. A row is marked 1 after a confirmed upload, or 2 when it has
 * no login account. The UI learns of progress only through broadcasts carrying the action
 * constants below, and the loop sleeps between passes until startUpload is cleared.
 */
package com.pelvelia.syncplus;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {
    /**
     * Holds the fully qualified class name, so log tags include the package.
     */
    private String TAG = getClass().getName();

    /**
     * Set in onCreate and read by checkActivity to find the task now in front.
     */
    private ActivityManager am;
    private Thread uploadThread;

    /**
     * Writable handle opened in onStartCommand; upload() uses it for both the query and the status
     * updates, so it must not run before a start command.
     */
    private SQLiteDatabase btSqliteDB;
    private BatteryTestDB btDB;
    /**
     * Shared by upload() and DecodeBatteryTestResult(): upload positions the cursor on a row and
     * the decoder reads that current row by column index.
     */
    private Cursor mCursor = null;
    /**
     * Loop flag for the worker thread. The loop itself clears it, and so does onDestroy. upload()
     * also checks it after each row, so clearing it skips the rows still left in the cursor.
     */
    boolean startUpload = true;

    /**
     * Action strings sent through broadcastUpdate without extras; receivers match on these exact
     * values, so a change here must be mirrored in their intent filters.
     */
    public static final String IMG_UPLOADING = "com.clubassist.syncplus.IMG_UPLOADING";
    public static final String IMG_HIDE = "com.clubassist.syncplus.IMG_HIDE";
    public static final String IMG_NO_NETWORK = "com.clubassist.syncplus.IMG_NO_NETWORK";
    public static final String TOKEN_OVERDUE = "com.clubassist.syncplus.OVERDUE";
    public static final String TOKEN_MISSING = "com.clubassist.syncplus.MISSING";
    public static final String RESET_UI = "com.clubassist.syncplus.RESETUI";

    @Override
    public void onCreate() {
        Log.i(TAG, "onCreate");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() , "-Upload Service onCreate" );

        // Cached once here because checkActivity calls it on every pass of the worker loop.
        am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service onStartCommand", " onStartCommand");

        // Runs on every start command, so a repeated start reopens the database and starts a
        // further worker thread.
        btDB = BatteryTestDB.getInstance(this);
        btSqliteDB = btDB.getWritableDatabase();

        // The upload loop runs off the main thread because OkHttp's execute() blocks until the
        // response arrives, and Android rejects network calls on the main thread.
        Thread uploadThread = new Thread(new Runnable(){
            @Override
            public void run(){
                Log.e(TAG, "upload:"+startUpload);
                Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " loop is" +  startUpload);
                while(startUpload){
                    Log.e(TAG,"START upload:"+startUpload);
                    // The foreground check comes first on each pass; if it fails, the service
                    // clears its flags and stops, and the loop ends after the sleep below.
                    if(checkActivity()){
                        broadcastUpdate(IMG_HIDE);
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " online mode is "+StaticParameter.bl_onlineMode);
                        // With online mode off, the service shows the no-network icon and ends the
                        // loop for good; only a new start command begins uploading again.
                        if (StaticParameter.bl_onlineMode) {
                            if (checkNetwork()){
                                upload();
                            }else{
                                // With online mode on but no connection, the loop keeps running
                                // and tries again after the sleep.
                                broadcastUpdate(IMG_NO_NETWORK);
                            }
                        } else {
                            broadcastUpdate(IMG_NO_NETWORK);
                            startUpload = false;
                        }
                    }else{
                        Log.d(TAG,"activity is destroyed, close upload-services");
                        startUpload = false;
                        MainActivity.bl_launchUploadService = false;
                        stopSelf();
                    }
                    // bl_isUploading is cleared only for the sleep and set again before the next
                    // check of the loop condition.
                    MainActivity.bl_isUploading = false;
                    try {
                        // Thread.sleep takes milliseconds, so Protocol.Delay_20_Second is read as
                        // a millisecond count.
                        Thread.sleep(Protocol.Delay_20_Second);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MainActivity.bl_isUploading = true;
                }
            }
        });
        uploadThread.start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Any status other than TYPE_NOT_CONNECTED counts as online; the server itself is not
     * contacted here.
     */
    private boolean checkNetwork(){
        NetworkUtil nuInstance = new NetworkUtil();
        int status = nuInstance.getConnectivityStatus(UploadService.this);
        if (status != nuInstance.TYPE_NOT_CONNECTED) {
            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " network is ok");
            return true;
        }else{
            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " network is not available");
            return false;
        }
    }

    private boolean checkActivity(){
        // Only the single most recent task is read, so the check passes only while this app's own
        // activity is on top. If the app goes to the background or is closed, the service shuts
        // itself down.
        List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
        if(runningTasks.isEmpty() || !runningTasks.get(0).topActivity.getPackageName().equals("com.pelvelia.syncplus")){
            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " Activity is destroyed, the upload service will close.");
            return false;
        }
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " Activity is live");
        return true;
    }

    private void upload(){
        // Distinct query over all columns where upload_status = 0. The decoder reads columns by
        // position, so the table's column order is part of the contract.
        mCursor = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null,
                new StringBuilder().append(btDB.getUpload_status()).append(" = 0").toString(),
                null, null, null, null, null, null);

        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " the qty of upload data is " + mCursor.getCount());
        // With no pending rows the loop is skipped, but the cursor is still closed and the upload
        // icon hidden below.
        if(mCursor.getCount() > 0){
            mCursor.moveToFirst();
            do{
                broadcastUpdate(IMG_UPLOADING);
                Log.e(TAG, "進入Decode程序");
                // Overwrites the shared sCloud fields from the current row before the form is
                // built from them.
                DecodeBatteryTestResult();

                OkHttpClient client = new OkHttpClient().newBuilder()
                        .build();
                FormBody.Builder FB_Upload_Count = new FormBody.Builder();
                // Rows with a null or empty account are never sent; the else branch marks them 2
                // so later queries no longer return them.
                if(sCloud_LoginAccount != null && sCloud_LoginAccount.length() > 0){
                    Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "upload test data from " + sCloud_LoginAccount );
                    Log.e("sCloud_LoginAccount",sCloud_LoginAccount);
                    FB_Upload_Count.add("tstTyp", sCloud_testType);

                    // System tests send no battery fields, so result, battery type, CCA, SOH, SOC
                    // and voltage go only with the other test types.
                    if(!sCloud_testType.equals(getString(R.string.system_test))) {
                        FB_Upload_Count.add("result", sCloud_TestResult)
                                .add("batTyp", sCloud_BatteryType);

                        // Hybrid is left out only when it is empty; the decoder fills it with
                        // column 4 or the error string.
                        if(!sCloud_Hybrid.isEmpty()){
                            FB_Upload_Count.add("hybrid", sCloud_Hybrid);
                        }
                        FB_Upload_Count.add("setCca", sCloud_inputCapacityValue)
                                .add("meaCca", sCloud_testedCCA)
                                .add("rating", sCloud_CapacityRating)
                                .add("soh", sCloud_testedSOH)
                                .add("soc", sCloud_testedSOC)
                                .add("meaVol", sCloud_BatteryTestVoltage);

                        // The S2S pair is sent only for a recharge-and-retest result whose charge
                        // text is one of the three tokens. For example, column 33 holding "1"
                        // decodes to "ACCEPT" and both fields are sent, while a null column leaves
                        // "" and neither is sent.
                        if(sCloud_TestResult.equals(getString(R.string.recharge_and_retest)) && (sCloud_S2SCharge.equals("N/A") || sCloud_S2SCharge.equals("REJECT") || sCloud_S2SCharge.equals("ACCEPT"))){
                            FB_Upload_Count.add("s2s", sCloud_S2SCharge);
                            FB_Upload_Count.add("s2sCode", sCloud_S2SFault);
                        }
                    }

                    // Identity and device fields go with every test type.
                    FB_Upload_Count.add("callId", sCloud_CallId)
                            .add("vin", sCloud_VinNumber)
                            .add("time", sCloud_Time)
                            .add("clubId", sCloud_ClubId)
                            .add("stationId", sCloud_StationId)
                            .add("account", sCloud_LoginAccount)
                            .add("sn", sCloud_SN)
                            .add("appVer", sCloud_AppVersion)
                            .add("fwVer", sCloud_FwVersion)
                            .add("uuid", sCloud_UUID)
                            .add("isBatCharged", sCloud_IsBatteryCharged);

                    // Mirrors the decoder's condition: charging-system voltages and judgments go
                    // with any type other than battery and start-stop, and stay "" for those two.
                    if(!sCloud_testType.equals(getString(R.string.battery_test))  && !sCloud_testType.equals(getString(R.string.start_stop_test))){
                        FB_Upload_Count.add("crnkVol", sCloudCrankingVolt);
                        FB_Upload_Count.add("crnkVolJdg", sCloudCrankingVoltJudgment);
                        FB_Upload_Count.add("altIdleVol", sCloudAltIdleVolt);
                        FB_Upload_Count.add("altIdleVolJdg", sCloudAltIdleVoltJudgment);
                        FB_Upload_Count.add("altLoadVol", sCloudAltLoadVolt);
                        FB_Upload_Count.add("altLoadVolJdg", sCloudAltLoadVOltJudgment);
                        FB_Upload_Count.add("ripVol", sCloudRippleVolt);
                        FB_Upload_Count.add("ripVolJdg", sCloudRippleVoltJudgment);

                    }

                    FormBody body =  FB_Upload_Count.build();
                    // The bearer token is read from StaticParameter for each request, so a
                    // refreshed token applies from the next row on.
                    Request request = new Request.Builder()
                            .url(Protocol.Create_test_record_URL)
                            .addHeader("Authorization","Bearer " + StaticParameter.cloudToken)
                            .post(body)
                            .build();

                    Call call = client.newCall(request);
                    try {
                        // Blocks this worker thread; an IOException skips to the catch below,
                        // leaving the row at status 0 so the next pass retries it.
                        Response upload_response = call.execute();
                        Log.e(TAG, "upload: "+upload_response.code());
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " the response code of uploading data: " + upload_response.code());
                        int result = 0;
                        // HTTP 200 alone is not success: the JSON body must carry result 1. A
                        // parse failure leaves result at 0, which takes the failure branch.
                        if(upload_response.code() == 200){
                            try {
                                JSONObject jsObject = new JSONObject(upload_response.body().string());
                                result = jsObject.getInt("result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if(result == 1){
                                // Column 0 is taken as the row id matched against _ID in the
                                // update.
                                int index = mCursor.getInt(0);
                                ContentValues cv_updated = new ContentValues();
                                cv_updated.put(btDB.getUpload_status(), "1");
                                // Setting status 1 drops the row from the next pass's status-0
                                // query.
                                btSqliteDB.update(btDB.getTestRecordTABLE(), cv_updated, "_ID="+ index, null);
                                broadcastUpdate(RESET_UI);
                                Log.e(TAG, "uploading event and modify database have finish");
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " upload success");
                            }else{
                                broadcastUpdate(IMG_HIDE);
                                broadcastUpdate(IMG_NO_NETWORK);
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " upload fail "+result);
                            }

                        }else{
                            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " upload fail");
                            Log.d(TAG, "upload fail");
                            // For a non-200 reply, the body's "error" field is read; any exception
                            // while reading it leaves errorMessage null, which takes the generic
                            // network-error branch.
                            String errorMessage = null;
                            try {
                                JSONObject jsObject = new JSONObject(upload_response.body().string());
                                errorMessage = jsObject.getString("error");
                                Log.e(TAG, "error:" + errorMessage);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(errorMessage != null) {
                                // A 401 counts as an overdue token only with the message "verify
                                // error", and a 403 as a missing token only with "token missing".
                                // Any other message with those codes sends no broadcast and leaves
                                // the row at 0.
                                if(upload_response.code() == 401) {
                                    if (errorMessage.equals("verify error")) {
                                        Log.e(TAG, "TOKEN_OVERDUE");
                                        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " TOKEN OVERDUE");
                                        try {
                                            // stopSelf leads the system to call onDestroy, which
                                            // clears startUpload; the row loop and outer loop then
                                            // end once they see the flag.
                                            stopSelf();
                                            Log.d(TAG, "TOKEN_OVERDUE_stopSelf()");
                                            MainActivity.bl_launchUploadService = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        broadcastUpdate(TOKEN_OVERDUE);
                                        broadcastUpdate(IMG_HIDE);
                                        Thread.currentThread().interrupt();
                                    }
                                }else if(upload_response.code() == 403){
                                    if(errorMessage.equals("token missing")){
                                        Log.e(TAG, "TOKEN_MISSING");
                                        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " TOKEN MISSING");
                                        try {
                                            stopSelf();
                                            MainActivity.bl_launchUploadService = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        broadcastUpdate(TOKEN_MISSING);
                                        broadcastUpdate(IMG_HIDE);
                                        Thread.currentThread().interrupt();
                                    }
                                }else {
                                    Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " OTHER NETWORK ERROR");
                                    broadcastUpdate(IMG_HIDE);
                                    broadcastUpdate(IMG_NO_NETWORK);
                                }
                            }else{
                                Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " OTHER NETWORK ERROR");
                                broadcastUpdate(IMG_HIDE);
                                broadcastUpdate(IMG_NO_NETWORK);
                            }
                        }

                    } catch (IOException e) {
                        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "ioException"+":" + e.getMessage());
                        e.printStackTrace();
                    }

                }else{
                    //此筆資料異常，必須先進行login
                    Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "sCloud_LoginAccount"+" == null");
                    Log.e(TAG, "sCloud_LoginAccount"+" == null");
                    // Rows without an account get status 2 so they are not retried; this needs no
                    // network access.
                    int index = mCursor.getInt(0);
                    ContentValues cv_updatedDRT = new ContentValues();
                    cv_updatedDRT.put(btDB.getUpload_status(), "2");
                    btSqliteDB.update(btDB.getTestRecordTABLE(), cv_updatedDRT, "_ID="+ index, null);
                }

                Log.e(TAG, "上傳程序結束");
                Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "finish uploading process of one data" );
            }while (mCursor.moveToNext() && startUpload);
            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "finish uploading process of all data" );
        }else{
            Log.e(TAG, "the data which ready to update = 0");
            Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "no need to upload data" );
        }
        // The cursor is reopened on every pass, so it is closed here each time and the upload icon
        // hidden.
        mCursor.close();
        broadcastUpdate(IMG_HIDE);
        Log.d(TAG,"upload方法結束");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", "close upload(), the app will wait until next time" );
    }


    /**
     * Per-row values filled by DecodeBatteryTestResult() and read by upload() to build the form;
     * they hold only the row last decoded.
     */
    private String sCloud_testType
            ,sCloud_TestResult
            ,sCloud_BatteryType
            ,sCloud_Hybrid
            ,sCloud_inputCapacityValue
            ,sCloud_testedCCA
            ,sCloud_CapacityRating
            ,sCloud_testedSOH
            ,sCloud_testedSOC
            ,sCloud_BatteryTestVoltage
            ,sCloud_CallId
            ,sCloud_VinNumber
            ,sCloud_Time
            ,sCloud_LoginAccount
            ,sCloud_ClubId
            ,sCloud_StationId
            ,sCloud_SN
            ,sCloud_AppVersion
            ,sCloud_FwVersion
            ,sCloud_S2SCharge
            ,sCloud_S2SFault
            ,sCloud_UUID
            ,sCloud_IsBatteryCharged;
    private int iCloud_VersionCode;

    /**
     * Charging-system readings and judgments; they stay "" for battery and start-stop tests
     * because only the reset assigns them then.
     */
    private String sCloudCrankingVolt,
            sCloudCrankingVoltJudgment,
            sCloudAltIdleVolt,
            sCloudAltIdleVoltJudgment,
            sCloudAltLoadVolt,
            sCloudAltLoadVOltJudgment,
            sCloudRippleVolt,
            sCloudRippleVoltJudgment;

    /**
     * Reads the current cursor row by fixed column positions. The reset below keeps a value from
     * the previous row out of fields that a branch leaves unassigned. For example, a cranking
     * judgment code of 3 matches no case and so leaves "" instead of the last row's text.
     */
    private void DecodeBatteryTestResult(){
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " Decode Test Result " );
        sCloud_testType = "";
        sCloud_TestResult = "";
        sCloud_BatteryType = "";
        sCloud_Hybrid = "";
        sCloud_inputCapacityValue = "";
        sCloud_testedCCA = "";
        sCloud_CapacityRating = "";
        sCloud_testedSOH = "";
        sCloud_testedSOC = "";
        sCloud_BatteryTestVoltage = "";
        sCloud_CallId = "";
        sCloud_VinNumber = "";
        sCloud_Time = "";
        sCloud_LoginAccount = "";
        sCloud_ClubId = "";
        sCloud_StationId = "";
        sCloudCrankingVolt = "";
        sCloudCrankingVoltJudgment = "";
        sCloudAltIdleVolt = "";
        sCloudAltIdleVoltJudgment = "";
        sCloudAltLoadVolt = "";
        sCloudAltLoadVOltJudgment = "";
        sCloudRippleVolt = "";
        sCloudRippleVoltJudgment = "";
        sCloud_S2SCharge = "";
        sCloud_S2SFault = "";

        // Column 1 holds the test type code: 0 battery, 1 system, 3 start-stop, 5 or 6 combined,
        // anything else "ERROR". It must be an integer string, since Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        switch (Integer.valueOf(mCursor.getString(1))){
            case 0:
                sCloud_testType = getString(R.string.battery_test);
                break;
            case 1:
                sCloud_testType = getString(R.string.system_test);
                break;
            case 3:
                sCloud_testType = getString(R.string.start_stop_test);
                break;
            case 5:
            case 6:
                sCloud_testType = getString(R.string.combine_test);
                break;
            default:
                sCloud_testType = "ERROR";
                break;
        }


        if(!sCloud_testType.equals(getString(R.string.system_test))) {

            // Column 2 result codes 1–5 and 7 map to result strings; any other code, such as 6,
            // becomes "ERROR".
            switch (Integer.valueOf(mCursor.getString(2))){
                case 1:
                    sCloud_TestResult = getString(R.string.good_and_pass);
                    break;
                case 2:
                    sCloud_TestResult = getString(R.string.good_and_recharge);
                    break;
                case 3:
                    sCloud_TestResult = getString(R.string.recharge_and_retest);
                    break;
                case 4:
                    sCloud_TestResult = getString(R.string.bad_and_replace);
                    break;
                case 5:
                    sCloud_TestResult = getString(R.string.bad_cell_replace);
                    break;
                case 7:
                    sCloud_TestResult = getString(R.string.caution);
                    break;
                default:
                    sCloud_TestResult = "ERROR";
                    break;
            }


            // The meaning of the battery-type code in column 3 depends on the raw test type. Codes
            // 0, 2 and 5 use the four-type table, while 3 and 6 use the AGM/EFB table; for
            // example, type 3 with column 3 "1" gives the EFB string.
            if(Integer.valueOf(mCursor.getString(1)) == 0 || Integer.valueOf(mCursor.getString(1)) == 2 || Integer.valueOf(mCursor.getString(1)) == 5) {

                if(mCursor.getString(3) != null){
                    switch (Integer.valueOf(mCursor.getString(3))){
                        case 0:
                            sCloud_BatteryType = getString(R.string.battery_type_agm_spiral);
                            break;
                        case 1:
                            sCloud_BatteryType = getString(R.string.battery_type_flooded);
                            break;
                        case 2:
                            sCloud_BatteryType = getString(R.string.battery_type_agm_flat_plate);
                            break;
                        case 3:
                            sCloud_BatteryType = getString(R.string.battery_type_vrla_gel);
                            break;
                        default:
                            sCloud_BatteryType = "ERROR ";
                            break;
                    }
                }else{
                    sCloud_BatteryType = getString(R.string.error);
                }
            }else if (Integer.valueOf(mCursor.getString(1)) == 3 || Integer.valueOf(mCursor.getString(1)) == 6){

                if(mCursor.getString(3) != null) {
                    switch (Integer.valueOf(mCursor.getString(3))) {
                        case 0:
                            sCloud_BatteryType = getString(R.string.battery_type_agm);
                            break;
                        case 1:
                            sCloud_BatteryType = getString(R.string.battery_type_efb);
                            break;
                        default:
                            sCloud_BatteryType = getString(R.string.error);
                            break;
                    }
                }else{
                    sCloud_BatteryType = getString(R.string.error);
                }
            }else{
                sCloud_BatteryType = getString(R.string.error);
            }
            // Null columns become the localized error string rather than being left out, so the
            // server receives that text in their place.
            if(mCursor.getString(4) != null) {
                sCloud_Hybrid = mCursor.getString(4);
            }else{
                sCloud_Hybrid = getString(R.string.error);
            }

            if(mCursor.getString(5) != null){
                sCloud_inputCapacityValue = mCursor.getString(5);
            }else{
                sCloud_inputCapacityValue = getString(R.string.error);
            }

            sCloud_testedCCA = mCursor.getString(6) != null ? mCursor.getString(6) : getString(R.string.error);
            // Column 7 holds the capacity rating standard code, from 0 to 3.
            if(mCursor.getString(7) != null) {
                switch (Integer.valueOf(mCursor.getString(7))) {
                    case 0:
                        sCloud_CapacityRating = getString(R.string.rating_en);
                        break;
                    case 1:
                        sCloud_CapacityRating = getString(R.string.rating_din);
                        break;
                    case 2:
                        sCloud_CapacityRating = getString(R.string.rating_sae);
                        break;
                    case 3:
                        sCloud_CapacityRating = getString(R.string.rating_iec);
                        break;
                    default:
                        sCloud_CapacityRating = getString(R.string.error);
                        break;
                }
            }else{
                sCloud_CapacityRating = getString(R.string.error);
            }

            sCloud_testedSOH = mCursor.getString(8) != null ? mCursor.getString(8) : getString(R.string.error);
            sCloud_testedSOC = mCursor.getString(9) != null ? mCursor.getString(9) : getString(R.string.error);
            sCloud_BatteryTestVoltage = mCursor.getString(10) != null ? mCursor.getString(10) : getString(R.string.error);

            //S2S_charge
            if(mCursor.getString(33) != null){
                if(mCursor.getString(33).isEmpty()){
                    sCloud_S2SCharge = "N/A";
                }else{

                    switch (Integer.valueOf(mCursor.getString(33))) {
                        case 0:
                            sCloud_S2SCharge = "REJECT";
                            break;
                        case 1:
                            sCloud_S2SCharge = "ACCEPT";
                            break;
                        case 2:
                            sCloud_S2SCharge = "N/A";
                            break;
                        default:
                            sCloud_S2SCharge = getString(R.string.error);
                            break;
                    }
                }
            }

            //S2S_error_code
            if(mCursor.getString(34) != null){

                // Column 34 holds the S2S fault code: an empty value becomes "N/A", codes 0–5 map
                // to fixed labels, and other codes map to the error string; null leaves "".
                if(mCursor.getString(34).isEmpty()){
                    sCloud_S2SFault = "N/A";
                }else{

                    switch (Integer.valueOf(mCursor.getString(34))) {
                        case 0:
                            sCloud_S2SFault = "F16";
                            break;
                        case 1:
                            sCloud_S2SFault = "F11";
                            break;
                        case 2:
                            sCloud_S2SFault = "F9";
                            break;
                        case 3:
                            sCloud_S2SFault = "F4";
                            break;
                        case 4:
                            sCloud_S2SFault = "OTHER";
                            break;
                        case 5:
                            sCloud_S2SFault = "N/A";
                            break;
                        default:
                            sCloud_S2SFault = getString(R.string.error);
                            break;
                    }
                }
            }
        }

        // Any test type other than battery and start-stop, including the "ERROR" type, reads the
        // charging-system columns 11 to 18.
        if(!sCloud_testType.equals(getString(R.string.battery_test)) && !sCloud_testType.equals(getString(R.string.start_stop_test))) {
            if(mCursor.getString(11) != null) {
                sCloudCrankingVolt = mCursor.getString(11);
            }else{
                sCloudCrankingVolt = mCursor.getString(11);
            }

            // Cranking judgment codes: 1 low, 2 normal, 4 none detected; other codes keep the
            // reset "".
            if(mCursor.getString(12) != null) {
                if(Integer.valueOf(mCursor.getString(12)) == 2){
                    sCloudCrankingVoltJudgment = "NORMAL";
                }else if(Integer.valueOf(mCursor.getString(12)) == 1){
                    sCloudCrankingVoltJudgment = getString(R.string.low);
                }else if(Integer.valueOf(mCursor.getString(12)) == 4){
                    sCloudCrankingVoltJudgment = "NONE DETECTED";
                }
            }

            if(mCursor.getString(13) != null) {
                sCloudAltIdleVolt = mCursor.getString(13);
            }else{
                sCloudAltIdleVolt = mCursor.getString(13);
            }

            // Alternator idle judgment codes: 1 low, 2 normal, 3 high.
            if(mCursor.getString(14) != null) {
                if(Integer.valueOf(mCursor.getString(14)) == 2){
                    sCloudAltIdleVoltJudgment = "NORMAL";
                }else if(Integer.valueOf(mCursor.getString(14)) == 1){
                    sCloudAltIdleVoltJudgment = getString(R.string.low);
                }else if(Integer.valueOf(mCursor.getString(14)) == 3){
                    sCloudAltIdleVoltJudgment = getString(R.string.high);
                }
            }

            // Alternator load comes from columns 17 and 18, while ripple below comes from 15 and
            // 16; the read order does not follow the column order.
            if(mCursor.getString(17) != null) {
                sCloudAltLoadVolt = mCursor.getString(17);
            }else{
                sCloudAltLoadVolt = mCursor.getString(17);
            }

            if(mCursor.getString(18) != null) {
                if(Integer.valueOf(mCursor.getString(18)) == 2){
                    sCloudAltLoadVOltJudgment = "NORMAL";
                }else if(Integer.valueOf(mCursor.getString(18)) == 1){
                    sCloudAltLoadVOltJudgment = getString(R.string.low);
                }else if(Integer.valueOf(mCursor.getString(18)) == 3){
                    sCloudAltLoadVOltJudgment = getString(R.string.high);
                }
            }

            if(mCursor.getString(15) != null) {
                sCloudRippleVolt = mCursor.getString(15);
            }else{
                sCloudRippleVolt = mCursor.getString(15);
            }

            // Ripple judgment codes: 2 normal, 3 high, 4 none detected.
            if(mCursor.getString(16) != null) {
                if(Integer.valueOf(mCursor.getString(16)) == 2){
                    sCloudRippleVoltJudgment = "NORMAL";
                }else if(Integer.valueOf(mCursor.getString(16)) == 3){
                    sCloudRippleVoltJudgment = getString(R.string.high);
                }else if(Integer.valueOf(mCursor.getString(16)) == 4){
                    sCloudRippleVoltJudgment = "NONE DETECTED";
                }
            }

        }
        // These fields are read for every test type; a null account in column 24 routes the row to
        // the status-2 branch in upload().
        sCloud_CallId = mCursor.getString(20);
        sCloud_VinNumber = mCursor.getString(21);
        // Column 22 is read as epoch milliseconds, which is what Date(long) expects.
        sCloud_Time = getLocalUTCFormat(mCursor.getLong(22));
        sCloud_LoginAccount = mCursor.getString(24);
        sCloud_ClubId = mCursor.getString(29);
        sCloud_StationId = mCursor.getString(30);
        sCloud_SN = mCursor.getString(35);
        sCloud_AppVersion = mCursor.getString(36);
        sCloud_FwVersion = mCursor.getString(37);
        // Requires a non-empty app version of at least 20 characters, since substring(18, 20) and
        // parseInt throw otherwise.
        if(sCloud_AppVersion != null && !sCloud_AppVersion.isEmpty()) {
            iCloud_VersionCode = Integer.parseInt(sCloud_AppVersion.substring(18, 20));
        }
        sCloud_UUID = mCursor.getString(38);
        Log.e("sCloud_UUID", String.valueOf(sCloud_UUID));
        sCloud_IsBatteryCharged = mCursor.getString(39);
        Log.e("sCloud_IsBatteryCharged", String.valueOf(sCloud_IsBatteryCharged));

    }

    /**
     * Formats epoch milliseconds as an ISO-8601-style timestamp with zone offset, using the
     * device's default time zone, not UTC. A new formatter is built per call because
     * SimpleDateFormat keeps mutable state.
     */
    public String getLocalUTCFormat(long incommingTime){
        Log.d(TAG, String.valueOf(incommingTime));
        Date date = new Date(incommingTime);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        format.setTimeZone(TimeZone.getDefault());
        String ss = format.format(date);
        Log.d(TAG, ss);
        return ss;
    }

    /**
     * Sends only the action, without extras, to every receiver registered for it.
     */
    private void broadcastUpdate(final String action) {
        final Intent intent = new Intent(action);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Clearing the flag stops the worker at its next check; a thread in the middle of its
        // sleep keeps running until the sleep ends.
        MainActivity.bl_launchUploadService = false;
        startUpload = false;
        Log.i(TAG, "onDestroy");
        Logger.append(Logger.eLogType.info, getClass().getSimpleName() + "-Upload Service", " the Upload Service is onDestory() " );
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
