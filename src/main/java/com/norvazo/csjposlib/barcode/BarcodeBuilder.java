/*
 * Builds the byte command sequences that a printer reached through a PrinterPort needs to draw
 * barcodes. buildBarcode is the main path for one-dimensional symbols. It checks height, module
 * width, text position and font, and appends a setting command for each. It then resets
 * specialCount and runs the encoder for the chosen symbology, which checks the data and counts
 * bytes. computeSize records the width, and the GS k header plus the data close the sequence.
 * buildQrCode and buildPdf417 are static and build multi-command sequences, and
 * buildTwoDimensional is gated by gs1DataBarSupported. queryDimensions sends a sequence, parses
 * the printer's reply into width and height, and getWidth and getHeight read these after a call.
 */
package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.printer.port.PrinterPort;
import com.norvazo.csjposlib.printer.port.PrinterIOException;

public final class BarcodeBuilder {
    /**
     * Each entry i equals i times 8 and is paired with capacityIncrements (i times 7); both are
     * read only by the case 106 loop in buildBarcode.
     */
    private static int[] baseCapacities = new int[] { 0, 8, 16, 24, 32, 40, 48, 56, 64 };
    private static int[] capacityIncrements = new int[] { 0, 7, 14, 21, 28, 35, 42, 49, 56 };
    /**
     * Entry i equals i times 11 and is paired with widthIncrements (i times 10); computeSize uses
     * both for symbology 107.
     */
    private static int[] widthBases = new int[] { 0, 11, 22, 33, 44, 55, 66, 77, 88 };
    private static int[] widthIncrements = new int[] { 0, 10, 20, 30, 40, 50, 60, 70, 80 };
    /**
     * Entry i equals i times 13; the case 108 loop in buildBarcode reads it.
     */
    private static int[] stepMultipliers = new int[] { 0, 13, 26, 39, 52, 65, 78, 91, 104 };
    /**
     * Codeword-set states for the encodeCode128 checker; that checker starts at 0, meaning no set
     * chosen yet.
     */
    private static int codeSetA = 1;
    private static int codeSetB = 2;
    private static int codeSetC = 3;
    /**
     * States for a one-character shift taken while in set A or set B; the next plain byte is then
     * checked as the other set, and the state falls back.
     */
    private static int shiftA = 4;
    private static int shiftB = 5;
    /**
     * Only queryDimensions talks to the printer; every other method only returns bytes for the
     * caller to send.
     */
    private PrinterPort transport = null;
    // GS k m n: the last two bytes are filled in per barcode
    private byte[] header = new byte[4];
    /**
     * Overwritten by computeSize in buildBarcode or by queryDimensions, so getWidth reflects
     * whichever ran last.
     */
    private int width = 0;
    /**
     * Set only by queryDimensions, so getHeight returns 0 until that succeeds.
     */
    private int height = 0;
    /**
     * Incremented by encodeCodabar, encodeCode93 and encodeAsciiLimited for bytes outside their
     * plain ranges; buildBarcode zeroes it before encoding and computeSize reads it.
     */
    private int specialCount = 0;
    /**
     * Filled by encodeCode128 and read by computeSize for symbology 110.
     */
    private int codewordCount = 0;
    /**
     * Gates symbologies 131, 132, 135 and 136 in buildBarcode and every call to
     * buildTwoDimensional.
     */
    private boolean gs1DataBarSupported = false;

    /**
     * Fixes the first two header bytes once; buildBarcode fills the other two on each call.
     */
    public BarcodeBuilder(PrinterPort deviceTransport, boolean gs1DataBarSupported) {
        this.header[0] = 29;
        this.header[1] = 107;
        this.transport = deviceTransport;
        this.gs1DataBarSupported = gs1DataBarSupported;
    }

