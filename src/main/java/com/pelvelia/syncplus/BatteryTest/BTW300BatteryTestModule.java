/*
 * Runs a battery test on a connected tester as a chain of commands sent through
 * MainActivity.writeData. Each callback reads the reply with getNotifyData and picks the next step
 * from the reply's first bytes. doBatteryTest sends the test command, and the reply then passes
 * through the internal-power-low acknowledgement, the not_6v_battery check, and surface-charge or
 * battery-charged handling before goResult hands a full reply to the fragment's
 * BatteryResultCallback. Every send first writes StaticParameter.lastCommand and expectLength, and
 * dialogDismiss closes both the shared progress dialog and this module's own dialog.
 */
package com.pelvelia.syncplus.BatteryTest;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseActivity;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;

public class BTW300BatteryTestModule {
    private final Context mContext;
    private final MainActivity mMainActivity;
    private final Fragment mFragment;
    private final BatteryResultCallback mCallback;
    AlertDialog batteryTestDialog;
    private TextView dialogTitle;
    private TextView dialogMsg;
    /**
     * Passed to the result callback. It stays "3" unless a reply starting 0x04 0x07 sets it to
     * "1", and nothing resets it, so later tests on the same instance also report "1".
     */
    private String isBatteryCharged = "3";
    private byte testTypeProtocol;
    private byte ratingProtocol;
    private byte[] capacityProtocol;
    private boolean isInVehicle = false;
    /**
     * Set the first time goResult sees byte 11 equal to 0x04 and never cleared, so the
     * notice-and-retest prompt appears at most once per instance.
     */
    private boolean isBadAndReTest = false;

    public BTW300BatteryTestModule(Context context, MainActivity mainActivity, Fragment fragment) {
        this.mContext = context;
        this.mMainActivity = mainActivity;
        this.mFragment = fragment;
        // The fragment must implement BatteryResultCallback, or this cast throws
        // ClassCastException during construction.
        this.mCallback = (BatteryResultCallback) fragment;
    }

