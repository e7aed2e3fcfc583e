package com.norvazo.csjposlib.barcode;

// Raster graphics (GS 8 L) built from 8-bit gray rows: printed through the buffer or stored under a key.
public final class RasterGraphics {
    /**
     * These are 2x2 ordered-dither thresholds; a pixel darker than its threshold prints. Mid gray
     * 128 is below 176 and 240, so it prints 2 of 4 dots.
     */
    private static final int[] ORDER = { 48, 176, 240, 112 };
    private final byte[] raster;
    private final int widthBytes;
    private final int width;
    private final int height;

    public RasterGraphics(byte[] gray, int width, int height, boolean dither) {
        this.width = width;
        this.height = height;
        // Rows are rounded up to whole bytes: width 10 gives 2 bytes, and the last 6 bits stay 0.
        this.widthBytes = (width + 7) / 8;
        this.raster = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int level = dither ? ORDER[(y & 1) * 2 + (x & 1)] : 128;
                // The most significant bit is the leftmost pixel. gray is read row-major and must
                // hold at least width * height bytes.
                if ((gray[y * width + x] & 0xff) < level) raster[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
            }
        }
    }

    // Stores the image in the print buffer (fn 112) and prints it (fn 50); rotated prints it upside down.
    public byte[] buildPrintCommand(boolean rotated, int alignment, int printWidth) {
        byte[] data = raster;
        if (rotated) {
            data = new byte[raster.length];
            // A 180° turn reverses the byte order and the bit order. The byte is sign-extended,
            // and reverse() moves its 8 bits to the top; >>> 24 brings them back, so 0x01 becomes
            // 0x80.
            for (int i = 0; i < raster.length; i++) data[raster.length - 1 - i] = (byte) (Integer.reverse(raster[i]) >>> 24);
        }
        CommandBuffer buffer = new CommandBuffer();
        // The 32-bit little-endian length counts the 10 parameter bytes plus the data.
        buffer.append(header(10 + data.length));
        // Width and height are sent as 16-bit little-endian values, so anything above 65535 wraps.
        buffer.append(new byte[] { 48, 112, 48, 1, 1, 49, (byte) (width % 256), (byte) (width / 256), (byte) (height % 256), (byte) (height / 256) });
        buffer.append(data);
        // This GS ( L with pL = 2 prints the graphics just stored.
        buffer.append(new byte[] { 29, 40, 76, 2, 0, 48, 50 });
        return buffer.toByteArray();
    }

    // Defines the image under key "nn": as NV graphics (fn 67) or as download graphics (fn 83).
    public byte[] buildStoreCommand(int key, boolean nonVolatile) {
        CommandBuffer buffer = new CommandBuffer();
        // 11 is the count of parameter bytes that come before the raster.
        buffer.append(header(11 + raster.length));
        // The key is sent as two ASCII digits, so it must be 0..99. Key 7 is sent as 0x30 0x37.
        buffer.append(new byte[] { 48, (byte) (nonVolatile ? 67 : 83), 48, (byte) (0x30 | key / 10), (byte) (0x30 | key % 10), 1,
                (byte) (width % 256), (byte) (width / 256), (byte) (height % 256), (byte) (height / 256), 49 });
        buffer.append(raster);
        return buffer.toByteArray();
    }

    private static byte[] header(int length) {
        return new byte[] { 29, 56, 76, (byte) length, (byte) (length >> 8), (byte) (length >> 16), (byte) (length >> 24) };
    }
}
