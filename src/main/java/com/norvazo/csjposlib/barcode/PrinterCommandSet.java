/*
 * Declares printer commands as methods that each return the bytes for one command, covering
 * alignment, character styling, feeds, cuts and images. PrintContext keeps an implementation in
 * its source field. Methods declared with PosException can throw instead of returning bytes.
 */
package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.core.exception.PosException;

public interface PrinterCommandSet {
    byte[] doubleStrikeOn();
    byte[] cutPaper(int cutPercentage) throws PosException;
    byte[] doubleSize(int widthScale, int heightScale);
    /**
     * The image commands take the bitmap bytes along with a width and a height.
     */
    byte[] rasterImage(byte[] bitmapBytes, int width, int height) throws PosException;
    byte[] doubleStrikeOff();
    byte[] bitImage24Dot(byte[] bitmapBytes, int width, int height) throws PosException;
    byte[] feedAndCutPaper(int cutPercentage) throws PosException;
    byte[] characterSize(int horizontal, int vertical) throws PosException;
    byte[] underlineOff() throws PosException;
    byte[] feedLines(int feedLines) throws PosException;
    byte[] motionUnits(int horizontalUnit, int verticalUnit);
    byte[] characterColorRed();
    byte[] feedDots(int dots);
    byte[] printNvImage(int imageNumber, int nvImageType);
    byte[] characterColorBlack();
    byte[] selectFont(int fontType) throws PosException;
    byte[] reverseOn();
    byte[] underline(int thickness) throws PosException;
    byte[] reverseOff();
    byte[] printRotation(int rotation);
    byte[] alignLeft();
    byte[] setLineSpacing(int spacing);
    byte[] alignRight();
    byte[] kanjiCodeSystem(int codeSystem);
    byte[] alignCenter();
    byte[] rightSpacing(int spacing) throws PosException;
    byte[] kanjiModeOn();
    byte[] setLeftMargin(int leftMargin);
    byte[] upsideDownOn();
    byte[] upsideDownOff();
    byte[] clearBuffer();
    byte[] enableAutoStatusBack();
    byte[] printWithoutFeed();
}