    /**
     * Replaces the module dialog with a new non-cancelable one on the UI thread. A null button
     * text leaves that button as the layout defines it and ignores its listener. dialogTitle and
     * dialogMsg are repointed to the new views, so the countdown handler writes into the latest
     * dialog.
     */
    private void batteryTestDialog(final String title, final String msg1, final String btnPositiveText, final String btnNegativeText,
                                   final View.OnClickListener positiveBtnOnClickListener, final View.OnClickListener negativeBtnOnClickListener) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismissWithCheck(batteryTestDialog);
                AlertDialog.Builder builder;
                builder = new AlertDialog.Builder(mContext);
                View content2 = mMainActivity.getLayoutInflater().inflate(R.layout.battery_test_dialog, null);
                builder.setView(content2);
                LinearLayout cl_custom_dialog = content2.findViewById(R.id.cl_battery_test_dialog);
                // Scales the layout's minimum height by the portrait factor, so 200 with a factor
                // of 1.5 becomes 300.
                cl_custom_dialog.setMinimumHeight((int) (cl_custom_dialog.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));
                dialogTitle = content2.findViewById(R.id.tv_battery_test_dialog_title);
                dialogTitle.setText(title);
                dialogMsg = content2.findViewById(R.id.tv_battery_test_dialog_msg);
                dialogMsg.setText(msg1);
                AutoSizing.fullAutoSizing(content2);
                batteryTestDialog = builder.show();
                batteryTestDialog.setCancelable(false);
                if (btnPositiveText != null) {
                    Button positiveBtn = content2.findViewById(R.id.btn_battery_test_dialog_positive);
                    positiveBtn.setText(btnPositiveText);
                    positiveBtn.setVisibility(View.VISIBLE);
                    positiveBtn.setOnClickListener(positiveBtnOnClickListener);
                }
                if (btnNegativeText != null) {
                    Button negativeBtn = content2.findViewById(R.id.btn_battery_test_dialog_negative);
                    negativeBtn.setText(btnNegativeText);
                    negativeBtn.setVisibility(View.VISIBLE);
                    negativeBtn.setOnClickListener(negativeBtnOnClickListener);
                }
            }
        });
    }

    /**
     * capacity must hold at least four bytes, because doBatteryTest copies indexes 0 to 3 into the
     * command. The stored values are reused by every later retest from the surface-charge and
     * notice prompts.
     */
    public void startBatteryTest(byte testType, byte rating, byte[] capacity, boolean isInvehicle) {
        this.testTypeProtocol = testType;
        this.ratingProtocol = rating;
        this.capacityProtocol = capacity;
        this.isInVehicle = isInvehicle;
        if (isInvehicle) {
            doBatteryTest((byte) 1);
        } else {
            doBatteryTest((byte) 2);
        }
    }

    /**
     * Sends the seven-byte test command built from the stored fields. A reply matching 0x04 0x05
     * 0x01 leads to the internal-power-low acknowledgement, and any other reply goes to
     * afterBatteryTest.
     */
    private void doBatteryTest(byte vehicle) {
        dialogDismiss();
        DialogHelper.showTestingDialog(mMainActivity);
        // the last byte of the command is always 0xFF
        StaticParameter.lastCommand = new byte[]{testTypeProtocol, ratingProtocol, capacityProtocol[0],
                capacityProtocol[1], capacityProtocol[2], capacityProtocol[3], -1};
        StaticParameter.expectLength = new int[]{8, 13};
        mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
            @Override
            public void run() {
                byte[] response = mMainActivity.getNotifyData();
                // Reads indexes 0 to 2 without a length check, so the reply must be at least three
                // bytes long.
                if (response[0] == 0x04 && response[1] == 0x05 && response[2] == 0x01) {
                    // With the flag set, the warning is shown and the acknowledgement is sent only
                    // when OK is pressed. Otherwise it is sent at once.
                    if (StaticParameter.needInternalPowerLowDialog) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING),
                                        mMainActivity.getString(R.string.internal_battery_suggest_to_charge), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                sendInternalPowerLowOK();
                                            }
                                        });
                            }
                        });
                    } else {
                        sendInternalPowerLowOK();
                    }
                } else {
                    afterBatteryTest(response);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, false, true);
    }

    private void sendInternalPowerLowOK() {
        StaticParameter.lastCommand = Protocol.internal_power_low_ok;
        StaticParameter.expectLength = new int[]{8, 13};
        mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
            @Override
            public void run() {
                // Cleared once the acknowledgement is answered, so later tests skip the warning
                // until other code sets the flag again.
                StaticParameter.needInternalPowerLowDialog = false;
                byte[] response = mMainActivity.getNotifyData();
                afterBatteryTest(response);
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, false, true);
    }

    /**
     * A reply matching 0x04 0x01 0x01 gets a not_6v_battery command, and the reply to that command
     * is checked instead. Any other reply goes straight on. Only this send passes the extra 20000L
     * argument.
     */
    private void afterBatteryTest(byte[] response) {
        if (response[0] == 0x04 && response[1] == 0x01 && response[2] == 0x01) {
            StaticParameter.lastCommand = Protocol.not_6v_battery;
            StaticParameter.expectLength = new int[]{8, 13};
            mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                @Override
                public void run() {
                    byte[] response = mMainActivity.getNotifyData();
                    after6VBatteryCheck(response);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            }, false, true, 20000L);
        } else {
            after6VBatteryCheck(response);
        }
    }

    /**
     * Branches on the reply. 0x04 0x01 0x04 starts surface-charge handling, 0x04 0x07 marks the
     * battery as charged, and a first byte equal to the test type goes to goResult. A reply
     * matching none of these does nothing, and any open dialog stays shown.
     */
    private void after6VBatteryCheck(byte[] response) {
        if (response[0] == 0x04 && response[1] == 0x01 && response[2] == 0x04) {
            if (isInVehicle) {
                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE), mMainActivity.getString(R.string.turn_head_light_on_15_sec, 15), null, null, null, null);
                StaticParameter.lastCommand = Protocol.surface_charge_is_vehicle;
                StaticParameter.expectLength = new int[]{8, 13};
                mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                    @Override
                    public void run() {
                        byte[] response = mMainActivity.getNotifyData();
                        // Only a reply with byte 3 equal to 0x03 starts the countdown. Any other
                        // reply leaves the surface-charge dialog open with no buttons.
                        if (response[0] == 0x04 && response[1] == 0x01 && response[2] == 0x04 && response[3] == 0x03) {
                            // Blocks the calling thread for about 15 seconds. After each
                            // one-second sleep it sends i to countTimeHandler, so the message
                            // counts down from 14 to 0, and the fragment is checked before each
                            // tick.
                            for (int i = 14; i >= 0; i--) {
                                if (!mFragment.isVisible()) {
                                    dialogDismiss();
                                    return;
                                }        //如果離開當前fragment，直接關閉progress dialog
                                delay(1000);
                                countTimeHandler.sendEmptyMessage(i);
                            }

                            // Pressing OK reruns the whole test from doBatteryTest with the stored
                            // parameters.
                            batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE), mMainActivity.getString(R.string.turn_headlights_off),
                                    mMainActivity.getString(R.string.OK), null, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            doBatteryTest((byte) 1);
                                        }
                                    }, null);
                        }
                    }
                }, new Runnable() {
                    // The second Runnable replaces the dialogs with a no-voltage-drop notice, and
                    // that notice's OK only closes it.
                    @Override
                    public void run() {
                        dialogDismiss();
                        batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE), mMainActivity.getString(R.string.no_voltage_drop_detected),
                                mMainActivity.getString(R.string.OK), null, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismissWithCheck(batteryTestDialog);
                                    }
                                }, null);
                    }
                }, false, true, 30000L);
            } else {
                // Off the vehicle there is no countdown, and goResult reads the reply to
                // surface_charge_not_vehicle.
                StaticParameter.lastCommand = Protocol.surface_charge_not_vehicle;
                StaticParameter.expectLength = new int[]{8, 13};
                mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                    @Override
                    public void run() {
                        goResult();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        dialogDismiss();
                    }
                }, false, true);
            }
        } else if (response[0] == 0x04 && response[1] == 0x07) {
            // The progress dialog closes here, and sendIsBatteryChargedCommand then reopens a
            // fresh testing dialog.
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            isBatteryCharged = "1";
            sendIsBatteryChargedCommand("1");
        } else if (response[0] == testTypeProtocol) {
            goResult();
        }
    }

    /**
     * Sends is_battery_charge_yes for "1" and is_battery_charge_no for any other string. Each send
     * first resets to a new testing dialog and lets goResult read the reply.
     */
    private void sendIsBatteryChargedCommand(String isBatteryCharged) {
        if (isBatteryCharged.equals("1")) {
            dialogDismiss();
            DialogHelper.showTestingDialog(mMainActivity);
            StaticParameter.lastCommand = Protocol.is_battery_charge_yes;
            StaticParameter.expectLength = new int[]{8, 13};
            mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                @Override
                public void run() {
                    goResult();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            }, false, true);
        } else {
            dialogDismiss();
            DialogHelper.showTestingDialog(mMainActivity);
            StaticParameter.lastCommand = Protocol.is_battery_charge_no;
            StaticParameter.expectLength = new int[]{8, 13};
            mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                @Override
                public void run() {
                    goResult();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            }, false, true);
        }
    }

    /**
     * Reads the latest notify data itself. Replies of 12 bytes or fewer are ignored and the
     * dialogs stay open. A longer reply with byte 11 equal to 0x04 triggers the one-time notice
     * and retest, and any other longer reply goes to the callback before the dialogs close.
     */
    private void goResult() {
        byte[] response = mMainActivity.getNotifyData();
        if (response.length > 12) {
            if (response[11] == 0x04 && !isBadAndReTest) {
                isBadAndReTest = true;
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE),
                                mMainActivity.getString(R.string.checking_high_volt_bad_and_replace_tips), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                        if (isInVehicle) {
                                            doBatteryTest((byte) 1);
                                        } else {
                                            doBatteryTest((byte) 2);
                                        }
                                    }
                                });
                    }
                });
            } else {
                mCallback.goBatteryTestResult(response, isBatteryCharged);
                dialogDismiss();
            }
        }
    }

    /**
     * Sleeps for time milliseconds. An interruption is swallowed and only ends the wait early.
     */
    private void delay(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception ex) {
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs this module. msg.what carries the seconds left.
     */
    private final Handler countTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dialogMsg.setText(mMainActivity.getString(R.string.turn_head_light_on_15_sec, msg.what));
        }
    };

    /**
     * Also used as the second Runnable of every send in this class.
     */
    public void dialogDismiss() {
        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
        DialogHelper.dismissWithCheck(batteryTestDialog);
    }

}
