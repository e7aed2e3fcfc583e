/*
 * Drives a receipt printer through the SDK's ESCPOSPrinter to find printers, connect to one by
 * address and print a test report. The constructor stores every report value and binds a new SDK
 * printer to the context. Search lists the addresses of printers found, and Connect opens one by
 * address, returning an SDK result code that showMessage turns into user text. printTestRecord
 * does not connect by itself, so Connect must succeed first. It lays out the sections chosen by
 * mode, cuts the paper and disconnects.
 */
package com.pelvelia.syncplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.norvazo.sdk.CitizenPrinterInfo;
import com.norvazo.sdk.ESCPOSPrinter;

import java.util.Arrays;

public class CitizenPrinter {
    private static final String TAG = "CitizenPrinter";
    Context mContext;
    /**
     * Created once in SetPrinter during construction and shared by every method; it holds the
     * connection that printTestRecord writes to.
     */
    ESCPOSPrinter printer;
    private  MainActivity mMainActivity;

    /**
     * Whole UUID as passed in; when non-empty it must be at least 36 characters, because
     * printTestRecord cuts it at 18 and 36.
     */
    String sUUID;

    /**
     * The same value is passed to both the search and the connect call, so they use the same
     * connection kind.
     */
    int connectType = 1;

    /**
     * One string per printed value, printed as given; sVinNumber and sJobNumber must be non-null,
     * and SOC and SOH must be whole-number text when mode is below 2.
     */
    String TestType, TestResult, BatteryType, Capacity, Measured, Rated, SOC, SOH, socVoltage, crankingVolt, sCrankingHighLow;
    String altIdleVolt, sAltIdleHighLow, rippleVolt, sRippleHighLow, altLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber, TestDate;
    String sChargeResult, sFaultCode;

    /**
     * Selects report sections: below 2 prints the battery block, above 0 the starter and charging
     * block, and exactly 1 the charge-result and fault-code block. Mode 0 prints only the battery,
     * 1 prints all three, 2 prints only the starter and charging tests.
     */
    int mode;

    public CitizenPrinter(Context context, String TestType, String TestResult, String BatteryType, String Capacity, String Measured, String Rated, String SOC, String SOH, String socVoltage, String crankingVolt, String sCrankingHighLow, String altIdleVolt, String sAltIdleHighLow, String rippleVolt, String sRippleHighLow, String altLoadVolt, String sAltLoadHighLow, String sJobNumber, String sVinNumber, String TestDate, String sChargeResult, String sFaultCode, int mode, String sUUID) {
        // Must be set before SetPrinter runs, because SetPrinter hands mContext to the SDK.
        this.mContext = context;
        SetPrinter();
        this.TestType = TestType;
        this.TestResult = TestResult;
        this.BatteryType = BatteryType;
        this.Capacity = Capacity;
        this.Measured = Measured;
        this.Rated = Rated;
        this.SOC = SOC;
        this.SOH = SOH;
        this.socVoltage = socVoltage;
        this.crankingVolt = crankingVolt;
        this.sCrankingHighLow = sCrankingHighLow;
        this.altIdleVolt = altIdleVolt;
        this.sAltIdleHighLow = sAltIdleHighLow;
        this.rippleVolt = rippleVolt;
        this.sRippleHighLow = sRippleHighLow;
        this.altLoadVolt = altLoadVolt;
        this.sAltLoadHighLow = sAltLoadHighLow;
        this.sJobNumber = sJobNumber;
        this.sVinNumber = sVinNumber;
        this.TestDate = TestDate;
        this.sChargeResult = sChargeResult;
        this.sFaultCode = sFaultCode;
        this.sUUID =sUUID;
        this.mode = mode;
    }

    private void SetPrinter()
    {
        printer = new ESCPOSPrinter();
        // The int returned by setContext is only written to the log.
        Log.e(TAG, "SetPrinter: " + String.format("printerContext:%d",printer.setContext(mContext)) );
    }

    public CharSequence[] Search()
    {
        // Starts as a zero-length array, which is what the caller gets when no printer is found.
        CharSequence[] printerAddress = new CharSequence[0];
        int[] errorCode = new int[1];
        // The one-element array receives the SDK's error code, which is only logged and does not
        // change the result.
        CitizenPrinterInfo[] citizenPrinterInfoArray = printer.searchCitizenPrinter(connectType, 10, errorCode);
        Log.e(TAG, "Search_errorCode:" + Arrays.toString(errorCode));
        if(citizenPrinterInfoArray.length > 0)
        {
            // One entry per printer found, holding its bdAddress in the order the SDK reported
            // them.
            printerAddress = new CharSequence[citizenPrinterInfoArray.length];
            for (int i = 0; i < citizenPrinterInfoArray.length; i++) {
                printerAddress[i] = citizenPrinterInfoArray[i].bdAddress;
            }
            return printerAddress;
        }
        return  printerAddress;
    }

