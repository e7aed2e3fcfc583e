/*
 * Runs a three-stage charging test (idle, ripple, load) over the Bluetooth link held by
 * MainActivity and shows its progress in a dialog that cannot be cancelled. Each stage calls
 * writeData with an empty payload, reads the reply from getNotifyData, checks that it starts with
 * 'S' and the stage's id, stores the voltage and result code in fields, and updates the dialog on
 * the UI thread. The test moves forward by swapping the Next button's listener: testRippleVoltage,
 * then an inner listener, testLoadVoltage, chargingFinished and goResult. The idle and load stages
 * also click Next by themselves after five seconds. The ripple stage runs a 20-second countdown
 * thread and a second thread that waits on it, and both watch the shared blStopCharging flag.
 * goResult passes all six stored values to the fragment, which must implement
 * ChargingResultCallback.
 */
package com.pelvelia.syncplus.ChargingTest;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseActivity;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.Conversion;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TesterRepository;

/**
 * Create one instance per fragment; the dialog views below are rebuilt by each call to
 * chargingTestDialog.
 */
public class ChargingTestModule {
    private final Context mContext;
    /**
     * These stay null until chargingTestDialog has run, so every stage and listener depends on the
     * dialog being built first.
     */
    public TextView dialogMsg1, dialogMsg2, dialogResult;
    private final MainActivity mMainActivity;
    private final Fragment mFragment;
    private final ChargingResultCallback mCallback;
    private final TesterRepository mRepository;
    public LinearLayout llAnimationArea, llCompleteArea, llMessageArea;
    public ImageView ivCountDownNeedle;
    public TextView tvCountDownValue, btn_next;
    private RotateAnimation animation;
    /**
     * Read by the worker threads and the reply callbacks, which return once it is true; it is set
     * by stopCharging and closeAndSendBTW350ResetCmd, and cleared only when the ripple stage
     * starts.
     */
    boolean blStopCharging = false;
    private AlertDialog chargingTestDialog;

    Animation ButtonNextLightingAnimation;
    /**
     * Start at 0 and are overwritten only when a reply with the matching header arrives, so
     * goResult reports whatever each stage last stored.
     */
    private int idleResult, rippleResult, loadResult;
    private float idleVoltage, rippleVoltage, loadVoltage;
    private TextView btn_close;
    /**
     * Kept as fields so the close button can interrupt them.
     */
    Thread count20s_thread, getRippleData_thread;
    /**
     * new Handler() binds to the Looper of the constructing thread, so the module must be built on
     * the main thread for the auto-click to touch views safely.
     */
    private final Handler Wait5SecHandler = new Handler();
    /**
     * Taken from byte 2 of the ripple reply before its header is checked.
     */
    byte rippleID;

    public ChargingTestModule(Context context, MainActivity mainActivity, Fragment fragment) {
        mContext = context;
        mMainActivity = mainActivity;
        mFragment = fragment;
        // Throws ClassCastException at construction if the fragment does not implement
        // ChargingResultCallback.
        mCallback = (ChargingResultCallback) fragment;
        mRepository = new TesterRepository(mainActivity.getApplication());
    }

