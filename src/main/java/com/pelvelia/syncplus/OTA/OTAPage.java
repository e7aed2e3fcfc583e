/*
 * Shows the device firmware version and the bundled image name, and runs the over-the-air update
 * through OTAService. The page builds one OTAService with two main-thread handlers:
 * updateFwHandler gets a rejected image from OadPrepare, and mHandler gets the outcome from
 * OTAService. Both end in showResult, which swaps the progress dialog for a notice. The service is
 * created lazily, refreshScreenAfterOAD is called on each resume, and the service is disposed in
 * onDestroy.
 */
package com.pelvelia.syncplus.OTA;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.Services.OTAService;
import com.pelvelia.syncplus.StaticParameter;

public class OTAPage extends BaseFragment {
    private MainActivity mMainActivity;
    private OTAService mOTAService;
    private TextView tvDeviceVersion, tvFileVersion;
    private Button btnUpdate;

    // From OadPrepare
    private final Handler updateFwHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == OadPrepare.MSG_IMAGE_REJECTED) {
                showResult(mMainActivity.getString(R.string.ota_update_fail));
            }
        }
    };

    // From OTAService: 1 updated, 2 version unchanged after the update, 3 image sent, 4 install refused
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    showResult(mMainActivity.getString(R.string.ota_update_success));
                    break;
                case 2:
                case 4:
                    showResult(mMainActivity.getString(R.string.ota_update_fail));
                    break;
                case 3:
                    showResult(mMainActivity.getString(R.string.ota_download_complete));
                    break;
            }
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The hosting activity is kept for the service, the strings and the dialogs.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ota_page, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();
        tvDeviceVersion = getView().findViewById(R.id.tv_ota_device_version);
        tvFileVersion = getView().findViewById(R.id.tv_ota_file_version);
        btnUpdate = getView().findViewById(R.id.btn_ota_update);

        tvDeviceVersion.setText(StaticParameter.fwVer);
        // Drops the last four characters of the name, so "image.bin" shows "image".
        tvFileVersion.setText(StaticParameter.filename.substring(0, StaticParameter.filename.length() - 4));
        btnUpdate.setOnClickListener(v -> startUpdate());

        initService();
        // Runs on every resume, after initService has made sure the service exists.
        mOTAService.refreshScreenAfterOAD();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOTAService != null) {
            // The service ends with the page; a new page instance builds its own.
            mOTAService.dispose();
            mOTAService = null;
        }
    }

    // Called right after the page is opened for a tester whose firmware is older than the app's
    public void ForceUpdateFlow(MainActivity mainActivity) {
        // The activity is set here, so the update can start without depending on onAttach having
        // run.
        mMainActivity = mainActivity;
        // Any open warning dialog is closed before the update begins.
        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
        startUpdate();
    }

    private void initService() {
        // One service per page, shared by onResume and both update paths.
        if (mOTAService == null) {
            mOTAService = new OTAService(mMainActivity, updateFwHandler, mHandler);
        }
    }

    private void startUpdate() {
        initService();
        // The update starts only when the service reports a newer image; otherwise the user is
        // told there is none.
        if (mOTAService.isNewVersionFW()) {
            mOTAService.StartUpdate();
        } else {
            showResult(mMainActivity.getString(R.string.ota_no_new_version));
        }
    }

    private void showResult(String message) {
        // The progress dialog is closed first, so only the notice stays on screen.
        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithPercentage);
        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), message, false,
                mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    }
                });
    }
}
