/*
 * Drives a Bluetooth LE over-the-air firmware update. The constructor registers a receiver for
 * four broadcast actions and loads the firmware image. StartUpdate then builds the progress
 * tracker and starts the preparation step. After that, control packets from the device arrive as
 * broadcasts and decide when each programming thread runs, what the progress dialog shows, and
 * when the install command is sent. mOadPrepare and mOadProg exist only after StartUpdate, so the
 * receiver branches that use them depend on that call coming first; dispose unregisters the
 * receiver.
 */
package com.pelvelia.syncplus.Services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.OTA.OadFile;
import com.pelvelia.syncplus.OTA.OadPrepare;
import com.pelvelia.syncplus.OTA.OadProg;
import com.pelvelia.syncplus.StaticParameter;

public class OTAService {
    private OadFile mOadFile;
    private OadPrepare mOadPrepare;
    private OadProg mOadProg;
    private MainActivity mMainActivity;
    private IntentFilter mIntentFilter;
    /**
     * Whether the firmware file loaded in the constructor; isNewVersionFW combines it with the
     * file's own version check.
     */
    boolean bLoadResult = false;
    /**
     * Static, so it is shared across instances: it is set when the device reports the download
     * finished and cleared by refreshScreenAfterOAD.
     */
    public static boolean bIsOAD;
    Handler updateFwHandler ,mHandler;

    public OTAService(MainActivity mainActivity, Handler handler,Handler mHandler) {
        mMainActivity = mainActivity;
        updateFwHandler = handler;
        this.mHandler = mHandler;
        initIntentFilter();
        // The receiver is live from here until dispose, so broadcasts can reach this instance as
        // soon as it is constructed.
        mainActivity.registerReceiver(mGattUpdateReceiver, mIntentFilter);
        bLoadResult = LoadFWFile();
    }

    private boolean LoadFWFile() {
        mOadFile = new OadFile();
        return mOadFile.loadFile(mMainActivity, StaticParameter.filename);
    }

    public boolean isNewVersionFW() {
        // & evaluates both sides, so isNewVersion runs even when loading failed; the result is
        // true only if the load succeeded and the file reports a newer version.
        return bLoadResult & mOadFile.isNewVersion();
    }

    /**
     * The same check on a fresh OadFile, usable without constructing the service and so without
     * registering a receiver.
     */
    public static boolean isNewVersionFW(MainActivity mainActivity) {
        OadFile oadFile = new OadFile();
        boolean bLoadResult = oadFile.loadFile(mainActivity, StaticParameter.filename);
        return bLoadResult & oadFile.isNewVersion();
    }

    public void StartUpdate() {
        // The progress tracker is sized from the image length and has to exist before the device's
        // first control packet asks for block 0.
        mOadProg = new OadProg(mOadFile.len);
        mOadPrepare = new OadPrepare(mMainActivity, mOadFile, updateFwHandler);
        mOadPrepare.start();
    }

    public void installOAD() {
        // Sends the install command on its own thread, since this is reached from onReceive, which
        // runs on the main thread.
        Thread sendCommandForInstall = new Thread(() -> mOadProg.sendInstallCmd());
        sendCommandForInstall.start();
    }

