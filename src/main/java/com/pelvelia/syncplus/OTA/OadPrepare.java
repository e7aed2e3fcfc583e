/*
 * Runs on its own thread. It writes the image header to the identify characteristic, then waits up
 * to VERIFY_TIMEOUT ms for setbVerifyFw(true) from another thread. If that comes, it shows the
 * progress dialog on the UI thread and writes the start command; if not, it sends
 * MSG_IMAGE_REJECTED to the given handler.
 */
package com.pelvelia.syncplus.OTA;

import android.os.Handler;

import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

// Offers the image's header to the tester and, once the tester accepts it, starts the download
public class OadPrepare extends Thread {
    public static final int MSG_IMAGE_REJECTED = 1;
    private static final long VERIFY_TIMEOUT = 5000;
    private static final byte CMD_START_OAD = 0x03;

    private final MainActivity mMainActivity;
    private final OadFile mOadFile;
    private final Handler mHandler;
    /**
     * A latch, so an acceptance that arrives before run starts waiting still counts.
     */
    private final CountDownLatch verified = new CountDownLatch(1);

    public OadPrepare(MainActivity mainActivity, OadFile oadFile, Handler handler) {
        mMainActivity = mainActivity;
        mOadFile = oadFile;
        mHandler = handler;
    }

    public void setbVerifyFw(boolean bVerifyFw) {
        // false is ignored; only a timeout turns into a rejection.
        if (bVerifyFw) {
            verified.countDown();
        }
    }

    @Override
    public void run() {
        byte[] header = Arrays.copyOf(mOadFile.buffer, OadFile.HEADER_SIZE);
        MainActivity.mBluetoothLeService.write(BluetoothLeService.OAD_SERVICE_UUID, BluetoothLeService.OAD_IDENTIFY_UUID, header);

        boolean accepted;
        try {
            accepted = verified.await(VERIFY_TIMEOUT, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // An interrupted wait ends the thread without sending any message.
            return;
        }
        if (!accepted) {
            mHandler.sendEmptyMessage(MSG_IMAGE_REJECTED);
            return;
        }
        mMainActivity.runOnUiThread(() -> DialogHelper.ShowProgressBarDialogWithPercentage(mMainActivity));
        MainActivity.mBluetoothLeService.write(BluetoothLeService.OAD_SERVICE_UUID, BluetoothLeService.OAD_CONTROL_UUID, new byte[]{CMD_START_OAD});
    }
}
