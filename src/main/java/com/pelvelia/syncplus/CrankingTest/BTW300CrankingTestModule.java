/*
 * Runs the cranking test against the tester over Bluetooth LE through MainActivity, using a chain
 * of device commands and on-screen dialogs. startCrankingTest sends the start command. Its reply
 * either goes through an optional low-internal-battery warning and sendInternalPowerLowOK, or goes
 * straight to readyToDetectCranking. That method shows the cranking prompt and busy-waits until
 * the static MainActivity.blWaitFlag is set. A matching result goes to the fragment through
 * CrankingResultCallback, and a timeout shows an error. The closed and cranking flags are shared
 * between that waiting thread and the close button, which sends an abandon command through
 * closeAndSendBTW300ResetCmd.
 */
package com.pelvelia.syncplus.CrankingTest;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseActivity;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

public class BTW300CrankingTestModule {

    private final Context mContext;
    private final MainActivity mMainActivity;
    private final Fragment mFragment;
    private final TesterRepository mRepository;
    /**
     * Set by stopCranking and cleared at the start of each test; once true, readyToDetectCranking
     * stops after its wait without showing a timeout or a result.
     */
    boolean closed = false;
    /**
     * True only while readyToDetectCranking waits for the result; the close button does nothing
     * unless it is set.
     */
    boolean cranking = false;
    private AlertDialog chargingTestDialog;
    public TextView dialogMsg1;
    public TextView dialogMsg2;
    public TextView dialogResult;
    public TextView btn_next;
    public TextView btn_close;
    private final CrankingResultCallback mCallback;

    public BTW300CrankingTestModule(Context context, MainActivity activity, Fragment fragment) {
        mContext = context;
        mMainActivity = activity;
        mFragment = fragment;
        // Throws ClassCastException unless the fragment implements CrankingResultCallback, so only
        // such fragments can host this module.
        mCallback = (CrankingResultCallback) fragment;
        mRepository = new TesterRepository(activity.getApplication());
    }

