/*
 * Adds optional trace logging around a printer library by subclassing PrinterLibrary and
 * funnelling nearly every call through one pattern: check logger.enabled, log the call name and
 * its arguments, call the matching super method, log the returned value, and return that value
 * unchanged. The DumpLogger built in the constructor is the only state this class adds, and setLog
 * is the shown way to reconfigure it. Property getters and setters log only after the super call,
 * pairing the property name with the value read or written. Return codes, arrays and error-code
 * slots are passed through untouched, so callers see exactly what the library produced.
 */
package com.norvazo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjposlib.dump.DumpLogger;
import com.norvazo.csjposlib.printer.PrinterLibrary;

public class ESCPOSPrinter extends PrinterLibrary {

    /**
     * Every wrapper reads logger.enabled without a null check, so this field must be assigned
     * before any printer method runs. The constructor does this right after super() returns.
     */
    private DumpLogger logger = null;

    public ESCPOSPrinter() {
        super();
        // All log output from this class goes under the fixed tag "CSJPOSLib". The tag does not
        // depend on the connection type or on any argument.
        logger = new DumpLogger("CSJPOSLib");
    }

    @Override
    public int clearOutput() {
        // The enabled guard means the name strings and Object arrays for the log are built only
        // when logging is on. The printer call itself runs either way.
        if (logger.enabled) {
            logger.log("clearOutput");
        }
        // The result is kept in a local so the after-call log can record it and the identical
        // value can be returned. If super throws, the second log is skipped and the exception
        // reaches the caller.
        int result = super.clearOutput();
        if (logger.enabled) {
            logger.log("clearOutput", result);
        }
        return result;
    }

    @Override
    public int clearPrintArea() {
        if (logger.enabled) {
            logger.log("clearPrintArea");
        }
        int result = super.clearPrintArea();
        if (logger.enabled) {
            logger.log("clearPrintArea", result);
        }
        return result;
    }

