/*
 * Connects to one Bluetooth LE device on its own thread, then reads the device's identity and
 * status and reports the outcome through a ConnectCallback. Once the link is up,
 * StaticParameter.isBTW350 picks one of two chains, where each step starts the next from its
 * success Runnable. One chain reads the model number, sends a dated 'Z' firmware query, then reads
 * the real-time status; the other sends a PSN command, then checks the clamp status. Both chains
 * store the firmware version and serial in StaticParameter, and timeouts and rejected requests
 * report false.
 */
package com.pelvelia.syncplus;

import android.content.res.ColorStateList;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Meant to be started with start(): run() sleeps and polls for more than 20 seconds in the worst
 * case, so it blocks whichever thread executes it.
 */
public class DeviceConnectProcess extends Thread{
    private static final String TAG = DeviceConnectProcess.class.getSimpleName();
    /**
     * Gets the empty message 1 once the previous connection has been closed and just before the
     * new connect attempt.
     */
    Handler mHandler;

    MainActivity mainActivity;
    /**
     * Gets the final result: true after the status or clamp step has answered, false on timeouts,
     * rejected requests and unusable 350 firmware replies.
     */
    ConnectCallback mConnectCallback;


    public DeviceConnectProcess(MainActivity mainActivity, Handler handler, String sReadyToConnectAddress, ConnectCallback connectCallback) {
        this.mainActivity = mainActivity;
        mHandler = handler;
        this.sReadyToConnectAddress = sReadyToConnectAddress;
        mConnectCallback = connectCallback;
    }

