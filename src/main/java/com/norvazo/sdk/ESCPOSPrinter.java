package com.norvazo.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.hardware.usb.UsbDevice;

import com.norvazo.csjposlib.dump.DumpLogger;
import com.norvazo.csjposlib.printer.PrinterLibrary;

public class ESCPOSPrinter extends PrinterLibrary {

    private DumpLogger logger = null;

    public ESCPOSPrinter() {
        super();
        logger = new DumpLogger("CSJPOSLib");
    }

    @Override
    public int clearOutput() {
        if (logger.enabled) {
            logger.log("clearOutput");
        }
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

    public int connect(int Type, UsbDevice device) {
        if (logger.enabled) {
            logger.log("connect", new Object[]{Type, "[UsbDevice]"});
        }
        int result = super.connectLib(Type, device);
        if (logger.enabled) {
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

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

    public int connect(int Type, String Settings, int BluetoothLowEnergyService) {
        if (logger.enabled) {
            logger.log("connect", Type, Settings, BluetoothLowEnergyService);
        }
        int result = super.connectLib(Type, Settings, BluetoothLowEnergyService);
        if (logger.enabled) {
            logger.log("connect", result, super.getLastError());
        }
        return result;
    }

    public int connect(int Type, String Settings, int BluetoothLowEnergyService, int EnableCharacteristicsNum) {
        if (logger.enabled) {
            logger.log("connect", Type, Settings, BluetoothLowEnergyService, EnableCharacteristicsNum);
        }
        int result = super.connectLib(Type, Settings, BluetoothLowEnergyService, EnableCharacteristicsNum);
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

    @Override
    public int getMapMode() {
        int mapmode = super.getMapMode();
        if (logger.enabled) {
            logger.logGet("MapMode", Integer.toString(mapmode));
        }
        return mapmode;
    }

    public int getMapmode() {
        int mapmode = super.getMapMode();
        if (logger.enabled) {
            logger.logGet("Mapmode", Integer.toString(mapmode));
        }
        return mapmode;
    }

    @Override
    public String getPageModeArea() {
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

    public int printBitmap(Bitmap bmp, int Width, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Compress});
        }
        int result = super.printBitmapLib(bmp, Width, Compress);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(Bitmap bmp, int Width, int Brightness, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Brightness, Compress});
        }
        int result = super.printBitmapLib(bmp, Width, Brightness, Compress);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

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

    public int printBitmap(byte[] bmp, int Width, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[byte]", Width, Compress});
        }
        int result = super.printBitmapLib(bmp, Width, Compress);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(byte[] bmp, int Width, int Brightness, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{"[Bitmap]", Width, Brightness, Compress});
        }
        int result = super.printBitmapLib(bmp, Width, Brightness, Compress);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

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

    public int printBitmap(String Path, int Width, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{Path, Width, Compress});
        }
        int result = super.printBitmapLib(Path, Width, Compress);
        if (logger.enabled) {
            logger.log("printBitmap", result);
        }
        return result;
    }

    public int printBitmap(String Path, int Width, int Brightness, int Compress) {
        if (logger.enabled) {
            logger.log("printBitmap", new Object[]{Path, Width, Brightness, Compress});
        }
        int result = super.printBitmapLib(Path, Width, Brightness, Compress);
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
    public int printGS1DataBarStacked(String barcodedata, int symbology, int scale, int rowHeight, int row) {
        if (logger.enabled) {
            logger.log("printGS1DataBarStacked", new Object[]{barcodedata, symbology, scale, rowHeight, row});
        }
        int result = super.printGS1DataBarStacked(barcodedata, symbology, scale, rowHeight, row);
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
    public int printPDF417(String PDF417Data, int ModuleSize, int AspectRatio, int RowHeightWidth, int Alignment, int ErrorLevelWidth, int OptionNum) {
        if (logger.enabled) {
            logger.log("printPDF417", new Object[]{PDF417Data, ModuleSize, AspectRatio, RowHeightWidth, Alignment, ErrorLevelWidth, OptionNum});
        }
        int result = super.printPDF417(PDF417Data, ModuleSize, AspectRatio, RowHeightWidth, Alignment, ErrorLevelWidth, OptionNum);
        if (logger.enabled) {
            logger.log("printPDF417", result);
        }
        return result;
    }

    @Override
    public int printPaddingText(String txtData, int Alignment, int Size, int Line, int Cut) {
        if (logger.enabled) {
            logger.log("printPaddingText", txtData, new Object[]{"[See below]", Alignment, Size, Line, Cut});
        }
        int result = super.printPaddingText(txtData, Alignment, Size, Line, Cut);
        if (logger.enabled) {
            logger.log("printPaddingText", result);
        }
        return result;

    }

    @Override
    public int printQRCode(String QRCodeData, int Alignment, int ErrorLevel, int ModuleSize) {
        if (logger.enabled) {
            logger.log("printQRCode", new Object[]{QRCodeData, Alignment, ErrorLevel, ModuleSize});
        }
        int result = super.printQRCode(QRCodeData, Alignment, ErrorLevel, ModuleSize);
        if (logger.enabled) {
            logger.log("printQRCode", result);
        }
        return result;
    }

    @Override
    public int printText(String txtData, int Size, int Topmargin, int Leftmargin) {
        if (logger.enabled) {
            logger.log("printText", txtData, new Object[]{"[See below]", Size, Topmargin, Leftmargin});
        }
        int result = super.printText(txtData, Size, Topmargin, Leftmargin);
        if (logger.enabled) {
            logger.log("printText", result);
        }

        return result;
    }

    @Override
    public int printTextLocalFont(String str, int size, Typeface typeface, int Alignment, int MarginHeight, int MarginWidth, int RotationAngle) {
        if (logger.enabled) {
            logger.log("printTextLocalFont", str, new Object[]{"[See below]", size, typeface, Alignment, MarginHeight, MarginWidth, RotationAngle});
        }
        int result = super.printTextLocalFont(str, size, typeface, Alignment, MarginHeight, MarginWidth, RotationAngle);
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
    public byte[] readData(int timeout, int Size[]) {
        if (logger.enabled) {
            logger.log("readData", new Object[]{timeout});
        }
        byte[] result = super.readData(timeout, Size);
        if (logger.enabled) {
            logger.log("readData", Size[0]);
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
            if (ErrorCode[0] == 0) {
                for (int loop = 0; loop < result.length; loop++) {
                    if (result[loop].ipAddress != "") {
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
        if (logger.enabled) {
            logger.log("setNVBitmap", Num, Path, Width);
        }
        int result = super.setNVBitmapLib(Num, Path, Width);
        if (logger.enabled) {
            logger.log("setNVBitmapLib", result);
        }
        return result;
    }

    public int setNVBitmap(int Num, String Path, int Width, int Compress) {
        if (logger.enabled) {
            logger.log("setNVBitmap", Num, Path, Width, Compress);
        }
        int result = super.setNVBitmapLib(Num, Path, Width, Compress);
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
    public int status(int Active) {
        if (logger.enabled) {
            logger.log("status", new Object[]{Active});
        }
        int result = super.status(Active);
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
    public int watermarkPrint(int Num, int Offset, int Brightness, int Uneven, int Moving) {
        if (logger.enabled) {
            logger.log("watermarkPrint", Num, Offset, Brightness, Uneven, Moving);
        }
        int result = super.watermarkPrint(Num, Offset, Brightness, Uneven, Moving);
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
