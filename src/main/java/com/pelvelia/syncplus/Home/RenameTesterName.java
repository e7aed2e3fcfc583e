/*
 * Lets the user rename a stored tester. The address and current name arrive as fragment arguments,
 * and the input field is prefilled and length-limited. On save, the name is rejected if it is
 * empty or if a stored device already uses it. Otherwise the repository row for the address and
 * StaticParameter.connectedDeviceName are updated, and the page closes through onBackPressed.
 */
package com.pelvelia.syncplus.Home;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

import java.util.List;

public class RenameTesterName extends BaseFragment {
    private EditText etx_NewName;
    private Button ibtn_Save;
    private static MainActivity mMainActivity;
    private String sDeviceAddress;
    private String sDeviceName;
    private TesterRepository mRepository;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            // Missing keys default to an empty string. The address is the key used when the new
            // name is written.
            sDeviceAddress = mBundle.getString("deviceAddress", "");
            sDeviceName = mBundle.getString("deviceName", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ActionBarController.showBackBtn();
        return inflater.inflate(R.layout.rename_device, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        GetEveryElement();
        SetView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard when leaving the page by any route, since the EditText may still
        // hold focus.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    private void GetEveryElement() {
        etx_NewName = (EditText) getView().findViewById(R.id.etx_new_tester_name);
        ibtn_Save = (Button) getView().findViewById(R.id.ibtn_save_tester_name);
    }

    private void SetView() {
        //限制EditText输入的字数
        InputFilter[] filters = {new InputFilter.LengthFilter(Protocol.TesterNameLimitLenght)};
        etx_NewName.setFilters(filters);
        ibtn_Save.setOnClickListener(SaveName_OCL);
        etx_NewName.setText(sDeviceName);
    }

    private final View.OnClickListener SaveName_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String wishName = etx_NewName.getText().toString();
            // An empty name only shows a notice; nothing is saved and the page stays open.
            if (wishName.equals("") || wishName.equals(null)) {
                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.please_enter_tester_screen_name), false,
                        mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
            } else {
                // An unchanged name closes the page without touching the repository.
                if (sDeviceName.equals(wishName)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);
                    mMainActivity.onBackPressed();
                } else {
                    // The duplicate check reads all stored devices on a worker thread and hands
                    // the result back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // 檢查名稱是否已被使用
                            boolean isUsed = false;
                            List<DeviceInfo> deviceInfoList = mRepository.getDeviceInfo();
                            for (int i = 0; i < deviceInfoList.size(); i++) {
                                // Exact, case-sensitive match: "Tester" and "tester" count as
                                // different names.
                                if (deviceInfoList.get(i).deviceName.equals(wishName)) {
                                    isUsed = true;
                                    break;
                                }
                            }
                            // isUsed is reassigned in the loop, so it cannot be captured by the
                            // inner Runnable; a final copy is needed.
                            final boolean fIsUsed = isUsed;
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (fIsUsed) {
                                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), mMainActivity.getString(R.string.this_name_is_already_registered), false,
                                                mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    }
                                                });
                                    } else {
                                        // update DB
                                        mRepository.updateDeviceInfo_DeviceName(wishName, sDeviceAddress);
                                        // update static parameter

                                        StaticParameter.connectedDeviceName = wishName;
                                        // The fragment may have been detached while the check ran.
                                        // In that case the rename is already saved, but the page
                                        // is not closed here.
                                        if (getActivity() != null) {
                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                            imm.hideSoftInputFromWindow(etx_NewName.getWindowToken(), 0);
                                            mMainActivity.onBackPressed();
                                        }
                                    }
                                }
                            });
                        }
                    }).start();
                }
            }
        }
    };
}
