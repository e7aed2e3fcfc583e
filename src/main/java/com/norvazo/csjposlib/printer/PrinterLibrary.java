/*
 * Wraps a single printer connection behind protected methods that return integer status codes
 * instead of throwing. A caller may store an Android context and choose an encoding, can find
 * printers through PrinterDiscovery, and then opens one with a connectLib overload. That overload
 * builds a PrinterLink, wraps it in a BasePrinter subclass chosen by the link's printerType, and
 * keeps it in the connection field until disconnectLib succeeds. Each print, query and setting
 * method checks that field, translates its arguments into the driver's values and delegates to the
 * connection, converting any PosException through mapErrorCode. Text in a local font is drawn into
 * a bitmap on the device and printed as an image.
 */
package com.norvazo.csjposlib.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;

import com.norvazo.csjposlib.core.exception.PosException;
import com.norvazo.csjposlib.barcode.PrinterLink;
import com.norvazo.csjposlib.discovery.PrinterDiscovery;
import com.norvazo.csjposlib.discovery.PrinterEntry;
import com.norvazo.csjposlib.dump.FontSpec;
import com.norvazo.sdk.CitizenPrinterInfo;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

public class PrinterLibrary {
    /**
     * Reported unchanged by getVersionCode and getVersionName; nothing in this class writes these
     * static fields.
     */
    private static int versionCode = 118;
    private static String versionName = "1.18";

    /**
     * Taken once when the class loads; setEncoding accepts only a name or alias found in this map.
     */
    private static SortedMap<String,Charset> charsets = Charset.availableCharsets();

    // TCP port for socket communication
    private static int defaultPort = 9100;

    // minimum timeout
    private static int minTimeout = 1000; // 1 second

    // connection for network
    private int networkTimeout = 4000; // 4 seconds

    // connection for serial ports
    private int serialTimeout = 8000; // 8 seconds

    // connection for direct USB port
    private int usbTimeout    = 8000; // 8 seconds

    /**
     * Needed by discovery and by USB opening. It stays null until setContext receives a non-null
     * value, and both paths pass on whatever is stored.
     */
    private Context context = null;

    /**
     * Null means no printer is open. While it is null every delegating method returns 1002 or a
     * fixed default, and while it is set connectLib refuses with 1001. Only disconnectLib clears
     * it, and only after close reports 0.
     */
    private BasePrinter connection;

    /**
     * Message of the most recent connect failure. connectLib resets it at the start of each
     * attempt, and getLastError hands it out once.
     */
    private String lastError = "";

    /**
     * Handed to each new driver in connectLib, so a setEncoding call made before connecting still
     * applies. It stays empty until setEncoding accepts a name.
     */
    private String encoding = "";

    // map exception codes to library error codes
    private static int mapErrorCode(int code, int subCode) {
        // Known code and subCode pairs get their own library code, and everything else collapses
        // to 1101. For example, code 114 with subCode 203 gives 1202. Code 114 with subCode 205
        // leaves the inner switch, hits the break and also ends at 1101.
        switch (code) {
            case 108:
                return 1102;
            case 109:
                return 1103;
            case 111:
                return 1104;
            case 112:
                return 1105;
            case 114:
                switch (subCode) {
                    case 201:
                        return 1201;
                    case 203:
                        return 1202;
                    case 206:
                        return 1204;
                    case 207:
                        return 1203;
                }
                break;
        }
        return 1101;
    }

    private static int validateAlignment(int align) {
        // Turns the three named alignments 0, 1 and 2 into the driver's values -1, -2 and -3. Any
        // other non-negative number passes through unchanged as a position, so 40 stays 40. Any
        // other negative input becomes 1101, which every caller tests for.
        switch (align) {
            case 0:
                return -1;
            case 1:
                return -2;
            case 2:
                return -3;
            default:
                if (align < 0) return 1101;
                return align;
        }
    }

    private static int validateWidth(int width) {
        // -11 is the only negative width accepted, and it is kept as is; the overloads that take
        // no width pass it. A width of 0 or more passes through, and any other negative becomes
        // 1101.
        switch (width) {
            case -11:
                return -11;
            default:
                if (width < 0) return 1101;
                return width;
        }
    }

    private static int mapBitmapAlignment(int align) {
        // Same mapping as validateAlignment, used by the bitmap paths: 2 becomes -3, 150 stays 150
        // and -5 becomes 1101.
        switch (align) {
            case 0:
                return -1;
            case 1:
                return -2;
            case 2:
                return -3;
            default:
                if (align < 0) return 1101;
                return align;
        }
    }

    protected int setContext(Context context) {
        // A null context is rejected with 1101 and leaves any earlier context in place.
        if (context == null) return 1101;
        this.context = context;
        return 0;
    }

    protected int getVersionCode() {
        return versionCode;
    }

    protected String getVersionName() {
        return versionName;
    }

