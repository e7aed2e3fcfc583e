/*
 * Runs a three-stage charging system check through a BLE tester inside a dialog that cannot be
 * cancelled: idle voltage, then ripple voltage, then load voltage, then a completion screen. At
 * the end it hands the six measured values to the owning fragment through ChargingResultCallback.
 * Each stage sets StaticParameter.lastCommand and expectLength and then calls
 * MainActivity.writeData. It parses the notify bytes in the write callback and switches to the UI
 * thread to show the reading. One Next button drives the whole sequence because its listener is
 * swapped at each stage, and the idle and load results click it automatically after five seconds.
 * The blStopCharging flag is shared with the countdown and ripple worker threads, and the close
 * path waits on MainActivity.blWaitFlag; together they end a run early.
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
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

public class BTW300ChargingTestModule {
    public TextView tvCountDownValue;
    public LinearLayout llMessageArea, llAnimationArea, llCompleteArea;
    public TextView dialogMsg1, dialogMsg2, dialogResult, btn_next;

    public ImageView ivCountDownNeedle;
    /**
     * Worker threads of the ripple stage: one ticks the 20-second countdown, and the other waits
     * for it to reach zero before showing the ripple reading.
     */
    Thread count20s_thread, getRippleData_thread;

    private final Context mContext;
    private final MainActivity mMainActivity;
    private final Fragment mFragment;
    private final ChargingResultCallback mCallback;
    private final TesterRepository mRepository;
    /**
     * Set by stopCharging and closeAndSendBTW300ResetCmd, and cleared only when the ripple stage
     * starts. The countdown loop and the ripple callbacks check it so they can stop early.
     */
    boolean blStopCharging = false;
    private AlertDialog chargingTestDialog;

    /**
     * Filled by each stage's response callback and read together only in goResult. A stage that
     * never got a matching response leaves its pair at whatever it last held, which is zero on a
     * fresh instance.
     */
    private float idleVoltage, loadVoltage, rippleVoltage;
    private int idleResult, loadResult, rippleResult;
    Animation ButtonNextLightingAnimation;
    private TextView btn_close;
    byte rippleID;

    /**
     * The fragment must implement ChargingResultCallback, otherwise the cast below throws
     * ClassCastException.
     */
    public BTW300ChargingTestModule(Context c, MainActivity mainActivity, Fragment f) {
        mContext = c;
        mMainActivity = mainActivity;
        mFragment = f;
        mCallback = (ChargingResultCallback) f;
        mRepository = new TesterRepository(mainActivity.getApplication());
    }

    /**
     * Only switches to the UI thread and begins the idle stage, because the dialog is built and
     * its views are touched there.
     */
    public void startChargingTest(long chargingTestDate) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                testIdleVoltage();
            }
        });
    }

    /**
     * Second stage. It first asks the user to turn on a load and rewires Next, so the measurement
     * starts only on a second press. stopWait5Sec drops the idle stage's pending auto-click, and
     * blStopCharging is cleared so the new worker threads run.
     */
    View.OnClickListener testRippleVoltage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWait5Sec();
            blStopCharging = false;
            dialogMsg1.setText(mMainActivity.getString(R.string.turn_on_load_and_click_next));
            dialogMsg2.setVisibility(View.GONE);
            dialogResult.setVisibility(View.GONE);
            btn_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HideNextButton();
                    llMessageArea.setVisibility(View.GONE);
                    llAnimationArea.setVisibility(View.VISIBLE);

                    // The needle sweep and the countdown label both span 20 seconds, so the needle
                    // reaches its end as the label reaches 0.
                    setAnimation();
                    ivCountDownNeedle.startAnimation(animation);
                    //20秒倒數
                    tvCountDownValue.setText(mMainActivity.getString(R.string.sec_20, 20));

                    Runnable countDownRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // The label was already set to 20. Each pass sleeps one second and
                            // posts the remaining count, so the last message is 0, which the
                            // ripple data thread waits for. Breaking on blStopCharging leaves the
                            // label above 0.
                            for (int i = 19; i >= 0; i--) {
                                if (blStopCharging)
                                    break;
                                delay(1000);
                                countTimeHandler.sendEmptyMessage(i);
                            }
                        }
                    };
                    count20s_thread = new Thread(countDownRunnable);
                    count20s_thread.start();

                    // lastCommand also tells closeAndSendBTW300ResetCmd which close path to take.
                    StaticParameter.lastCommand = Protocol.start_ripple_test;
                    StaticParameter.expectLength = new int[]{8};
                    // Only this stage passes the trailing 25000 argument to writeData.
                    mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                        @Override
                        public void run() {
                            if (blStopCharging)
                                return;
                            byte[] bRippleResult = mMainActivity.getNotifyData();
                            // A response is used only when its first two bytes are 0x03 0x03;
                            // bytes 2 to 5 carry the voltage and byte 6 the result level. Any
                            // other header leaves the dialog on the animation with Next hidden.
                            if (bRippleResult[0] == (byte) 0x03 && bRippleResult[1] == (byte) 0x03) {
                                getRippleData_thread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 等待倒數結束
                                        String s = "";
                                        // The reading is held back until the countdown label,
                                        // written by countTimeHandler, shows the zero-second text,
                                        // polling every 10 ms. A stop request ends the poll
                                        // without showing anything.
                                        while (!s.equals(mMainActivity.getString(R.string.sec_20, 0))) {
                                            if (blStopCharging)
                                                return;
                                            delay(10);
                                            s = tvCountDownValue.getText().toString();
                                        }
                                        final float rippleVoltage = Conversion.BTW300_bytesToVoltage(bRippleResult[2], bRippleResult[3], bRippleResult[4], bRippleResult[5]);
                                        BTW300ChargingTestModule.this.rippleVoltage = rippleVoltage;
                                        final int rippleResult = Converter.convertBTW300rippleResultTo350(bRippleResult[6], rippleVoltage);
                                        BTW300ChargingTestModule.this.rippleResult = rippleResult;
                                        final String sRippleResult = Converter.convertRippleVoltageLevelResult(rippleResult);

                                        mMainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ShowNextButton();
                                                llMessageArea.setVisibility(View.VISIBLE);
                                                llAnimationArea.setVisibility(View.GONE);
                                                // Both values must be zero for the no-ripple text.
                                                // For example, a result of 0 with 0.35 V still takes
                                                // the else branch and shows "0.35 V".
                                                if (rippleResult == 0 && rippleVoltage == 0) {
                                                    dialogMsg1.setText(mMainActivity.getString(R.string.no_ripple_detected));
                                                    dialogMsg2.setText(mMainActivity.getString(R.string.ripple_volts) + "0 V");
                                                } else {
                                                    dialogMsg1.setText(mMainActivity.getString(R.string.ripple_volt_detected));
                                                    dialogMsg2.setText(mMainActivity.getString(R.string.ripple_volts) + rippleVoltage + " V");
                                                }
                                                dialogMsg2.setVisibility(View.VISIBLE);
                                                dialogResult.setText(sRippleResult);
                                                Converter.convertSystemTestResultColor(sRippleResult, dialogResult, Converter.rippleTest);
                                                dialogResult.setVisibility(View.VISIBLE);
                                                // No auto-advance is scheduled here, so the user
                                                // must press Next to reach the load stage.
                                                btn_next.setOnClickListener(testLoadVoltage);

                                            }
                                        });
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
                    }, false, true, 25000);

                }
            });
        }
    };

    /**
     * Third stage. It starts measuring as soon as Next is pressed, with the button hidden, and
     * expects a response header of 0x03 0x04.
     */
    View.OnClickListener testLoadVoltage = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWait5Sec();
            HideNextButton();
            dialogMsg1.setText(mMainActivity.getString(R.string.alt_load_volt_detecting));
            dialogMsg2.setVisibility(View.GONE);
            dialogResult.setVisibility(View.GONE);
            StaticParameter.lastCommand = Protocol.start_load_test;
            StaticParameter.expectLength = new int[]{8};
            mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
                @Override
                public void run() {
                    byte[] bLoadResult = mMainActivity.getNotifyData();
                    if (bLoadResult[0] == (byte) 0x03 && bLoadResult[1] == (byte) 0x04) {
                        // As in the other stages, bytes 2 to 5 form the voltage and byte 6 is the
                        // device's level, converted to the int result kept for the callback and
                        // then to display text.
                        final float loadVoltage = Conversion.BTW300_bytesToVoltage(bLoadResult[2], bLoadResult[3], bLoadResult[4], bLoadResult[5]);
                        BTW300ChargingTestModule.this.loadVoltage = loadVoltage;
                        final int loadResult = Converter.convertBTW300loadResultTo350(bLoadResult[6]);
                        BTW300ChargingTestModule.this.loadResult = loadResult;
                        final String sLoadResult = Converter.convertLoadVoltageLevelResult(loadResult);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShowNextButton();
                                dialogMsg1.setText(mMainActivity.getString(R.string.alt_load_volts_detected));
                                dialogMsg2.setText(mMainActivity.getString(R.string.alt_loads_voltage) + loadVoltage + " V");
                                dialogMsg2.setVisibility(View.VISIBLE);
                                dialogResult.setText(sLoadResult);
                                Converter.convertSystemTestResultColor(sLoadResult, dialogResult, Converter.loadTest);
                                dialogResult.setVisibility(View.VISIBLE);
                                // Next now leads to the completion screen, and wait5SecAndNext
                                // presses it after five seconds unless the user does so first.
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
     * Hides Close so the finished run is left only through Next and goResult. No auto-advance is
     * set here, so the user confirms the completion screen.
     */
    View.OnClickListener chargingFinished = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWait5Sec();
            btn_close.setVisibility(View.GONE);
            llMessageArea.setVisibility(View.GONE);
            llCompleteArea.setVisibility(View.VISIBLE);
            btn_next.setOnClickListener(goResult);
        }
    };

    /**
     * Dismisses both dialogs before handing the six stored values to the fragment, in the
     * callback's parameter order.
     */
    View.OnClickListener goResult = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            stopWait5Sec();

            dialogDismiss();
            mCallback.goChargingTestResult(idleVoltage, rippleVoltage, loadVoltage, idleResult, rippleResult, loadResult);
        }
    };


    /**
     * First stage, entered from startChargingTest on the UI thread. It builds a fresh dialog and
     * keeps Next hidden until the device answers with header 0x03 0x02. It then shows the reading
     * and wires Next to the ripple stage.
     */
    private void testIdleVoltage()
    {
        chargingTestDialog();
        dialogMsg1.setText(mMainActivity.getString(R.string.alt_idle_volt_detecting));
        dialogMsg2.setVisibility(View.GONE);
        dialogResult.setVisibility(View.GONE);
        HideNextButton();
        StaticParameter.lastCommand = Protocol.start_idle_test;

        StaticParameter.expectLength = new int[]{8};
        mMainActivity.writeData(StaticParameter.lastCommand, new Runnable() {
            @Override
            public void run() {
                byte[] bIdleResult = mMainActivity.getNotifyData();
                if (bIdleResult[0] == (byte) 0x03 && bIdleResult[1] == (byte) 0x02) {
                    final float idleVoltage = Conversion.BTW300_bytesToVoltage(bIdleResult[2], bIdleResult[3], bIdleResult[4], bIdleResult[5]);
                    BTW300ChargingTestModule.this.idleVoltage = idleVoltage;
                    final int idleResult = Converter.convertBTW300idleResultTo350(bIdleResult[6]);
                    BTW300ChargingTestModule.this.idleResult = idleResult;
                    final String sIdleResult = Converter.convertIdleVoltageLevelResult(idleResult);

                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShowNextButton();
                            dialogMsg1.setText(mMainActivity.getString(R.string.alt_idle_volts_detected));
                            dialogMsg2.setText(mMainActivity.getString(R.string.alt_idle_voltage) + idleVoltage + " V");
                            dialogMsg2.setVisibility(View.VISIBLE);
                            dialogResult.setText(sIdleResult);
                            Converter.convertSystemTestResultColor(sIdleResult, dialogResult, Converter.idleTest);
                            dialogResult.setVisibility(View.VISIBLE);
                            btn_next.setOnClickListener(testRippleVoltage);
                            // If the user does nothing, Next is clicked after five seconds and the
                            // ripple prompt appears.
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

    /**
     * Swallows every exception, so an interrupt only ends the current sleep early. The loops that
     * call this stop on blStopCharging, not on interrupts.
     */
    private void delay(long time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the dialog and reassigns every public view field, so later listeners and handlers
     * touch the current dialog's views; any earlier dialog is dismissed first.
     */
    public void chargingTestDialog() {
        DialogHelper.dismissWithCheck(chargingTestDialog);
        final AlertDialog.Builder chargingTest = new AlertDialog.Builder(mContext);
        final View chargingtestitem = mMainActivity.getLayoutInflater().inflate(R.layout.charging_test_dialog, null);
        chargingTest.setView(chargingtestitem);

        LinearLayout linearLayout = chargingtestitem.findViewById(R.id.ll_charging_dialog);
        // Scales the layout's minimum height by the portrait height factor. For example, 400 px at
        // a factor of 1.5 becomes 600, and the int cast drops any fraction.
        linearLayout.setMinimumHeight((int) (linearLayout.getMinimumHeight() * BaseActivity.mAutoScalePCT_Height_Port));
        llMessageArea = chargingtestitem.findViewById(R.id.ll_message_area);
        llCompleteArea = chargingtestitem.findViewById(R.id.ll_system_test_complete_msg);
        dialogMsg1 = chargingtestitem.findViewById(R.id.tv_msg1);
        dialogMsg1.setText("");
        dialogMsg2 = chargingtestitem.findViewById(R.id.tv_msg2);
        dialogMsg2.setText("");
        dialogResult = chargingtestitem.findViewById(R.id.tv_Result);
        dialogResult.setText("");
        llAnimationArea = chargingtestitem.findViewById(R.id.ll_animation_area);
        ivCountDownNeedle = chargingtestitem.findViewById(R.id.iv_system_test_countdown_needle);
        tvCountDownValue = chargingtestitem.findViewById(R.id.tv_system_test_countdown_value);
        // 自動調整元件尺寸
        AutoSizing.fullAutoSizing(chargingtestitem);
        // With setCancelable(false), Back and outside touches do not dismiss the dialog, so it
        // closes only through the flow or the Close button.
        chargingTestDialog = chargingTest.show();
        chargingTestDialog.setCancelable(false);

        btn_next = chargingtestitem.findViewById(R.id.tv_btn_next);
        btn_next.setVisibility(View.VISIBLE);
        // Fades between 20% and full opacity over 300 ms, reverses and repeats forever, so Next
        // pulses while it is shown.
        ButtonNextLightingAnimation = new AlphaAnimation(0.2f, 1.0f);
        ButtonNextLightingAnimation.setDuration(300);
        ButtonNextLightingAnimation.setRepeatCount(Animation.INFINITE);
        ButtonNextLightingAnimation.setRepeatMode(Animation.REVERSE);
        btn_next.setAnimation(ButtonNextLightingAnimation);

        btn_close = chargingtestitem.findViewById(R.id.tv_btn_close);
        btn_close.setVisibility(View.VISIBLE);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // closeAndSendBTW300ResetCmd does nothing when no BLE connection is up, but the
                // thread interrupts below still run. The ripple data thread is interrupted only
                // while the countdown thread is still alive.
                closeAndSendBTW300ResetCmd();
                if (count20s_thread != null && count20s_thread.isAlive()) {
                    count20s_thread.interrupt();
                    if (getRippleData_thread != null && getRippleData_thread.isAlive())
                        getRippleData_thread.interrupt();
                }
                Log.e("Close OnClick", "stopCharging");
            }
        });
    }

    /**
     * Also dismisses the progress dialog opened by closeAndSendBTW300ResetCmd.
     */
    public void dialogDismiss() {
        DialogHelper.dismissWithCheck(chargingTestDialog);
        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
    }

    /**
     * Handed to every writeData call as its second runnable and called at the end of the close
     * path. Setting the flag makes the ripple workers return instead of updating the dismissed
     * dialog.
     */
    public void stopCharging() {
        Log.e("chargingModule", "stopCharging");
        blStopCharging = true;
        dialogDismiss();
    }


    private RotateAnimation animation;
    public void setAnimation() {
        // Rotates from -46 to 226 degrees, a 272-degree sweep around the image centre, over 20
        // seconds. fillAfter keeps the needle at its end angle.
        animation = new RotateAnimation(-46, 226, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(20000);
        animation.setFillAfter(true);
    }

    /**
     * Built without a Looper argument, so it delivers on the thread that constructs this module.
     * msg.what carries the seconds left, and the label is updated only while the fragment is still
     * added.
     */
    private final Handler countTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mFragment.isAdded())
                tvCountDownValue.setText(mMainActivity.getString(R.string.sec_20, msg.what));
        }
    };

    /**
     * Reattaches the pulse because HideNextButton clears it.
     */
    private void ShowNextButton() {
        btn_next.setAnimation(ButtonNextLightingAnimation);
        ButtonNextLightingAnimation.start();
        btn_next.setVisibility(View.VISIBLE);
    }

    private void HideNextButton() {
        btn_next.clearAnimation();
        btn_next.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds only the auto-advance callback, so removeCallbacksAndMessages(null) in stopWait5Sec
     * cancels just that.
     */
    private final Handler Wait5SecHandler = new Handler();

    private void wait5SecAndNext() {
        Wait5SecHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clicks whatever listener Next holds at that moment, so the stage that scheduled
                // this decides where the flow goes.
                btn_next.performClick();
            }
        }, 5000);
    }

    /**
     * testRippleVoltage, testLoadVoltage, chargingFinished and goResult call this first, so a
     * manual press cancels the pending auto-click and the stage does not advance twice.
     */
    private void stopWait5Sec() {
        Wait5SecHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stops the run from the Close button. It shows a closing progress dialog, cancels
     * auto-advance and raises blStopCharging. A background thread then waits until
     * MainActivity.blWaitFlag is set or the connection drops, and finally stops the test on the UI
     * thread.
     */
    public void closeAndSendBTW300ResetCmd() {
        if(BluetoothLeService.mBleConnected) {
            DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.Closing));
            stopWait5Sec();
            blStopCharging = true;

            // Outside the ripple stage nothing is written and the thread only waits for
            // blWaitFlag. During the ripple stage abandon_test is sent first.
            if(!StaticParameter.lastCommand.equals(Protocol.start_ripple_test)){
                Log.e("chargingModule","closing when not ripple test");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!MainActivity.blWaitFlag && BluetoothLeService.mBleConnected) {
                            try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
                        }
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Sleeps one second on the UI thread before stopCharging dismisses
                                // the dialogs.
                                try {Thread.sleep(1000); stopCharging();} catch (InterruptedException e) {e.printStackTrace();}
                            }
                        });
                    }
                }).start();
            }
            else{
                Log.e("chargingModule","closing when ripple test");
                // Cleared before the write so the loop below does not end at once on a flag left
                // set earlier.
                MainActivity.blWaitFlag = false;
                StaticParameter.lastCommand = Protocol.abandon_test;
                StaticParameter.expectLength = new int[]{0};
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.mBluetoothLeService.writeData(StaticParameter.lastCommand);
                        while (!MainActivity.blWaitFlag && BluetoothLeService.mBleConnected) {
                            try {Thread.sleep(10);} catch (InterruptedException e) {e.printStackTrace();}
                        }
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {Thread.sleep(1000); stopCharging();} catch (InterruptedException e) {e.printStackTrace();}
                            }
                        });
                    }
                }).start();
            }
        }
    }

}
