package com.norvazo.csjposlib.barcode;

import java.util.Properties;

public final class PrintContext {
    private int dpiX = 0;
    private int dpiY = 0;
    private int xScale = 1;
    private int yScale = 1;
    private int dotSize = 0;
    private int lineSpacing = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    private int cellWidth = 0;
    private int pageFactor = 0;
    private int printWidth = 0;
    private int fontHeight = 0;

    public PrinterCommandSet source = null;
    public int maxBitmapNumber = 0;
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
        this.dotSize = 10;
        this.lineSpacing = 15;
        this.marginLeft = 500;
        this.marginRight = 600;
        this.cellWidth = 100;
        this.pageFactor = 2;
        this.printWidth = 300;
        this.fontHeight = 700;
        this.horizontalDpi = 2032;
        this.verticalDpi = 2032;
    }

    // Converts a value between units; the first unit's scale is the given dpi
    private static int convertDots(int fromUnit, int toUnit, int value, int dpi) {
        int[] resolutions = new int[] { dpi, 14400, 10000, 25400 };
        int fromIdx = fromUnit - 1;
        int toIdx = toUnit - 1;
        if ((fromIdx == toIdx) || (fromIdx >= 4) || (toIdx >= 4))
            return value;
        int numerator = value * (resolutions[toIdx] << 1);
        int intermediate = numerator / resolutions[fromIdx];
        return (intermediate >> 1) + (intermediate & 1);
    }

    protected final int convertHorizontal(int fromUnit, int toUnit, int value) {
        return convertDots(fromUnit, toUnit, value, this.horizontalDpi);
    }

    protected final int convertVertical(int fromUnit, int toUnit, int value) {
        return convertDots(fromUnit, toUnit, value, this.verticalDpi);
    }

    public final long measureUnits(int unit, int amount) {
        switch (unit) {
            case 1:
                return amount / 10 * this.dotSize;
            case 2:
                return amount * this.lineSpacing;
            case 3:
                return amount * this.marginLeft;
            case 4:
                return amount * this.marginRight;
            case 5:
                return amount * this.cellWidth;
            case 6:
                return amount * this.pageFactor / 512;
            case 7:
                return amount * this.printWidth;
            case 8:
                return amount * 180;
            case 9:
                return amount * 2;
            case 10:
                return amount * this.fontHeight;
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

    public final void setDensity(int density) {
        if (density <= 100) {
            this.dotSize = 5;
            this.lineSpacing = 60;
            this.marginLeft = 1200;
            this.marginRight = 1350;
            this.cellWidth = 200;
            this.pageFactor = 6;
            this.printWidth = 600;
            this.fontHeight = 1350;
        } else if (density <= 200) {
            this.dotSize = 2;
            this.lineSpacing = 25;
            this.marginLeft = 700;
            this.marginRight = 750;
            this.cellWidth = 150;
            this.pageFactor = 3;
            this.printWidth = 400;
            this.fontHeight = 800;
        } else {
            this.dotSize = 1;
            this.lineSpacing = 15;
            this.marginLeft = 550;
            this.marginRight = 600;
            this.cellWidth = 100;
            this.pageFactor = 2;
            this.printWidth = 300;
            this.fontHeight = 700;
        }
    }

    public final void putBitmap(int key, GraphicImage value) {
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

    public final void removeBitmap(int key) {
        if (this.bitmaps.containsKey(new Integer(key))) {
            this.bitmaps.remove(new Integer(key));
        }
    }
}