    protected String[] searchESCPOSPrinter(int type, int timeout, int[] errorCode) {
        // A fresh PrinterDiscovery is made for every search. With an errorCode array the discovery
        // writes its own code into errorCode[0]; without one, the two-argument search is used. Any
        // exception yields an empty array and, when an array was given, code 1104.
        try {
            PrinterDiscovery discovery = new PrinterDiscovery();
            discovery.setContext(context);
            if (errorCode != null) {
                return discovery.search(type, timeout, errorCode);
            } else {
                return discovery.search(type, timeout);
            }
        } catch (Exception e) {
            if (errorCode != null) errorCode[0] = 1104;
        }
        return new String[0];
    }

    protected CitizenPrinterInfo[] searchCitizenPrinter(int type, int scanTime, int[] errorCode) {
        // The search always writes into this local array, so its code can be checked even when the
        // caller passed no errorCode. The code is copied out before the results are read.
        int[] errc = new int[1];
        try {
            PrinterDiscovery discovery = new PrinterDiscovery();
            discovery.setContext(context);
            discovery.search(type, scanTime, errc);
            if (errorCode != null) errorCode[0] = errc[0];
            // Results come from the static PrinterDiscovery.getResults rather than from the
            // search's return value. A non-zero search code skips this block, and the method
            // returns an empty array.
            if (errc[0] == 0) {
                PrinterEntry entries[] = PrinterDiscovery.getResults();
                CitizenPrinterInfo infos[] = new CitizenPrinterInfo[entries.length];
                for (int i = 0; i < infos.length; i++) {
                    infos[i] = new CitizenPrinterInfo();
                    // Type 0 entries fill ipAddress and macAddress from the entry's network and
                    // hardware addresses. Every other type puts the hardware address into
                    // bdAddress together with the device name. Fields that do not apply are set to
                    // empty strings rather than left unset.
                    if (type == 0) {
                        infos[i].ipAddress  = entries[i].ipAddress;
                        infos[i].macAddress = entries[i].hardwareAddress;
                        infos[i].bdAddress  = "";
                        infos[i].deviceName = "";
                    } else {
                        infos[i].ipAddress  = "";
                        infos[i].macAddress = "";
                        infos[i].bdAddress  = entries[i].hardwareAddress;
                        infos[i].deviceName = entries[i].deviceName;
                    }
                }
                return infos;
            }
        } catch (Exception e) {
            if (errorCode != null) errorCode[0] = 1104;
        }
        return new CitizenPrinterInfo[0];
    }

    protected int connectLib(int type, String portName) {
        // Fills in defaultPort, so only the transport type and port name are needed.
        return connectLib(type, portName, defaultPort);
    }

    protected int connectLib(int type, String portName, int portNumber) {
        // Picks the timeout by transport: type 0 uses networkTimeout (4000), types 1 and 2 use
        // serialTimeout, and type 3 uses usbTimeout. Any other type gets 8000, and the
        // four-argument overload then returns 1101 because its switch has no case for it.
        return connectLib(type, portName, portNumber, (type == 0 ? networkTimeout : ((type == 1 || type == 2) ? serialTimeout : ((type == 3) ? usbTimeout : 8000))));
    }

