/*
 * Declares the operations a concrete printer must add on top of AbstractPrinter: text, padded
 * text, NV bitmaps and watermarks, drawer control, feeding, print width, encoding, raw writes and
 * reads, and status queries. Most return an int result code, while a few report failure by
 * throwing PosException instead.
 */
package com.norvazo.csjposlib.printer;

import com.norvazo.csjposlib.barcode.AbstractPrinter;
import com.norvazo.csjposlib.core.exception.PosException;

abstract class BasePrinter extends AbstractPrinter {
    public abstract void printWatermark(int enable, int imageNumber, int offset, int height, int repeat) throws PosException;

    public abstract int openDrawer(int pin, int pulseTime);

    public abstract int printText(String text, int alignment, int attribute, int size);

    public abstract int printPaddingText(String text, int attribute, int size, int length, int side);

    public abstract int writeBytes(byte[] data);

    public abstract int setEncoding(String charset);

    public abstract int sendData(byte[] data) throws PosException;

    public abstract int printNVBitmap(int imageNumber);

    public abstract int feedLines(int lines);

    /**
     * One overload takes a mask selecting which status bits to query; the other takes no argument.
     */
    public abstract int getStatus(int mask);

    public abstract int initStatusBack();

    public abstract void setPrintWidth(int width) throws PosException;

    public abstract int checkPrinter();

    public abstract byte[] readData(int timeout) throws PosException;

    public abstract int getStatus();

    public abstract void enableStatusBack();
}
