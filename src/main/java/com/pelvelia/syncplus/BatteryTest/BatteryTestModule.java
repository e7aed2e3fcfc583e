/*
 * Runs a battery test over a device link owned by MainActivity and reports the reply to the
 * hosting fragment. startBatteryTest stores the test parameters and calls doBatteryTest, which
 * writes a command frame and reads each reply through getNotifyData. after6VBatteryCheck then
 * branches on the reply: a surface-charge sequence with a 15-second headlight countdown that
 * re-runs the test, a charged-battery path, or the result path. goResult either offers one retest
 * or passes the reply bytes and the charged flag to BatteryResultCallback. All dialogs go through
 * batteryTestDialog and the shared DialogHelper fields, and dialogDismiss closes both.
 */
package com.pelvelia.syncplus.BatteryTest;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseActivity;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;

public class BatteryTestModule {
    private final Context mContext;
    private final MainActivity mMainActivity;
    private final Fragment mFragment;
    private final BatteryResultCallback mCallback;
    /**
     * Sent to the callback with the result; stays "3" unless a reply with second byte 0x63 sets it
     * to "1".
     */
    private String isBatteryCharged="3";
    /**
     * isBadAndReTest is set once and never cleared, so goResult offers at most one retest per
     * module instance.
     */
    private boolean isCombinationTest=false,isBadAndReTest=false;
    AlertDialog batteryTestDialog;
    private TextView dialogTitle,dialogMsg;
    /**
     * Copied into every command frame that doBatteryTest builds, so repeat tests reuse the values
     * from startBatteryTest.
     */
    private byte typeProtocol,ratingProtocol;
    private byte[] capacityProtocol;
    public BatteryTestModule(Context context,MainActivity mainActivity,Fragment fragment){
        this.mContext=context;
        this.mMainActivity=mainActivity;
        this.mFragment=fragment;
        // The fragment must implement BatteryResultCallback, or this cast throws
        // ClassCastException.
        this.mCallback=(BatteryResultCallback) fragment;
    }
    private void batteryTestDialog(String title, String msg, final String btn1, final String btn2,
                                   final View.OnClickListener btn1Click, final View.OnClickListener btn2Click){
        // Builds the dialog on the UI thread because it is called from writeData callbacks.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closes any earlier dialog first, so only one test dialog is open at a time.
                DialogHelper.dismissWithCheck(batteryTestDialog);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = mMainActivity.getLayoutInflater();
                View view = inflater.inflate(R.layout.battery_test_dialog,null);
                builder.setView(view);
                LinearLayout dialogLayout=view.findViewById(R.id.cl_battery_test_dialog);
                dialogLayout.setMinimumHeight((int) (dialogLayout.getMinimumHeight()* BaseActivity.mAutoScalePCT_Height_Port));
                dialogTitle=view.findViewById(R.id.tv_battery_test_dialog_title);
                dialogTitle.setText(title);
                dialogMsg=view.findViewById(R.id.tv_battery_test_dialog_msg);
                dialogMsg.setText(msg);
                AutoSizing.fullAutoSizing(view);
                batteryTestDialog =builder.show();
                // Not cancelable, so the user leaves the dialog only through its buttons or
                // through dialogDismiss.
                batteryTestDialog.setCancelable(false);
                // A button is made visible and wired only when its label is non-null; passing null
                // for both gives a message-only dialog.
                if(btn1!=null){
                    Button n1=view.findViewById(R.id.btn_battery_test_dialog_positive);
                    n1.setText(btn1);
                    n1.setVisibility(View.VISIBLE);
                    n1.setOnClickListener(btn1Click);
                }
                if(btn2!=null){
                    Button n2=view.findViewById(R.id.btn_battery_test_dialog_negative);
                    n2.setText(btn2);
                    n2.setVisibility(View.VISIBLE);
                    n2.setOnClickListener(btn2Click);
                }
            }
        });
    }
    /**
     * Combination tests send 0x01 as the second frame byte and other tests send 0x02.
     */
    public void startBatteryTest(byte typeProtocol,byte ratingProtocol,byte[] capacityProtocol,boolean isCombinationTest){
        this.typeProtocol=(byte)typeProtocol;
        this.ratingProtocol=(byte)ratingProtocol;
        this.capacityProtocol=capacityProtocol;
        this.isCombinationTest=isCombinationTest;
        if(isCombinationTest){
            doBatteryTest((byte) 0x01);
        } else {
            doBatteryTest((byte) 0x02);
        }
    }
    private void doBatteryTest(byte inVehicle){
        dialogDismiss();
        DialogHelper.showTestingDialog(mMainActivity);
        // capacityProtocol needs at least two elements; index 1 goes before index 0, so {0x34,
        // 0x12} is sent as 0x12, 0x34.
        byte[] b={
                (byte) 0x42,inVehicle,
                (byte) 0x01,typeProtocol,ratingProtocol,capacityProtocol[1],capacityProtocol[0],
                (byte) 0x01
        };

        mMainActivity.writeData(b, new Runnable() {
            @Override
            public void run() {
                byte[] notifyData=mMainActivity.getNotifyData();
                // A reply whose second byte is 0x56 is followed by an empty write with a 20000
                // value, and the next reply goes to after6VBatteryCheck; any other reply is
                // checked at once.
                if(notifyData[1]==(byte) 0x56){
                    mMainActivity.writeData(new byte[]{}, new Runnable() {
                        @Override
                        public void run() {
                            byte[] notifyData=mMainActivity.getNotifyData();
                            after6VBatteryCheck(notifyData);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            dialogDismiss();
                        }
                    },false,true,20000);
                }else{
                    after6VBatteryCheck(notifyData);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dialogDismiss();
            }
        },false,true);

    }
    private void after6VBatteryCheck(byte[] notifyData){
        // 0x53 with third byte 0x01 starts the surface-charge sequence: the progress dialog is
        // swapped for a message-only dialog and an empty write waits for the next reply.
        if(notifyData[1]==(byte) 0x53&&notifyData[2]==(byte) 0x01){
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE),mMainActivity.getString(
                    R.string.turn_head_light_on_15_sec,15),null,null,null,null);
            mMainActivity.writeData(new byte[]{}, new Runnable() {
                @Override
                public void run() {
                    byte[] notifyData=mMainActivity.getNotifyData();
                    if(notifyData[1]==(byte) 0x53&&notifyData[2]==(byte) 0x02){
                        // Counts 14 down to 0 with one-second sleeps on the callback's thread,
                        // posting each number to countTimeHandler so the message shows the seconds
                        // left.
                        for(int i=14;i>=0;i--){
                            // Stops the countdown and closes the dialogs if the fragment is no
                            // longer visible.
                            if(!mFragment.isVisible()){
                                dialogDismiss();
                                return;
                            }
                            delay(1000);
                            countTimeHandler.sendEmptyMessage(i);
                        }
                        batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE),
                                mMainActivity.getString(R.string.turn_headlights_off),
                                mMainActivity.getString(R.string.OK),null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Re-runs the test with 0x01 whatever the original test type was.
                                doBatteryTest((byte) 0x01);
                            }
                        },null);
                    }else if(notifyData[1]==(byte) 0x53&&notifyData[2]==(byte) 0x03){
                        batteryTestDialog(mMainActivity.getString(R.string.SURFACE_CHARGE),
                                mMainActivity.getString(R.string.no_voltage_drop_detected),mMainActivity.getString(R.string.OK),
                                null, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(batteryTestDialog);
                            }
                        },null);
                    }
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            },false,true,20000);
        }else if(notifyData[1]==(byte) 0x63){
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            isBatteryCharged="1";
            sendIsBatteryChargedCommand("1");
        }else if (notifyData[1]==(byte) 0x74) {
            goResult();
        }
    }
    /**
     * Both branches close the dialogs, show the testing dialog and send an empty write, then hand
     * the next reply to goResult.
     */
    private void sendIsBatteryChargedCommand(String result){
        if(result.equals("1")){
            dialogDismiss();
            DialogHelper.showTestingDialog(mMainActivity);
            mMainActivity.writeData(new byte[]{}, new Runnable() {
                @Override
                public void run() {
                    goResult();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            },false,true);
        }else{
            dialogDismiss();
            DialogHelper.showTestingDialog(mMainActivity);
            mMainActivity.writeData(new byte[]{}, new Runnable() {
                @Override
                public void run() {
                    goResult();
                }
            }, new Runnable() {
                @Override
                public void run() {
                    dialogDismiss();
                }
            },false,true);
        }
    }
    private void goResult() {
        byte[] notifyData=mMainActivity.getNotifyData();
        // A fourth reply byte of 2 on the first pass shows a warning whose OK repeats the original
        // test type; on the retest the same reply goes to the callback.
        if(notifyData[3]==(byte) 2&&!isBadAndReTest){
            isBadAndReTest=true;
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE),
                            mMainActivity.getString(R.string.checking_high_volt_bad_and_replace_tips), false,
                            mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                    if(isCombinationTest){
                                        doBatteryTest((byte) 0x01);
                                    }else{
                                        doBatteryTest((byte) 0x02);
                                    }

                                }
                            });
                }
            });
        }else{
            // The callback receives the array returned by getNotifyData together with the charged
            // flag.
            mCallback.goBatteryTestResult(notifyData,isBatteryCharged);
            dialogDismiss();
        }
    }
    /**
     * Created with no Looper, so messages run on the looper of the thread that builds this module;
     * msg.what is the seconds value shown.
     */
    private final Handler countTimeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            dialogMsg.setText(mMainActivity.getString(R.string.turn_head_light_on_15_sec,msg.what));
        }
    };
    /**
     * Interruptions during the sleep are ignored, so the countdown keeps going.
     */
    private void delay(int delay){
        try{
            Thread.sleep(delay);
        }catch (Exception e){}
    }
    /**
     * Closes both the shared progress dialog and this module's test dialog;
     * DialogHelper.dismissWithCheck is called for each even when one of them was never shown.
     */
    public void dialogDismiss(){
        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
        DialogHelper.dismissWithCheck(batteryTestDialog);
    }
}