    protected int connectLib(int type, String portName, int portNumber, int timeout) {
        // Cleared first, so getLastError after this call describes only this attempt.
        lastError = "";
        try {
            // Connecting again while a connection is open returns 1001 and leaves the existing
            // connection untouched.
            if (connection != null) return 1001;
            // Stays 1101 when type matches no case, so an unknown type returns 1101 without
            // opening anything.
            int status      = 1101;
            PrinterLink link = new PrinterLink();
            // Raises short timeouts to minTimeout: a request of 500 ms becomes 1000 ms, while 6000
            // stays 6000.
            timeout = (timeout < minTimeout ? minTimeout : timeout);
            switch (type) {
                case 0:
                    try {
                        status = link.openNetwork(portName, portNumber, timeout);
                    } catch (PosException e) {
                        // Subcode 60001 maps to 1004, 60003 maps to 1005, and any other subcode
                        // maps to 1003. The message is logged and kept for getLastError. The same
                        // mapping repeats in every transport case.
                        status = (e.getSubCode() == 60001 ? 1004 : (e.getSubCode() == 60003 ? 1005 : 1003));
                        Log.e("CSJPOSLib", e.getMessage() + " (" + e.getCode() + "," + e.getSubCode() + ")");
                        lastError = e.getMessage();
                    }
                    break;
                case 1:
                    try {
                        // Types 1 and 2 both open a serial port; they differ only in the boolean
                        // passed to openSerial.
                        status = link.openSerial(portName, false, timeout);
                    } catch (PosException e) {
                        status = (e.getSubCode() == 60001 ? 1004 : (e.getSubCode() == 60003 ? 1005 : 1003));
                        Log.e("CSJPOSLib", e.getMessage() + " (" + e.getCode() + "," + e.getSubCode() + ")");
                        lastError = e.getMessage();
                    }
                    break;
                case 2:
                    try {
                        status = link.openSerial(portName, true, timeout);
                    } catch (PosException e) {
                        status = (e.getSubCode() == 60001 ? 1004 : (e.getSubCode() == 60003 ? 1005 : 1003));
                        Log.e("CSJPOSLib", e.getMessage() + " (" + e.getCode() + "," + e.getSubCode() + ")");
                        lastError = e.getMessage();
                    }
                    break;
                case 3:
                    try {
                        // Opens USB with a null device and passes the usbTimeout field as the
                        // timeout; portName and portNumber play no part for this type.
                        status = link.openUsb(context, null, usbTimeout);
                    } catch (PosException e) {
                        status = (e.getSubCode() == 60001 ? 1004 : (e.getSubCode() == 60003 ? 1005 : 1003));
                        Log.e("CSJPOSLib", e.getMessage() + " (" + e.getCode() + "," + e.getSubCode() + ")");
                        lastError = e.getMessage();
                    }
                    break;
                default:
                    break;
            }
            // A driver is built only after the link opened. printerType 2 selects
            // SecondaryPrinterConnection and every other value selects PrinterDriver, and both
            // receive the current encoding. The driver must be opened and its status reporting
            // initialised before the method reports success.
            if (status == 0) {
                if (link.printerType == 2) {
                    connection = new SecondaryPrinterConnection(encoding, link);
                } else {
                    connection = new PrinterDriver(encoding, link);
                }
                try {
                    connection.open();
                    connection.initStatusBack();
                } catch (PosException e) {
                    // connection is already assigned at this point, so disconnectLib is what
                    // releases the half-opened driver; the caller then sees 1003.
                    disconnectLib();
                    return 1003;
                }
            }
            return status;
        } catch (Exception e) {
            // Any other failure is logged and recorded for getLastError. A disconnectLib attempt
            // follows, its result is ignored, and 1104 is returned.
            Log.e("CSJPOSLib", e.toString());
            lastError = e.toString();
            disconnectLib();
        }
        return 1104;
    }

    protected int connectLib(int type, UsbDevice usbDevice) {
        // Follows the same flow as the four-argument overload, but for a USB device the caller
        // chose. Only type 3 is handled, so every other type returns 1101. No timeout clamp is
        // applied because usbTimeout is used directly.
        lastError = "";
        try {
            if (connection != null) return 1001;
            int status      = 1101;
            PrinterLink link = new PrinterLink();
            switch (type) {
                case 3:
                    try {
                        status = link.openUsb(context, usbDevice, usbTimeout);
                    } catch (PosException e) {
                        status = (e.getSubCode() == 60001 ? 1004 : (e.getSubCode() == 60003 ? 1005 : 1003));
                        Log.e("CSJPOSLib", e.getMessage() + " (" + e.getCode() + "," + e.getSubCode() + ")");
                        lastError = e.getMessage();
                    }
                    break;
                default:
                    break;
            }
            if (status == 0) {
                if (link.printerType == 2) {
                    connection = new SecondaryPrinterConnection(encoding, link);
                } else {
                    connection = new PrinterDriver(encoding, link);
                }
                try {
                    connection.open();
                    connection.initStatusBack();
                } catch (PosException e) {
                    disconnectLib();
                    return 1003;
                }
            }
            return status;
        } catch (Exception e) {
            Log.e("CSJPOSLib", e.toString());
            lastError = e.toString();
            disconnectLib();
        }
        return 1104;
    }

    protected int disconnectLib() {
        // close is called only when a connection exists, and 1002 means there was none. A non-zero
        // close result keeps the field set, so the next connectLib returns 1001 until a disconnect
        // succeeds. An exception from close is logged and also reported as 1002.
        try {
            int rc = (connection != null ? connection.close() : 1002);
            if (rc == 0) connection = null;
            return rc;
        } catch (Exception e) {
            Log.e("CSJPOSLib", e.toString());
        }
        return 1002;
    }

