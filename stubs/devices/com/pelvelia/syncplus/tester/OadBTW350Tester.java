// Stands in for a BTW350's firmware update (TI-style OAD service f000ffc0): it takes an image's header
// on ffc1, asks for the image block by block on ffc5, keeps the blocks, checks the image's length and
// CRC-32 against the header and, told to install, takes the header's version as its firmware and restarts.
package com.pelvelia.syncplus.tester;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.zip.CRC32;

public class OadBTW350Tester extends BTW350Tester {
    static final UUID OAD = oad(0xFFC0), IDENTIFY = oad(0xFFC1), BLOCK = oad(0xFFC2), CONTROL = oad(0xFFC5);
    static final int HEADER = 20, BLOCK_SIZE = 16;
    static final byte START = 0x03, ENABLE = 0x04, BLOCK_REQUEST = 0x12, SUCCESS = 0x00, CRC_ERROR = 0x05, DL_COMPLETE = 0x0E;

    /** The image as far as it came, sized by the header the app offered; null before an accepted header. */
    public volatile byte[] image;
    /** Set by a run: from then on the tester answers nothing on the OAD service. */
    public volatile boolean stopsAnswering;
    private String imageVersion;
    private byte[] offered;
    private int nextBlock;
    private boolean verified;
    private BluetoothGattCharacteristic identify, control;

    public OadBTW350Tester(String address) {
        super(address);
    }

    @Override
    protected List<BluetoothGattService> services() {
        List<BluetoothGattService> services = super.services();
        BluetoothGattService oad = new BluetoothGattService(OAD, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int props = BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        identify = notifying(new BluetoothGattCharacteristic(IDENTIFY, props, BluetoothGattCharacteristic.PERMISSION_WRITE));
        control = notifying(new BluetoothGattCharacteristic(CONTROL, props, BluetoothGattCharacteristic.PERMISSION_WRITE));
        oad.addCharacteristic(identify);
        oad.addCharacteristic(notifying(new BluetoothGattCharacteristic(BLOCK, props, BluetoothGattCharacteristic.PERMISSION_WRITE)));
        oad.addCharacteristic(control);
        services.add(oad);
        return services;
    }

    @Override
    protected void written(BluetoothGattCharacteristic c, byte[] value) {
        if (stopsAnswering) return;
        if (c.getUuid().equals(IDENTIFY)) {
            send(identify, new byte[]{offer(value) ? SUCCESS : 1});
        } else if (c.getUuid().equals(CONTROL) && value[0] == START && image != null) {
            nextBlock = 0;
            send(control, blockRequest(SUCCESS, 0));
        } else if (c.getUuid().equals(BLOCK) && image != null) {
            take(value);
        } else if (c.getUuid().equals(CONTROL) && value[0] == ENABLE) {
            send(control, new byte[]{ENABLE, verified ? SUCCESS : 1});
            if (verified) {
                firmware = imageVersion;
                restart();
            }
        }
    }

    /** Header: version (12 bytes ASCII), length with the header (4), CRC-32 of the rest (4), little endian. Takes images for its own model. */
    private boolean offer(byte[] header) {
        image = null;
        verified = false;
        if (header.length < HEADER) return false;
        String version = new String(header, 0, 12, StandardCharsets.US_ASCII).replace("\0", "");
        int length = readInt(header, 12);
        if (!version.startsWith(name) || length <= HEADER) return false;
        imageVersion = version;
        offered = Arrays.copyOf(header, HEADER);
        image = new byte[length];
        return true;
    }

    /** A block: its number (4 bytes, little endian) and BLOCK_SIZE bytes of the image (fewer for the last). */
    private void take(byte[] block) {
        int number = readInt(block, 0);
        int offset = number * BLOCK_SIZE;
        if (number != nextBlock || block.length - 4 != Math.min(BLOCK_SIZE, image.length - offset)) {
            send(control, blockRequest(SUCCESS, nextBlock));
            return;
        }
        System.arraycopy(block, 4, image, offset, block.length - 4);
        nextBlock++;
        if (nextBlock * BLOCK_SIZE < image.length) {
            send(control, blockRequest(SUCCESS, nextBlock));
            return;
        }
        CRC32 crc = new CRC32();
        crc.update(image, HEADER, image.length - HEADER);
        verified = Arrays.equals(Arrays.copyOf(image, HEADER), offered) && (int) crc.getValue() == readInt(offered, 16);
        send(control, blockRequest(verified ? DL_COMPLETE : CRC_ERROR, nextBlock));
    }

    private static byte[] blockRequest(byte status, int block) {
        return new byte[]{BLOCK_REQUEST, status, (byte) block, (byte) (block >> 8), (byte) (block >> 16), (byte) (block >> 24)};
    }

    private static int readInt(byte[] b, int offset) {
        return (b[offset] & 0xFF) | (b[offset + 1] & 0xFF) << 8 | (b[offset + 2] & 0xFF) << 16 | (b[offset + 3] & 0xFF) << 24;
    }

    private static UUID oad(int id) {
        return UUID.fromString(String.format("f000%04x-0451-4000-b000-000000000000", id));
    }
}
