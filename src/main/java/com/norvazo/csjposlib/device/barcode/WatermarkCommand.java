package com.norvazo.csjposlib.device.barcode;

// Watermark command: ESC ( W pL pH, then on/off, NV image number, start offset and height in dots, repeat.
public final class WatermarkCommand {
    public static byte[] build(int enable, int imageNumber, int offsetDots, int heightDots, int repeat) {
        // pL = 7 counts the bytes after pH. Offset and height are 16-bit little-endian values and
        // wrap above 65535.
        return new byte[] { 27, 40, 87, 7, 0, (byte) enable, (byte) imageNumber, (byte) (offsetDots % 256), (byte) (offsetDots / 256),
                (byte) (heightDots % 256), (byte) (heightDots / 256), (byte) repeat };
    }
}