    protected int printText(String data, int align, int attribute, int textSize) {
        try {
            // Returns whatever code the driver produces. A PosException is translated by
            // mapErrorCode, and any other exception reaches the final return of 1104; most
            // delegating methods below follow this pattern.
            return (connection != null ? connection.printText(data, align, attribute, textSize) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printPaddingText(String data, int attribute, int textSize, int length, int side) {
        try {
            // The arguments reach the driver unchecked; this layer adds only the no-connection
            // code and the exception mapping.
            return (connection != null ? connection.printPaddingText(data, attribute, textSize, length, side) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printTextLocalFont(String text, int align, Typeface tf, int faceSize, int style, int widthPercent, int heightPercent) {
        try {
            if (connection != null) {
                int status = 0;

                // validation
                if (text == null || text.length() <= 0) return 1101;
                if ((align != 0) && (1 != align) && (2 != align)) return 1101;
                if (faceSize < 0) return 1101;
                // Style 0 passes. A non-zero style passes when at least one of the bits 8, 0x10,
                // 0x80, 0x100 or 0x200 is set, so 4 is rejected while 12 passes because bit 8 is
                // set.
                if ((style != 0) && (8 != (style & 8)) && (16 != (style & 0x10)) &&
                        (128 != (style & 0x80)) && (256 != (style & 0x100)) &&
                        (512 != (style & 0x200))) return 1101;
                // Width and height percentages must each lie between 1 and 1000 inclusive.
                if ((widthPercent <= 0) || ((widthPercent > 1000))) return 1101;
                if ((heightPercent <= 0) || ((heightPercent > 1000))) return 1101;

                FontSpec spec = new FontSpec();
                spec.align = align;
                spec.faceSize = faceSize;
                spec.typeface = tf;
                spec.style = style;
                spec.widthPercent = widthPercent;
                spec.heightPercent = heightPercent;
                // Every line of the bitmap is later made at least this tall, matching the
                // printer's current line spacing.
                spec.lineSpacing = connection.getLineSpacing();
                // Bit 8 selects bold, 0x10 reverse, 0x80 underline, 0x100 italic and 0x200
                // strikethrough; other bits are ignored.
                boolean isBold        = ((0 != (spec.style & 8)) ? true : false);
                boolean isReverse     = ((0 != (spec.style & 0x10)) ? true : false);
                boolean isUnderline   = ((0 != (spec.style & 0x80)) ? true : false);
                boolean isItalic      = ((0 != (spec.style & 0x100)) ? true : false);
                boolean isStrikethrough = ((0 != (spec.style & 0x200)) ? true : false);

                if ((text == null) || (text.length() == 0)) {
                    spec.bitmap = null;
                    status = 1101;
                } else {
                    Bitmap bitmap;
                    // Converts the point size to pixels at spec.dpi and scales it by
                    // heightPercent. The width percentage is then applied as a horizontal stretch
                    // relative to the height. For faceSize 10, heightPercent 200 and widthPercent
                    // 100, the size equals 20 points in pixels and textScale is 0.5.
                    float textSize  = (float)spec.faceSize * spec.dpi / 72.0f * (spec.heightPercent / 100.0f);
                    float textScale = ((float)spec.widthPercent / (float)spec.heightPercent);
                    int colorOn, colorOff;
                    // Reverse swaps the colours, so text is drawn white on a black band.
                    if (isReverse) {
                        colorOn  = Color.WHITE;
                        colorOff = Color.BLACK;
                    } else {
                        colorOn  = Color.BLACK;
                        colorOff = Color.WHITE;
                    }

                    // set up paint object
                    TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setColor(colorOn);
                    textPaint.setTextScaleX(textScale);
                    if (spec.typeface != null) {
                        textPaint.setTypeface(spec.typeface);
                    }
                    textPaint.setFakeBoldText(isBold);
                    textPaint.setUnderlineText(isUnderline);
                    if (isItalic) {
                        // Italic is simulated with a horizontal skew of -0.25, which leans the
                        // glyphs to the right; each line therefore gets extra width below.
                        textPaint.setTextSkewX(-0.25f);
                    } else {
                        textPaint.setTextSkewX(0.0f);
                    }
                    textPaint.setStrikeThruText(isStrikethrough);
                    textPaint.setTextSize(textSize);

                    // set up lines if multi-lined
                    String array[] = text.split("\n", 0);
                    if (array.length == 0) array = new String[] { " " };

                    // measure each line to determine dimension of bitmap
                    int x;
                    float lineWidth = 0, lineHeight = 0, bitmapWidth = 0, bitmapHeight = 0;
                    // The first pass only measures: it trims each line, tracks the widest line and
                    // sums the heights to size the bitmap. The drawing pass measures again,
                    // reusing the trimmed lines that were stored back into array.
                    for (x = 0; x < array.length; x++) {
                        // remove trailing white spaces
                        char ch[] = array[x].toCharArray();
                        int len = ch.length;
                        for (; len > 0; len--) {
                            char c = ch[len - 1];
                            // Characters at or below 0x20, which include control characters such
                            // as CR, and the ideographic space U+3000 count as trailing white
                            // space.
                            if (c <= 0x20 || c == 0x3000) {
                                continue;
                            } else {
                                break;
                            }
                        }
                        array[x] = array[x].substring(0, len);
                        // A fully blank line becomes one space, so measureText and the
                        // last-character substring below have a character to work on and the line
                        // keeps its height.
                        if (array[x].length() == 0) array[x] = " ";  // empty line

                        lineWidth = textPaint.measureText(array[x]);
                        if (isItalic) {
                            float lastCharWidth = textPaint.measureText(array[x].substring(array[x].length() - 1));
                            // The skew pushes the top of the last glyph past its advance, so a
                            // quarter of its width, multiplied by the inverse of the stretch, is
                            // added. With widthPercent 50 and heightPercent 100, a 12 px last
                            // glyph adds 12 x 0.25 x 2 = 6 px.
                            lineWidth += lastCharWidth * 0.25f * spec.heightPercent / spec.widthPercent;
                        }
                        // The layout gets exactly the measured width, so the line does not wrap
                        // and its height is the rendered line height.
                        StaticLayout layout = new StaticLayout(array[x], textPaint, (int)Math.ceil(lineWidth),
                                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                        lineHeight = layout.getHeight();
                        if (lineHeight < spec.lineSpacing) lineHeight = spec.lineSpacing;
                        bitmapHeight += lineHeight;
                        if (bitmapWidth < lineWidth) bitmapWidth = lineWidth;
                    }

                    // allocate canvas, then draw lines
                    bitmap = Bitmap.createBitmap((int)Math.ceil(bitmapWidth), (int)Math.ceil(bitmapHeight), Bitmap.Config.RGB_565);
                    Canvas canvas  = new Canvas(bitmap);
                    Paint clearing = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.LINEAR_TEXT_FLAG);
                    clearing.setStyle(Paint.Style.FILL);
                    clearing.setColor(Color.WHITE);
                    canvas.drawPaint (clearing);
                    // From here the clearing paint holds each line's band colour: black for
                    // reverse and white otherwise.
                    clearing.setColor(colorOff);
                    float left = 0, top = 0;
                    for (x = 0; x < array.length; x++) {
                        lineWidth = textPaint.measureText(array[x]);
                        float italicExtra;
                        if (isItalic) {
                            italicExtra = textPaint.measureText(array[x].substring(array[x].length() - 1)) * 0.25f * spec.heightPercent / spec.widthPercent;
                            lineWidth += italicExtra;
                        } else {
                            italicExtra = 0.0f;
                        }
        
                        StaticLayout layout = new StaticLayout(array[x], textPaint, (int)Math.ceil(lineWidth),
                                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0, false);
                        lineHeight = layout.getHeight();

                        // Align 0 leaves left at 0. Align 1 centres the line within the widest
                        // line, and align 2 right-aligns it; both subtract italicExtra as well as
                        // the line width from bitmapWidth.
                        switch (spec.align) {
                            case 1:
                                left = (bitmapWidth - italicExtra - lineWidth) / 2.0f;
                                break;
                            case 2:
                                left = bitmapWidth - italicExtra - lineWidth;
                                break;
                        }

                        // Translating the canvas lets the layout draw at its own origin, and the
                        // inverse translate restores the origin for the next line.
                        canvas.translate(left, top);
                        canvas.drawRect(0, 0, lineWidth, lineHeight, clearing);
                        layout.draw(canvas);
                        canvas.translate(-left, -top);
                        // The advance uses the same minimum as the measuring pass, keeping top in
                        // step with the bitmap height.
                        if (lineHeight < spec.lineSpacing) lineHeight = spec.lineSpacing;
                        top += lineHeight;
                    }
                    canvas.save();
                    canvas.restore();
                    spec.bitmap = bitmap;
                }
                if (status != 0) return status;

                // print
                align = mapBitmapAlignment(align);
                if (align == 1101) return align;

                // Printed at width -11 with option 1 and thresholdMode true. The driver's return
                // value is not checked, so the result is 0 unless the driver throws.
                connection.printBitmap(spec.bitmap, -11, align, 1, true);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected String getLastError() {
        // Read-and-clear: a second call with no new connect failure in between returns an empty
        // string.
        String error = lastError;
        lastError = "";
        return error;
    }

    protected int printBarCode(String data, int type, int height, int width, int align, int hri) {
        try {
            if (connection != null) {
                // Translates the public barcode type to the driver's value. 101, 102, 131, 132,
                // 135 and 136 pass unchanged, 105 shares 103's value and 106 shares 104's. 107
                // through 111 shift down by one to 106 through 110, and 112 becomes 123. Any other
                // type returns 1101 before anything is sent.
                switch (type) {
                    case 131:
                        type = 131;
                        break;
                    case 132:
                        type = 132;
                        break;
                    case 135:
                        type = 135;
                        break;
                    case 136:
                        type = 136;
                        break;
                    case 101:
                        type = 101;
                        break;
                    case 102:
                        type = 102;
                        break;
                    case 103:
                    case 105:
                        type = 103;
                        break;
                    case 104:
                    case 106:
                        type = 104;
                        break;
                    case 107:
                        type = 106;
                        break;
                    case 108:
                        type = 107;
                        break;
                    case 109:
                        type = 108;
                        break;
                    case 110:
                        type = 109;
                        break;
                    case 111:
                        type = 110;
                        break;
                    case 112:
                        type = 123;
                        break;
                    default:
                        type = 1101;
                        break;
                }
                if (type == 1101) return type;
                // Alignment is checked after the type, so when both are wrong the unknown type is
                // what returns 1101.
                align = validateAlignment(align);
                if (align == 1101) return align;
                // hri values 0, 1 and 2 become -11, -12 and -13, and anything else returns 1101.
                switch (hri) {
                    case 0:
                        hri = -11;
                        break;
                    case 1:
                        hri = -12;
                        break;
                    case 2:
                        hri = -13;
                        break;
                    default:
                        hri = 1101;
                        break;
                }
                if (hri == 1101) return hri;
                connection.printBarcode(data, type, height, width, align, hri);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printGS1DataBarStacked(String data, int type, int moduleWidth, int maxWidth, int align) {
        try {
            if (connection != null) {
                // Here alignment is checked before the type. Only types 133, 134 and 137 are
                // accepted, and they are passed on unchanged.
                align = validateAlignment(align);
                if (align == 1101) return align;

                switch (type) {
                    case 133:
                        type = 133;
                        break;
                    case 134:
                        type = 134;
                        break;
                    case 137:
                        type = 137;
                        break;
                    default:
                        type = 1101;
                        break;
                }
                if (type == 1101) return 1101;

                connection.printGS1DataBarStacked(data, type, moduleWidth, maxWidth, align);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printPDF417(String data, int columns, int rows, int moduleWidth, int rowHeight, int errorLevel, int align) {
        try {
            if (connection != null) {
                // Only the alignment is translated. Columns, rows, module width, row height and
                // error level go to the driver as given.
                align = validateAlignment(align);
                if (align == 1101) return align;
                connection.printPdf417(data, columns, rows, moduleWidth, rowHeight, errorLevel, align);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printQRCode(String data, int moduleSize, int errorLevel, int align) {
        try {
            if (connection != null) {
                // moduleSize and errorLevel are passed as given, and only the alignment is
                // translated.
                align = validateAlignment(align);
                if (align == 1101) return align;
                connection.printQRCode(data, moduleSize, errorLevel, align);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int cutPaper(int type) {
        // Accepts -4 through -1, or 0 through 100. This check runs before the connection test, so
        // 101 returns 1101 even when no printer is connected.
        if ((type != -4) && (type != -3) &&
            (type != -2) && (type != -1) &&
            ((type < 0) || (100 < type))) return 1101;
        try {
            if (connection != null) {
                // The four negative types send fixed escape sequences through printNormal, so the
                // driver's cutPaper receives only values from 0 to 100.
                if (type == -1){
                    connection.printNormal("\u001b|P");
                } else if (type == -2){
                    connection.printNormal("\u001b|90P");
                } else if (type == -3){
                    connection.printNormal("\u001b|fP");
                } else if (type == -4){
                    connection.printNormal("\u001b|90fP");
                } else {
                    connection.cutPaper(type);
                }
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int status() {
        // There is no exception handling here, and a missing connection reads as status 0 rather
        // than 1002.
        return (connection != null ? connection.getStatus() : 0);
    }

    protected int status(int mask) {
        // The mask is handed to the driver unchanged, with the same no-connection result of 0.
        return (connection != null ? connection.getStatus(mask) : 0);
    }

    protected int openDrawer(int pin, int time) {
        try {
            // pin and time go straight to the driver, and its return code is returned.
            return (connection != null ? connection.openDrawer(pin, time) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected byte[] readData(int timeout, int[] errorCode) {
        // errorCode must be a non-null array with at least one element; it is written before the
        // try, so a null array throws to the caller. An empty array comes back whenever nothing
        // could be read, with the reason in errorCode[0].
        errorCode[0] = 0;
        byte[] data = new byte[0];
        try {
            if (connection != null) {
                data = connection.readData(timeout);
            } else {
                errorCode[0] = 1002;
            }
        } catch (PosException e) {
            errorCode[0] = mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
            errorCode[0] = 1104;
        }
        return data;
    }

    protected int writeData(byte[] data) {
        try {
            // Sends the raw bytes through sendData, while printData below uses writeBytes; both
            // return the driver's own code.
            return (connection != null ? connection.sendData(data) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printData(byte[] data) {
        try {
            return (connection != null ? connection.writeBytes(data) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int clearOutput() {
        try {
            if (connection != null) {
                // Calls reset on the driver and reports 0 once it returns.
                connection.reset();
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int clearPrintArea() {
        try {
            if (connection != null) {
                // Reports 0 once the driver returns; a PosException is mapped through
                // mapErrorCode.
                connection.clearPrintArea();
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int getRecLineWidth() {
        try {
            // Getters cannot return an error code. With no connection, or on any exception, this
            // one reports 1, so a caller cannot tell a real width of 1 from a failure.
            return (connection != null ? connection.getPrintWidth() : 1);
        } catch (Exception e) {
        }
        return 1;
    }

    protected int setRecLineWidth(int width) {
        try {
            if (connection != null) {
                connection.setPrintWidth(width);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int getMapMode() {
        try {
            // Falls back to 1, the same way getRecLineWidth does.
            return (connection != null ? connection.getMapMode() : 1);
        } catch (Exception e) {
        }
        return 1;
    }

    protected int setMapMode(int mode) {
        try {
            if (connection != null) {
                connection.setMapMode(mode);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int getRecLineSpacing() {
        try {
            // Falls back to 0 when there is no connection or the driver throws.
            return (connection != null ? connection.getLineSpacing() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int setRecLineSpacing(int space) {
        try {
            if (connection != null) {
                connection.setLineSpacing(space);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int setEncoding(String encoding) {
        // Canonical names are tried first, then every alias of every charset. Both comparisons use
        // exact, case-sensitive equals, so a name that differs from every name and alias only in
        // letter case is rejected with 1101.
        boolean match = false;
        Iterator<Charset> valueIterator = charsets.values().iterator();
        while (valueIterator.hasNext()) {
            if (valueIterator.next().name().equals(encoding)) {
                match = true;
                break;
            }
        }
        if (!match) {
            valueIterator = charsets.values().iterator();
out:
            while (valueIterator.hasNext()) {
                for (String aval : valueIterator.next().aliases()) {
                    if (aval.equals(encoding)) {
                        match = true;
                        break out;
                    }
                }
            }
        }
        if (!match) return 1101;
        // The live driver is updated only while connected, but the field is set either way, so the
        // next connectLib passes the encoding on.
        if (connection != null) connection.setEncoding(encoding);
        this.encoding = encoding;
        return 0;
    }

    protected String getPageModeArea() {
        try {
            // Page-mode getters fall back to an empty string or to 0 when disconnected or when the
            // driver throws.
            return (connection != null ? connection.getPageModeArea() : "");
        } catch (Exception e) {
        }
        return "";
    }

    protected int getPageModeDescriptor() {
        try {
            return (connection != null ? connection.getPageModeDescriptor() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int getPageModeHorizontalPosition() {
        try {
            // The horizontal position is the driver's X offset, and setPageModeHorizontalPosition
            // writes that same value.
            return (connection != null ? connection.getOffsetX() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int setPageModeHorizontalPosition(int horizontalPosition) {
        try {
            if (connection != null) {
                connection.setOffsetX(horizontalPosition);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int getPageModePrintDirection() {
        try {
            return (connection != null ? connection.getPrintDirection() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int setPageModePrintDirection(int direction) {
        try {
            if (connection != null) {
                // direction is passed unchecked, and any PosException from the driver is mapped.
                connection.setPrintDirection(direction);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected String getPageModePrintArea() {
        try {
            return (connection != null ? connection.getPrintArea() : "");
        } catch (Exception e) {
        }
        return "";
    }

    protected int setPageModePrintArea(String printArea) {
        try {
            if (connection != null) {
                // The area string is not checked here; an error from the driver arrives as a
                // PosException and is mapped.
                connection.setPrintArea(printArea);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int getPageModeStation() {
        try {
            return (connection != null ? connection.getPageModeStation() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int getPageModeVerticalPosition() {
        try {
            // Reads the driver's vertical position, which setPageModeVerticalPosition below
            // writes.
            return (connection != null ? connection.getVerticalPosition() : 0);
        } catch (Exception e) {
        }
        return 0;
    }

    protected int setPageModeVerticalPosition(int verticalPosition) {
        try {
            if (connection != null) {
                connection.setVerticalPosition(verticalPosition);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int transactionPrint(int control) {
        try {
            if (connection != null) {
                // control is passed to the driver unchecked, and 0 is reported once the driver
                // returns.
                connection.transactionPrint(control);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int pageModePrint(int control) {
        try {
            if (connection != null) {
                // control is passed to the driver unchecked, and 0 is reported once the driver
                // returns.
                connection.pageModePrint(control);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int markFeed(int control) {
        try {
            if (connection != null) {
                // Delegates to the driver's feed and reports 0, whereas unitFeed below uses
                // feedLines and returns its code.
                connection.feed(control);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int unitFeed(int lines) {
        try {
            return (connection != null ? connection.feedLines(lines) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int rotatePrint(int control) {
        try {
            if (connection != null) {
                // Reports 0 once setRotation returns.
                connection.setRotation(control);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int watermarkPrint(int enable, int imageNumber, int offset, int height, int repeat) {
        try {
            if (connection != null) {
                // All five values are forwarded to the driver unchecked.
                connection.printWatermark(enable, imageNumber, offset, height, repeat);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printNVBitmap(int keyNumber) {
        try {
            // keyNumber is passed to the driver unchecked, and the driver's return code is
            // returned.
            return (connection != null ? connection.printNVBitmap(keyNumber) : 1002);
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printNormal(String data) {
        try {
            if (connection != null) {
                // The string goes to the driver as is; cutPaper uses this same path for its escape
                // sequences.
                connection.printNormal(data);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printerCheck() {
        // There is no exception handling here; a connected call returns the driver's check result
        // directly.
        return (connection != null ? connection.checkPrinter() : 1002);
    }

    protected int setNVBitmapLib(int keyNumber, String bmpName, int width) {
        // Mode 0 means threshold conversion with option 4.
        return setNVBitmapLib(keyNumber, bmpName, width, 0);
    }

    protected int setNVBitmapLib(int keyNumber, String bmpName, int width, int mode) {
        try {
            if (connection != null) {
                // The validated width is what gets stored, so -11 passes through as is.
                int status = validateWidth(width);
                if (status == 1101) return status;
                // 0x20 in the upper nibble selects dithering instead of a threshold
                boolean thresholdMode = (mode & 0xf0) != 32;
                // Only a low nibble of exactly 8 selects option 8; every other value, including 1
                // and 2, becomes 4. Mode 0x28 therefore gives option 8 with thresholdMode false.
                int     option    = ((mode & 0xf) == 8 ? 8 : 4);
                connection.storeBitmap(keyNumber, bmpName, status, option, thresholdMode);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printBitmapLib(Bitmap original, int align) {
        // Passes -11, the default width that validateWidth lets through.
        return printBitmapLib(original, -11, align, 0);
    }

    protected int printBitmapLib(Bitmap original, int width, int align) {
        return printBitmapLib(original, width, align, 0);
    }

    protected int printBitmapLib(Bitmap original, int width, int align, int mode) {
        try {
            if (connection != null) {
                int status = validateWidth(width);
                if (status == 1101) return status;
                align = mapBitmapAlignment(align);
                if (align == 1101) return align;
                // Uses the same upper-nibble rule as setNVBitmapLib. The low nibble must be
                // exactly 8 or 2 to select that option, so 0x0A gives option 1.
                boolean thresholdMode = (mode & 0xf0) != 32;
                int     option;
                switch (mode & 0xf) {
                    case 8:
                        option = 8;
                        break;
                    case 2:
                        option = 2;
                        break;
                    default:
                        option = 1;
                        break;
                }

                connection.printBitmap(original, width, align, option, thresholdMode);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printBitmapLib(String bmpName, int align) {
        return printBitmapLib(bmpName, -11, align, 0);
    }

    protected int printBitmapLib(String bmpName, int width, int align) {
        return printBitmapLib(bmpName, width, align, 0);
    }

    protected int printBitmapLib(String bmpName, int width, int align, int mode) {
        try {
            if (connection != null) {
                int status = validateWidth(width);
                if (status == 1101) return status;
                align = mapBitmapAlignment(align);
                if (align == 1101) return align;
                boolean thresholdMode = (mode & 0xf0) != 32;
                int     option;
                switch (mode & 0xf) {
                    case 8:
                        option = 8;
                        break;
                    case 2:
                        option = 2;
                        break;
                    default:
                        option = 1;
                        break;
                }
                // Applies the same checks as the Bitmap overload, but the driver loads the image
                // by name.
                connection.printBitmapFile(bmpName, width, align, option, thresholdMode);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

    protected int printBitmapLib(byte[] binaryData, int align) {
        return printBitmapLib(binaryData, -11, align, 0);
    }

    protected int printBitmapLib(byte[] binaryData, int width, int align) {
        return printBitmapLib(binaryData, width, align, 0);
    }

    protected int printBitmapLib(byte[] binaryData, int width, int align, int mode) {
        try {
            if (connection != null) {
                int status = validateWidth(width);
                if (status == 1101) return status;
                align = mapBitmapAlignment(align);
                if (align == 1101) return align;
                boolean thresholdMode = (mode & 0xf0) != 32;
                int     option;
                // Unlike the other overloads, this one tests single bits, with bit 1 taking
                // priority over 2 and 2 over 8. Mode 3 gives option 1, mode 10 gives 2 where the
                // Bitmap overload would give 1, and mode 0 falls back to 1.
                if ((mode & 1) == 1) {
                    option = 1;
                } else if ((mode & 2) == 2) {
                    option = 2;
                } else if ((mode & 8) == 8) {
                    option = 8;
                } else { // default
                    option = 1;
                }

                connection.printBitmapData(binaryData, width, align, option, thresholdMode);
                return 0;
            } else {
                return 1002;
            }
        } catch (PosException e) {
            return mapErrorCode(e.getCode(), e.getSubCode());
        } catch (Exception e) {
        }
        return 1104;
    }

}
