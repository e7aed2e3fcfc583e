/*
 * Parses a tagged barcode request string into the public fields, checks each value against fixed
 * ranges and a list of allowed symbologies, and normalizes some of them. parseData runs in a fixed
 * order: locate the tags, parse the numbers, check symbology, height, module width, alignment,
 * text position and data, then convert the height through the shared PrintContext. Each failed
 * check throws PosException 106 with the same message.
 */
package com.norvazo.csjposlib.barcode;

import com.norvazo.csjposlib.core.exception.PosException;
import java.util.StringTokenizer;

public final class BarcodeData {
    /**
     * These are written by parseData before validation runs, so after a rejected input they can
     * still hold that input's parsed values.
     */
    public int symbology;
    public String data;
    public int height;
    public int moduleWidth;
    public int alignment;
    public int textPosition;

    /**
     * Comma-separated tokens. A symbology passes only when one token is the single character whose
     * code equals the symbology number.
     */
    private String allowedSymbologies;
    private int mapMode;
    private PrintContext context = null;

    public BarcodeData(String symbologyList, int mapMode, PrintContext ctx) {
        this.allowedSymbologies = symbologyList;
        this.mapMode = mapMode;
        this.context = ctx;
    }

    // Expected layout: s<symbology>h<height>w<moduleWidth>a<alignment>t<textPosition>d<data>e
    public final void parseData(String input) throws PosException {
        // Each tag is found at its first occurrence, but the end tag uses lastIndexOf so the data
        // may itself contain 'e'. For example, "s110h162w3a-2t-13dABCe" yields symbology 110,
        // height 162, width 3, alignment -2, text position -13 and data "ABC".
        int sPos = input.indexOf("s");
        int hPos = input.indexOf("h");
        int wPos = input.indexOf("w");
        int aPos = input.indexOf("a");
        int tPos = input.indexOf("t");
        int dPos = input.indexOf("d");
        int ePos = input.lastIndexOf("e");

        // A missing tag gives -1, which breaks the required order s, h, w, a, t, d, e.
        if ((sPos != 0) || (sPos >= hPos) || (hPos >= wPos) || (wPos >= aPos) || (aPos >= tPos) || (tPos >= dPos) || (dPos >= ePos) || (ePos != (input.length() - 1))) {
            throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        // If a field is not numeric, parseInt throws, and that failure is rethrown as the same
        // PosException.
        try {
            this.symbology = Integer.parseInt(input.substring(sPos + 1, hPos));
            this.height = Integer.parseInt(input.substring(hPos + 1, wPos));
            this.moduleWidth = Integer.parseInt(input.substring(wPos + 1, aPos));
            this.alignment = Integer.parseInt(input.substring(aPos + 1, tPos));
            this.textPosition = Integer.parseInt(input.substring(tPos + 1, dPos));
            this.data = input.substring(dPos + 1, ePos);
        } catch (Exception e) {
            throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        boolean typeValid = false;
        int typeCode = this.symbology;
        StringTokenizer st = new StringTokenizer("");
        boolean searchList;

        // Only the listed codes and 502 to 505 are checked against the allowed list. Any other
        // symbology leaves typeValid false and is rejected.
        switch (typeCode) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 116:
            case 117:
            case 118:
            case 119:
            case 121:
            case 122:
            case 123:
            case 131:
            case 132:
            case 133:
            case 134:
            case 135:
            case 136:
            case 137:
            case 201:
            case 202:
            case 204:
            case 501:
                st = new StringTokenizer(this.allowedSymbologies, ",");
                searchList = true;
                break;
            default:
                // 502..505 are also searched in the allowed list
                searchList = (typeCode > 501) && (typeCode <= 505);
                if (searchList) {
                    st = new StringTokenizer(this.allowedSymbologies, ",");
                }
                break;
        }

        // The allowed list holds single characters whose code is the symbology number
        if (searchList) {
            do {
                // Stops at the first token that matches.
                if (st.nextElement().equals(new String(new char[]{(char) typeCode}))) {
                    typeValid = true;
                    break;
                }
            } while (st.hasMoreElements());
        }

        if (!typeValid) {
            throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        if (this.height <= 0) {
            throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        int symType = this.symbology;
        int widthValue = this.moduleWidth;
        // Module width limits are 1 to 16 for 204, 2 to 8 for 201, and 2 to 6 for any other
        // symbology.
        if (symType == 204) {
            if ((widthValue <= 0) || (16 < widthValue)) {
                throw new PosException(106, "Not all characters in data are supported by symbology.");
            }
        } else if (symType == 201) {
            if ((widthValue < 2) || (8 < widthValue)) {
                throw new PosException(106, "Not all characters in data are supported by symbology.");
            }
        } else {
            if ((widthValue < 2) || (6 < widthValue)) {
                throw new PosException(106, "Not all characters in data are supported by symbology.");
            }
        }

        int alignValue = this.alignment;
        // Negative alignments must lie between -3 and -1. Zero and positive values are not
        // checked.
        if (alignValue < 0) {
            if ((alignValue < -3) || (alignValue >= 0))
                throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        // For symbologies other than 201 and 204, only -13, -12 and -11 are accepted, and they
        // become 2, 1 and 0.
        if ((symType != 204) && (symType != 201)) {
            switch (this.textPosition) {
                case -13:
                    this.textPosition = 2;
                    break;
                case -12:
                    this.textPosition = 1;
                    break;
                case -11:
                    this.textPosition = 0;
                    break;
                default:
                    throw new PosException(106, "Not all characters in data are supported by symbology.");
            }
        }

        if ((this.data == null) || (this.data.length() <= 0)) {
            throw new PosException(106, "Not all characters in data are supported by symbology.");
        }

        // Converts the height from mapMode units into unit 1, which is scaled by the context's
        // vertical dpi.
        this.height = this.context.convertVertical(this.mapMode, 1, this.height);

        // Data without a leading {A, {B or {C gets {A prepended, so "ABC" becomes "{AABC".
        if (this.symbology == 110) {
            if (!this.data.startsWith("{A")) {
                if (!this.data.startsWith("{B")) {
                    if (!this.data.startsWith("{C")) {
                        this.data = "{A" + this.data;
                    }
                }
            }
        }
    }
}