    /**
     * Replaces any earlier prompt dialog and reassigns the public TextView fields, so callers must
     * run it before touching dialogMsg1, dialogMsg2, dialogResult or the buttons; it builds and
     * shows a dialog, so it must run on the UI thread.
     */
    public void chargingTestDialog() {
        DialogHelper.dismissWithCheck(chargingTestDialog);

        final AlertDialog.Builder chargingTestDialogBuilder = new AlertDialog.Builder(mContext);
        final View chargingTestDialogView = mMainActivity.getLayoutInflater().inflate(R.layout.charging_test_dialog, null);
        chargingTestDialogBuilder.setView(chargingTestDialogView);

        LinearLayout ll_charging_dialog = chargingTestDialogView.findViewById(R.id.ll_charging_dialog);
        int temp = ll_charging_dialog.getMinimumHeight();
        // Scales the layout's minimum height by the portrait height factor and truncates it; a 200
        // px minimum with a factor of 1.5 becomes 300.
        temp = (int) (temp * BaseActivity.mAutoScalePCT_Height_Port);
        ll_charging_dialog.setMinimumHeight(temp);

        dialogMsg1 = (TextView) chargingTestDialogView.findViewById(R.id.tv_msg1);
        dialogMsg1.setText("");

        dialogMsg2 = (TextView) chargingTestDialogView.findViewById(R.id.tv_msg2);
        dialogMsg2.setText("");

        dialogResult = (TextView) chargingTestDialogView.findViewById(R.id.tv_Result);
        dialogResult.setText("");

        AutoSizing.fullAutoSizing(chargingTestDialogView);

        chargingTestDialog = chargingTestDialogBuilder.show();
        // Back and outside taps cannot close it; only dismissWithCheck calls do.
        chargingTestDialog.setCancelable(false);

        btn_next = (TextView) chargingTestDialogView.findViewById(R.id.tv_btn_next);
        btn_next.setVisibility(View.INVISIBLE);
        // Blinks between 20% and full opacity, 300 ms each way, reversing with no repeat limit.
        Animation aniBlink = new AlphaAnimation(0.2f, 1);
        aniBlink.setDuration(300);
        aniBlink.setRepeatCount(Animation.INFINITE);
        aniBlink.setRepeatMode(Animation.REVERSE);
        btn_next.setAnimation(aniBlink);

        btn_close = (TextView) chargingTestDialogView.findViewById(R.id.tv_btn_close);
        btn_close.setVisibility(View.VISIBLE);

        btn_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Close acts only during the cranking wait; a tap at any other time is ignored.
                if (cranking) {
                    closeAndSendBTW300ResetCmd();
                }
            }
        });


    }

    /**
     * Resets both flags, shows the testing progress dialog and sends the start command; the two
     * callbacks below handle what follows.
     */
    public void startCrankingTest(long chartingTestDate) {

        cranking = false;
        closed = false;

        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                DialogHelper.showTestingDialog(mMainActivity);
            }
        });

        // The command and the expected length list are stored in shared static fields before the
        // write.
        StaticParameter.lastCommand = Protocol.start_system_test;

        StaticParameter.expectLength = new int[]{8};

        mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
            @Override
            public void run() {
                byte[] bReceiveData = mMainActivity.getNotifyData();
                // Only a reply with this prefix goes through the internal-power-low step; any
                // other reply goes to readyToDetectCranking, which checks its own prefix.
                if (bReceiveData[0] == 0x04 && bReceiveData[1] == 0x05 && bReceiveData[2] == 0x01) {
                    // When the warning is required, the next command waits for the user's OK;
                    // otherwise it is sent at once.
                    if (StaticParameter.needInternalPowerLowDialog) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), mMainActivity.getString(R.string.internal_battery_suggest_to_charge), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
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
                    readyToDetectCranking(bReceiveData);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The second callback marks the test closed and dismisses its dialogs.
                stopCranking();
            }
        }, false, false);

    }

    /**
     * Sleeps one second on whichever thread calls it (the write callback or the warning's OK
     * handler), then sends internal_power_low_ok and forwards its reply to readyToDetectCranking.
     */
    private void sendInternalPowerLowOK() {

        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        StaticParameter.lastCommand = Protocol.internal_power_low_ok;
        // Two lengths are listed here, against one for the start command.
        StaticParameter.expectLength = new int[]{8, 13};
        mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
            @Override
            public void run() {
                // Cleared once the reply arrives, so later tests skip the warning dialog.
                StaticParameter.needInternalPowerLowDialog = false;
                byte[] bReceiveData = mMainActivity.getNotifyData();
                readyToDetectCranking(bReceiveData);
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        }, false, true);
    }

    /**
     * Blocks its calling thread for the whole wait, about 31 seconds at most, and posts all dialog
     * work to the UI thread.
     */
    private void readyToDetectCranking(byte[] bReceiveData) {

        // Only a reply with this prefix starts the cranking wait; otherwise the method returns
        // without changing any dialog.
        if (bReceiveData[0] == 0x04 && bReceiveData[1] == 0x02 && bReceiveData[2] == 0x02) {
            cranking = true;

            mMainActivity.runOnUiThread(new Runnable() {
                public void run() {
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                    chargingTestDialog();
                    dialogMsg1.setText(mMainActivity.getString(R.string.turn_off_loads_and_start_engine));
                    dialogMsg2.setVisibility(View.GONE);
                    dialogResult.setVisibility(View.GONE);

                    btn_next.clearAnimation();
                    btn_next.setVisibility(View.INVISIBLE);
                }
            });

            // Cleared before waiting so the loop ends only when other code sets it true or the
            // count runs out; closeAndSendBTW300ResetCmd uses this same flag.
            MainActivity.blWaitFlag = false;
            // Only records the value in the shared field; nothing is written to the tester here.
            StaticParameter.lastCommand = Protocol.start_cranking_ack;
            // Wait up to 3100 x 10 ms for the tester to report the cranking result
            int timeOut = 0;
            while (!MainActivity.blWaitFlag && timeOut < 3100) {
                delay(10);
                timeOut++;
            }

            // A close during the wait suppresses both the timeout message and the result.
            if (closed) return;
            cranking = false;
            // A count of 3100 means the flag was never set during roughly 31 seconds of polling.
            if (timeOut >= 3100) {
                Log.e("Cranking", "display no response");
                mMainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialogDismiss();
                        dialogMsg1.setText(mMainActivity.getString(R.string.no_response_from_tester));
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR), mMainActivity.getString(R.string.no_response_from_tester), false, mMainActivity.getString(R.string.OK), null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        }, null);
                    }
                });
            } else {
                Log.e("Cranking", "show testing");
                mMainActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        dialogDismiss();
                        DialogHelper.showTestingDialog(mMainActivity);
                    }
                });


                // Reads the latest notification after the wait; only data with this result prefix
                // is forwarded to the callback.
                byte[] bReceiver = mMainActivity.getNotifyData();
                if (bReceiver.length > 0 && bReceiver[0] == 0x03 && bReceiver[1] == 0x01) {


                    Log.e("Cranking", "有result");

                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        }
                    });
                    // Called on the waiting thread, not the UI thread, right after the progress
                    // dismissal is posted, so the callback may run before that dismissal happens.
                    mCallback.goCrankingTestResult(bReceiver);

                } else {
                    Log.e("Cranking", "");
                    // Any other data just closes the dialogs.
                    dialogDismiss();
                }
            }
        }
    }


    /**
     * Sleeps the given number of milliseconds; an interruption only ends the sleep early.
     */
    private void delay(int delaytime) {
        try {
            Thread.sleep(delaytime);
        } catch (Exception e) {
        }
    }

    /**
     * Posts both dismissals to the UI thread, so it can be called from any thread.
     */
    public void dialogDismiss() {
        mMainActivity.runOnUiThread(new Runnable() {
            public void run() {
                DialogHelper.dismissWithCheck(chargingTestDialog);
                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            }
        });
    }

    /**
     * Marks the test closed before dismissing, so a waiting readyToDetectCranking will not show a
     * result.
     */
    public void stopCranking() {
        closed = true;
        dialogDismiss();
    }

    /**
     * Does nothing while Bluetooth LE is disconnected. Otherwise it shows a Closing progress
     * dialog and sends abandon_test on a new thread. That thread polls every 10 ms until
     * blWaitFlag is set or the connection drops, then dismisses the progress and calls
     * stopCranking on the UI thread.
     */
    public void closeAndSendBTW300ResetCmd() {
        // Cleared first so the poll below waits for a fresh signal; the cranking wait watches the
        // same flag.
        MainActivity.blWaitFlag = false;
        if (BluetoothLeService.mBleConnected) {
            DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.Closing));
            StaticParameter.lastCommand = Protocol.abandon_test;
            StaticParameter.expectLength = new int[]{0};
            new Thread(new Runnable() {
                public void run() {
                    MainActivity.mBluetoothLeService.writeData(StaticParameter.lastCommand);
                    // There is no timeout here: the loop ends only on the flag or on
                    // disconnection.
                    while (!MainActivity.blWaitFlag && BluetoothLeService.mBleConnected) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                            stopCranking();
                        }
                    });
                }
            }).start();
        }
    }

}