    public int Connect(String connectMAC) {
        int connectResult;
        // Only an exact empty string takes this branch. It returns 1102 without contacting the
        // SDK, and showMessage maps 1102 to printer_msg7.
        if("".equals(connectMAC))
        {
            connectResult = 1102;
            Log.e(TAG, "connectMAC = null");
        }else
        {
            // Any other address is passed straight to the SDK, and its result code is returned
            // unchanged.
            connectResult = printer.connect(connectType, connectMAC);
            Log.e(TAG, "connectResult:" + connectResult);
        }
        return connectResult;
    }

    /**
     * Returns true only if every print call inside the try completes. Any exception there
     * disconnects and returns false. A non-numeric SOC or SOH, a UUID shorter than 36 characters,
     * or a null VIN or job number throws to the caller before printing starts.
     */
    public boolean printTestRecord() {
        Bitmap bp_SOC_int;
        Bitmap bp_SOH_int;
        Bitmap bp_logo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_a);
        Bitmap bp_0pa_100pa_1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_0pa_100pa);
        Bitmap bp_0pa_100pa_2 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_0pa_100pa);
        // Thirteen separate copies of the separator image, so each separator row prints its own
        // bitmap.
        Bitmap[] bp_line = new Bitmap[13];

        // the UUID is printed in two halves
        String sUUID = null;
        String sBatchNum = null;
        // These locals shadow the field. A 36-character UUID gives characters 0–17 as the first
        // printed line and 18–35 as the second.
        if(this.sUUID !=null && !this.sUUID.isEmpty()){
            sUUID = this.sUUID.substring(0,18);
            sBatchNum = this.sUUID.substring(18,36);
        }
        for(int i=0;i<13;i++)
        { bp_line[i] = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.prt_line);
        }

        // Gauge images are decoded only for modes that print the battery block. Otherwise they
        // stay null and are never printed.
        if(mode<2)
        {
            bp_SOC_int = BitmapFactory.decodeResource(mContext.getResources(), BitmapId(SOC));
            bp_SOH_int = BitmapFactory.decodeResource(mContext.getResources(), BitmapId(SOH));
        }else
        {
            bp_SOC_int = null;
            bp_SOH_int = null;
        }

        // avoid empty param
        if(sVinNumber.equals("")){
            // Overwrites the field, so the instance keeps the single space for any later call.
            sVinNumber = " ";
        }
        if(sJobNumber.equals("")){
            sJobNumber = " ";
        }

        Boolean rtn;
        try {
            // The encoding is set before any text is sent.
            printer.setEncoding("IBM850");
            // 0x0B here and 0x0C after the paper cut bracket the whole report.
            printer.transactionPrint(0x0B);
            printer.printBitmap(bp_logo, -11, 1, 33);
            printer.printTextLocalFont("TEST REPORT" + "\n" +TestType, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);

            // Battery block. Each row prints a label with 0 as its second argument and its value
            // with 2, then a separator bitmap.
            if (mode<2) {
                printer.printTextLocalFont(TestResult, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 16, 8, 100, 100);
                printer.printTextLocalFont(BatteryType, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 16, 0, 100, 100);

                printer.printTextLocalFont("VOLTAGE", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printTextLocalFont(socVoltage + " V", 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[0], -11, 1, 33);

                printer.printTextLocalFont("RATED", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                // The Rated text is appended after both the capacity and the measured value.
                printer.printTextLocalFont(Capacity +" "+Rated, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[1], -11, 1, 33);

                printer.printTextLocalFont("MEASURED", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printTextLocalFont(Measured +" "+Rated, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[2], -11, 1, 33);

                printer.printTextLocalFont("STATE OF CHARGE", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printTextLocalFont(SOC+" %", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                // Each percentage prints its gauge image from BitmapId, followed by the scale
                // image.
                printer.printBitmap(bp_SOC_int, -11, 1, 33);
                printer.printBitmap(bp_0pa_100pa_1, -11, 1, 33);

                printer.printTextLocalFont("STATE OF HEALTH", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printTextLocalFont(SOH+" %", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_SOH_int, -11, 1, 33);
                printer.printBitmap(bp_0pa_100pa_2, -11, 1, 33);
                printer.printNormal("\n");

            }

            // Each test prints a three-line block: title, voltage with " V", and the matching
            // high/low text.
            if(mode>0) {
                printer.printTextLocalFont("STARTER TEST" + "\n" + crankingVolt + " V" + "\n" + sCrankingHighLow, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[5], -11, 1, 33);

                printer.printTextLocalFont("CHARGING TEST" + "\n" + altIdleVolt + " V" + "\n" + sAltIdleHighLow, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[6], -11, 1, 33);

                printer.printTextLocalFont("LOAD ON" + "\n" + altLoadVolt + " V" + "\n" + sAltLoadHighLow, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[7], -11, 1, 33);

                printer.printTextLocalFont("DIODE RIPPLE" + "\n" + rippleVolt + " V" + "\n" + sRippleHighLow, 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[8], -11, 1, 33);
            }
            // Printed only in mode 1, after the starter and charging block, which mode 1 also
            // prints.
            if(mode==1) {
                printer.printTextLocalFont("SAFE2START RESULT"+"\n"+sChargeResult+"\n", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[9], -11, 1, 33);
                printer.printTextLocalFont("SAFE2START FAULT CODE"+ "\n" + sFaultCode +"\n", 1, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[10], -11, 1, 33);
            }
            // Call ID, VIN and test date print in every mode.
            printer.printTextLocalFont("Call ID", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printTextLocalFont(sJobNumber, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printBitmap(bp_line[3], -11, 1, 33);

            printer.printTextLocalFont("VIN NUMBER", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printTextLocalFont( sVinNumber, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printBitmap(bp_line[4], -11, 1, 33);

            // Checks the field rather than the locals. The halves exist exactly when this
            // condition holds, because the same test set them.
            if(this.sUUID !=null && !this.sUUID.isEmpty()){
                printer.printTextLocalFont( sUUID, 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printTextLocalFont( sBatchNum, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
                printer.printBitmap(bp_line[11], -11, 1, 33);
            }
            printer.printTextLocalFont("TEST DATE", 0, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printTextLocalFont(TestDate, 2, ResourcesCompat.getFont(mContext, R.font.neue_helvetica_67_medium_condensed), 9, 0, 100, 100);
            printer.printNormal("\n");

            // Cut, end of the bracket, then disconnect, so a successful print also ends the
            // connection.
            printer.cutPaper(-4);
            printer.transactionPrint(0x0C);
            printer.disconnect();

            rtn =  true;
        }
        catch (Exception e) {
            // Disconnects on failure too, so both paths leave the printer disconnected.
            printer.disconnect();
            rtn =  false;
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Maps an SDK or Connect result code to a localized string. Code 0 gives printer_msg1, and
     * 1102, also returned by Connect for an empty address, gives printer_msg7.
     */
    public String showMessage(int code) {
        String message;

        switch(code) {
            case 0:
                message = mContext.getString(R.string.printer_msg1);
                break;
            case 1001:
                message = mContext.getString(R.string.printer_msg2);
                break;
            case 1002:
                message = mContext.getString(R.string.printer_msg3);
                break;
            case 1003:
                message = mContext.getString(R.string.printer_connect_fail);
                break;
            case 1004:
                message = mContext.getString(R.string.printer_msg4);
                break;
            case 1005:
                message = mContext.getString(R.string.printer_msg5);
                break;
            case 1101:
                message = mContext.getString(R.string.printer_msg6);
                break;
            case 1102:
                message = mContext.getString(R.string.printer_msg7);
                break;
            case 1103:
                message = mContext.getString(R.string.printer_msg8);
                break;
            case 1104:
                message = mContext.getString(R.string.printer_msg9);
                break;
            case 1105:
                message = mContext.getString(R.string.printer_msg10);
                break;
            case 1106:
                message = mContext.getString(R.string.printer_msg11);
                break;
            case 1201:
                message = mContext.getString(R.string.printer_msg12);
                break;
            case 1202:
                message = mContext.getString(R.string.printer_msg13);
                break;
            case 1203:
                message = mContext.getString(R.string.printer_msg14);
                break;
            case 1204:
                message = mContext.getString(R.string.printer_msg15);
                break;
            // Any code not listed above, including negative ones, gets printer_msg16.
            default:
                message = mContext.getString(R.string.printer_msg16);
                break;

        }
        return message;
    }

    // preloaded bitmap for the given percentage
    private int BitmapId(String sPercent) {

        int id;
        // Throws NumberFormatException for anything but whole-number text, such as "87.5".
        int iPercent = Integer.parseInt(sPercent);
        // The value picks a bucket by tens: 87 gives prt_percent_80, 100 gives prt_percent_100,
        // and 5 or any negative gives prt_percent_0. Values above 100 match no range and fall to
        // the last else, which is also prt_percent_0.
        if (iPercent == 100)
            id = R.drawable.prt_percent_100;

        else if (iPercent >= 90 && iPercent < 100)
            id = R.drawable.prt_percent_90;
        else if (iPercent >= 80 && iPercent < 90)
            id = R.drawable.prt_percent_80;
        else if (iPercent >= 70 && iPercent < 80)
            id = R.drawable.prt_percent_70;
        else if (iPercent >= 60 && iPercent < 70)
            id = R.drawable.prt_percent_60;
        else if (iPercent >= 50 && iPercent < 60)
            id = R.drawable.prt_percent_50;
        else if (iPercent >= 40 && iPercent < 50)
            id = R.drawable.prt_percent_40;
        else if (iPercent >= 30 && iPercent < 40)
            id = R.drawable.prt_percent_30;
        else if (iPercent >= 20 && iPercent < 30)
            id = R.drawable.prt_percent_20;
        else if (iPercent >= 10 && iPercent < 20)
            id = R.drawable.prt_percent_10;
        else if (iPercent < 10)
            id = R.drawable.prt_percent_0;
        else
            // default fallback
            id = R.drawable.prt_percent_0;

        return id;
    }
}
