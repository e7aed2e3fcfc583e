/*
 * Runs a background loop that checks connectivity and, when online, posts each of the current
 * user's pending in-vehicle and cable-check records to the cloud API one at a time. Pending means
 * uploadStatus 1; a record the server answers with 200 and a body is set to 2 and saved through
 * TesterRepository, so it is not sent again. The loop thread reaches the UI only through mHandler,
 * which maps message codes to action-bar icons, a toast or a logout dialog. The constructor starts
 * the loop, and stopThread ends it.
 */
package com.pelvelia.syncplus;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.TestRecords.TestRecordPage;
import com.pelvelia.syncplus.uploadClasses.CheckCableTestResult;
import com.pelvelia.syncplus.uploadClasses.InVehicleTestResult;

import java.util.List;

import retrofit2.Response;

public class UploadTask {

    private final MainActivity mMainActivity;

    private final TesterRepository mRepository;
    /**
     * Pause in milliseconds, taken after each upload finishes, so cycles are at least 20 s apart.
     */
    private final int intervalTime = 20000;
    /**
     * Read only at the top of each loop pass, so setting it stops the loop after the current
     * upload and sleep, up to about 20 s later.
     */
    public boolean isUploadTaskCanceled;

    public UploadTask() {
        // Needs MainActivity.instance to be set already; it supplies the application context, the
        // dialogs' activity and the fragment lookup.
        mMainActivity = MainActivity.instance;
        mRepository = new TesterRepository(mMainActivity.getApplication());
        isUploadTaskCanceled = false;
        runUpload();
    }

     public void runUpload() {
         // Each call to runUpload starts another thread, so calling it on a task that is already
         // running doubles the uploads.
         new Thread(() -> {
             while (!isUploadTaskCanceled) {
                 try {
                     Logger.append(Logger.eLogType.info,getName(),"Start UploadTask");
                     if (checkNetwork()) {
                         // Code 999 clears the upload-failure icon as soon as the network is back,
                         // before any record is sent.
                         mHandler.sendEmptyMessage(999);
                         upload();
                     }
                     Thread.sleep(intervalTime); // 每20秒執行一次
                 } catch (InterruptedException e) {
                     // An interrupt during the sleep ends the loop thread by rethrowing, instead
                     // of going on to the next cycle.
                     throw new RuntimeException(e);
                 }

             }
         }).start();
     }

    private void upload() {
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();
        // Both lists are read once at the start of the cycle; records added later wait for the
        // next cycle.
        List<InVehicleTestRecords> mInVehicleTestRecords = mRepository.getInVehicleTestRecordsForUpload(1, MainActivity.sCurrentLoginName);
        List<CheckCableRecords> mCheckCableRecords = mRepository.getCheckCableRecords(1, MainActivity.sCurrentLoginName);
        Log.e(getName(),"InVehicleTestRecords.size(): " + mInVehicleTestRecords.size());
        Log.e(getName(),"mCheckCableRecords.size(): " + mCheckCableRecords.size());
        try {
            if(mInVehicleTestRecords.size() >0){
                mHandler.sendEmptyMessage(1);
                for (int i = 0; i < mInVehicleTestRecords.size(); i++) {



                    InVehicleTestResult inVehicleTestResult = new InVehicleTestResult(mInVehicleTestRecords.get(i));
                    // An empty PSN only shows a toast; the record is still sent.
                    if(inVehicleTestResult.getPsn() == null ||inVehicleTestResult.getPsn().equals(""))
                    {
                        mHandler.sendEmptyMessage(42);
                    }

                    // execute() blocks this thread until the response arrives, so records go out
                    // strictly one after another.
                    Response<InVehicleTestResult> response = retrofitInt.postINTRecord("Bearer " + StaticParameter.cloudToken, inVehicleTestResult).execute();
                    Log.e(getName(),"InVehicleTestResult.code: " + response.code());


                        // Any non-200 status ends the whole cycle: the remaining in-vehicle
                        // records and all cable-check records wait for the next pass. Only 401 and
                        // 403 show a notice; a 500, for example, returns here silently, and the
                        // finally block still hides the upload image.
                        if (response.code() != 200) {
                            uploadFail(response.code());
                            return;
                        } else if (response.body() != null) {
                            mInVehicleTestRecords.get(i).uploadStatus = 2;
                            mRepository.updateInVehicleTestRecords(mInVehicleTestRecords.get(i));
                            refreshTestRecordList();
                        }

                }
            }

            if(mCheckCableRecords.size() > 0){
                mHandler.sendEmptyMessage(1);
                for (int i = 0; i < mCheckCableRecords.size(); i++) {

                    CheckCableTestResult mCheckCableTestResult =new CheckCableTestResult(mCheckCableRecords.get(i));
                    if(mCheckCableTestResult.getPsn() == null ||mCheckCableTestResult.getPsn().equals(""))
                    {
                        mHandler.sendEmptyMessage(42);
                    }

                        Response<CheckCableTestResult> response = retrofitInt.postCheckCableRecord("Bearer " + StaticParameter.cloudToken, mCheckCableTestResult).execute();
                Log.e(getName(),"CheckCableTestResult.code: " + response.code());

                        if (response.code() != 200) {
                            uploadFail(response.code());
                            return;
                        } else if (response.body() != null) {
                            mCheckCableRecords.get(i).uploadStatus = 2;
                            mRepository.updateCheckCableRecords(mCheckCableRecords.get(i));
                            refreshTestRecordList();
                        }

                }
            }
            Logger.append(Logger.eLogType.info, getName(), "UploadTask Finish，已呼叫完API，不代表已收到response");

        } catch (Exception e) {
            // Exceptions such as a failed request are printed and swallowed, so the loop keeps
            // running.
            e.printStackTrace();
        }
        finally {

            mHandler.sendEmptyMessage(2); // 不論是否成功上傳，取消進度條
        }
    }

