/*
 * Builds ESC/POS printer command byte sequences for text style, alignment, cutting, feeding,
 * rotation, colour, NV images and bitmaps. Each public method returns a fresh array and keeps no
 * state, so calls can come in any order. Range checks throw PosException with code 7001. Bitmap
 * input is a 1-bit image whose rows are padded to a multiple of four bytes; toBitmapStrips
 * reslices it into 24-dot column strips for bitImage24Dot, while rasterImage sends it unchanged
 * behind a raster header.
 */
package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.core.exception.PosException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public final class EscPosCommands implements PrinterCommandSet {
    /**
     * Accepts 0 through maxValue inclusive; the label is placed at the start of the error message.
     */
    private static void validateRange(int value, int maxValue, String label) throws PosException {
        if (value < 0 || value > maxValue) {
            throw new PosException(7001, label + " value specified is incorrect\nValid values 0<=n<=" + maxValue);
        }
    }

    // Splits a 1-bit bitmap into strips of 24 vertical dots, 3 bytes per column.
    private static List toBitmapStrips(byte[] bitmapBytes, int width, int height) throws PosException {
        // Each source row is padded to a 4-byte boundary, e.g. width 100 gives (131/32)*4 = 16
        // bytes per row.
        int rowStride = ((width + 31) / 32) << 2;
        List<byte[]> result = new ArrayList<>();
        // Three bytes per column, capped at 1023 columns; columns beyond the cap are computed but
        // not stored.
        int blockCapacity = 3 * (width <= 1023 ? width : 1023);

        try {
            // One block per 24-row band, so height 50 gives three blocks and the last band is
            // zero-padded.
            for (int rowGroup = 0; rowGroup < height; rowGroup += 24) {
                byte[] block = new byte[blockCapacity];

                // The mask walks 0x80 down to 0x01 to pick column x's bit within its source byte,
                // and resets every 8 columns.
                for (int x = 0, mask = 0x80; x < width; mask /= 2, x++) {
                    if (x % 8 == 0) {
                        mask = 0x80;
                    }

                    int currentRow = rowGroup;

                    for (int col = 0; col < 3; col++) {
                        int bits = 0;
                        int bitIndex = 7;

                        // Fills one byte top to bottom, bit 7 holding the highest row; rows past
                        // the height or bytes past the array end stay 0.
                        while (bitIndex >= 0) {
                            int sourceRow = rowStride * currentRow;
                            int sourceIndex = sourceRow + (x / 8);
                            if (currentRow < height && sourceIndex < bitmapBytes.length) {
                                int value = bitmapBytes[sourceIndex] & 255 & mask;
                                bits += (value == 0 ? 0 : 1) << bitIndex;
                            }

                            bitIndex--;
                            currentRow++;
                        }

                        int blockIndex = col + x * 3;
                        if (blockIndex < blockCapacity) {
                            block[blockIndex] = (byte) bits;
                        }
                    }
                }

                result.add(block);
            }
        } catch (Exception ex) {
            // Any failure while slicing is reported as error 106.
            throw new PosException(106);
        }

        return result;
    }

    private static byte[] justifyCommand(int alignment) {
        // The alignment is appended as an ASCII digit, so 1 yields the bytes 27, 97, '1'.
        return new String(new String(new byte[] { 27, 97 }) + alignment).getBytes();
    }

    @Override
    public final byte[] doubleStrikeOn() {
        return new byte[] { 27, 71, 1 };
    }

    @Override
    public final byte[] cutPaper(int cutPercentage) throws PosException {
        String base = new String(new byte[] { 29, 86 });
        // A value of 0 is treated as 100, which selects a full cut.
        int normalized = cutPercentage == 0 ? 100 : cutPercentage;
        String command;

        // Values 1 to 99 append the digit '1'; exactly 100 appends '0'; anything else throws.
        if (normalized > 0 && normalized < 100) {
            command = base + 1;
        } else {
            if (normalized != 100) {
                throw new PosException(7001, "Cut value specified is incorrect\nValid values 1% to 100%");
            }

            command = base + 0;
        }

        return command.getBytes();
    }

    @Override
    public final byte[] doubleSize(int widthScale, int heightScale) {
        byte[] command = new byte[] { 29, 33, 0 };

        // Only a scale of exactly 2 sets a bit: 16 doubles the width and 1 doubles the height.
        if (widthScale == 2) {
            command[2] = (byte) (command[2] | 16);
        }

        if (heightScale == 2) {
            command[2] = (byte) (command[2] | 1);
        }

        return new String(command).getBytes();
    }

    @Override
    public final byte[] rasterImage(byte[] bitmapBytes, int width, int height) throws PosException {
        // Width 8184 dots pads to 1024 bytes per row; heights above 2303 are also rejected.
        if (width <= 8184 && height <= 2303) {
            // The header gives the width in padded bytes, e.g. width 100 gives 16, and height 300
            // splits into low 44 and high 1.
            int rowStride = ((width + 31) / 32) << 2;
            int widthLow = rowStride % 256;
            int widthHigh = rowStride / 256;
            int heightLow = height % 256;
            int heightHigh = height / 256;
            byte[] header = new byte[] { 29, 118, 48, 0, (byte) widthLow, (byte) widthHigh, (byte) heightLow, (byte) heightHigh };
            byte[] result = new byte[header.length + bitmapBytes.length];
            int writeIndex = 0;

            for (int i = 0; i < header.length; writeIndex++) {
                result[writeIndex] = header[i];
                i++;
            }

            for (int i = 0; i < bitmapBytes.length; writeIndex++) {
                result[writeIndex] = bitmapBytes[i];
                i++;
            }

            return result;
        } else {
            throw new PosException(206, "Bitmap size is too big.", (byte) 0);
        }
    }

    @Override
    public final byte[] doubleStrikeOff() {
        return new byte[] { 27, 71, 0 };
    }

    @Override
    public final byte[] feedAndCutPaper(int cutPercentage) throws PosException {
        int cutType;
        // 0 and 100 select command value 65, 1 to 99 select 66, and other values throw.
        if (cutPercentage != 0 && cutPercentage != 100) {
            if (cutPercentage <= 0 || cutPercentage >= 100) {
                throw new PosException(7001, "Cut value specified is incorrect\nValid values 1% to 100%");
            }

            cutType = 66;
        } else {
            cutType = 65;
        }

        return new byte[] { 29, 86, (byte) cutType, 0 };
    }

    @Override
    public final byte[] characterSize(int horizontal, int vertical) throws PosException {
        // Scales arrive 1-based and are shifted to 0-based before the 0 to 7 check, so 0 and 1
        // both mean normal size.
        if (vertical > 0) {
            vertical--;
        }

        if (horizontal > 0) {
            horizontal--;
        }

        validateRange(horizontal, 7, "Horizontal Scale");
        validateRange(vertical, 7, "Vertical Scale");
        // Horizontal goes in the high nibble and vertical in the low one, e.g. 2 by 3 becomes 1
        // and 2, giving 0x12.
        int encoded = new Integer(horizontal << 4).byteValue()
                | new Integer(vertical).byteValue();
        byte scaleCode = new Integer(encoded).byteValue();
        if (scaleCode >= 0 && scaleCode <= 255) {
            return new String(new byte[] { 29, 33, scaleCode }).getBytes();
        } else {
            throw new PosException(7001, "Invalid scale value assigned");
        }
    }

    @Override
    public final byte[] bitImage24Dot(byte[] bitmapBytes, int width, int height) throws PosException {
        List strips = toBitmapStrips(bitmapBytes, width, height);
        int totalLength = 0;

        for (int i = 0; i < strips.size(); i += 1) {
            byte[] strip = (byte[]) strips.get(i);
            // Each strip adds a 5-byte prefix and a 3-byte suffix.
            totalLength += strip.length + 8;
        }

        byte[] result = new byte[totalLength];
        int writeIndex = 0;

        int stripIndex;
        int i;
        int stripByte;
        nextStrip:
        for (stripIndex = 0; stripIndex < strips.size(); stripIndex += 1) {
            byte[] strip = (byte[]) strips.get(stripIndex);
            // The column count is strip length divided by three, split into low and high bytes,
            // e.g. 900 bytes gives 300 columns, sent as 44 and 1.
            byte[] prefix = new byte[] {
                    27,
                    42,
                    33,
                    (byte) (strip.length / 3 % 256),
                    (byte) (strip.length / 3 / 256)
            };
            // A zero-dot feed follows each strip.
            byte[] suffix = new byte[] { 27, 74, 0 };
            i = 0;

            // Copies prefix, strip data and suffix in turn, then the labelled continue moves on to
            // the next strip.
            while (true) {
                if (i >= prefix.length) {
                    stripByte = 0;

                    while (true) {
                        if (stripByte >= strip.length) {
                            i = 0;

                            while (true) {
                                if (i >= suffix.length) {
                                    continue nextStrip;
                                }

                                result[writeIndex] = suffix[i];
                                i++;
                                writeIndex++;
                            }
                        }

                        result[writeIndex] = strip[stripByte];
                        stripByte++;
                        writeIndex++;
                    }
                }

                result[writeIndex] = prefix[i];
                i++;
                writeIndex++;
            }
        }

        return result;
    }

    @Override
    public final byte[] underlineOff() throws PosException {
        return underline(0);
    }

    @Override
    public final byte[] feedLines(int feedLines) throws PosException {
        // Values 0 to 255 fit the single count byte.
        validateRange(feedLines, 255, "Line feed value");
        return new byte[] { 27, 100, (byte) feedLines };
    }

    @Override
    public final byte[] motionUnits(int horizontalUnit, int verticalUnit) {
        // Units are cast to byte, so values above 255 wrap.
        return new byte[] { 29, 80, (byte) horizontalUnit, (byte) verticalUnit };
    }

    @Override
    public final byte[] characterColorRed() {
        return new byte[] { 29, 40, 78, 2, 0, 48, 50 };
    }

    @Override
    public final byte[] feedDots(int dots) {
        return new byte[] { 27, 74, (byte) dots };
    }

    @Override
    public final byte[] printNvImage(int imageNumber, int nvImageType) {
        // Type 1 uses the single-byte image number; other types send the number as a two-character
        // ASCII key, e.g. 7 becomes "07".
        if (nvImageType == 1) {
            return new byte[] { 28, 112, (byte) imageNumber, 0 };
        }

        byte[] payload = null;

        try {
            // Numbers of three or more digits are cut to their first two characters by the array
            // built below.
            payload = String.format("%02d", imageNumber).getBytes("US-ASCII");
        } catch (UnsupportedEncodingException ignored) {
        }

        return new byte[] {
                29,
                40,
                76,
                6,
                0,
                48,
                69,
                payload[0],
                payload[1],
                1,
                1
        };
    }

    @Override
    public final byte[] characterColorBlack() {
        return new byte[] { 29, 40, 78, 2, 0, 48, 49 };
    }

    @Override
    public final byte[] selectFont(int fontType) throws PosException {
        // Only the remainder mod 48 is checked, so 0 to 2 and 48 to 50 are both accepted.
        validateRange(fontType % 48, 2, "Font type face values");
        byte fontStyle = 0;
        // Any nonzero fontType, including 48, sets the style byte to 2.
        if (fontType != 0) {
            fontStyle = 2;
        }

        return new byte[] {
                27,
                77,
                (byte) fontType,
                28,
                40,
                65,
                2,
                0,
                48,
                fontStyle
        };
    }

    @Override
    public final byte[] reverseOn() {
        return new byte[] { 29, 66, 1 };
    }

    @Override
    public final byte[] underline(int thickness) throws PosException {
        // Like selectFont, accepts both numeric 0 to 2 and ASCII '0' to '2'; both commands get the
        // same ASCII digit.
        validateRange(thickness % 48, 2, "Underline thickness");
        String escPart = new String(new byte[] { 27, 45 }) + (char) ('0' + thickness % 48);
        String fsPart = new String(new byte[] { 28, 45 }) + (char) ('0' + thickness % 48);
        return (escPart + fsPart).getBytes();
    }

    @Override
    public final byte[] reverseOff() {
        return new byte[] { 29, 66, 0 };
    }

    @Override
    public final byte[] printRotation(int rotation) {
        byte[] open = new byte[] { 27, 123 };
        byte[] close = new byte[] { 27, 86 };
        String command;
        // Only codes 1, 257, 258 and 259 are mapped; each appends an ASCII digit after both the
        // ESC { and ESC V prefixes.
        switch (rotation) {
            case 1:
                command = new String(new String(open) + 0 + new String(close) + 0);
                break;
            case 257:
                command = new String(new String(open) + 0 + new String(close) + 1);
                break;
            case 258:
                command = new String(new String(open) + 1 + new String(close) + 1);
                break;
            case 259:
                command = new String(new String(open) + 1 + new String(close) + 0);
                break;
            default:
                // Any other rotation code returns null, not an empty array.
                return null;
        }

        return command.getBytes();
    }

    @Override
    public final byte[] alignLeft() {
        return justifyCommand(0);
    }

    @Override
    public final byte[] setLineSpacing(int spacing) {
        return new byte[] { 27, 51, (byte) spacing };
    }

    @Override
    public final byte[] alignRight() {
        return justifyCommand(2);
    }

    @Override
    public final byte[] kanjiCodeSystem(int codeSystem) {
        return new byte[] { 28, 67, (byte) codeSystem };
    }

    @Override
    public final byte[] alignCenter() {
        return justifyCommand(1);
    }

    @Override
    public final byte[] rightSpacing(int spacing) throws PosException {
        validateRange(spacing, 255, "Right Spacing");
        return new byte[] { 27, 32, (byte) spacing };
    }

    @Override
    public final byte[] kanjiModeOn() {
        return new byte[] { 28, 38 };
    }

    @Override
    public final byte[] setLeftMargin(int leftMargin) {
        // The margin is sent as low byte then high byte, e.g. 300 becomes 44 and 1.
        return new byte[] { 29, 76, (byte) (leftMargin % 256), (byte) (leftMargin / 256) };
    }

    @Override
    public final byte[] upsideDownOn() {
        return new byte[] { 27, 123, 1 };
    }

    @Override
    public final byte[] upsideDownOff() {
        return new byte[] { 27, 123, 0 };
    }

    @Override
    public final byte[] clearBuffer() {
        return new byte[] { 16, 20, 8, 1, 3, 20, 1, 6, 2, 8 };
    }

    @Override
    public final byte[] enableAutoStatusBack() {
        return new byte[] { 29, 97, 15 };
    }

    @Override
    public final byte[] printWithoutFeed() {
        // A zero-dot feed prints the buffer without moving paper.
        return feedDots(0);
    }
}