    /**
     * For USB, the device object is logged only as the placeholder "[UsbDevice]". The real
     * UsbDevice still goes to connectLib.
     */
    public int connect(int Type, UsbDevice device) {
        if (logger.enabled) {
            logger.log("connect", new Object[]{Type, "[UsbDevice]"});
        }
        int result = super.connectLib(Type, device);
        if (logger.enabled) {
            // getLastError is read straight after connectLib, before any other library call, and
            // logged next to the result code. This gives a failed connect its extra error detail
            // in the trace.
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

    /**
     * This overload logs the Settings string as given, then forwards Type and Settings to the
     * two-argument connectLib.
     */
    public int connect(int Type, String Settings) {
        if (logger.enabled) {
            logger.log("connect", new Object[]{Type, Settings});
        }
        int result = super.connectLib(Type, Settings);
        if (logger.enabled) {
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

    /**
     * The port is logged after Type and Settings, and the same three values are passed to
     * connectLib in the same order.
     */
    public int connect(int Type, String Settings, int Port) {
        if (logger.enabled) {
            logger.log("connect", Type, Settings, Port);
        }
        int result = super.connectLib(Type, Settings, Port);
        if (logger.enabled) {
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

    /**
     * This overload is the same as the port variant, with Timeout appended both to the log
     * arguments and to the connectLib call.
     */
    public int connect(int Type, String Settings, int Port, int Timeout) {
        if (logger.enabled) {
            logger.log("connect", Type, Settings, Port, Timeout);
        }
        int result = super.connectLib(Type, Settings, Port, Timeout);
        if (logger.enabled) {
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

    @Override
    public int cutPaper(int Cut) {
        if (logger.enabled) {
            logger.log("cutPaper", new Object[]{Cut});
        }
        int result = super.cutPaper(Cut);
        if (logger.enabled) {
            logger.log("cutPaper", result);
        }
        return result;
    }

    /**
     * disconnect forwards to disconnectLib and logs its result under the public name "disconnect".
     */
    public int disconnect() {
        if (logger.enabled) {
            logger.log("disconnect");
        }
        int result = super.disconnectLib();
        if (logger.enabled) {
            logger.log("disconnect", result);
        }
        return result;
    }

    /**
     * Getters log nothing before the call. They read the value first, pass it to logGet as a
     * decimal string under the property name, and then return the int.
     */
    @Override
    public int getMapMode() {
        int mapmode = super.getMapMode();
        if (logger.enabled) {
            logger.logGet("MapMode", Integer.toString(mapmode));
        }
        return mapmode;
    }

    /**
     * This returns the same super.getMapMode() value as getMapMode. The only difference is the
     * label "Mapmode" used in the log.
     */
    public int getMapmode() {
        int mapmode = super.getMapMode();
        if (logger.enabled) {
            logger.logGet("Mapmode", Integer.toString(mapmode));
        }
        return mapmode;
    }

    @Override
    public String getPageModeArea() {
        // For String properties the value goes to logGet exactly as returned, so a null from the
        // library reaches the logger as null.
        String pagemodearea = super.getPageModeArea();
        if (logger.enabled) {
            logger.logGet("PageModeArea", pagemodearea);
        }
        return pagemodearea;
    }

    @Override
    public int getPageModeDescriptor() {
        int pagemodedescriptor = super.getPageModeDescriptor();
        if (logger.enabled) {
            logger.logGet("PageModeDescriptor", Integer.toString(pagemodedescriptor));
        }
        return pagemodedescriptor;
    }

    @Override
    public int getPageModeHorizontalPosition() {
        int pagemodehorizontalpotision = super.getPageModeHorizontalPosition();
        if (logger.enabled) {
            logger.logGet("PageModeHorizontalPosition", Integer.toString(pagemodehorizontalpotision));
        }
        return pagemodehorizontalpotision;
    }

    @Override
    public String getPageModePrintArea() {
        String pagemodeprintarea = super.getPageModePrintArea();
        if (logger.enabled) {
            logger.logGet("PageModePrintArea", pagemodeprintarea);
        }
        return pagemodeprintarea;
    }

    @Override
    public int getPageModePrintDirection() {
        int pagemodeprintdirection = super.getPageModePrintDirection();
        if (logger.enabled) {
            logger.logGet("PageModePrintDirection", Integer.toString(pagemodeprintdirection));
        }
        return pagemodeprintdirection;
    }

    @Override
    public int getPageModeStation() {
        int pagemodestation = super.getPageModeStation();
        if (logger.enabled) {
            logger.logGet("PageModeStation", Integer.toString(pagemodestation));
        }
        return pagemodestation;
    }

    @Override
    public int getPageModeVerticalPosition() {
        int pagemodeverticalposition = super.getPageModeVerticalPosition();
        if (logger.enabled) {
            logger.logGet("PageModeVerticalPosition", Integer.toString(pagemodeverticalposition));
        }
        return pagemodeverticalposition;
    }

    @Override
    public int getRecLineSpacing() {
        int reclinespacing = super.getRecLineSpacing();
        if (logger.enabled) {
            logger.logGet("RecLineSpacing", Integer.toString(reclinespacing));
        }
        return reclinespacing;
    }

    @Override
    public int getRecLineWidth() {
        int reclinewidth = super.getRecLineWidth();
        if (logger.enabled) {
            logger.logGet("RecLineWidth", Integer.toString(reclinewidth));
        }
        return reclinewidth;
    }

    /**
     * The version code is logged through log, not logGet, so in the trace it looks like a method
     * call rather than a property read.
     */
    @Override
    public int getVersionCode() {
        int result = super.getVersionCode();
        if (logger.enabled) {
            logger.log("getVersionCode", Integer.toString(result));
        }
        return result;
    }

    @Override
    public String getVersionName() {
        // The version name is logged through log with the string exactly as super returned it.
        String result = super.getVersionName();
        if (logger.enabled) {
            logger.log("getVersionName", result);
        }
        return result;
    }

    @Override
    public int markFeed(int Type) {
        if (logger.enabled) {
            logger.log("markFeed", new Object[]{Type});
        }
        int result = super.markFeed(Type);
        if (logger.enabled) {
            logger.log("markFeed", result);
        }
        return result;
    }

    @Override
    public int openDrawer(int Pin, int OnTime) {
        if (logger.enabled) {
            logger.log("openDrawer", Pin, OnTime);
        }
        int result = super.openDrawer(Pin, OnTime);
        if (logger.enabled) {
            logger.log("openDrawer", result);
        }
        return result;
    }

    @Override
    public int pageModePrint(int Control) {
        if (logger.enabled) {
            logger.log("pageModePrint", new Object[]{Control});
        }
        int result = super.pageModePrint(Control);
        if (logger.enabled) {
            logger.log("pageModePrint", result);
        }
        return result;
    }

    @Override
    public int printBarCode(String barcodeData, int Symbology, int Height, int Width, int Alignment, int TextPoition) {
        if (logger.enabled) {
            logger.log("printBarCode", new Object[]{barcodeData, Symbology, Height, Width, Alignment, TextPoition});
        }
        int result = super.printBarCode(barcodeData, Symbology, Height, Width, Alignment, TextPoition);
        if (logger.enabled) {
            logger.log("printBarCode", result);
        }
        return result;
    }

    /**
     * Bitmap overloads log "[Bitmap]" in place of the image. The Bitmap itself is forwarded to
     * printBitmapLib along with Width and any alignment or mode.
     */
    public int printBitmap(Bitmap bmp, int Width) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width});
        }
        int result = super.printBitmapLib(bmp, Width);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(Bitmap bmp, int Width, int Alignment) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Alignment});
        }
        int result = super.printBitmapLib(bmp, Width, Alignment);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(Bitmap bmp, int Width, int Alignment, int Mode) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Alignment, Mode});
        }
        int result = super.printBitmapLib(bmp, Width, Alignment, Mode);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    /**
     * For byte-array images the first logged argument is the label "[byte]" rather than the array
     * contents.
     */
    public int printBitmap(byte[] bmp, int Width) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[byte]", Width});
        }
        int result = super.printBitmapLib(bmp, Width);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(byte[] bmp, int Width, int Alignment) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[byte]", Width, Alignment});
        }
        int result = super.printBitmapLib(bmp, Width, Alignment);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    /**
     * Width, Alignment and Mode are logged and forwarded in that order, and the byte array goes to
     * the four-argument printBitmapLib.
     */
    public int printBitmap(byte[] bmp, int Width, int Alignment, int Mode) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Alignment, Mode});
        }
        int result = super.printBitmapLib(bmp, Width, Alignment, Mode);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    /**
     * File-path overloads log the Path string itself, so the trace shows which image file was
     * requested.
     */
    public int printBitmap(String Path, int Width) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{Path, Width});
        }
        int result = super.printBitmapLib(Path, Width);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(String Path, int Width, int Alignment) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{Path, Width, Alignment});
        }
        int result = super.printBitmapLib(Path, Width, Alignment);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(String Path, int Width, int Alignment, int Mode) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{Path, Width, Alignment, Mode});
        }
        int result = super.printBitmapLib(Path, Width, Alignment, Mode);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    @Override
    public int printData(byte[] txData) {
        if (logger.enabled) {
            logger.log("printData", new Object[]{txData});
        }
        int result = super.printData(txData);
        if (logger.enabled) {
            logger.log("printData", result);
        }
        return result;
    }

    @Override
    public int printGS1DataBarStacked(String barcodedata, int symbology, int moduleWidth, int maxWidth, int alignment) {
        if (logger.enabled) {
            logger.log("printGS1DataBarStacked", new Object[]{barcodedata, symbology, moduleWidth, maxWidth, alignment});
        }
        int result = super.printGS1DataBarStacked(barcodedata, symbology, moduleWidth, maxWidth, alignment);
        if (logger.enabled) {
            logger.log("printGS1DataBarStacked", result);
        }
        return result;
    }

    @Override
    public int printNVBitmap(int Num) {
        if (logger.enabled) {
            logger.log("printNVBitmap", new Object[]{Num});
        }
        int result = super.printNVBitmap(Num);
        if (logger.enabled) {
            logger.log("printNVBitmap", result);
        }
        return result;
    }

    @Override
    public int printNormal(String txtData) {
        if (logger.enabled) {
            logger.log("printNormal", txtData, new Object[]{"[See below]"});
        }
        int result = super.printNormal(txtData);
        if (logger.enabled) {
            logger.log("printNormal", result);
        }
        return result;
    }

    @Override
    public int printPDF417(String PDF417Data, int Columns, int Rows, int ModuleWidth, int RowHeight, int ErrorLevel, int Alignment) {
        if (logger.enabled) {
            logger.log("printPDF417", new Object[]{PDF417Data, Columns, Rows, ModuleWidth, RowHeight, ErrorLevel, Alignment});
        }
        int result = super.printPDF417(PDF417Data, Columns, Rows, ModuleWidth, RowHeight, ErrorLevel, Alignment);
        if (logger.enabled) {
            logger.log("printPDF417", result);
        }
        return result;
    }

    @Override
    public int printPaddingText(String txtData, int Attribute, int Size, int Length, int Side) {
        if (logger.enabled) {
            logger.log("printPaddingText", txtData, new Object[]{"[See below]", Attribute, Size, Length, Side});
        }
        int result = super.printPaddingText(txtData, Attribute, Size, Length, Side);
        if (logger.enabled) {
            logger.log("printPaddingText", result);
        }
        return result;

    }

    @Override
    public int printQRCode(String QRCodeData, int ModuleSize, int ErrorLevel, int Alignment) {
        if (logger.enabled) {
            logger.log("printQRCode", new Object[]{QRCodeData, ModuleSize, ErrorLevel, Alignment});
        }
        int result = super.printQRCode(QRCodeData, ModuleSize, ErrorLevel, Alignment);
        if (logger.enabled) {
            logger.log("printQRCode", result);
        }
        return result;
    }

    @Override
    public int printText(String txtData, int Alignment, int Attribute, int Size) {
        if (logger.enabled) {
            logger.log("printText", txtData, new Object[]{"[See below]", Alignment, Attribute, Size});
        }
        int result = super.printText(txtData, Alignment, Attribute, Size);
        if (logger.enabled) {
            logger.log("printText", result);
        }

        return result;
    }

    @Override
    public int printTextLocalFont(String str, int Alignment, Typeface typeface, int Size, int Style, int WidthPercent, int HeightPercent) {
        if (logger.enabled) {
            logger.log("printTextLocalFont", str, new Object[]{"[See below]", Alignment, typeface, Size, Style, WidthPercent, HeightPercent});
        }
        int result = super.printTextLocalFont(str, Alignment, typeface, Size, Style, WidthPercent, HeightPercent);
        if (logger.enabled) {
            logger.log("printTextLocalFont", result);
        }
        return result;
    }


    @Override
    public int printerCheck() {
        if (logger.enabled) {
            logger.log("printerCheck");
        }
        int result = super.printerCheck();
        if (logger.enabled) {
            logger.log("printerCheck", result);
        }
        return result;
    }

    @Override
    public byte[] readData(int timeout, int ErrorCode[]) {
        if (logger.enabled) {
            logger.log("readData", new Object[]{timeout});
        }
        byte[] result = super.readData(timeout, ErrorCode);
        if (logger.enabled) {
            logger.log("readData", ErrorCode[0]);
        }
        return result;
    }

    @Override
    public int rotatePrint(int Rotation) {
        if (logger.enabled) {
            logger.log("rotatePrint", new Object[]{Rotation});
        }
        int result = super.rotatePrint(Rotation);
        if (logger.enabled) {
            logger.log("rotatePrint", result);
        }
        return result;
    }

    @Override
    public CitizenPrinterInfo[] searchCitizenPrinter(int InterfaceType, int Timeout, int[] ErrorCode) {
        if (logger.enabled) {
            logger.log("searchCitizenPrinter", InterfaceType, Timeout);
        }
        CitizenPrinterInfo[] result = super.searchCitizenPrinter(InterfaceType, Timeout, ErrorCode);
        if (logger.enabled) {
            String str = "";
            // The printer listing is built only when ErrorCode[0] is 0. On any other code the
            // array is not iterated, and the log gets the code with an empty string.
            if (ErrorCode[0] == 0) {
                for (int loop = 0; loop < result.length; loop++) {
                    // Network entries are shown as the IP padded to 15 characters by %-15s and
                    // then the MAC address. An 11-character IP, for example, gets 4 trailing
                    // spaces so the MAC columns line up. Other entries show deviceName and
                    // bdAddress.
                    if (result[loop].ipAddress != "") {
                        // Each entry starts with "\r\n " so every printer appears on its own
                        // indented line under the log header.
                        str += "\r\n " + String.format("%-15s", result[loop].ipAddress) + "  " + result[loop].macAddress;
                    } else {
                        str += "\r\n " + result[loop].deviceName + "  " + result[loop].bdAddress;
                    }
                }
            }
            logger.log("searchCitizenPrinter", ErrorCode[0], str);
        }
        return result;
    }

    @Override
    public String[] searchESCPOSPrinter(int InterfaceType, int Timeout, int[] ErrorCode) {
        if (logger.enabled) {
            logger.log("searchESCPOSPrinter", InterfaceType, Timeout);
        }
        String[] result = super.searchESCPOSPrinter(InterfaceType, Timeout, ErrorCode);
        if (logger.enabled) {
            String str = "";
            if (ErrorCode[0] == 0) {
                for (int loop = 0; loop < result.length; loop++) {
                    str += "\r\n " + result[loop];
                }
            }
            // The error code is logged together with the listing, so a failed search shows its
            // code and an empty list.
            logger.log("searchESCPOSPrinter", ErrorCode[0], str);
        }
        return result;
    }

    @Override
    public int setContext(Context context) {
        if (logger.enabled) {
            logger.log("setContext", new Object[]{"[Context]"});
        }
        int result = super.setContext(context);
        if (logger.enabled) {
            logger.log("setContext", result);
        }
        return result;
    }

    @Override
    public int setEncoding(String encoding) {
        if (logger.enabled) {
            logger.log("setEncoding", new Object[]{encoding});
        }
        int result = super.setEncoding(encoding);
        if (logger.enabled) {
            logger.log("setEncoding", result);
        }
        return result;
    }

    /**
     * This is the one wrapper with no enabled guard and no log call. It passes mode, directory and
     * size limit straight to logger.configure.
     */
    public void setLog(int mode, String directoryName, int fileLimitSize) {
        logger.configure(mode, directoryName, fileLimitSize);
    }

    @Override
    public int setMapMode(int Mapmode) {
        int result = super.setMapMode(Mapmode);
        if (logger.enabled) {
            logger.log("MapMode", Integer.toString(Mapmode), result);
        }
        return result;
    }

    public int setNVBitmap(int Num, String Path, int Width) {
        // The NV image slot, path and width are logged under "setNVBitmap". The result is logged
        // under "setNVBitmapLib", so searches for the outcome need that label.
        if (logger.enabled) {
            logger.log("setNVBitmap", Num, Path, Width);
        }
        int result = super.setNVBitmapLib(Num, Path, Width);
        if (logger.enabled) {
            logger.log("setNVBitmapLib", result);
        }
        return result;
    }

    public int setNVBitmap(int Num, String Path, int Width, int Mode) {
        // This is the same as the three-argument form, with Mode appended to both the logged
        // values and the setNVBitmapLib call.
        if (logger.enabled) {
            logger.log("setNVBitmap", Num, Path, Width, Mode);
        }
        int result = super.setNVBitmapLib(Num, Path, Width, Mode);
        if (logger.enabled) {
            logger.log("setNVBitmapLib", result);
        }
        return result;
    }

    @Override
    public int setPageModeHorizontalPosition(int pageModeHorizontalPosition) {
        int result = super.setPageModeHorizontalPosition(pageModeHorizontalPosition);
        if (logger.enabled) {
            logger.log("PageModeHorizontalPosition", Integer.toString(pageModeHorizontalPosition), result);
        }
        return result;
    }

    @Override
    public int setPageModePrintArea(String pageModePrintArea) {
        int result = super.setPageModePrintArea(pageModePrintArea);
        if (logger.enabled) {
            logger.log("PageModePrintArea", pageModePrintArea, result);
        }
        return result;
    }

    @Override
    public int setPageModePrintDirection(int pageModePrintDirection) {
        int result = super.setPageModePrintDirection(pageModePrintDirection);
        if (logger.enabled) {
            logger.log("PageModePrintDirection", Integer.toString(pageModePrintDirection), result);
        }
        return result;
    }

    @Override
    public int setPageModeVerticalPosition(int pageModeVerticalPosition) {
        int result = super.setPageModeVerticalPosition(pageModeVerticalPosition);
        if (logger.enabled) {
            logger.log("PageModeVerticalPosition", Integer.toString(pageModeVerticalPosition), result);
        }
        return result;
    }

    @Override
    public int setRecLineSpacing(int reclinespacing) {
        int result = super.setRecLineSpacing(reclinespacing);
        if (logger.enabled) {
            logger.log("RecLineSpacing", Integer.toString(reclinespacing), result);
        }
        return result;
    }

    @Override
    public int setRecLineWidth(int reclinewidth) {
        int result = super.setRecLineWidth(reclinewidth);
        if (logger.enabled) {
            logger.log("RecLineWidth", Integer.toString(reclinewidth), result);
        }
        return result;
    }

    @Override
    public int status() {
        if (logger.enabled) {
            logger.log("status");
        }
        int result = super.status();
        if (logger.enabled) {
            logger.log("status", result);
        }
        return result;
    }

    @Override
    public int status(int Mask) {
        if (logger.enabled) {
            logger.log("status", new Object[]{Mask});
        }
        int result = super.status(Mask);
        if (logger.enabled) {
            logger.log("status", result);
        }
        return result;
    }

    @Override
    public int transactionPrint(int Control) {
        if (logger.enabled) {
            logger.log("transactionPrint", new Object[]{Control});
        }
        int result = super.transactionPrint(Control);
        if (logger.enabled) {
            logger.log("transactionPrint", result);
        }
        return result;
    }

    @Override
    public int unitFeed(int Unit) {
        if (logger.enabled) {
            logger.log("unitFeed", new Object[]{Unit});
        }
        int result = super.unitFeed(Unit);
        if (logger.enabled) {
            logger.log("unitFeed", result);
        }
        return result;
    }

    @Override
    public int watermarkPrint(int Enable, int ImageNumber, int Offset, int Height, int Repeat) {
        if (logger.enabled) {
            logger.log("watermarkPrint", Enable, ImageNumber, Offset, Height, Repeat);
        }
        int result = super.watermarkPrint(Enable, ImageNumber, Offset, Height, Repeat);
        if (logger.enabled) {
            logger.log("watermarkPrint", result);
        }
        return result;
    }

    @Override
    public int writeData(byte[] txData) {
        if (logger.enabled) {
            logger.log("writeData", new Object[]{txData});
        }
        int result = super.writeData(txData);
        if (logger.enabled) {
            logger.log("writeOutput", result);
        }
        return result;
    }

}