    /**
     * Bound to the main looper, so every UI action below runs on the main thread even though the
     * messages come from the loop thread. Codes 401 and 403 reuse the HTTP statuses; 1 and 2
     * toggle the upload image, 888 and 999 the failure icon.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                    // 呼叫上傳
                    // 不需要設定進度條
                    break;
                case 1:
                    // 開始上傳
                    ActionBarController.showUploadImage();
                    break;
                case 2:
                    // 上傳結束
                    ActionBarController.hideUploadImage();
                    break;
                case 401:
                    // token is overdue
                    DialogHelper.ShowPrimaryDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.token_overdue), mMainActivity.getString(R.string.OK), mMainActivity::forceLogout);
                    break;
                case 403:
                    // token is missing
                    DialogHelper.ShowPrimaryDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.token_missing), mMainActivity.getString(R.string.OK), mMainActivity::forceLogout);
                    break;
                case 42:
                    Toast.makeText(App.getAppContext(), "PSN is empty.", Toast.LENGTH_SHORT).show();
                    break;
                case 888:
                    // 沒有網路 無法上傳
                    ActionBarController.showUploadFailIcon();
                    break;
                case 999:
                    // 網路正常，隱藏上傳失敗圖示
                    ActionBarController.hideUploadFailIcon();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Forwards error codes from the upload API call or the network check to the handler,
     * which shows the matching notice.
     *
     * @param code status code
     *             - 401: Token expired
     *             - 403: Authentication token missing
     *             - 888: No network available
     */
    private void uploadFail(int code) {
        // Codes other than 401, 403 and 888 are dropped without any message.
        if (code == 401) {
            // Token過期
            mHandler.sendEmptyMessage(code);
        } else if (code == 403) {
            // 驗證未成功
            mHandler.sendEmptyMessage(code);
        } else if (code == 888) {
            // 沒有網路
            mHandler.sendEmptyMessage(code);
        }
    }

    private boolean checkNetwork() {
        if (NetworkUtil.getConnectivityStatus(mMainActivity) == NetworkUtil.TYPE_NOT_CONNECTED) {
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " network is not available");
            // Sent from the loop thread; the failure icon stays until a later cycle finds the
            // network and sends 999.
            uploadFail(888);
            // 如果沒有網路，自動取消上傳
            return false;
        } else {
            Logger.append(Logger.eLogType.info, getClass().getSimpleName(), " network is ok");
            return true;
        }
    }

    public void stopThread() {
        // Only sets the flag; the thread is not interrupted, so it exits after its current sleep.
        isUploadTaskCanceled = true;
    }

    String getName() {
        return this.getClass().getSimpleName();
    }

    public void refreshTestRecordList() {
        // Refreshes the record table only when the fragment in the container is a TestRecordPage;
        // otherwise nothing happens.
        Fragment fragment = mMainActivity.getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof TestRecordPage) {
            TestRecordPage page = (TestRecordPage) fragment;
            page.refreshTable();
        }
    }
}
