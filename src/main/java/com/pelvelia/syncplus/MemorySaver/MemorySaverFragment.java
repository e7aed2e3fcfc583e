/*
 * Guides the user through a five-page pager and starts memory-saver mode only when the tester's
 * SOC is at least 80 and all five checkbox flags stored in preferences are set. The receiver, the
 * view bindings and a background thread that requests a real-time info read about once a second
 * all exist only between onResume and onPause. The receiver stores the SOC from each monitor
 * broadcast in currentSOC, and the start button reads that field. handleError turns device error
 * frames into errorHandler message codes, which show dialogs or trigger a status read.
 */
package com.pelvelia.syncplus.MemorySaver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.rd.PageIndicatorView;
import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.ErrorHandleCallback;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

public class MemorySaverFragment extends BaseFragment implements ErrorHandleCallback {
    private final String TAG = this.getClass().getSimpleName();
    private MainActivity mMainActivity;
    private IntentFilter mIntentFilter;
    TesterRepository mRepository;
    public Button btnStart;
    /**
     * SOC taken from the latest monitor broadcast; it stays 0 until one arrives, so the start
     * button warns about low charge until data comes in.
     */
    int currentSOC;
    PageIndicatorView pageIndicatorView;
    GuideCollectionAdapter demoCollectionAdapter;
    ViewPager2 guideViewPager;
    TextView tvInSOC;
    /**
     * Loop condition for GetInternalSOC. Interrupting alone cannot end the loop, because the
     * InterruptedException is caught inside it, so clearing this flag is what stops the thread.
     */
    boolean needSOC;
    private GetInternalSOC getInternalSOC;
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(TAG, "onCreateView");
        // Resets the five stored checkbox flags every time the view is built, so each visit needs
        // them ticked again.
        clearAllCheckBox();
        return inflater.inflate(R.layout.memory_saver_page, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        demoCollectionAdapter = new GuideCollectionAdapter(this);
        guideViewPager = view.findViewById(R.id.guidePager);
        guideViewPager.setAdapter(demoCollectionAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();
        // The filter is rebuilt and the receiver registered on every resume because onPause
        // unregisters it. Unregistering a receiver that is not registered throws
        // IllegalArgumentException, so these two calls must stay paired.
        initIntentFilter();
        mMainActivity.registerReceiver(mGattUpdateReceiver, mIntentFilter);
        // GetEveryElement must run before SetView, which uses the views it looks up.
        GetEveryElement();
        SetView();
        startGetInternalSOCThread();
    }
    private void initIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_MONITOR");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMainActivity.unregisterReceiver(mGattUpdateReceiver);
        stopGetInternalSOCThread();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Also clears the checkbox flags when the fragment stops, for example while
        // MemorySaverReplacingFragment is shown.
        clearAllCheckBox();
    }

    private void GetEveryElement() {
        pageIndicatorView = getView().findViewById(R.id.page_indicator_view);
        btnStart = getView().findViewById(R.id.btn_start_replacing);
        tvInSOC = getView().findViewById(R.id.chooseRing);
    }