    String sReadyToConnectAddress;
    @Override
    public void run() {
        super.run();
        // Resets the shared service's earlier connection first. An interrupt that has arrived by
        // the next check ends the thread without any callback.
        MainActivity.mBluetoothLeService.refreshDeviceCache();
        MainActivity.mBluetoothLeService.close();
        if (this.isInterrupted()) return;
        mHandler.sendEmptyMessage(1);
        try {
            Thread.sleep(500);
            // result is only logged; success is judged solely by the static mBleConnected flag
            // polled below.
            final boolean result = MainActivity.mBluetoothLeService.connect(sReadyToConnectAddress);
            Logger.append(Logger.eLogType.track,"BlueTooth Connection","Trying Connect to "+sReadyToConnectAddress+", is initialize success: "+result);
            // wait up to 20 seconds for the BLE link
            int t = 0;
            // Checks the flag once per second, at most 20 times, and stops early as soon as it
            // turns true. The test after the loop reads it once more after the last sleep.
            while (t < 20 && !BluetoothLeService.mBleConnected) {
                t++;
                Thread.sleep(1000);
            }
            if (!BluetoothLeService.mBleConnected) {
                Log.e(TAG, "connect fail");
                mConnectCallback.onResponse(false);
            } else {
                Log.e(TAG, "connect success");
                Thread.sleep(1000);

                Log.e("isBTW350", StaticParameter.isBTW350+"");
                if(StaticParameter.isBTW350)
                {

                    // Starts the 350 chain, whose result arrives through mConnectCallback from one
                    // of its later steps.
                    get350DevicePSN();
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "刷新drawer");
                            // Runs only when the left drawer is visible: it re-enables the cable
                            // diagnosis and firmware update items and colours them black.
                            if (ActionBarController.mDrawerLayout.isDrawerVisible(Gravity.LEFT)) {
                                TextView tvCableDiagnosis = (TextView) ActionBarController.popSubMenuWindow.getContentView().findViewById(R.id.tvCableDiagnosis);
                                TextView tvFirmwareUpdate = (TextView) ActionBarController.popSubMenuWindow.getContentView().findViewById(R.id.tvFirmwareUpdate);
                                if (tvCableDiagnosis != null) {
                                    ColorStateList csl = mainActivity.getResources().getColorStateList(R.color.black);
                                    tvCableDiagnosis.setTextColor(csl);
                                    tvCableDiagnosis.setEnabled(true);

                                    tvFirmwareUpdate.setTextColor(csl);
                                    tvFirmwareUpdate.setEnabled(true);
                                }

                            }
                        }
                    });

                }
                else
                {
                    doBTW300Handshake();
                }


            }
        } catch (InterruptedException e) {
            // An interrupt during any sleep in this method ends the attempt here without calling
            // mConnectCallback.
            Log.e(TAG, "error");
            e.printStackTrace();
        }
        Log.e(TAG, "連線結束");
    }


    /**
     * Second step of the 350 chain, called after the model number has been read. It sends 'Z' with
     * the current local time, and on a valid reply stores the firmware version and moves on to
     * get350Status.
     */
    public void get350DeviceFWVer() {

        Calendar calendar = Calendar.getInstance();

        // 'Z' command followed by the current date and time
        byte[] dateTime = new byte[7];
        dateTime[0] = 'Z';
        // One byte per field: the year as an offset from 2000, and the month shifted by one
        // because Calendar.MONTH is zero-based, so January goes out as 1.
        dateTime[1] = (byte) (calendar.get(Calendar.YEAR) - 2000);
        dateTime[2] = (byte) (calendar.get(Calendar.MONTH) + 1);
        dateTime[3] = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        dateTime[4] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        dateTime[5] = (byte) calendar.get(Calendar.MINUTE);
        dateTime[6] = (byte) calendar.get(Calendar.SECOND);

        boolean writeResult = mainActivity.writeData(dateTime, new Runnable() {
            @Override
            public void run() {

                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                byte[] response = mainActivity.getNotifyData();
                // 90 is ASCII 'Z', so the reply must echo the command byte. Every later byte is
                // taken as one char.
                if (response[0] == 90) {
                    StringBuffer fwSb = new StringBuffer();
                    for (int i = 1; i < response.length; i++) {
                        fwSb.append((char) response[i]);
                    }
                    Log.e(TAG, "fwSb: " + fwSb.toString());
                    Pattern pattern = Pattern.compile(".*@.*");
                    Matcher matcherbf = pattern.matcher(fwSb.toString());
                    // find() succeeds whenever the text contains an '@'. The version is the text
                    // before the first '@', so a reply of 'Z' followed by "1.05@x" stores "1.05".
                    if (matcherbf.find()) {
                        String fw = fwSb.toString().split("@")[0];
                        StaticParameter.fwVer = fw;
                        Log.e(TAG, "StaticParameter.fwVer: " + StaticParameter.fwVer);
                        Logger.append(Logger.eLogType.track, "BlueTooth Connection", "get btw300 FW Ver Result : " + StaticParameter.fwVer);
                        get350Status();

                    } else {
                        mConnectCallback.onResponse(false);
                    }
                } else {
                    mConnectCallback.onResponse(false);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                mConnectCallback.onResponse(false);
            }
        }, false, true, 10000);
        // A false return from writeData is reported as a failure right away.
        if (!writeResult) {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            mConnectCallback.onResponse(false);
        }

    }

    /**
     * First step of the 350 chain: shows a progress dialog, reads the model-number characteristic
     * as US-ASCII into StaticParameter.sn, then calls get350DeviceFWVer.
     */
    public void get350DevicePSN() {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.ShowProgressBarDialogWithWord(mainActivity, mainActivity.getString(R.string.Getting_device_version));
            }
        });
        boolean writeResult = mainActivity.readUUID(BluetoothLeService.MODEL_NUMBER_UUID, new Runnable() {
            @Override
            public void run() {
                StaticParameter.sn = new String(mainActivity.getReadData(), StandardCharsets.US_ASCII);
                get350DeviceFWVer();
            }
        }, new Runnable() {
            @Override
            public void run() {
                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                mConnectCallback.onResponse(false);
            }
        }, false, true);
        if (!writeResult) {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Disconnect when getting the FW Ver.");
            mConnectCallback.onResponse(false);

        }
    }



    private void doBTW300Handshake() {
        Get300FirmwareVersionAndPSN();
    }

    /**
     * Sole step before checkClampStatus in the 300 chain. It sends the PSN command, recorded in
     * StaticParameter.lastCommand, and splits the ASCII reply on commas. The first field becomes
     * fwVer, and the last field up to its first '@' becomes sn, so "V2,A,P123@" gives "V2" and
     * "P123".
     */
    private void Get300FirmwareVersionAndPSN() {

        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.ShowProgressBarDialogWithWord(mainActivity, mainActivity.getString(R.string.Getting_device_version));
            }
        });
        Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Getting Version and PSN");
        StaticParameter.lastCommand = Protocol.getPSNCommand;
        boolean writeResult = mainActivity.writeData(StaticParameter.lastCommand, () -> {
            byte[] response = mainActivity.getNotifyData();
            String ASCIIResult = new String(response, StandardCharsets.US_ASCII);
            Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Getting Firmware Version And PSN : " + ASCIIResult);
            String[] s1 = ASCIIResult.split(",");
            // With no comma in the reply there is one field, so fwVer and sn are both taken from
            // the whole text.
            int lastElement = s1.length - 1;
            String[] s3 = s1[lastElement].split("@");
            StaticParameter.fwVer = s1[0];
            StaticParameter.sn = s3[0];
            Log.e("PSN", StaticParameter.sn);
            Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Firmware Version: " + StaticParameter.fwVer);
            Logger.append(Logger.eLogType.track, "BlueTooth Connection", "PSN: " + StaticParameter.sn);

            checkClampStatus();
        }, () -> {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            Logger.append(Logger.eLogType.track,"BlueTooth Connection","Getting PSN no Response...");
            mConnectCallback.onResponse(false);
        }, false, true);
        if (!writeResult) {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            mConnectCallback.onResponse(false);
        }


    }


    /**
     * Last step of the 300 chain. Any reply ends in true: bytes 4,4,2 first show a warning and
     * report true when OK is pressed, 4,4,1 reports true at once, and anything else goes through
     * analyzeBTW300Error first. Only a timeout or a rejected write reports false.
     */
    public void checkClampStatus()
    {

        mainActivity.runOnUiThread(() -> DialogHelper.ShowProgressBarDialogWithWord(mainActivity,mainActivity.getString(R.string.Check_Clamp_Status)));
        Logger.append(Logger.eLogType.track,"BlueTooth Connection","Check Clamp Status");
        StaticParameter.lastCommand = Protocol.check_clamp_status;
        // The expected reply length for this command is 8 bytes.
        StaticParameter.expectLength = new int[]{8};

        boolean writeResult = mainActivity.writeData(StaticParameter.lastCommand,()->{
            byte[] notifyData = mainActivity.getNotifyData();
            if(notifyData[0]==(byte)4 && notifyData[1]== (byte) 4 && notifyData[2]==(byte)2){
                mainActivity.runOnUiThread(()-> DialogHelper.ShowWarningDialog(mainActivity,mainActivity.getString(R.string.ERROR),mainActivity.getString(R.string.check_clamp),false,mainActivity.getString(R.string.OK),(View.OnClickListener) view -> {
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    mConnectCallback.onResponse(true);
                }));
            }
             else if (notifyData[0]==(byte)4 && notifyData[1]== (byte) 4 && notifyData[2]==(byte)1){
                mConnectCallback.onResponse(true);
            }
            else{
                mainActivity.analyzeBTW300Error(notifyData);
                mConnectCallback.onResponse(true);
            }



        },() -> {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            Logger.append(Logger.eLogType.track,"BlueTooth Connection","Check Clamp Status no Response");
            mConnectCallback.onResponse(false);
        },false,false);
        if (!writeResult) {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            mConnectCallback.onResponse(false);
        }
    }


    /**
     * Final 350 step: after a 500 ms pause it reads the real-time info characteristic, hands the
     * bytes to analyzeStatus and reports true. The progress dialog is dismissed only on the
     * failure paths.
     */
    public void get350Status() {


        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.ShowProgressBarDialogWithWord(mainActivity, mainActivity.getString(R.string.Check_status));
            }
        });
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // An interrupt only cuts the pause short; the read still follows.
            e.printStackTrace();
        }
        boolean readResult = mainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID, new Runnable() {
            @Override
            public void run() {

                byte[] response = mainActivity.getReadData();
                mainActivity.analyzeStatus(response);

                mConnectCallback.onResponse(true);

            }
        }, new Runnable() {
            @Override
            public void run() {

                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                mConnectCallback.onResponse(false);
            }
        }, false, true);
        if (!readResult) {
            DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
            mConnectCallback.onResponse(false);
        }
    }




}