    /**
     * Sets width from the symbology, moduleWidth and data length, and returns a value other than 0
     * only for 107. Example: symbology 101 with moduleWidth 3 gives width 288. For 107 the shared
     * specialCount must already hold the encoder's count. Symbologies not listed leave width
     * unchanged.
     */
    private int computeSize(int symbology, int moduleWidth, int dataLength) {
        int optimum = 1;
        switch (symbology) {
            case 101:
            case 104:
                this.width = moduleWidth * 96;
                break;
            case 102:
                this.width = moduleWidth * 54;
                break;
            case 103:
                this.width = moduleWidth * 68;
                break;
            case 106:
                // Example: 10 digits at moduleWidth 2 gives (10 + 1) * 9 * 2 = 198.
                this.width = ((dataLength + 1) * 9) * moduleWidth;
                break;
            case 107:
                // Finds the first index 1..8 where the weighted width exceeds moduleWidth.
                // Example: specialCount 2, length 5, moduleWidth 100 gives 52 at index 1 and 104
                // at index 2, so the loop stops at 2 and 5 is returned. If no index exceeds
                // moduleWidth, the loop ends at 9 and 12 is returned.
                for (; optimum < 9; optimum++) {
                    if (widthBases[optimum] * this.specialCount + widthIncrements[optimum] * (dataLength - this.specialCount) > moduleWidth) {
                        break;
                    }
                }
                optimum += 3;
                // The special and plain terms both use 12, so this equals dataLength * 12 *
                // moduleWidth; 5 bytes at width 2 give 120.
                this.width = ((this.specialCount * 12) + ((dataLength - this.specialCount) * 12)) * moduleWidth;
                return optimum;
            case 108:
                this.width = ((dataLength + 2) * 15) * moduleWidth;
                break;
            case 109:
                // Special bytes cost 20 units each and plain ones 9, plus a fixed 20 and two extra
                // 9-unit slots. Example: 6 bytes with 1 special at width 2 give ((7 * 9) + 20 +
                // 20) * 2 = 206.
                this.width = (((dataLength - this.specialCount + 2) * 9) + 20 + (this.specialCount * 20)) * moduleWidth;
                break;
            case 110:
                // codewordCount comes from the last encodeCode128 run; 10 codewords at width 2
                // give (120 + 24) * 2 = 288.
                this.width = ((codewordCount * 12) + 24) * moduleWidth;
                break;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the data bytes unchanged if every byte is a decimal digit (48..57), otherwise throws
     * code 106; an empty string yields an empty array, so length checks are left to callers.
     */
    private static byte[] encodeNumeric(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        working.append(data);
        byte[] digits = working.toByteArray();

        for (int i = 0; i < digits.length; i++) {
            if (digits[i] < 48 || digits[i] > 57) {
                throw new PosException(106, "Not all characters in data are supported by symbology");
            }
            buffer.append(digits[i]);
        }
        return buffer.toByteArray();
    }

    /**
     * messageLength must equal message.length, because the header length is computed from it while
     * all of message is appended. The output is four GS ( k commands in a fixed order: data,
     * module size, error level, then a final command. Each one carries a little-endian parameter
     * length after the three lead bytes.
     */
    public static byte[] buildQrCode(byte[] message, int messageLength, int moduleSize, int eccLevel) throws PosException {
        byte[] temp2;
        CommandBuffer buffer = new CommandBuffer();

        // moduleSize is accepted from 1 to 16 and eccLevel from 48 to 51; both are written into
        // the commands as raw bytes.
        if (moduleSize <= 0 || moduleSize > 16) {
            throw new PosException(106, "Invalid Barcode Width specified");
        }
        if (eccLevel < 48 || 51 < eccLevel) {
            throw new PosException(106, "Invalid Barcode ECLevel specified");
        }
        byte[] temp = new byte[8];
        temp[0] = 29;
        temp[1] = 40;
        temp[2] = 107;
        // The count covers the three bytes after the length pair plus the data. Example:
        // messageLength 300 gives 303, sent as low byte 47 and high byte 1.
        temp[3] = (byte) (((messageLength + 3) % 256));
        temp[4] = (byte) (((messageLength + 3) / 256));
        temp[5] = 49;
        temp[6] = 80;
        temp[7] = 48;
        buffer.append(temp);

        buffer.append(message);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        // These commands carry exactly three parameter bytes, so the length pair is fixed at 3, 0.
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 49;
        temp2[6] = 67;
        temp2[7] = (byte) moduleSize;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 49;
        temp2[6] = 69;
        temp2[7] = (byte) eccLevel;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 49;
        temp2[6] = 81;
        temp2[7] = 48;
        buffer.append(temp2);

        return buffer.toByteArray();
    }

    /**
     * Builds seven GS ( k commands: the data, then column count, row count, module width, row
     * height, error level, one command with no value set, and a final command. messageLength must
     * match message.length for the same reason as in buildQrCode.
     */
    public static byte[] buildPdf417(byte[] message, int messageLength, int columnCount, int rowCount, int moduleWidth, int rowHeight, int eccLevel) throws PosException {
        byte[] temp2;
        CommandBuffer buffer = new CommandBuffer();

        if (columnCount < 0 || 30 < columnCount) {
            throw new PosException(106, "Invalid Barcode Digits specified");
        }
        // A row count of 0 is accepted alongside 3..90; every other value throws.
        if (!(rowCount == 0 || (3 <= rowCount && rowCount <= 90))) {
            throw new PosException(106, "Invalid Barcode Steps specified");
        }
        if (2 > moduleWidth || moduleWidth > 8) {
            throw new PosException(106, "Invalid Barcode ImoduleWidth specified");
        }
        if (2 > rowHeight || rowHeight > 8) {
            throw new PosException(106, "Invalid Barcode StepHeight specified");
        }
        if (eccLevel < 48 || 56 < eccLevel) {
            throw new PosException(106, "Invalid Barcode ECLevel specified");
        }
        byte[] temp = new byte[8];
        temp[0] = 29;
        temp[1] = 40;
        temp[2] = 107;
        // Same little-endian count as buildQrCode: messageLength + 3, split by % 256 and / 256.
        temp[3] = (byte) (((messageLength + 3) % 256));
        temp[4] = (byte) (((messageLength + 3) / 256));
        temp[5] = 48;
        temp[6] = 80;
        temp[7] = 48;
        buffer.append(temp);

        buffer.append(message);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 65;
        temp2[7] = (byte) columnCount;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 66;
        temp2[7] = (byte) rowCount;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 67;
        temp2[7] = (byte) moduleWidth;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 68;
        temp2[7] = (byte) rowHeight;
        buffer.append(temp2);

        // This command carries four parameter bytes (48, 69, 48, level), so it is 9 bytes long
        // with length pair 4, 0.
        temp2 = new byte[9];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 4;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 69;
        temp2[7] = 48;
        temp2[8] = (byte) eccLevel;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        // Byte 7 is never assigned, so it keeps Java's zero default.
        temp2[6] = 70;
        buffer.append(temp2);

        temp2 = new byte[8];
        temp2[0] = 29;
        temp2[1] = 40;
        temp2[2] = 107;
        temp2[3] = 3;
        temp2[4] = 0;
        temp2[5] = 48;
        temp2[6] = 81;
        temp2[7] = 48;
        buffer.append(temp2);

        return buffer.toByteArray();
    }

    /**
     * Accepts digits, 65..68, 58, 47, 46, 43, 36 and 45. Bytes 65..68 and 58, 47, 46, 43 raise
     * specialCount, while 36 and 45 are kept without counting. Any other byte throws. The count is
     * added to whatever specialCount held before the call.
     */
    private byte[] encodeCodabar(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        working.append(data);
        byte[] content = working.toByteArray();

        for (int i = 0; i < content.length; i++) {
            if (content[i] < 48 || content[i] > 57) {
                if (content[i] >= 65 && content[i] <= 68) {
                    buffer.append(content[i]);
                    this.specialCount++;
                } else if (content[i] == 58 || content[i] == 47 || content[i] == 46 || content[i] == 43) {
                    buffer.append(content[i]);
                    this.specialCount++;
                } else if (content[i] == 36 || content[i] == 45) {
                    buffer.append(content[i]);
                } else {
                    throw new PosException(106, "Not all characters in data are supported by symbology");
                }
            } else {
                buffer.append(content[i]);
            }
        }

        // The length later goes into a single header byte, so more than 255 bytes is rejected.
        if (buffer.size > 255) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        }
        return buffer.toByteArray();
    }

    /**
     * Accepts bytes 45..57, 65..90, 32, 36, 37 and 43, throws on any other, and caps the length at
     * 255; it keeps no instance state, which is why it is static.
     */
    private static byte[] encodeCode39(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        working.append(data);
        byte[] content = working.toByteArray();

        for (int i = 0; i < content.length; i++) {
            // A byte is checked against the extra list only when it lies outside both main ranges.
            if ((content[i] < 45 || content[i] > 57) && (content[i] < 65 || content[i] > 90)) {
                if (content[i] == 32 || content[i] == 36 || content[i] == 37 || content[i] == 43) {
                    buffer.append(content[i]);
                } else {
                    throw new PosException(106, "Not all characters in data are supported by symbology");
                }
            } else {
                buffer.append(content[i]);
            }
        }

        if (buffer.size > 255) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        }
        return buffer.toByteArray();
    }