    private void initIntentFilter(){
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_UPDATE");
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_VERSION");
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_CONTROL");
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_VERSION".equals(action)) {
                Log.d(getClass().getSimpleName(), "ACTION_DATA_AVAILABLE_VERSION");
                final byte[] txValue = intent.getByteArrayExtra("com.dhc.btw350vl.bluetooth.le.EXTRA_DATA");
                // A version reply whose first byte is 0 marks the firmware as verified on the
                // preparation object.
                if (txValue[0] == (byte) 0x00) {
                    mOadPrepare.setbVerifyFw(true);
                }
            } else if ("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_UPDATE".equals(action)) {
                Log.d(getClass().getSimpleName(), "ACTION_DATA_AVAILABLE_UPDATE");
                final byte[] txValue = intent.getByteArrayExtra("com.dhc.btw350vl.bluetooth.le.EXTRA_DATA");
                // Block requests are only logged, with byte 1 printed before byte 0; programming
                // itself is driven by the control packets below.
                Log.d("TAG", "Received block req: " + String.format("%02x%02x", txValue[1], txValue[0]));
            } else if ("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_CONTROL".equals(action)) {
                Log.d("TAG", "ACTION_DATA_AVAILABLE_CONTROL");
                final byte[] txValue = intent.getByteArrayExtra("com.dhc.btw350vl.bluetooth.le.EXTRA_DATA");

                // A 6-byte control packet starting with 18 carries a status in byte 1 and a block
                // number in bytes 2 to 4.
                if (txValue.length == 6 && txValue[0] == 18) {
                    if (txValue[1] == 0) {//0 代表成功 ,
                        // Example: bytes 2, 3, 4 = 0x05, 0x00, 0x00 give iPackage 5.
                        int iPackage = ((txValue[4] & 0xFF) << 24 | (txValue[4] & 0xFF) << 16 | ((txValue[3] & 0xFF) << 8) | (txValue[2] & 0xFF));
                        Log.d("TAG", "可傳送第" + iPackage + "包");
                        // Block 0 starts a fresh run: progress is reset and the started flag is
                        // set before the programming thread reads them.
                        if (iPackage == 0) {
                            mOadProg.reset();
                            mOadProg.setbStartProgramming(true);
                            Thread programThread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    mOadProg.programBlock(mOadFile, mOadProg);
                                }
                            });
                            programThread.start();

                        } else if (iPackage > 0) {
                            // Later requests spawn a thread only while the started flag is set; a
                            // negative iPackage starts no thread at all.
                            if (mOadProg.isbStartProgramming()) {
                                Thread programThread = new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mOadProg.programBlock(mOadFile, mOadProg);
                                    }
                                });
                                programThread.start();
                            } else {
                                Log.d("iPackage > 0", "寫完+寫失敗+沒有得寫");
                            }
                        }
                        short nBlock = mOadProg.nBlocks;
                        // Integer percentage of blocks, e.g. block 50 of 200 shows 25%. This runs
                        // for every status-0 packet, whichever branch above was taken.
                        DialogHelper.tvProgressDialogPercentage.setText((iPackage * 100)/ nBlock + "%");

                    } else if (txValue[1] == 0x0E) {
                        Log.d("TAG", "OAD DL 完成");
                        // The flag is set for refreshScreenAfterOAD before the install thread
                        // starts; message 3 is sent without waiting for that thread.
                        bIsOAD = true ;
                        installOAD();
                        mHandler.sendEmptyMessage(3);
                    } else {
                        // 狀態碼有問題
                        Log.d("TAG", "狀態碼有問題");
                    }
                } else if (txValue.length == 3 && txValue[0] == 1) {
                    // 3-byte packets starting with 1 are only logged.
                    Log.d("MTU SIZE", String.valueOf(txValue[1]));
                } else if ((txValue.length == 2 && txValue[0] == 4) && ((byte) txValue[1] != (byte) 0)) {
                    // 2-byte packets starting with 4 and a nonzero second byte raise message 4.
                    mHandler.sendEmptyMessage(4);
                }
            }
        }
    };

    public void refreshScreenAfterOAD(){
        // Acts once per finished download, because the flag is cleared before the version
        // comparison.
        if (bIsOAD){
            bIsOAD = false ;
            // Compares the device's reported version with the file name minus its last four
            // characters, e.g. "fw10.bin" becomes "fw10"; a match sends message 1, anything else
            // message 2.
            if (StaticParameter.fwVer.equals(StaticParameter.filename.substring(0 , StaticParameter.filename.length() - 4) )){
                mHandler.sendEmptyMessage(1);
            }else {
                mHandler.sendEmptyMessage(2);
            }
        }
    }
    public void dispose() {
        // Removes the receiver registered in the constructor; after this the service reacts to no
        // further device packets.
        mMainActivity.unregisterReceiver(mGattUpdateReceiver);
    }
}