    /**
     * Posts to the UI thread because the first step inflates and shows a dialog, and callers may
     * be on another thread.
     */
    public void startChargingTest(long chargingTestDate) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                testIdleVoltage();
            }
        });
    }

    private void testIdleVoltage() {
        // Dismisses any earlier dialog and rebuilds every view field, so later steps always write
        // into the views that are on screen.
        chargingTestDialog();
        dialogMsg1.setText(mMainActivity.getString(R.string.alt_idle_volt_detecting));
        dialogMsg2.setVisibility(View.GONE);
        dialogResult.setVisibility(View.GONE);
        HideNextButton();

        // Ready for Idle
        mMainActivity.writeData(new byte[]{}, new Runnable() {
            @Override
            public void run() {
                // Idle reply layout as read here: byte 0 is 'S', byte 1 is the stage id 2, byte 3
                // is the result code, and bytes 5 and 4 are passed to bytesToInt in that order.
                byte[] bIdleResult = mMainActivity.getNotifyData();
                // A reply with any other header is ignored, and the dialog keeps its "detecting"
                // message with Next hidden.
                if (bIdleResult[0] == 'S' && bIdleResult[1] == 2) {
                    int intIdleVoltage = Conversion.bytesToInt(bIdleResult[5], bIdleResult[4]);
                    // The chained assignment keeps the value in the field for goResult and in a
                    // final local for the UI Runnable.
                    final float finalIdleVoltage = idleVoltage = Conversion.intTo2ndDecimalPlace(intIdleVoltage);
                    final int finalIdleResult = idleResult = bIdleResult[3];
                    String sFinalIdleResult = Converter.convertIdleVoltageLevelResult(finalIdleResult);
                    // Views may only be changed on the main thread, so the display update is
                    // posted there.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowNextButton();
                            dialogMsg1.setText(mMainActivity.getString(R.string.alt_idle_volts_detected));
                            String sV = finalIdleVoltage + "";
                            dialogMsg2.setText(mMainActivity.getString(R.string.alt_idle_voltage) + sV);
                            dialogMsg2.setVisibility(View.VISIBLE);
                            dialogResult.setText(sFinalIdleResult);
                            Converter.convertSystemTestResultColor(sFinalIdleResult,
                                    dialogResult, Converter.idleTest);
                            dialogResult.setVisibility(View.VISIBLE);
                            // The next click, whether made by the user or by wait5SecAndNext after
                            // five seconds, starts the ripple stage.
                            btn_next.setOnClickListener(testRippleVoltage);

                            wait5SecAndNext();
                        }
                    });

                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                // The second Runnable passed to writeData ends the test by setting the stop flag
                // and dismissing the dialogs.
                stopCharging();
            }
        }, false, true);
    }

    /**
     * An interrupt is caught and cuts only the current wait short; the caller's loop then goes on.
     */
    private void delay(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * This is a two-click stage: the first click shows the "turn on load" instruction and installs
     * a new listener, and the second click starts the measurement.
     */
    View.OnClickListener testRippleVoltage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cancels the pending idle auto-click so it cannot also trigger the instruction step.
            stopWait5Sec();
            // Cleared here so that a stop from an earlier run does not end this countdown at once.
            blStopCharging = false;
            dialogMsg1.setText(mMainActivity.getString(R.string.turn_on_load_and_click_next));
            dialogMsg2.setVisibility(View.GONE);
            dialogResult.setVisibility(View.GONE);

            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HideNextButton();
                    llMessageArea.setVisibility(View.GONE);
                    llAnimationArea.setVisibility(View.VISIBLE);

                    setAnimation();
                    ivCountDownNeedle.startAnimation(animation);

                    // Shows 20 at once; the thread then sends 19 down to 0.
                    tvCountDownValue.setText(mMainActivity.getString(R.string.sec_20, 20));

                    Runnable countDownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Runs 20 iterations of one second each, so after about 20 s message 0
                            // arrives and the text becomes the sec_20 string with 0, which the
                            // ripple waiting thread is polling for.
                            for (int i = 19; i >= 0; i--) {
                                if (blStopCharging) {
                                    return;
                                }
                                delay(1000);
                                // Each tick goes through countTimeHandler so that the TextView is
                                // changed on the main thread.
                                countTimeHandler.sendEmptyMessage(i);
                            }
                        }
                    };
                    count20s_thread = new Thread(countDownRunnable);
                    count20s_thread.start();

                    // Ready for Ripple
                    mMainActivity.writeData(new byte[]{}, new Runnable() {
                        @Override
                        public void run() {
                            // If the test was stopped before this reply arrived, the reply is
                            // dropped.
                            if (blStopCharging) {
                                return;
                            }

                            final byte[] bRippleResult = mMainActivity.getNotifyData();
                            rippleID = bRippleResult[2];
                            // Ripple replies carry stage id 3 and are shifted one byte further
                            // than the idle and load replies: the result code is at byte 4 and the
                            // voltage bytes are 6 and 5.
                            if (bRippleResult[0] == 'S' && bRippleResult[1] == 3) {
                                getRippleData_thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Wait until the countdown has reached zero
                                        String s = "";
                                        // Polls every 10 ms until the countdown text equals the
                                        // formatted zero value. If the fragment is detached,
                                        // countTimeHandler stops updating the text, so only
                                        // blStopCharging ends this loop.
                                        while (!s.equals(mMainActivity.getString(R.string.sec_20, 0))) {
                                            if (blStopCharging) {
                                                return;
                                            }
                                            delay(10);
                                            s = tvCountDownValue.getText().toString();
                                        }
                                        int intRippleVoltage = Conversion.bytesToInt(bRippleResult[6], bRippleResult[5]);
                                        final float finalRippleVoltage = rippleVoltage = Conversion.intTo2ndDecimalPlace(intRippleVoltage);
                                        final int finalRippleResult = rippleResult = bRippleResult[4];
                                        String sFinalRippleResult = Converter.convertRippleVoltageLevelResult(finalRippleResult);
                                        mMainActivity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ShowNextButton();
                                                        llMessageArea.setVisibility(View.VISIBLE);
                                                        llAnimationArea.setVisibility(View.GONE);

                                                        // Result code 0 shows the no-ripple message, and the
                                                        // voltage is left out of the second line.
                                                        if (finalRippleResult == 0) {
                                                            dialogMsg1.setText(mMainActivity.getString(R.string.no_ripple_detected));
                                                            dialogMsg2.setText(mMainActivity.getString(R.string.ripple_volts) + "");
                                                        } else {
                                                            dialogMsg1.setText(mMainActivity.getString(R.string.ripple_volt_detected));
                                                            dialogMsg2.setText(mMainActivity.getString(R.string.ripple_volts) + finalRippleVoltage + "");
                                                        }
                                                        dialogMsg2.setVisibility(View.VISIBLE);
                                                        dialogResult.setText(sFinalRippleResult);
                                                        Converter.convertSystemTestResultColor(sFinalRippleResult,
                                                                dialogResult, Converter.rippleTest);
                                                        dialogResult.setVisibility(View.VISIBLE);
                                                        // Unlike the idle and load stages, no auto-advance
                                                        // is scheduled here, so the user must click to go on
                                                        // to the load stage.
                                                        btn_next.setOnClickListener(testLoadVoltage);
                                                    }
                                                }
                                        );
                                    }
                                });
                                getRippleData_thread.start();
                            }
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            stopCharging();
                        }
                    }, false, true, 0x4650);
                }
            });
        }
    };

    View.OnClickListener testLoadVoltage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears any pending auto-click before a new measurement starts.
            stopWait5Sec();
            HideNextButton();
            dialogMsg1.setText(mMainActivity.getString(R.string.alt_load_volt_detecting));
            dialogMsg2.setVisibility(View.GONE);
            dialogResult.setVisibility(View.GONE);

            mMainActivity.writeData(new byte[]{}, new Runnable() {
                @Override
                public void run() {
                    byte[] bLoadResult = mMainActivity.getNotifyData();
                    // Load replies use stage id 4 and the same byte layout as idle replies.
                    if (bLoadResult[0] == 'S' && bLoadResult[1] == 4) {
                        int intLoadVoltage = Conversion.bytesToInt(bLoadResult[5], bLoadResult[4]);
                        final float finalLoadVoltage = loadVoltage = Conversion.intTo2ndDecimalPlace(intLoadVoltage);
                        final int finalLoadResult = loadResult = bLoadResult[3];
                        String sFinalLoadResult = Converter.convertLoadVoltageLevelResult(finalLoadResult);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowNextButton();
                                String sV = finalLoadVoltage + "";
                                dialogMsg1.setText(mMainActivity.getString(R.string.alt_load_volts_detected));
                                dialogMsg2.setText(mMainActivity.getString(R.string.alt_loads_voltage) + sV);
                                dialogMsg2.setVisibility(View.VISIBLE);
                                dialogResult.setText(sFinalLoadResult);
                                Converter.convertSystemTestResultColor(sFinalLoadResult,
                                        dialogResult, Converter.loadTest);
                                dialogResult.setVisibility(View.VISIBLE);
                                // The next click, made by the user or by the five-second
                                // auto-click, shows the completion panel.
                                btn_next.setOnClickListener(chargingFinished);

                                wait5SecAndNext();
                            }
                        });
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    stopCharging();
                }
            }, false, true);
        }
    };


    /**
     * Hides the close button so the finished test cannot be aborted, and replaces the message area
     * with the completion panel.
     */
    View.OnClickListener chargingFinished = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWait5Sec();
            btn_close.setVisibility(View.GONE);
            llMessageArea.setVisibility(View.GONE);
            llCompleteArea.setVisibility(View.VISIBLE);

            // Because the auto-click has been removed, the user must click Next once more to reach
            // the results.
            btn_next.setOnClickListener(goResult);
        }
    };

    View.OnClickListener goResult = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopWait5Sec();
            dialogDismiss();
            // Hands the six values stored by the stages to the fragment once the dialogs are gone.
            mCallback.goChargingTestResult(idleVoltage, rippleVoltage, loadVoltage, idleResult, rippleResult, loadResult);
        }
    };

    /**
     * msg.what carries the remaining seconds; the isAdded check skips the update while the
     * fragment is detached.
     */
    private final Handler countTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mFragment.isAdded()) {
                tvCountDownValue.setText(mMainActivity.getString(R.string.sec_20, msg.what));
            }
        }
    };

    /**
     * Inflates a new dialog each time it is called, dismissing the previous one first, and assigns
     * every view field used by the stages.
     */
    public void chargingTestDialog() {
        DialogHelper.dismissWithCheck(chargingTestDialog);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View sendDialogView = mMainActivity.getLayoutInflater().inflate(R.layout.charging_test_dialog, null);
        dialogBuilder.setView(sendDialogView);

        LinearLayout ll_sendDialog = sendDialogView.findViewById(R.id.ll_charging_dialog);
        int dialogHeight = ll_sendDialog.getMinimumHeight();
        // Scales the layout's minimum height by the portrait height factor. For example, 400 px at
        // a factor of 1.5 gives 600 px.
        dialogHeight = (int) (dialogHeight * BaseActivity.mAutoScalePCT_Height_Port);
        ll_sendDialog.setMinimumHeight(dialogHeight);

        llMessageArea = sendDialogView.findViewById(R.id.ll_message_area);
        llCompleteArea = sendDialogView.findViewById(R.id.ll_system_test_complete_msg);
        dialogMsg1 = sendDialogView.findViewById(R.id.tv_msg1);
        dialogMsg1.setText("");
        dialogMsg2 = sendDialogView.findViewById(R.id.tv_msg2);
        dialogMsg2.setText("");
        dialogResult = sendDialogView.findViewById(R.id.tv_Result);
        dialogResult.setText("");

        llAnimationArea = sendDialogView.findViewById(R.id.ll_animation_area);
        ivCountDownNeedle = sendDialogView.findViewById(R.id.iv_system_test_countdown_needle);
        tvCountDownValue = sendDialogView.findViewById(R.id.tv_system_test_countdown_value);

        AutoSizing.fullAutoSizing(sendDialogView);

        // Shows the dialog and then makes it non-cancelable, so the close button and the stop
        // paths are the only ways out.
        chargingTestDialog = dialogBuilder.show();
        chargingTestDialog.setCancelable(false);
        btn_next = sendDialogView.findViewById(R.id.tv_btn_next);
        btn_next.setVisibility(View.VISIBLE);
        // Makes Next pulse between 20% and 100% opacity, reversing every 300 ms for as long as it
        // is visible.
        ButtonNextLightingAnimation = new AlphaAnimation(0.2F, 1.0F);
        ButtonNextLightingAnimation.setDuration(300);
        ButtonNextLightingAnimation.setRepeatCount(Animation.INFINITE);
        ButtonNextLightingAnimation.setRepeatMode(Animation.REVERSE);
        btn_next.setAnimation(ButtonNextLightingAnimation);

        btn_close = sendDialogView.findViewById(R.id.tv_btn_close);
        btn_close.setVisibility(View.VISIBLE);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the auto-click and sets the stop flag before interrupting, so any waiting
                // loop that wakes up returns. The ripple thread is interrupted only while the
                // countdown thread is still alive.
                closeAndSendBTW350ResetCmd();
                if (count20s_thread != null && count20s_thread.isAlive()) {
                    count20s_thread.interrupt();
                    if (getRippleData_thread != null && getRippleData_thread.isAlive()) {
                        getRippleData_thread.interrupt();
                    }
                }
                Log.e("Close OnClick", "stopCharging");
            }
        });
    }

    /**
     * Dismisses the closing progress dialog as well, so this one call also ends the close path.
     */
    public void dialogDismiss() {
        DialogHelper.dismissWithCheck(chargingTestDialog);
        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
    }

    /**
     * Sets the flag before dismissing so that worker threads and late reply callbacks return
     * instead of touching the dismissed views.
     */
    public void stopCharging() {
        Log.e("chargingModule", "stopCharging");
        blStopCharging = true;
        dialogDismiss();
    }

    /**
     * Turns the needle 272 degrees about its centre, from -46 to 226, over the same 20 s as the
     * countdown; fillAfter keeps it at the end position.
     */
    public void setAnimation() {
        animation = new RotateAnimation(-46f, 226f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        animation.setDuration(20000);
        animation.setFillAfter(true);
    }

    /**
     * Attaches the pulse animation again because HideNextButton cleared it.
     */
    private void ShowNextButton() {
        btn_next.setAnimation(ButtonNextLightingAnimation);
        ButtonNextLightingAnimation.start();
        btn_next.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps Next's layout space, so the dialog does not jump when the button reappears.
     */
    private void HideNextButton() {
        btn_next.clearAnimation();
        btn_next.setVisibility(View.INVISIBLE);
    }

    /**
     * Schedules a single click on Next after 5000 ms; whichever listener is installed at that
     * moment handles it.
     */
    private void wait5SecAndNext() {
        Wait5SecHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_next.performClick();
            }
        }, 5000);
    }
    /**
     * Passing null removes every pending callback on this handler, which is only the auto-click.
     */
    private void stopWait5Sec() {
        Wait5SecHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing when Bluetooth is not connected. Otherwise it shows a "Closing" progress
     * dialog, stops the test flow, and waits on a background thread before dismissing.
     */
    public void closeAndSendBTW350ResetCmd() {
        if (BluetoothLeService.mBleConnected) {
            DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.Closing));
            stopWait5Sec();
            blStopCharging = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int t = 0;
                    // Waits until blWaitFlag is true or the link drops, for at most about 5 s: t
                    // rises from 0 to 500 with a 10 ms sleep each time, and the next check breaks
                    // the loop.
                    while (!MainActivity.blWaitFlag && BluetoothLeService.mBleConnected) {
                        if (t < 500) {
                            t++;
                        } else {
                            break;
                        }
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    stopCharging();
                }
            }).start();
        }
    }
}