    /**
     * Accepts any byte 0..127 and counts in specialCount those in 0..31, 33..35, 38..42, 44,
     * 58..64 and 91..127; 32, 36, 37, 43, 45..57 and 65..90 are not counted.
     */
    private byte[] encodeCode93(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        working.append(data);
        byte[] content = working.toByteArray();

        for (int i = 0; i < content.length; i++) {
            if (content[i] < 0 || content[i] > 127) {
                throw new PosException(106, "Not all characters in data are supported by symbology");
            } else {
                buffer.append(content[i]);
                if ((content[i] >= 0 && content[i] <= 31) || ((content[i] >= 33 && content[i] <= 35) || ((content[i] >= 38 && content[i] <= 42) || content[i] == 44 || ((content[i] >= 58 && content[i] <= 64) || (content[i] >= 91 && content[i] <= 127))))) {
                    this.specialCount++;
                }
            }
        }

        if (buffer.size > 255) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        }
        return buffer.toByteArray();
    }

    /**
     * Checks data in which byte 123 escapes the next byte, and counts codewords into codewordCount
     * for computeSize. Escaped bytes are appended to the output as-is. The data needs at least two
     * bytes, and if it starts with 123 the second byte must be 65, 66 or 67.
     */
    private byte[] encodeCode128(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        int i = 0;

        working.append(data);
        byte[] content = working.toByteArray();
        if (content.length < 2) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        } else if (content[0] == 123 && content[1] != 65 && content[1] != 66 && content[1] != 67) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        } else {
            // Reset here rather than in buildBarcode, so each call counts only its own data.
            this.codewordCount = 0;
            boolean escaping = false;
            // Starts at 0, so plain bytes before any set switch are checked against no
            // set-specific range.
            int currentSet = 0;
            for (i = 0; i < content.length; i++) {
                if (content[i] < 0 || content[i] > 127) {
                    throw new PosException(106, "Not all characters in data are supported by symbology");
                }
                buffer.append(content[i]);
                if (escaping) {
                    // Escaped 65, 66 or 67 switch to set A, B or C and count one codeword;
                    // switching to the set already in use throws.
                    if (content[i] == 65) {
                        if (currentSet == codeSetA) {
                            throw new PosException(106, "Not all characters in data are supported by symbology");
                        }
                        currentSet = codeSetA;
                        this.codewordCount++;
                    } else if (content[i] == 66) {
                        if (currentSet == codeSetB) {
                            throw new PosException(106, "Not all characters in data are supported by symbology");
                        }
                        currentSet = codeSetB;
                        this.codewordCount++;
                    } else if (content[i] == 67) {
                        if (currentSet == codeSetC) {
                            throw new PosException(106, "Not all characters in data are supported by symbology");
                        }
                        currentSet = codeSetC;
                        this.codewordCount++;
                    } else {
                        // An escaped 83 turns set A into shiftA or set B into shiftB, and throws
                        // from any other state. It then falls through to the checks below, which
                        // count one codeword for it.
                        if (content[i] == 83) {
                            if (currentSet == codeSetA) {
                                currentSet = shiftA;
                            } else if (currentSet == codeSetB) {
                                currentSet = shiftB;
                            } else {
                                throw new PosException(106, "Not all characters in data are supported by symbology");
                            }
                        }
                        // Escaped 49 counts a codeword in any set, and escaped 50..52 count one
                        // except in set C, where they throw.
                        if (content[i] == 49) {
                            this.codewordCount++;
                        } else if (content[i] < 50 || content[i] > 52) {
                            if (content[i] != 83) {
                                // An escaped 123 is accepted only in set B and adds no codeword;
                                // any other escaped byte throws.
                                if (content[i] != 123) {
                                    throw new PosException(106, "Not all characters in data are supported by symbology");
                                } else if (currentSet != codeSetB) {
                                    throw new PosException(106, "Not all characters in data are supported by symbology");
                                }
                            } else if (currentSet == codeSetC) {
                                throw new PosException(106, "Not all characters in data are supported by symbology");
                            } else {
                                this.codewordCount++;
                            }
                        } else if (currentSet == codeSetC) {
                            throw new PosException(106, "Not all characters in data are supported by symbology");
                        } else {
                            this.codewordCount++;
                        }
                    }
                    escaping = false;
                } else if (content[i] == 123) {
                    escaping = true;
                } else {
                    // In set A or in shiftB, bytes 96..127 throw, and in set B or in shiftA, bytes
                    // 0..31 throw. In set C, 100..127 throw. Example: after escape 65 then escape
                    // 83, the state is shiftA, so a byte 20 throws, but a byte 100 passes and
                    // returns the state to A.
                    if ((currentSet == codeSetA || currentSet == shiftB) && content[i] >= 96 && content[i] <= 127) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    if ((currentSet == codeSetB || currentSet == shiftA) && content[i] >= 0 && content[i] <= 31) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    } else if (currentSet == codeSetC && content[i] >= 100 && content[i] <= 127) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    } else {
                        // Each accepted plain byte is one codeword, and any pending shift lasts
                        // only for this byte.
                        this.codewordCount++;
                        if (currentSet == shiftA) {
                            currentSet = codeSetA;
                        } else if (currentSet == shiftB) {
                            currentSet = codeSetB;
                        }
                    }
                }
            }

            if (buffer.size > 255) {
                throw new PosException(106, "Not all characters in data are supported by symbology");
            }
            return buffer.toByteArray();
        }
    }

    /**
     * Same byte range and specialCount rule as encodeCode93, but it also requires 2..255 bytes. It
     * backs symbology 132 in buildBarcode and 134 in buildTwoDimensional.
     */
    private byte[] encodeAsciiLimited(String data) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        CommandBuffer working = new CommandBuffer();
        working.append(data);
        byte[] content = working.toByteArray();
        for (int i = 0; i < content.length; i++) {
            if (content[i] < 0 || content[i] > 127) {
                throw new PosException(106, "Not all characters in data are supported by symbology");
            } else {
                buffer.append(content[i]);
                if ((content[i] >= 0 && content[i] <= 31) || ((content[i] >= 33 && content[i] <= 35) || ((content[i] >= 38 && content[i] <= 42) || content[i] == 44 || ((content[i] >= 58 && content[i] <= 64) || (content[i] >= 91 && content[i] <= 127))))) {
                    this.specialCount++;
                }
            }
        }

        if (buffer.size < 2 || buffer.size > 255) {
            throw new PosException(106, "Not all characters in data are supported by symbology");
        }
        return buffer.toByteArray();
    }

    public final int getWidth() {
        return this.width;
    }

    /**
     * Sends a GS ( k data command with message, followed by a 16-byte block of two more commands:
     * one carrying moduleSize, one with bytes 49, 82, 48. It then reads the reply and parses two
     * decimal numbers from it into width and height. It throws 111 on port errors or an unusable
     * reply and 112 after the five-second limit. length must equal message.length, since it sets
     * both the header count and the later patch offset.
     */
    public final void queryDimensions(byte[] message, int length, int moduleSize) throws PosException {
        CommandBuffer buffer = new CommandBuffer();
        byte[] sizeQuery = new byte[16];
        byte[] response = new byte[65];
        byte[] temp = new byte[8];
        temp[0] = 29;
        temp[1] = 40;
        temp[2] = 107;
        temp[3] = (byte) ((length + 3) % 256);
        temp[4] = (byte) ((length + 3) / 256);
        temp[5] = 49;
        temp[6] = 80;
        temp[7] = 48;
        buffer.append(temp);
        buffer.append(message);
        // The block is built in two 8-byte halves; bytes 4 and 12 stay at the zero default, giving
        // each sub-command the length pair 3, 0.
        System.arraycopy(new byte[]{29, 40, 107, 3}, 0, sizeQuery, 0, 4);
        byte[] temp2 = new byte[4];
        temp2[1] = 49;
        temp2[2] = 67;
        byte sizeValue = temp2[3] = (byte) moduleSize;
        System.arraycopy(temp2, 0, sizeQuery, 4, 4);
        System.arraycopy(new byte[]{29, 40, 107, 3}, 0, sizeQuery, 8, 4);
        byte[] qrCommand = new byte[4];
        qrCommand[1] = 49;
        qrCommand[2] = 82;
        qrCommand[3] = 48;
        System.arraycopy(qrCommand, 0, sizeQuery, 12, 4);
        buffer.append(sizeQuery);
        byte[] qrCommandBuffer = buffer.toByteArray();
        // The data command takes 8 bytes plus length, so this index is offset 7 of the query
        // block, the moduleSize byte already placed through temp2.
        qrCommandBuffer[length + 8 + 7] = sizeValue;
        try {
            this.transport.write(qrCommandBuffer);
        } catch (PrinterIOException ex) {
            throw new PosException(111, "");
        }
        // wait up to five seconds for the size reply
        long timeout = System.currentTimeMillis() + 5000L;
        int bytesRead = 0;
        int qrCodeOffset = 0;
        // Each pass reads at most the room left in a 64-byte window and appends it to response. A
        // pass ends the loop once a valid reply is found. If 64 bytes arrive without a match, the
        // loop exits and the check below throws 111.
        while (bytesRead < 64) {
            byte[] chunk = new byte[64];
            int count;
            try {
                count = this.transport.read(chunk, 64 - bytesRead);
                System.arraycopy(chunk, 0, response, bytesRead, count);
            } catch (PrinterIOException ex) {
                throw new PosException(111, "");
            }
            bytesRead += count;
            int last = bytesRead - 1;
            // response has 65 slots, so index 64 is always writable; the non-zero marker stops the
            // terminator search below from reading stale bytes past the data.
            response[bytesRead] = Byte.MAX_VALUE;
            int i = 0;
            // Looks for byte 55 followed by 54 or 47 before the last received byte; 65535 marks
            // not found.
            while (true) {
                if (i >= last) {
                    qrCodeOffset = 65535;
                    break;
                }
                if ((response[i] == 55 && response[i + 1] == 54) || (response[i] == 55 && response[i + 1] == 47)) {
                    qrCodeOffset = i;
                    break;
                }
                i++;
            }
            if (qrCodeOffset != 65535) {
                last++;
                // From the match, scans forward to a 0 byte within the received data. The reply
                // counts only if that 0 exists and the byte just before it is 48; otherwise it is
                // marked not found.
                for (; i < last && response[i] != 0; i++) {
                }
                if (response[i] == 0) {
                    i--;
                    if (response[i] != 48) {
                        qrCodeOffset = 65535;
                    }
                } else {
                    qrCodeOffset = 65535;
                }
            } else {
                qrCodeOffset = 65535;
            }
            if (qrCodeOffset != 65535) {
                break;
            }
            // The deadline is checked only after a pass fails to find a reply, so a slow read can
            // run past five seconds before this throws.
            if ((timeout - System.currentTimeMillis()) < 0L) {
                throw new PosException(112, "");
            }
        }
        if (qrCodeOffset == 65535) {
            throw new PosException(111, "");
        }
        // Width digits start two bytes after the matched pair. Each byte 48..57 adds a decimal
        // digit, so bytes 49, 50 give 12. The offset is at most 63, so the byte casts here and in
        // the loops do not change it.
        int pos = (byte) (qrCodeOffset + 2);
        int widthValue = 0;
        for (; pos < bytesRead && response[pos] >= 48 && 57 >= response[pos]; pos++, pos = (byte) pos) {
            widthValue = ((widthValue * 10) + (response[pos] - 48));
        }
        int heightValue = 0;
        // Height parsing skips the single non-digit byte that ended the width and reads the next
        // run of digits the same way.
        for (int index = (byte) (pos + 1); index < bytesRead && response[index] >= 48 && 57 >= response[index]; index++, index = (byte) index) {
            heightValue = ((heightValue * 10) + (response[index] - 48));
        }
        this.width = widthValue;
        this.height = heightValue;
    }

    /**
     * Builds stacked-symbol commands only when gs1DataBarSupported is set, otherwise throws 106.
     * Symbologies 133 and 137 need exactly 13 digits, while 134 uses encodeAsciiLimited and also
     * needs maxWidth. The data is checked before moduleWidth, so a data error is reported first.
     */
    public final byte[] buildTwoDimensional(String data, int symbology, int moduleWidth, int maxWidth) throws PosException {
        byte[] parsed = null;
        int symbolType = 0;
        CommandBuffer out = new CommandBuffer();

        if (!this.gs1DataBarSupported) {
            throw new PosException(106);
        }
        switch (symbology) {
            case 133:
                parsed = encodeNumeric(data);
                if (parsed.length == 13) {
                    symbolType = 72;
                    break;
                } else {
                    throw new PosException(106);
                }
            case 134:
                parsed = encodeAsciiLimited(data);
                symbolType = 76;
                break;
            case 137:
                parsed = encodeNumeric(data);
                if (parsed.length == 13) {
                    symbolType = 73;
                    break;
                } else {
                    throw new PosException(106);
                }
            default:
                throw new PosException(106);
        }
        // moduleWidth must be 2..8; the module command comes first, then the optional
        // maximum-width command, then the data, then the final command.
        if (2 <= moduleWidth && moduleWidth <= 8) {
            byte[] moduleCommand = new byte[8];
            moduleCommand[0] = 29;
            moduleCommand[1] = 40;
            moduleCommand[2] = 107;
            moduleCommand[3] = 3;
            moduleCommand[4] = 0;
            moduleCommand[5] = 51;
            moduleCommand[6] = 67;
            moduleCommand[7] = (byte) moduleWidth;
            out.append(moduleCommand);
            if (symbolType == 76) {
                // maxWidth is accepted from 106 to 39528 and sent little-endian; 1000 becomes 232,
                // 3.
                if (106 <= maxWidth && maxWidth <= 39528) {
                    byte[] maxWidthCommand = new byte[9];
                    maxWidthCommand[0] = 29;
                    maxWidthCommand[1] = 40;
                    maxWidthCommand[2] = 107;
                    maxWidthCommand[3] = 4;
                    maxWidthCommand[4] = 0;
                    maxWidthCommand[5] = 51;
                    maxWidthCommand[6] = 71;
                    maxWidthCommand[7] = (byte) (maxWidth % 256);
                    maxWidthCommand[8] = (byte) (maxWidth / 256);
                    out.append(maxWidthCommand);
                } else {
                    throw new PosException(106);
                }
            }
            byte[] encodeCommand = new byte[9];
            encodeCommand[0] = 29;
            encodeCommand[1] = 40;
            encodeCommand[2] = 107;
            // Four bytes (51, 80, 48, symbolType) precede the data, hence + 4; 13 digits give the
            // pair 17, 0.
            encodeCommand[3] = (byte) ((parsed.length + 4) % 256);
            encodeCommand[4] = (byte) ((parsed.length + 4) / 256);
            encodeCommand[5] = 51;
            encodeCommand[6] = 80;
            encodeCommand[7] = 48;
            encodeCommand[8] = (byte) symbolType;
            out.append(encodeCommand);
            out.append(parsed);
            byte[] printCommand = new byte[8];
            printCommand[0] = 29;
            printCommand[1] = 40;
            printCommand[2] = 107;
            printCommand[3] = 3;
            printCommand[4] = 0;
            printCommand[5] = 51;
            printCommand[6] = 81;
            printCommand[7] = 48;
            out.append(printCommand);

            return out.toByteArray();

        } else {
            throw new PosException(106);
        }
    }

    /**
     * Appends height, module width, text position and font commands in that order, then the header
     * and the encoded data. The encoder also fills specialCount and codewordCount, which
     * computeSize reads to set width for getWidth. Range errors throw PosException 106 before any
     * data is encoded.
     */
    public final byte[] buildBarcode(String data, int symbology, int height, int moduleWidth, int textPosition, int fontType) throws PosException {
        int i = 1;
        byte[] outputArray = null;
        int encoding = 72;
        CommandBuffer buffer = new CommandBuffer();

        // Height 1..255 fits the single parameter byte.
        if (height <= 0 || height > 255) {
            throw new PosException(106, "Invalid Barcode Height specified");
        } else {
            byte[] heightCommand = new byte[3];
            heightCommand[0] = 29;
            heightCommand[1] = 104;
            heightCommand[2] = new Integer(height).byteValue();
            buffer.append(heightCommand);
            if (moduleWidth < 2 || moduleWidth > 6) {
                throw new PosException(106, "Invalid Barcode Width specified");
            }
            buffer.append(new byte[]{29, 119, new Integer(moduleWidth).byteValue()});
            // accepts both 0..3 and '0'..'3'
            int textIndex = textPosition % 48;
            if (textIndex < 0 || textIndex > 3) {
                throw new PosException(106, "Invalid Barcode text position specified");
            }
            byte[] textPositionCommand = new byte[3];
            textPositionCommand[0] = 29;
            textPositionCommand[1] = 72;
            // The raw textPosition is sent, not textIndex, so 2 and 50 both pass the check and are
            // sent as given.
            textPositionCommand[2] = new Integer(textPosition).byteValue();
            buffer.append(textPositionCommand);
            int fontIndex = fontType % 48;
            if (fontIndex < 0 || fontIndex > 3) {
                throw new PosException(106, "Invalid Font type specified");
            }
            buffer.append(new byte[]{29, 102, new Integer(fontType).byteValue()});
            // Must happen before the encoder runs: encodeCodabar, encodeCode93 and
            // encodeAsciiLimited only add to the count, and computeSize reads the total.
            this.specialCount = 0;
            byte[] barcodeData;
            // Each case checks the data length for its symbology and picks the header type byte. A
            // case that assigns no type byte keeps the initial 72.
            switch (symbology) {
                case 131:
                    if (!this.gs1DataBarSupported) {
                        throw new PosException(106);
                    }
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length != 13) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 75;
                    break;
                case 132:
                    if (!this.gs1DataBarSupported) {
                        throw new PosException(106);
                    }
                    barcodeData = encodeAsciiLimited(data);
                    encoding = 78;
                    break;
                case 135:
                    if (!this.gs1DataBarSupported) {
                        throw new PosException(106);
                    }
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length != 13) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 76;
                    break;
                case 136:
                    if (!this.gs1DataBarSupported) {
                        throw new PosException(106);
                    }
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length != 13) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 77;
                    break;
                case 101:
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length < 11 || barcodeData.length > 12) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 65;
                    break;
                case 102:
                    // The first character must be '0' before the digit check runs.
                    if (data.charAt(0) != '0') {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length < 11 || barcodeData.length > 12) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    } else {
                        encoding = 66;
                        break;
                    }
                case 103:
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length < 7 || barcodeData.length > 8) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 68;
                    break;
                case 104:
                    barcodeData = encodeNumeric(data);
                    if (barcodeData.length < 12 || barcodeData.length > 13) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    }
                    encoding = 67;
                    break;
                case 106:
                    barcodeData = encodeNumeric(data);
                    // Requires an even, non-zero digit count of at most 255.
                    if (barcodeData.length <= 0 || barcodeData.length > 255 || barcodeData.length % 2 == 1) {
                        throw new PosException(106, "Not all characters in data are supported by symbology");
                    } else {
                        encoding = 70;
                        for (; i < 9 && baseCapacities[i] + (capacityIncrements[i] * barcodeData.length) <= moduleWidth; i++) {
                        }
                        break;
                    }
                case 107:
                    barcodeData = encodeCodabar(data);
                    encoding = 71;
                    break;
                case 108:
                    barcodeData = encodeCode39(data);
                    encoding = 69;
                    for (; i < 9 && (barcodeData.length + 2) * stepMultipliers[i] <= moduleWidth; i++) {
                    }
                    break;
                case 109:
                    barcodeData = encodeCode93(data);
                    int symbolRatio = moduleWidth / ((((barcodeData.length - this.specialCount) + 2) * 9) + 19 + (this.specialCount * 18));
                    break;
                case 110:
                    barcodeData = encodeCode128(data);
                    encoding = 73;
                    break;
                default:
                    throw new PosException(106, "Symbology not supported");
            }
            // Runs after the encoder so specialCount and codewordCount reflect this data; its
            // return value is not used here.
            computeSize(symbology, moduleWidth, barcodeData.length);
            this.header[2] = (byte) encoding;
            // Every accepted path caps the data at 255 bytes, so the length fits this single byte.
            this.header[3] = (byte) barcodeData.length;
            buffer.append(this.header);
            buffer.append(barcodeData);
            outputArray = buffer.toByteArray();
        }
        return outputArray;
    }

    public final int getHeight() {
        return this.height;
    }
}
