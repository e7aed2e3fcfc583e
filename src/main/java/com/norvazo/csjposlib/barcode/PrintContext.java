/*
 * Holds printer-wide state used by barcode parsing and printing: unit conversion by dpi,
 * print-time estimates whose rates setPrintSpeed switches among three tiers, and a keyed bitmap
 * table with logo buffers. BarcodeData calls convertVertical to turn heights into the dpi-based
 * unit. All other state is read and written through public fields and the getters.
 */
package com.norvazo.csjposlib.barcode;

import java.util.Properties;

public final class PrintContext {
    /**
     * dpiX, dpiY and the scales are returned by the getters and set by resetDefaults. The
     * conversions use horizontalDpi and verticalDpi instead.
     */
    private int dpiX = 0;
    private int dpiY = 0;
    private int xScale = 1;
    private int yScale = 1;
    private int textTime = 0;
    private int lineFeedTime = 0;
    private int cutTime = 0;
    private int feedCutTime = 0;
    private int barcodeTime = 0;
    private int bitmapTime = 0;
    private int storedBitmapTime = 0;
    private int markFeedTime = 0;

    public PrinterCommandSet source = null;
    public int maxBitmapNumber = 0;
    /**
     * Starts at 900, and putBitmap raises maxBitmapNumber only for keys below 900 (0x384).
     */
    public int nextTempBitmapNumber = 900;
    public StringBuffer topLogo = null;
    public StringBuffer bottomLogo = null;
    public Properties bitmaps = null;

    private int horizontalDpi;
    private int verticalDpi;

    public PrintContext(PrinterCommandSet src) {
        this.bitmaps = new Properties();
        this.topLogo = new StringBuffer();
        this.bottomLogo = new StringBuffer();
        this.source = src;
        this.maxBitmapNumber = 0;
        this.nextTempBitmapNumber = 900;
        this.textTime = 10;
        this.lineFeedTime = 15;
        this.cutTime = 500;
        this.feedCutTime = 600;
        this.barcodeTime = 100;
        this.bitmapTime = 2;
        this.storedBitmapTime = 300;
        this.markFeedTime = 700;
        this.horizontalDpi = 2032;
        this.verticalDpi = 2032;
    }

    // Converts a value between units; the first unit's scale is the given dpi
    private static int convertUnits(int fromUnit, int toUnit, int value, int dpi) {
        // Unit n maps to resolutions[n-1]. Equal units, or units above 4, return the value
        // unchanged.
        int[] resolutions = new int[] { dpi, 14400, 10000, 25400 };
        int fromIdx = fromUnit - 1;
        int toIdx = toUnit - 1;
        if ((fromIdx == toIdx) || (fromIdx >= 4) || (toIdx >= 4))
            return value;
        // The value is scaled by twice the target resolution, then halved with the low bit added
        // back, which rounds half up. For example, 10 converted from unit 4 to unit 1 at 2032
        // gives 10*4064/25400 = 1, and then 0 + 1 = 1.
        int intermediate = value * (resolutions[toIdx] << 1) / resolutions[fromIdx];
        return (intermediate >> 1) + (intermediate & 1);
    }

    protected final int convertHorizontal(int fromUnit, int toUnit, int value) {
        return convertUnits(fromUnit, toUnit, value, this.horizontalDpi);
    }

    protected final int convertVertical(int fromUnit, int toUnit, int value) {
        return convertUnits(fromUnit, toUnit, value, this.verticalDpi);
    }

    /**
     * The estimate is the amount times a per-operation rate. For text the amount is divided by 10
     * first, so fewer than 10 gives 0, and bitmaps divide by 512. Operations 8, 9 and 11 use fixed
     * rates that setPrintSpeed does not change, and unknown codes give 0.
     */
    public final long estimatePrintTime(int operation, int amount) {
        switch (operation) {
            case 1:
                return amount / 10 * this.textTime;
            case 2:
                return amount * this.lineFeedTime;
            case 3:
                return amount * this.cutTime;
            case 4:
                return amount * this.feedCutTime;
            case 5:
                return amount * this.barcodeTime;
            case 6:
                return amount * this.bitmapTime / 512;
            case 7:
                return amount * this.storedBitmapTime;
            case 8:
                return amount * 180;
            case 9:
                return amount * 2;
            case 10:
                return amount * this.markFeedTime;
            case 11:
                return amount * 250;
            default:
                return 0L;
        }
    }

    public final void resetDefaults() {
        this.dpiX = 203;
        this.dpiY = 203;
        this.xScale = 1;
        this.yScale = 1;
    }

    /**
     * Speeds up to 100 get the slowest rates, speeds up to 200 the middle set, and anything higher
     * the fastest.
     */
    public final void setPrintSpeed(int speed) {
        if (speed <= 100) {
            this.textTime = 5;
            this.lineFeedTime = 60;
            this.cutTime = 1200;
            this.feedCutTime = 1350;
            this.barcodeTime = 200;
            this.bitmapTime = 6;
            this.storedBitmapTime = 600;
            this.markFeedTime = 1350;
        } else if (speed <= 200) {
            this.textTime = 2;
            this.lineFeedTime = 25;
            this.cutTime = 700;
            this.feedCutTime = 750;
            this.barcodeTime = 150;
            this.bitmapTime = 3;
            this.storedBitmapTime = 400;
            this.markFeedTime = 800;
        } else {
            this.textTime = 1;
            this.lineFeedTime = 15;
            this.cutTime = 550;
            this.feedCutTime = 600;
            this.barcodeTime = 100;
            this.bitmapTime = 2;
            this.storedBitmapTime = 300;
            this.markFeedTime = 700;
        }
    }

    public final void putBitmap(int key, GraphicImage value) {
        // An existing entry under the same key is replaced.
        if (this.bitmaps.containsKey(new Integer(key))) {
            this.bitmaps.remove(new Integer(key));
        }
        this.bitmaps.put(new Integer(key), value);
        if ((this.maxBitmapNumber < key) && (key < 0x384)) {
            this.maxBitmapNumber = key;
        }
    }

    public final int getDpiX() {
        return this.dpiX;
    }

    public final int getDpiY() {
        return this.dpiY;
    }

    public final int getXScale() {
        return this.xScale;
    }

    public final int getYScale() {
        return this.yScale;
    }

    /**
     * Removing a bitmap does not lower maxBitmapNumber.
     */
    public final void removeBitmap(int key) {
        if (this.bitmaps.containsKey(new Integer(key))) {
            this.bitmaps.remove(new Integer(key));
        }
    }
}
