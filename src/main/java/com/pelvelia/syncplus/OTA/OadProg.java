/*
 * Tracks how much of an image has been sent and writes it to the block characteristic, 16 bytes at
 * a time. setbStartProgramming(true) arms sending. Each programBlock call then sends the next
 * block, and sending stops after the last block or the first failed write. sendInstallCmd is a
 * separate call after the transfer.
 */
package com.pelvelia.syncplus.OTA;

import android.util.Log;

import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.MainActivity;

// Sends the image block by block, one block each time the tester asks for the next
public class OadProg {
    private static final String TAG = "OadProg";
    private static final int BLOCK_SIZE = 16;
    private static final byte CMD_ENABLE_IMAGE = 0x04;

    public short nBlocks;
    private int iBlocks = 0;
    private boolean bStartProgramming = false;

    public OadProg(int len) {
        // Rounds up, so a 100-byte image gives 7 blocks and the last one holds 4 bytes.
        nBlocks = (short) ((len + BLOCK_SIZE - 1) / BLOCK_SIZE);
    }

    public synchronized void reset() {
        iBlocks = 0;
        bStartProgramming = false;
    }

    public synchronized void setbStartProgramming(boolean bStartProgramming) {
        this.bStartProgramming = bStartProgramming;
    }

    public synchronized boolean isbStartProgramming() {
        return bStartProgramming;
    }

    // A block is its number (4 bytes, little endian) followed by up to BLOCK_SIZE bytes of the image
    public void programBlock(OadFile oadFile, OadProg prog) {
        // Locks the prog argument, the same lock its synchronized methods use, so the flag and the
        // counter change together.
        synchronized (prog) {
            if (!prog.bStartProgramming || prog.iBlocks >= prog.nBlocks) {
                return;
            }
            int offset = prog.iBlocks * BLOCK_SIZE;
            int size = Math.min(BLOCK_SIZE, oadFile.len - offset);
            byte[] block = new byte[4 + size];
            // Block 5 starts with 05 00 00 00 and is followed by image bytes 80 to 95.
            block[0] = (byte) prog.iBlocks;
            block[1] = (byte) (prog.iBlocks >> 8);
            block[2] = (byte) (prog.iBlocks >> 16);
            block[3] = (byte) (prog.iBlocks >> 24);
            System.arraycopy(oadFile.buffer, offset, block, 4, size);

            if (MainActivity.mBluetoothLeService.write(BluetoothLeService.OAD_SERVICE_UUID, BluetoothLeService.OAD_BLOCK_UUID, block)) {
                // The counter moves on only after a successful write, so no block is skipped.
                prog.iBlocks++;
                if (prog.iBlocks == prog.nBlocks) {
                    prog.bStartProgramming = false;
                }
            } else {
                Log.e(TAG, "write block " + prog.iBlocks + " failed");
                prog.bStartProgramming = false;
            }
        }
    }

    public void sendInstallCmd() {
        MainActivity.mBluetoothLeService.write(BluetoothLeService.OAD_SERVICE_UUID, BluetoothLeService.OAD_CONTROL_UUID, new byte[]{CMD_ENABLE_IMAGE});
    }
}
