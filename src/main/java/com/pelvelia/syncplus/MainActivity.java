/*
 * Hosts the app's fragments and links them to the Bluetooth tester through a bound
 * BluetoothLeService. Pages queue writes and reads with writeData and readUUID; one worker thread
 * takes them in order, sends each through the service and waits on replyLock until the broadcast
 * receiver hands the reply to onReply or the wait time runs out, then runs the reply or no-reply
 * callback. Replies that report a tester error go to the topmost ErrorHandleCallback fragment, and
 * some other notifications go to the page shown. Account work (login view, password change,
 * e-mailed reports) goes through Retrofit, and many public static and instance fields hold state
 * that other screens read and set.
 */
package com.pelvelia.syncplus;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.Login.Login;
import com.pelvelia.syncplus.uploadClasses.Signin;
import com.pelvelia.syncplus.uploadClasses.TestResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {

    /**
     * Set to each new activity in onCreate and not reset in onDestroy, so it points at the most
     * recently created one.
     */
    public static MainActivity instance;
    /**
     * Set in onServiceConnected and nulled in onServiceDisconnected; null until the bind
     * completes.
     */
    public static BluetoothLeService mBluetoothLeService;
    /**
     * Set true by onReply each time a notification arrives; nothing in this class sets it back to
     * false.
     */
    public static boolean blWaitFlag = false;
    public static String sCurrentLoginName = "";
    /**
     * Both flags turn true in onPermissionGranted, chosen by request code, and nothing here sets
     * them false again.
     */
    public static boolean getBluetoothPermission = false;
    public static boolean getFilePermission = false;
    /**
     * Hold column 0 of the JIS tables, filled by initialJISValue; null until it runs.
     */
    public static String[] JIS_BatteryTest_Capacity;
    public static String[] JIS_StartStopTest_AGM_Capacity;

    public ActionBarController actionBar;
    public PrefManager prefManager;
    public UploadTask uploadTask;
    public String ClubId = "", StationId = "", sAccountLevel = "";
    public String toolBoxEmail = "", toolBoxPassword = "";
    public boolean bOpenByToolbox = false;
    public boolean gps = false;

    /**
     * Unbounded, so add always returns true; an entry with no data that is not a read tells
     * runWorks to stop, and onDestroy queues one.
     */
    private final LinkedBlockingQueue<Work> workQueue = new LinkedBlockingQueue<>();
    /**
     * Guards currentWork, notifyData, readData and each Work's isFinish flag between the worker
     * thread and the reply threads; runWorks waits on it and onReply notifies it.
     */
    private final Object replyLock = new Object();
    /**
     * Non-null only while runWorks is inside its synchronized block for that command, so onReply
     * can finish a command only during its send-and-wait.
     */
    private Work currentWork;
    /**
     * Start empty, so before any reply the getters return a zero-length array; onReply replaces
     * the reference instead of filling the array.
     */
    private byte[] notifyData = new byte[0];
    private byte[] readData = new byte[0];

    /**
     * Only message 2 is handled, closing the progress dialog with text; other what values are
     * ignored. Being on the main looper lets any thread post to it.
     */
    public final Handler mUIHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 2) {
                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            }
        }
    };

    @Override
    protected int getFragmentContainerId() {
        return R.id.container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // setContentView also triggers onContentChanged, so ibtn_BackArrow, tv_OpenDrawer and the
        // other action bar fields are assigned before the listener below reads them.
        setContentView(R.layout.activity_main);
        // Runs after setContentView so mAutoScalePCT_Width_Land is set before the login view is
        // shown.
        GetScreenSizeInInches();
        prefManager = new PrefManager(this);
        actionBar = new ActionBarController(this);
        actionBar.initActionBar();
        // the back and menu buttons show a plain shape: their words show along with them
        View backWord = findViewById(R.id.tv_actionbar_back), menuWord = findViewById(R.id.tv_menu);
        // The listener runs on every layout pass of the toolbar, so any later change to either
        // icon's visibility is copied to its word on the next pass.
        findViewById(R.id.ic_toolbar).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            backWord.setVisibility(ibtn_BackArrow.getVisibility());
            menuWord.setVisibility(tv_OpenDrawer.getVisibility());
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
        filter.addAction(BluetoothLeService.ACTION_DATA_READ);
        filter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE_MONITOR);
        filter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
        registerReceiver(mGattUpdateReceiver, filter);
        // BIND_AUTO_CREATE starts the service if needed; mBluetoothLeService stays null until
        // onServiceConnected runs later on the main thread.
        bindService(new Intent(this, BluetoothLeService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        // The only consumer of workQueue; it lives until it takes the stop entry or is
        // interrupted.
        new Thread(this::runWorks).start();

        setLoginView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mGattUpdateReceiver);
        unbindService(mServiceConnection);
        // Wakes the worker thread with the stop entry; a command already waiting for its reply
        // finishes its wait first.
        workQueue.add(new Work(null));
        if (uploadTask != null) {
            uploadTask.stopThread();
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The service is initialized as soon as it binds; checkBluetoothLeScanner calls
            // initialize again later.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            mBluetoothLeService.initialize();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service's process ends unexpectedly, not on
            // unbindService.
            mBluetoothLeService = null;
        }
    };

    //region BLE link
    public boolean writeData(byte[] data, Runnable onReply, Runnable onNoReply, boolean openProgress, boolean closeProgress) {
        return writeData(data, onReply, onNoReply, openProgress, closeProgress, 10000);
    }

    /**
     * Returns false and queues nothing when no tester is connected. A zero-length data array is
     * never written: runWorks treats it as sent and just waits for the next notification, up to
     * waitTimeInMills.
     */
    public boolean writeData(byte[] data, Runnable onReply, Runnable onNoReply, boolean openProgress, boolean closeProgress, long waitTimeInMills) {
        if (!BluetoothLeService.mBleConnected) return false;
        return workQueue.add(new Work(false, null, data, onReply, onNoReply, openProgress, closeProgress, waitTimeInMills));
    }

    /**
     * Queued with null data; isRead keeps it from being taken as the stop entry, and its reply
     * comes through ACTION_DATA_READ into readData.
     */
    public boolean readUUID(UUID uuid, Runnable onReply, Runnable onNoReply, boolean openProgress, boolean closeProgress) {
        if (!BluetoothLeService.mBleConnected) return false;
        return workQueue.add(new Work(true, uuid, null, onReply, onNoReply, openProgress, closeProgress, 10000));
    }

    /**
     * Returns the array itself, not a copy; a later notification replaces the field but not an
     * array already returned.
     */
    public byte[] getNotifyData() {
        return notifyData;
    }

    /**
     * Same for the last characteristic read.
     */
    public byte[] getReadData() {
        return readData;
    }

    // Runs the queued writes and reads one at a time, each waiting for its reply
    private void runWorks() {
        while (true) {
            Work work;
            try {
                // Blocks until a command or the stop entry arrives.
                work = workQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            if (work.data == null && !work.isRead) return;
            // Posted to the UI thread and not waited for, so the dialog may appear just after the
            // send.
            if (work.openProgress) {
                runOnUiThread(() -> DialogHelper.ShowProgressBarDialog(this));
            }
            // The send happens while holding replyLock, so a reply thread that arrives very fast
            // blocks in onReply until wait releases the lock, and still finds currentWork set.
            synchronized (replyLock) {
                currentWork = work;
                // A zero-length write counts as sent without calling the service; otherwise sent
                // is whatever the service's read or write call returns.
                boolean sent = work.isRead ? mBluetoothLeService.readCharacteristic(work.uuid)
                        : work.data.length == 0 || mBluetoothLeService.writeData(work.data);
                // The deadline is fixed once so spurious wakeups don't extend it: with 10000 ms
                // started at time T, a wakeup at T+4000 waits only the remaining 6000.
                long end = System.currentTimeMillis() + work.waitTimeInMills;
                // A failed send skips the wait, leaving isFinish false so the no-reply callback
                // runs at once.
                while (sent && !work.isFinish && System.currentTimeMillis() < end) {
                    try {
                        // wait(0) would wait with no limit, so the remaining time is kept at least
                        // 1 ms.
                        replyLock.wait(Math.max(1, end - System.currentTimeMillis()));
                    } catch (InterruptedException e) {
                        // An interrupt ends the thread with currentWork still set and neither
                        // callback run.
                        return;
                    }
                }
                // Cleared under the lock so a reply arriving after the timeout no longer finishes
                // this command.
                currentWork = null;
            }
            // Closing happens after the wait, whatever its outcome.
            if (work.closeProgress) {
                DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
            }
            // Callbacks run on this worker thread, so the next queued command waits until the
            // callback returns; a callback that touches views has to post to the UI thread.
            Runnable next = work.isFinish ? work.runnable : work.noResponeRunnable;
            if (next != null) next.run();
        }
    }

    /**
     * Runs on its own thread for each broadcast; isRead selects which buffer is filled and which
     * kind of command the reply can finish.
     */
    private void onReply(byte[] data, boolean isRead) {
        // Reads are never checked for errors, so no handler is looked up for them.
        ErrorHandleCallback handler = isRead ? null : errorHandler();
        boolean error = !isRead && isError(data, handler);
        synchronized (replyLock) {
            if (isRead) readData = data;
            else {
                notifyData = data;
                blWaitFlag = true;
            }
            // an error handed to the test page also ends the command it answers
            if (currentWork != null && currentWork.isRead == isRead && (!error || handler != null)) {
                currentWork.isFinish = true;
                replyLock.notifyAll();
                // A normal reply that finished a command stops here, so it is not also handed to
                // the page; an error goes on to its handler.
                if (!error) return;
            }
        }
        // Reads are only stored, never routed to a page.
        if (isRead) return;
        // Looked up now, so the page shown at reply time receives it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (error && handler != null) {
            runOnUiThread(() -> handler.handleError(data));
        } else if (data.length > 1 && data[0] == 'M' && data[1] == 'O' && fragment instanceof ReplaceBatteryCallback) {
            runOnUiThread(() -> ((ReplaceBatteryCallback) fragment).handleReplaceBatteryCallback(data));
        }
    }

    // The page running the test: a result page may be shown over it
    private ErrorHandleCallback errorHandler() {
        // Searches from the end of getFragments, so the last fragment in the list that implements
        // ErrorHandleCallback wins; null when none does, which also makes BTW300 status packets
        // ordinary replies in isError.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ErrorHandleCallback) return (ErrorHandleCallback) fragments.get(i);
        }
        return null;
    }

    // BTW350 error replies are the command letter followed by 'E'; a BTW300 status packet 0x04,0x06,code
    // (error) or 0x04,0x04,0x02 (clamp) is one on a test page, elsewhere it answers the command
    private boolean isError(byte[] data, ErrorHandleCallback handler) {
        // On BTW300 a packet is an error only with a handler and exactly 8 bytes; && binds tighter
        // than ||, so it needs 0x04 then 0x06 with any code, or 0x04,0x04,0x02. Example:
        // 0x04,0x04,0x01, or an 8-byte 0x04,0x06 packet with no test page, is treated as a reply.
        if (!StaticParameter.isBTW350) {
            return handler != null && data.length == 8 && data[0] == 0x04 && (data[1] == 0x06 || data[1] == 0x04 && data[2] == 0x02);
        }
        // Needs more than 2 bytes, an uppercase ASCII letter first and 0x45 ('E') second; a 2-byte
        // reply is never an error.
        return data.length > 2 && data[1] == 0x45 && data[0] >= 'A' && data[0] <= 'Z';
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA);
            String action = intent.getAction();
            if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
                // Each data broadcast gets a new thread so onReply's wait for replyLock never
                // blocks the main thread.
                new Thread(() -> onReply(data, false)).start();
            } else if (BluetoothLeService.ACTION_DATA_READ.equals(action)) {
                new Thread(() -> onReply(data, true)).start();
            } else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
                // Clearing drops commands not yet started; the one runWorks is waiting on keeps
                // its wait and ends through its no-reply callback at the timeout.
                workQueue.clear();
            }
        }
    };

    public void analyzeStatus(byte[] status) {
        // Needs at least 20 bytes; the flags are in byte 19, and only its low bits are masked, so
        // sign extension of the byte does not matter.
        if (status == null || status.length < 20) return;
        int flags = status[19];
        // Bit 0 is low power and counts only when needInternalPowerLowDialog is set; bits 1 to 4
        // (mask 0x1E) go to the dialog one by one. Example: flags 0x05 with the setting off gives
        // powerLow false and the 0x04 flag true, so the dialog still shows; flags 0x01 with the
        // setting off shows nothing.
        boolean powerLow = (flags & 0x01) != 0 && StaticParameter.needInternalPowerLowDialog;
        if (powerLow || (flags & 0x1E) != 0) {
            runOnUiThread(() -> DialogHelper.ShowStatusErrorDialog(this, powerLow, (flags & 0x02) != 0,
                    (flags & 0x04) != 0, (flags & 0x08) != 0, (flags & 0x10) != 0));
        }
    }

    // BTW300 status packets: 0x04, group, code; group 0x04 is the clamp, 0x06 an error
    public void analyzeBTW300Error(byte[] data) {
        if (data == null || data.length < 3 || data[0] != 0x04) return;
        int message;
        // Only these four group and code pairs show a dialog; any other packet returns silently.
        if (data[1] == 0x04 && data[2] == 0x02) message = R.string.check_clamp;
        else if (data[1] == 0x06 && data[2] == 0x01) message = R.string.error_voltage_too_high;
        else if (data[1] == 0x06 && data[2] == 0x02) message = R.string.error_title_temperature_over_range;
        else if (data[1] == 0x06 && data[2] == 0x03) message = R.string.internal_battery_critical_low;
        else return;
        // Taken before the dialog shows, so the OK button acts on the page that was shown when the
        // packet arrived.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        runOnUiThread(() -> DialogHelper.ShowWarningDialog(this, getString(R.string.ERROR), getString(message), false, getString(R.string.OK),
                v -> {
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    // Only the voltage-too-high message calls back into the page.
                    if (message == R.string.error_voltage_too_high && fragment instanceof VoltageTooHighCallback) {
                        ((VoltageTooHighCallback) fragment).handleTooHigh();
                    }
                }));
    }

    public void sendBTW350ResetCmd() {
        // Writes straight to the service, outside workQueue, so it neither waits for a reply nor
        // for a queued command to finish.
        if (BluetoothLeService.mBleConnected) mBluetoothLeService.writeData(Protocol.resetCommand);
    }

    /**
     * Asks the service to disconnect, then polls every 100 ms for up to 50 rounds (about 5 s)
     * while mBleConnected stays true; forceDisconnect follows either way, so the callback gets
     * true whether or not the link dropped in time. An interrupt returns without calling it.
     */
    public void waitingDisconnect(DisconnectCallback callback) {
        new Thread(() -> {
            if (mBluetoothLeService != null) mBluetoothLeService.disconnect();
            for (int i = 0; i < 50 && BluetoothLeService.mBleConnected; i++) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
            forceDisconnect(callback);
        }).start();
    }

    /**
     * Drops queued commands, calls the service's close, marks the link down itself, then calls
     * back on the UI thread with true.
     */
    public void forceDisconnect(DisconnectCallback callback) {
        workQueue.clear();
        if (mBluetoothLeService != null) mBluetoothLeService.close();
        BluetoothLeService.mBleConnected = false;
        runOnUiThread(() -> callback.onResponse(true));
    }

    public void checkBluetoothLeScanner() {
        // Does nothing before the service binds.
        if (mBluetoothLeService != null) mBluetoothLeService.initialize();
    }

    public static boolean isBluetoothAvailable() {
        BluetoothManager manager = (BluetoothManager) App.getAppContext().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // False when the system has no BluetoothManager or adapter, or the adapter is off.
        return adapter != null && adapter.isEnabled();
    }

    // 2: Bluetooth scan and connect, 4: files
    public void checkPermission(int requestCode) {
        // Any request code other than 2 asks for storage.
        String[] permissions = requestCode == 2
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION}
                : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean granted = true;
        for (String permission : permissions) {
            // &= keeps false once any permission is missing, so all must be granted to skip the
            // request.
            granted &= ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
        }
        // When everything is already granted the flag is set at once and no system dialog shows.
        if (granted) onPermissionGranted(requestCode);
        else ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denied permission leaves both flags as they were; an empty grantResults array has
        // nothing denied and still reaches onPermissionGranted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return;
        }
        onPermissionGranted(requestCode);
    }

    private void onPermissionGranted(int requestCode) {
        // Code 2 sets the Bluetooth flag; every other code sets the file flag.
        if (requestCode == 2) getBluetoothPermission = true;
        else getFilePermission = true;
    }
    //endregion

    //region account
    public void setLoginView() {
        // The upload thread is stopped and dropped before the login view shows.
        if (uploadTask != null) {
            uploadTask.stopThread();
            uploadTask = null;
        }
        // Re-read each time the login view shows, so gps follows the location permission at that
        // moment.
        gps = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        // the login view is the root: nothing signed in stays below it
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        replaceFragment(new Login(), false, true);
    }

    public void SetLoginUserName(String name) {
        sCurrentLoginName = name;
    }

    public void forceLogout() {
        // Disconnects first; setLoginView then runs from forceDisconnect's UI-thread callback.
        waitingDisconnect(isDisconnected -> setLoginView());
    }

    public void ModifyPasswordMsg(String email, String message, boolean isFirstTime) {
        // The OK button runs changePassword, which keeps the dialog open unless the server
        // accepts.
        DialogHelper.SetChangePasswordDialog(isFirstTime, this, getString(R.string.NOTICE), message,
                getString(R.string.please_enter_password), getString(R.string.please_enter_password),
                getString(R.string.OK), getString(R.string.CANCEL),
                v -> changePassword(email),
                v -> DialogHelper.dismissWithCheck(DialogHelper.changePasswordDialog));
    }

    // account/update with the new password typed twice in the change password dialog
    private void changePassword(String email) {
        // Both fields come from the dialog ModifyPasswordMsg showed; an empty or mismatched entry
        // shows a warning and sends nothing.
        String password = ((EditText) DialogHelper.changePasswordDialog.findViewById(R.id.edtx_new_password)).getText().toString();
        String confirm = ((EditText) DialogHelper.changePasswordDialog.findViewById(R.id.edtx_confirm_password)).getText().toString();
        if (password.isEmpty() || !password.equals(confirm)) {
            showNotice(R.string.WARNING, getString(R.string.please_enter_password));
            return;
        }
        // StaticParameter.cloudToken goes in the Bearer header; by Java string joining a null
        // token becomes the text "null".
        RetrofitManager.getInstance().getAPI().postChangePw("Bearer " + StaticParameter.cloudToken, new Signin(email, password)).enqueue(new Callback<Signin>() {
            @Override
            public void onResponse(Call<Signin> call, Response<Signin> response) {
                // Only a successful response closes the dialog; error codes and network failures
                // both show the check-network notice.
                if (response.isSuccessful()) DialogHelper.dismissWithCheck(DialogHelper.changePasswordDialog);
                else showNotice(R.string.WARNING, getString(R.string.please_check_net));
            }

            @Override
            public void onFailure(Call<Signin> call, Throwable t) {
                showNotice(R.string.WARNING, getString(R.string.please_check_net));
            }
        });
    }

    public boolean checkNetwork() {
        return NetworkUtil.getConnectivityStatus(this) != NetworkUtil.TYPE_NOT_CONNECTED;
    }

    // record/email: the cloud mails the report; an offline sign-in has no token for it
    public void sendEmail(TestResult testResult) {
        // In offline mode or with no connection only the notice shows and no request is sent.
        if (!StaticParameter.bl_onlineMode || !checkNetwork()) {
            showNotice(R.string.WARNING, getString(R.string.please_check_net));
            return;
        }
        RetrofitManager.getInstance().getAPI().postEmail("Bearer " + StaticParameter.cloudToken, testResult).enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                // 401 picks the overdue text and 403 the missing one; both lead to forceLogout
                // from the dialog's OK.
                if (response.code() == 401 || response.code() == 403) {
                    // as UploadTask does: token overdue or missing, then back to the login view
                    DialogHelper.ShowPrimaryDialog(MainActivity.this, getString(R.string.NOTICE),
                            getString(response.code() == 401 ? R.string.token_overdue : R.string.token_missing), getString(R.string.OK), MainActivity.this::forceLogout);
                    return;
                }
                // Any other code shows success for a 2xx response and failure otherwise.
                showNotice(R.string.NOTICE, getString(response.isSuccessful() ? R.string.resend_email_success : R.string.resend_email_fail));
            }

            @Override
            public void onFailure(Call<TestResult> call, Throwable t) {
                showNotice(R.string.NOTICE, getString(R.string.resend_email_fail));
            }
        });
    }

    private void showNotice(int title, String message) {
        // Posts to the UI thread, so Retrofit callbacks and worker threads can call it.
        runOnUiThread(() -> DialogHelper.ShowWarningDialog(this, getString(title), message, false, getString(R.string.OK),
                v -> DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog)));
    }

    // the cloud's time format, as uploadClasses and Login send it
    public String getLocalUTCFormat(long time) {
        // A new formatter per call, since SimpleDateFormat is not thread-safe; Locale.US keeps
        // ASCII digits, and the time is written in the device's default time zone with its offset.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US).format(new Date(time));
    }
    //endregion

    // JIS battery sizes with their CCA; row 0 is the empty choice
    public static void initialJISValue() {
        // Each row is {name, CCA as text}, and a row's index equals its index in the names arrays.
        // Example: JIS_BatteryTest_Capacity[1] is "26A17", whose CCA "200" is
        // JIS_BatteryTest_List[1][1].
        StaticParameter.JIS_BatteryTest_List = new String[][]{{"-", "0"}, {"26A17", "200"}, {"28A19", "225"}, {"28B17", "245"},
                {"34B19", "272"}, {"38B20", "330"}, {"40B19", "330"}, {"44B19", "380"}, {"46B24", "325"}, {"50B24", "390"},
                {"55B24", "435"}, {"55D23", "356"}, {"65D23", "420"}, {"75D23", "520"}, {"80D26", "590"}, {"95D31", "622"},
                {"105D31", "675"}, {"115D31", "760"}};
        StaticParameter.JIS_StartStopTest_AGM_List = new String[][]{{"-", "0"}, {"LN1", "520"}, {"LN2", "640"}, {"LN3", "760"}, {"LN4", "800"}};
        StaticParameter.JIS_StartStopTest_EFB_List = new String[][]{{"-", "0"}, {"K-42", "330"}, {"M-42", "370"}, {"N-55", "410"},
                {"Q-85", "500"}, {"S-95", "550"}, {"T-110", "620"}};
        // The EFB list gets no names array here.
        JIS_BatteryTest_Capacity = names(StaticParameter.JIS_BatteryTest_List);
        JIS_StartStopTest_AGM_Capacity = names(StaticParameter.JIS_StartStopTest_AGM_List);
    }

    private static String[] names(String[][] list) {
        // Takes column 0 of each row in row order, so every row needs at least one element; an
        // empty list gives an empty array.
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) names[i] = list[i][0];
        return names;
    }

    //region older version: members only the older screens use (Home_Fragment, HomeAdapter, ScanDevice, SetTestParameter,
    // the Battery/System/Combine report fragments, TestRecordAdapter, AccountManagementFragment, RenameTesterName)
    public enum DrawerListItem {HOME, PAIR, ACCOUNT_MANAGEMENT}

    /**
     * Each of these two enums has a single constant, which ResetTestParameterForPopOutDialog
     * assigns.
     */
    public enum eHighVolt_BR_Status {TEST_ON_VEHICLE}

    public enum eThe_6V_BatteryStatus {NO_DETERMINE}

    // dialog button text size, in dp
    public static float fCustomDialogButtonSize = 18;
    /**
     * Set by GetScreenSizeInInches; 1 until it runs.
     */
    public static double mAutoScalePCT_Width_Land = 1;
    public static boolean isPrintAction = false;
    public static boolean isAutoConnectionAvailable = true;
    /**
     * bl_launchUploadService makes uploadTestResultToCloud start UploadService only while it is
     * still false.
     */
    public static boolean bl_isUploading = false, bl_launchUploadService = false;
    // the three packets of the last report sent to the tester's printer
    public static byte[] SendPacket1, SendPacket2, SendPacket3;
    /**
     * Three slots, each null until assigned.
     */
    public static byte[][] LastSendPrinterData = new byte[3][];

    // the custom dialogs: SetCustomAlertDialog/SetSendEmailAlertDialog/SetCustomProgressDialog make a builder, callers fill and show it
    public android.app.AlertDialog.Builder CustomAlertDialogBuilder, CustomProgressDialogBuilder;
    public View CustomAlertDialogView;
    public android.widget.TextView tv_CustomDialogTitle, tv_CustomDialogContent, tv_CustomProgressDialogContent;
    public android.widget.LinearLayout LL_CustomDialogContent;
    /**
     * CancelAllDialogDisplay dismisses all of these together.
     */
    public android.app.AlertDialog aCustomProgressDialog, CheckB_and_RDialog, DeviceNotFoundDialog, DissconnectPrintDevice, HomeErrorDialog,
            HybridDialog, RegistrationErrorDialog, RenameErrorDialog, TestRecordErrorDialog, VinInputDialog, validWarnDialog, vinNumWarnDialog;

    // the action bar's views under their older names
    public View ibtn_BackArrow, ibtn_GoToHome, ibtn_RefreshTester, tv_DeleteAll, tv_OpenDrawer, tv_ScanText;

    // link state and auto-connect
    public BluetoothManager mBluetoothManager;
    public android.bluetooth.BluetoothDevice CurrentConnectedDevice;
    /**
     * Main-looper handler for the auto-connect scan timeout; the scan callback's
     * removeCallbacksAndMessages(null) clears everything posted to it.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());
    public int AutoConnectType = 1, iConnectionFrom = 0;
    public boolean IsAutoConnecting = false, IsAutoScanning = false, IsOneDviceIsClicked = false, IsScanClick = false,
            bl_StartDisconnectDevice = false;
    /**
     * sAutoConnectAddress feeds SearchingLastUsedDeviceForAutoConnect and sChangeConnectAddress
     * the connect after WaitDisconnectingAndConnect; sNeedToChangeNameDeviceAddress is only stored
     * here.
     */
    private String sAutoConnectAddress, sChangeConnectAddress, sNeedToChangeNameDeviceAddress;
    /**
     * Replaced by each auto-connect search; empty at start, so scan results match nothing before a
     * search.
     */
    private java.util.List<String> autoConnectAddresses = new java.util.ArrayList<>();

    // the test being set up or shown
    public String sTestingDeviceAddress = "", sTestingDeviceName = "", sTestingDeviceParameter = "", sCallId = "";
    public int dTestingDevicePic = R.drawable.battery_test_icon;
    public boolean bIsTestingCombineTest = false, IsJustShowWhenRecordFull = false, IsRecordIsShowing = false;
    public eHighVolt_BR_Status HighVolt_BR_Status;
    public eThe_6V_BatteryStatus The_6V_BatteryStatus;
    public java.util.ArrayList<String> ParameterListForNonsaveData = new java.util.ArrayList<>();
    public String testType, setBatteryType, setHybrid, inputCapacityValue, testedCCA, setCapacityRating, testedSOH, testedSOC,
            sBatteryTestVoltage, sUUid;
    public int setTestResult;
    private boolean bReportShowing = false;
    private String sSelectedRecordTime;

    @Override
    public void onContentChanged() {
        // Runs whenever the content view is set, so these lookups follow the current layout.
        super.onContentChanged();
        // getBluetoothAdapter returns null until this has run.
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        ibtn_BackArrow = findViewById(R.id.iv_actionbar_back);
        ibtn_GoToHome = findViewById(R.id.iv_home);
        ibtn_RefreshTester = findViewById(R.id.iv_refresh_tester);
        tv_DeleteAll = findViewById(R.id.tv_action_bar_delete_all);
        tv_OpenDrawer = findViewById(R.id.iv_menu);
        tv_ScanText = findViewById(R.id.ll_refresh);
    }

    @Override
    public void GetScreenSizeInInches() {
        super.GetScreenSizeInInches();
        // The longer screen side in pixels over densityDpi gives its length in inches; dividing by
        // Protocol's reference height turns that into the landscape scale factor.
        mAutoScalePCT_Width_Land = Math.max(mWidthPixels, mHeightPixels) / getResources().getDisplayMetrics().densityDpi / Protocol.Nexus7HeightInInches;
    }

    // public: AccountManagementFragment hands its results on to the activity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static float pxToDp(float px, Context context) {
        // dp = px × 160 / dpi; 160.0F keeps the division in float. Example: 48 px at 320 dpi gives
        // 24 dp.
        return px / (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
    }

    public static void setBluetooth(boolean enable) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, as on a device with no Bluetooth, nothing happens.
        if (adapter == null) return;
        if (enable) adapter.enable();
        else adapter.disable();
    }

    public void SetCustomAlertDialog() {
        // Inflates a new view each call, so the field references point at the latest dialog's
        // views; call it before touching them.
        CustomAlertDialogView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
        tv_CustomDialogTitle = CustomAlertDialogView.findViewById(R.id.tv_custom_dialog_title);
        tv_CustomDialogContent = CustomAlertDialogView.findViewById(R.id.tv_custom_dialog_content);
        LL_CustomDialogContent = CustomAlertDialogView.findViewById(R.id.ll_dialog_content);
        CustomAlertDialogBuilder = new android.app.AlertDialog.Builder(this).setView(CustomAlertDialogView);
    }

    // the custom dialog with an e-mail address field
    public void SetSendEmailAlertDialog() {
        SetCustomAlertDialog();
        // Reuses the custom layout and makes its input field visible.
        CustomAlertDialogView.findViewById(R.id.et_dialog_input).setVisibility(View.VISIBLE);
    }

    public void SetCustomProgressDialog() {
        View view = getLayoutInflater().inflate(R.layout.progress_dialog_with_word, null);
        tv_CustomProgressDialogContent = view.findViewById(R.id.tv_custom_progressdialog);
        CustomProgressDialogBuilder = new android.app.AlertDialog.Builder(this).setView(view);
    }

    public void DiaplayCustomProgressDialog(String content) {
        // Builds a fresh view and dialog each call and stores the dialog in aCustomProgressDialog;
        // it cannot be cancelled by the back key or an outside touch, so code must dismiss it.
        SetCustomProgressDialog();
        tv_CustomProgressDialogContent.setText(content);
        aCustomProgressDialog = CustomProgressDialogBuilder.create();
        aCustomProgressDialog.setCancelable(false);
        aCustomProgressDialog.show();
    }

    public void CancelAllDialogDisplay() {
        // DialogHelper's own dialogs first, then each of this activity's dialog fields.
        DialogHelper.CancelAllDialogDisplay();
        for (android.app.AlertDialog dialog : new android.app.AlertDialog[]{aCustomProgressDialog, CheckB_and_RDialog, DeviceNotFoundDialog, DissconnectPrintDevice,
                HomeErrorDialog, HybridDialog, RegistrationErrorDialog, RenameErrorDialog, TestRecordErrorDialog, VinInputDialog,
                validWarnDialog, vinNumWarnDialog}) {
            DialogHelper.dismissWithCheck(dialog);
        }
    }

    public void ShowTokenExpireDialog() {
        DialogHelper.ShowWarningDialog(this, getString(R.string.NOTICE), getString(R.string.token_overdue), false, getString(R.string.OK), v -> {
            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
            // Runs after the dialog closes, disconnecting the tester before the login view shows.
            forceLogout();
        });
    }

    // online work needs the cloud token that the login gave
    public boolean CheckCurrentAccountIsAvailable() {
        // Offline mode always passes; online mode needs a token.
        return !StaticParameter.bl_onlineMode || StaticParameter.cloudToken != null;
    }

    public void SetLogoutProcess(View view) {
        // Clears the name, token and online flag; it neither disconnects nor changes the page.
        SetLoginUserName("");
        StaticParameter.cloudToken = null;
        StaticParameter.bl_onlineMode = false;
    }

    public String ConvertDBTestResultToToolboxTestResult(int iTestResultCode) {
        return Converter.setCloudResult(iTestResultCode);
    }

    public void closeKeyBoard() {
        View view = getCurrentFocus();
        if (view != null) {
            ((android.view.inputmethod.InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    // old drawer rows: 0 is Home
    public void DrawerListSelectedItem(int position) {
        // Only the Home row does anything; the back stack is emptied first so Home becomes the
        // root.
        if (position == DrawerListItem.HOME.ordinal()) {
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            replaceFragment(new com.pelvelia.syncplus.Home.HomeFragment(), false, true);
        }
    }

    public void scanningAnimate(boolean bIsScanning) {
        actionBar.scanningAnimate(bIsScanning);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothManager == null ? null : mBluetoothManager.getAdapter();
    }

    public boolean getConnectStatus() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        // Side effect: CurrentConnectedDevice becomes the device at the stored MAC address only
        // when linked, with an adapter and a valid address, and null otherwise; the return value
        // is the link flag either way.
        CurrentConnectedDevice = BluetoothLeService.mBleConnected && adapter != null
                && BluetoothAdapter.checkBluetoothAddress(StaticParameter.connectedDeviceMacAddress)
                ? adapter.getRemoteDevice(StaticParameter.connectedDeviceMacAddress) : null;
        return BluetoothLeService.mBleConnected;
    }

    public void WaitingDisconnect() {
        waitingDisconnect(isDisconnected -> CurrentConnectedDevice = null);
    }

    // the user disconnects (or deletes) the tester in use
    public void set_BLE_ManualDisconnection() {
        IsAutoConnecting = false;
        // IsAutoConnecting is cleared first, so a running auto-connect scan may start a new
        // connection.
        WaitingDisconnect();
    }

    public void setChangeConnectAddress(String address) {
        sChangeConnectAddress = address;
    }

    // disconnects the tester in use, then connects the one set by setChangeConnectAddress
    public class WaitDisconnectingAndConnect extends Thread {
        @Override
        public void run() {
            // run only starts waitingDisconnect's own thread and returns; sChangeConnectAddress is
            // read when the callback runs, after the disconnect.
            waitingDisconnect(isDisconnected -> {
                bl_StartDisconnectDevice = false;
                connectTester(sChangeConnectAddress);
            });
        }
    }

    private void connectTester(String address) {
        // isConnecting stays true until DeviceConnectProcess reports; on success the address
        // becomes connectedDeviceMacAddress, and getConnectStatus refreshes
        // CurrentConnectedDevice.
        StaticParameter.isConnecting = true;
        new DeviceConnectProcess(this, mHandler, address, success -> {
            StaticParameter.isConnecting = false;
            IsAutoConnecting = false;
            if (success) StaticParameter.connectedDeviceMacAddress = address;
            getConnectStatus();
        }).start();
    }

    public void SetAutoConnectAddress(String address) {
        sAutoConnectAddress = address;
    }

    public void SearchingLastUsedDeviceForAutoConnect() {
        // With no address set nothing is searched.
        if (sAutoConnectAddress != null) {
            SearchingFirstFindedDeviceForAutoConnect(new java.util.ArrayList<>(java.util.Collections.singletonList(sAutoConnectAddress)), true);
        }
    }

    // scans for SCAN_PERIOD and connects the first tester found whose address is in the list
    public void SearchingFirstFindedDeviceForAutoConnect(java.util.ArrayList<String> addresses, boolean showScanning) {
        // Without a bound service no scan starts.
        if (mBluetoothLeService == null) return;
        autoConnectAddresses = addresses;
        IsAutoScanning = true;
        mBluetoothLeService.startScan(autoConnectScanCallback);
        BluetoothLeService.mLastTimeScan = android.os.SystemClock.elapsedRealtime();
        // A 15000 ms timer stops the scan; mLastTimeScan records the start on the elapsed-realtime
        // clock.
        mHandler.postDelayed(this::CloseAutoConnectionLeSCAN, 15000);
        if (showScanning) scanningAnimate(true);
    }

    public void CloseAutoConnectionLeSCAN() {
        // Also called by the scan callback once a match is found.
        IsAutoScanning = false;
        if (mBluetoothLeService != null) mBluetoothLeService.stopScan(autoConnectScanCallback);
        scanningAnimate(false);
    }

    private final android.bluetooth.le.ScanCallback autoConnectScanCallback = new android.bluetooth.le.ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            String address = result.getDevice().getAddress();
            // IsAutoConnecting is set on the first match, so later results for any address are
            // ignored until connectTester's callback clears it.
            if (IsAutoScanning && !IsAutoConnecting && autoConnectAddresses.contains(address)) {
                IsAutoConnecting = true;
                runOnUiThread(() -> {
                    // Removing every callback on mHandler cancels the pending stop timer before
                    // the scan is stopped here.
                    mHandler.removeCallbacksAndMessages(null);
                    CloseAutoConnectionLeSCAN();
                    connectTester(address);
                });
            }
        }
    };

    // HomeAdapter's test button: the parameter page for that tester
    public void setTestparameterUI(String testerName, String address) {
        // Name and address are stored first so the new page can read them.
        sTestingDeviceName = testerName;
        sTestingDeviceAddress = address;
        replaceFragment(new SetTestParameter(), true, false);
    }

    public void setNeedToChangeNameDeviceAddress(String address) {
        sNeedToChangeNameDeviceAddress = address;
    }

    // HomeAdapter's edit button: the rename page
    public void setSaveTesterNewNameUI() {
        replaceFragment(new RenameTesterName(), true, false);
    }

    public void setsCallId(String callId) {
        sCallId = callId;
    }

    // answers to the test's pop-out questions start undetermined again
    public void ResetTestParameterForPopOutDialog() {
        The_6V_BatteryStatus = eThe_6V_BatteryStatus.NO_DETERMINE;
        HighVolt_BR_Status = eHighVolt_BR_Status.TEST_ON_VEHICLE;
    }

    // sends a test's start command to the tester
    public void SetStartTestInfo(SetTestParameter.StartTestType startTestType, byte[] transData) {
        // lastCommand is stored even when writeData refuses the command for lack of a link; the
        // command opens the progress dialog and has no callbacks.
        StaticParameter.lastCommand = transData;
        writeData(transData, null, null, true, false);
    }

    // resumes an unfinished combined test at its Safe2Start step
    public void setSafe2StartLunchDialog() {
        DialogHelper.ShowWarningDialog(this, getString(R.string.NOTICE), getString(R.string.safe2Start_btn), false, getString(R.string.OK),
                v -> DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog));
        // safe2StartDialog refers to the dialog just shown, so dismissing through either field
        // closes the same dialog.
        DialogHelper.safe2StartDialog = DialogHelper.warningAlertDialog;
    }

    public void setReportShowingPage() {
        bReportShowing = true;
    }

    public void cancelReportShowing() {
        bReportShowing = false;
    }

    public void setSelectedRecordTime(String recordTime) {
        sSelectedRecordTime = recordTime;
    }

    // the older records live in BatteryTestDB, which UploadService uploads
    public void uploadTestResultToCloud(String[] record) {
        // Starts UploadService on the first call only; later calls do nothing while the flag stays
        // true.
        if (!bl_launchUploadService) {
            bl_launchUploadService = true;
            startService(new Intent(this, UploadService.class));
        }
    }
    //endregion
}