    private void SetView() {
        pageIndicatorView.setCount(5);
        guideViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                Log.e("Pager", "" + position);
                pageIndicatorView.setSelection(position);
                super.onPageSelected(position);
            }
        });
        btnStart.setOnClickListener(btnStart_OCL);
    }

    View.OnClickListener btnStart_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // There are three outcomes. SOC below 80 shows a warning whatever the checkboxes say.
            // Otherwise, when every box is ticked, the start command is sent. Otherwise the pager
            // jumps back to page 0 with a reminder. Example: currentSOC 79 warns, and 80 passes to
            // the checkbox test.
            if (currentSOC < 80) {
                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.SOC_less_than_80), false,
                        mMainActivity.getString(R.string.OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
            }else
            if (isAllCheckBoxChecked()) {
                // Sends bytes 77,79. The callback opens MemorySaverReplacingFragment only if the
                // notify reply begins with the same two bytes; any other reply leaves this page
                // unchanged. runOnUiThread keeps the fragment swap on the UI thread whichever
                // thread delivers the callback.
                mMainActivity.writeData(
                        new byte[] {77, 79},
                        () -> {
                            byte[] receivedData = mMainActivity.getNotifyData();
                            if (receivedData[0] == 77
                                    && receivedData[1] == 79) {
                                mMainActivity.runOnUiThread(() -> {
                                    mMainActivity.replaceFragment(new MemorySaverReplacingFragment(), true, false);
                                });
                            }
                        }, null, true, true);
            } else {
                guideViewPager.setCurrentItem(0);
                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.plz_check_all_checkbox), false,
                        mMainActivity.getString(R.string.OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
            }
        }
    };

    int checkboxSize = 5;
    /**
     * Returns false at the first unset flag among indices 0 to 4, and true only when all five are
     * set.
     */
    private boolean isAllCheckBoxChecked() {
        for (int i = 0; i < checkboxSize; i++) {
            if (!mMainActivity.prefManager.getCbxLoadList(i)) {
                return false;
            }
        }
        return true;
    }

    void clearAllCheckBox() {
        for (int i = 0; i < checkboxSize; i++) {
            mMainActivity.prefManager.setCbxLoadList(i, false);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.error_voltage_too_high), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
                case 2:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.check_clamp), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
                case 3:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.battery_test_voltage_unstable), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
                case 4:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.load_error_message), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
                case 5:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.Battery_voltage_under_12), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
                case 6:
                    mMainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID,
                            () -> {
                                byte[] receivedData = mMainActivity.getReadData();
                                mMainActivity.analyzeStatus(receivedData);
                            }, null, false, true
                    );
                    break;
                case 0:
                default:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.start_memory_saver_fail), false,
                            mMainActivity.getString(R.string.OK), null,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            }, null);
                    break;
            }
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final byte[] bData = intent.getByteArrayExtra("com.dhc.btw350vl.bluetooth.le.EXTRA_DATA");
            if ("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_MONITOR".equals(action)) {
                Log.e(TAG, "ACTION_DATA_AVAILABLE_MONITOR");
                // The SOC is byte 18 of the broadcast payload, widened from a signed byte.
                currentSOC = bData[18];
                MainActivity.blWaitFlag = true;
                // The broadcast may not arrive on the UI thread, so the label update is posted to
                // it.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvInSOC.setText(mMainActivity.getString(R.string.Internal_Battery_SOC) + " " + currentSOC + "%");

                    }
                });
            }
        }
    };

    @Override
    public void handleError(byte[] deviceMsg) {
        // Recognises two frame shapes. Bytes 77,69 are followed by a code byte: 1, 2 and 3 map to
        // messages 1 to 3, 0xF0 maps to 6, and anything else maps to 0. Bytes 0x45,0x52,0x52 map
        // to 0. Any other frame is ignored. Example: {77,69,0x02} sends message 2, the clamp
        // dialog.
        if (deviceMsg[0] == 77 && deviceMsg[1] == 69) {
            if (deviceMsg[2] == 0x01) {
                errorHandler.sendEmptyMessage(1);
            } else if (deviceMsg[2] == 0x02) {
                errorHandler.sendEmptyMessage(2);
            } else if (deviceMsg[2] == 0x03) {
                errorHandler.sendEmptyMessage(3);
            } else if (deviceMsg[2] == (byte) 0xF0) {
                errorHandler.sendEmptyMessage(6);
            } else {
                errorHandler.sendEmptyMessage(0);
            }
        } else if (deviceMsg[0] == (byte) 0x45
                && deviceMsg[1] == (byte) 0x52
                && deviceMsg[2] == (byte) 0x52) {
            errorHandler.sendEmptyMessage(0);
        }
    }

    public void stopGetInternalSOCThread() {
        // needSOC is cleared before the interrupt, so the woken loop exits instead of issuing
        // another read.
        needSOC = false;
        if (getInternalSOC != null && getInternalSOC.isAlive()) {
            getInternalSOC.stopThread();
        }
    }

    public void startGetInternalSOCThread() {
        // needSOC is set first so a thread that is still alive keeps looping. A new thread is
        // created only when none is running, since a finished Thread cannot be restarted.
        needSOC = true;
        if ((getInternalSOC == null) || !getInternalSOC.isAlive()) {
            getInternalSOC = new GetInternalSOC();
            getInternalSOC.start();
        }
    }

    /**
     * Loops while BluetoothLeService reports a connection and needSOC is true, requesting a read
     * of the real-time info characteristic and then sleeping one second. The read passes null
     * callbacks, so this loop never looks at the reply.
     */
    class GetInternalSOC extends Thread {
        @Override
        public void run() {
            super.run();
            Log.e(TAG, "GetInternalSOC START");
            while (BluetoothLeService.mBleConnected && needSOC) {
                try {
                    Log.e(TAG, "GettingSOC");
                    mMainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID,
                            null, null,
                            false, false
                    );
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt from stopThread lands here, and the loop then ends only because
                    // needSOC was already cleared.
                    e.printStackTrace();
                }
            }
        }

        /**
         * 程序停止
         */

        public void stopThread() {
            Log.e(TAG, "GetInternalSOC stopThread");
            interrupt();
        }
    }
}
