/*
 * Translates the numeric codes used by the tester protocol into localized display strings, text
 * colours, UI list positions, protocol bytes and the string codes sent to the cloud. Every method
 * is static, and most are a single switch that returns an empty string, zero or a fixed fallback
 * for codes it doesn't list. Display strings are read from the app's resources through
 * App.getAppContext(). The colour methods compare a result string with those same resources, so
 * text made by convertResult, convertCheckCableResult or a voltage-level method can be passed
 * straight to convertResultColor or convertSystemTestResultColor. The BTW300 methods remap a
 * second code set onto the one the other result methods use.
 */
package com.pelvelia.syncplus;

import android.graphics.Color;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

/**
 * All members are static, so callers use Converter.method(...) directly and nothing depends on an
 * instance.
 */
public class Converter {


    /*
     * convertResult maps a battery test result code to its display string.
     *
     */
    public static String convertResult(int iResult) {

        // Codes 0 through 5 each map to a result string resource, and any other code, negative
        // ones included, yields an empty string instead of an exception. The cases are out of
        // numeric order, but each one returns, so the order has no effect.
        switch (iResult) {
            case 0:
                return App.getAppContext().getString(R.string.good_and_pass);

            case 1:
                return App.getAppContext().getString(R.string.good_and_recharge);

            case 2:
                return App.getAppContext().getString(R.string.bad_and_replace);

            case 5:
                return App.getAppContext().getString(R.string.bad_cell_replace);
            case 4:
                return App.getAppContext().getString(R.string.recharge_and_retest);

            case 3:
                return App.getAppContext().getString(R.string.CAUTION);
            default:
                return "";
        }
    }

    /*
     * convertResultComment maps a battery test result code to the corresponding comment string
     *
     */
    public static String convertResultComment(int iResult) {

        // Uses the same 0 to 5 code set as convertResult, so code n gives the comment for the
        // result that convertResult(n) names. For example, 2 yields bad_and_replace_comment and 7
        // yields "".
        switch (iResult) {
            case 0:
                return App.getAppContext().getString(R.string.good_and_pass_comment);

            case 1:
                return App.getAppContext().getString(R.string.good_and_recharge_comment);

            case 2:
                return App.getAppContext().getString(R.string.bad_and_replace_comment);

            case 5:
                return App.getAppContext().getString(R.string.bad_cell_replace_comment);
            case 4:
                return App.getAppContext().getString(R.string.recharge_and_retest_comment);

            case 3:
                return App.getAppContext().getString(R.string.caution_comment);
            default:
                return "";
        }
    }

    /*
     * convertResultTalkingPoint maps a battery test result code to the corresponding talking point string
     *
     */
    public static String convertResultTalkingPoint(int iResult) {

        // Same code set again; for example, 3 yields caution_talking_point. Unknown codes give "".
        switch (iResult) {
            case 0:
                return App.getAppContext().getString(R.string.good_and_pass_talking_point);

            case 1:
                return App.getAppContext().getString(R.string.good_and_recharge_talking_point);

            case 2:
                return App.getAppContext().getString(R.string.bad_and_replace_talking_point);

            case 5:
                return App.getAppContext().getString(R.string.bad_cell_replace_talking_point);
            case 4:
                return App.getAppContext().getString(R.string.recharge_and_retest_talking_point);

            case 3:
                return App.getAppContext().getString(R.string.caution_talking_point);
            default:
                return "";
        }
    }

    /*
     * convertResultColor color show corresponding battery test result.
     *
     */
    public static void convertResultColor(String result, TextView tv) {
        // Matching is exact string equality with the resource text of the current locale, so the
        // argument must be display text such as convertResult's output, not a numeric code. If
        // nothing matches, the TextView keeps whatever colour it already had. Good-and-recharge
        // shares the good_pass colour with good-and-pass.
        if (result.equals(App.getAppContext().getString(R.string.good_and_pass))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.good_pass));
        } else if (result.equals(App.getAppContext().getString(R.string.good_and_recharge))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.good_pass));
        } else if (result.equals(App.getAppContext().getString(R.string.bad_and_replace))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
        } else if (result.equals(App.getAppContext().getString(R.string.CAUTION))) {
            // Caution uses the fixed platform yellow, not a colour resource.
            tv.setTextColor(Color.YELLOW);
        } else if (result.equals(App.getAppContext().getString(R.string.recharge_and_retest))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.recharge_and_retest));
        } else if (result.equals(App.getAppContext().getString(R.string.bad_cell_replace))) {
            // A bad cell is painted with the same bad_and_replace colour as a bad battery.
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
        }
        // A second, independent chain runs after the first and covers the short GOOD, BAD and
        // CAUTION strings that convertCheckCableResult returns. CAUTION appears in both chains and
        // sets the same yellow either way.
        if (result.equals(App.getAppContext().getString(R.string.GOOD))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.good_pass));
        } else if (result.equals(App.getAppContext().getString(R.string.BAD))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
        } else if (result.equals(App.getAppContext().getString(R.string.CAUTION))) {
            tv.setTextColor(Color.YELLOW);
        }
    }

    /*
     * Sets the color for a system test (Cranking\Idle\Ripple\Load) result.
     * For item types 1 and 3 a LOW or HIGH result is shown as bad, otherwise as recharge and retest.
     *
     */
    public static void convertSystemTestResultColor(String result, TextView tv, int iTestItemType) {
        // The result is compared with the strings the voltage-level methods return. With the field
        // values below, item types 1 and 3 are idleTest and loadTest. For example, LOW with type 3
        // paints bad_and_replace, while LOW with type 0 (crankingTest) paints recharge_and_retest.
        if (result.equals(App.getAppContext().getString(R.string.NORMAL))) {
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.good_pass));
        } else if (result.equals(App.getAppContext().getString(R.string.LOW))) {
            if (iTestItemType == 1 || iTestItemType == 3)
                tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
            else {
                tv.setTextColor(App.getAppContext().getResources().getColor(R.color.recharge_and_retest));
            }

        } else if (result.equals(App.getAppContext().getString(R.string.NO_DETECTED))) {
            // NO_DETECTED is painted bad whatever the item type. A string that matches none of the
            // four branches leaves the colour unchanged.
            tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
        } else if (result.equals(App.getAppContext().getString(R.string.HIGH))) {
            if (iTestItemType == 1 || iTestItemType == 3)
                tv.setTextColor(App.getAppContext().getResources().getColor(R.color.bad_and_replace));
            else {
                tv.setTextColor(App.getAppContext().getResources().getColor(R.color.recharge_and_retest));
            }
        }
    }
    /*
     * crankingVoltageLevelResult will get result
     *
     */
    public static String convertCrankingVoltageLevelResult(int result) {
        // Level codes: 0 is NO_DETECTED, 1 LOW, 2 NORMAL and 4 HIGH. Code 3 isn't listed and
        // returns "", as does any other code.
        switch (result) {
            case 0:
                return App.getAppContext().getString(R.string.NO_DETECTED);
            case 1:
                return App.getAppContext().getString(R.string.LOW);
            case 2:
                return App.getAppContext().getString(R.string.NORMAL);
            case 4:
                return App.getAppContext().getString(R.string.HIGH);
            default:
                return "";
        }
    }

    /*
     * idleVoltageLevelResult will get result
     *
     */
    public static String convertIdleVoltageLevelResult(int result) {
        // Same table as convertCrankingVoltageLevelResult, but kept as a separate method, so a
        // change to one table doesn't reach the others.
        switch (result) {
            case 0:
                return App.getAppContext().getString(R.string.NO_DETECTED);
            case 1:
                return App.getAppContext().getString(R.string.LOW);
            case 2:
                return App.getAppContext().getString(R.string.NORMAL);
            case 4:
                return App.getAppContext().getString(R.string.HIGH);
            default:
                return "";
        }
    }

    /*
     * rippleVoltageLevelResult will get result
     *
     */
    public static String convertRippleVoltageLevelResult(int result) {
        // Same 0/1/2/4 table as the cranking and idle converters.
        switch (result) {
            case 0:
                return App.getAppContext().getString(R.string.NO_DETECTED);
            case 1:
                return App.getAppContext().getString(R.string.LOW);
            case 2:
                return App.getAppContext().getString(R.string.NORMAL);
            case 4:
                return App.getAppContext().getString(R.string.HIGH);
            default:
                return "";
        }
    }
    /*
     * loadVoltageLevelResult will get result
     *
     */
    public static String convertLoadVoltageLevelResult(int result) {
        // Same 0/1/2/4 table as the other three voltage-level converters.
        switch (result) {
            case 0:
                return App.getAppContext().getString(R.string.NO_DETECTED);
            case 1:
                return App.getAppContext().getString(R.string.LOW);
            case 2:
                return App.getAppContext().getString(R.string.NORMAL);
            case 4:
                return App.getAppContext().getString(R.string.HIGH);
            default:
                return "";
        }
    }
    /*
     * Cable Test Result
     *
     */
    public static String convertCheckCableResult(int iCableResult) {
        // Cable codes don't follow the result numbering: 2 is GOOD, 1 CAUTION, 0 BAD and 4
        // DETECT_ERROR. The second chain of convertResultColor colours the first three;
        // DETECT_ERROR matches no colour branch there.
        switch (iCableResult) {
            case 2:
                return App.getAppContext().getString(R.string.GOOD);
            case 0:
                return App.getAppContext().getString(R.string.BAD);
            case 1:
                return App.getAppContext().getString(R.string.CAUTION);
            case 4:
                return App.getAppContext().getString(R.string.DETECT_ERROR);
            default:
                return "";
        }
    }

    /*
     * Cable Test Result to cloud
     *
     */
    public static String setCloudCableResult(int iCableResult) {
        // Reorders the cable codes for the cloud: 2 becomes "1", 1 becomes "2" and 0 becomes "3".
        // DETECT_ERROR (4) has no cloud value and returns "".
        switch (iCableResult) {
            case 2:
                return "1";
            case 1:
                return "2";
            case 0:
                return "3";
            default:
                return "";
        }
    }

    /*
     * get battery type string
     *
     */
    public static String convertBatteryType_ProtocolToString(int battery_type){
        // Protocol battery types 0 to 5 map to full names; any other value leaves the switch and
        // reaches the return of "".
        switch (battery_type){
            case 0:
                return App.getAppContext().getResources().getString(R.string.FLOODED);
            case 1:
                return App.getAppContext().getResources().getString(R.string.SS_EFB);
            case 2:
                return App.getAppContext().getResources().getString(R.string.VRLA_GEL);
            case 3:
                return App.getAppContext().getResources().getString(R.string.AGM_FLAT_PLATE);
            case 4:
                return App.getAppContext().getResources().getString(R.string.SS_AGM);
            case 5:
                return App.getAppContext().getResources().getString(R.string.AGM_SPIRAL);
        }
        return "";
    }

    /*
     * get battery type short string
     *
     */
    public static String convertBatteryType_ProtocolToShortString(int battery_type){
        // Gives the same results as convertBatteryType_ProtocolToString except for type 3, which
        // uses the short_AGM_FLAT_PLATE resource.
        switch (battery_type){
            case 0:
                return App.getAppContext().getResources().getString(R.string.FLOODED);
            case 1:
                return App.getAppContext().getResources().getString(R.string.SS_EFB);
            case 2:
                return App.getAppContext().getResources().getString(R.string.VRLA_GEL);
            case 3:
                return App.getAppContext().getResources().getString(R.string.short_AGM_FLAT_PLATE);
            case 4:
                return App.getAppContext().getResources().getString(R.string.SS_AGM);
            case 5:
                return App.getAppContext().getResources().getString(R.string.AGM_SPIRAL);
        }
        return "";
    }
    /*
     * setCloudBatTyp
     *
     */
    public static String setCloudBatTyp(int battery_type) {
        // The cloud numbering is a permutation of the protocol battery types. For example,
        // protocol 1 (SS_EFB in the string converters) is sent as "5" and protocol 3
        // (AGM_FLAT_PLATE) as "1". Only 0 and 4 keep their number.
        switch (battery_type) {
            case 0:
                return "0";
            case 2:
                return "3";
            case 3:
                return "1";
            case 4:
                return "4";
            case 5:
                return "2";
            case 1:
                return "5";
            default:
                return "";
        }
    }

    /*
     * setCloudTestType
     *
     */
    public static String setCloudTestType(int testtype) {
        // Test types 1 to 4 pass through as their decimal text; 0 and any other value give "".
        switch (testtype) {
            case 1:
                return "1";
            case 2:
                return "2";
            case 3:
                return "3";
            case 4:
                return "4";
            default:
                return "";
        }
    }

    /*
     * S2S fault code to cloud
     *
     */
    public static String setCloudS2SFaultCode(int iFaultCode) {
        // Fault codes 0 to 4 become "11" to "15" in order (for example 3 becomes "14"), -1 becomes
        // "3", and everything else becomes "".
        switch (iFaultCode) {
            case 0:
                return "11";
            case 3:
                return "14";
            case 1:
                return "12";
            case 2:
                return "13";
            case 4:
                return "15";
            case -1:
                return "3";
            default:
                return "";
        }

    }
    /*
     * System Test Judgement to cloud
     *
     */
    public static String setCloudSystemTestJudgement(int iResult) {
        // Takes the voltage-level code set (0, 1, 2, 4) and shifts it to "4" to "7"; for example,
        // 4 (HIGH) gives "7". Code 3 isn't listed and returns "".
        switch (iResult) {
            case 0:
                return "4";
            case 1:
                return "5";
            case 2:
                return "6";
            case 4:
                return "7";
            default:
                return "";
        }

    }
    /*
     * set Cloud Result
     *
     */
    public static String setCloudResult(int iResult) {
        // Result codes 0 to 5, the same set convertResult reads, pass through unchanged as text;
        // other codes give "".
        switch (iResult) {
            case 0:
                return "0";

            case 1:
                return "1";

            case 2:
                return "2";

            case 3:
                return "3";
            case 4:
                return "4";

            case 5:
                return "5";
            default:
                return "";
        }
    }

    /*
     * set Cloud Rating
     *
     */
    public static String setCloudRating(int iRating) {
        // Rating codes 0, 2, 3 and 4 map to "0", "1", "5" and "3". Code 1 and every code above 4
        // return "".
        switch (iRating) {
            case 0:
                return "0";
            case 2:
                return "1";
            case 3:
                return "5";
            case 4:
                return "3";
            default:
                return "";
        }
    }

    /*
     * yes / no / n/a answer to cloud
     *
     */
    public static String setCloudHybrid(String yesOrNo) {
        // Matching is exact and case-sensitive, so "Yes" or " yes" gives "". A null argument
        // throws NullPointerException, because a switch on a String dereferences it.
        switch (yesOrNo) {
            case "no":
                return "2";
            case "n/a":
                return "3";
            case "yes":
                return "1";
            default:
                return "";
        }
    }

    /*
     * yes / no / n/a answer to cloud
     *
     */
    public static String setCloudIsBatCharged(String yesOrNo) {
        // Same mapping and same null and case rules as setCloudHybrid.
        switch (yesOrNo) {
            case "no":
                return "2";
            case "n/a":
                return "3";
            case "yes":
                return "1";
            default:
                return "";
        }
    }
    /*
     * get battery rating string
     *
     */
    public static String convertRating_ProtocolToString(int type){
        // Codes 1 and 2 both show EN, codes 6 to 9 all show JIS, and any other code falls out of
        // the switch to "".
        switch (type){
            case 0:
                return App.getAppContext().getResources().getString(R.string.CCA_SAE);
            case 1:
                return App.getAppContext().getResources().getString(R.string.EN);
            case 2:
                return App.getAppContext().getResources().getString(R.string.EN);
            case 3:
                return App.getAppContext().getResources().getString(R.string.DIN);
            case 4:
                return App.getAppContext().getResources().getString(R.string.IEC);
            case 5:
                return App.getAppContext().getResources().getString(R.string.CA_MCA);
            case 6:
            case 7:
            case 8:
            case 9:
                return App.getAppContext().getResources().getString(R.string.JIS);
        }
        return "";
    }

    /*
     * get raw protocol type rating
     *
     */
    public static byte convertTypeRating_PositionToProtocol(int iType, int iRating) {
        // iType and iRating are UI positions, not protocol values; the outer switch picks Flooded
        // (1) or AGM flat plate (2), and the inner switch picks the rating constant from Protocol.
        // Rating positions 2 and 4 both give the SAE constant. For example, (2, 3) returns
        // type_rating_AGM_F_IEC. Type 0, any other type, or a rating position the inner switch
        // doesn't list ends at the return of 0.
        switch (iType) {
            case 1:
                switch (iRating) {
                    case 0:
                        return Protocol.type_rating_Flooded_EN;
                    case 1:
                        return Protocol.type_rating_Flooded_DIN;
                    case 2:
                    case 4:
                        return Protocol.type_rating_Flooded_SAE;
                    case 3:
                        return Protocol.type_rating_Flooded_IEC;
                }
                // Without this break, a type 1 with an unlisted rating would fall into case 2's
                // inner switch and could return an AGM constant.
                break;
            case 2:
                switch (iRating) {
                    case 0:
                        return Protocol.type_rating_AGM_F_EN;
                    case 1:
                        return Protocol.type_rating_AGM_F_DIN;
                    case 2:
                    case 4:
                        return Protocol.type_rating_AGM_F_SAE;
                    case 3:
                        return Protocol.type_rating_AGM_F_IEC;

                }
                break;
            case 0:
            default:

                break;

        }
        return 0;
    }

    /*
     * get rating 350 bytes
     *
     */
    public static byte convertRating_PositionToProtocol(int iRating) {
        // Position 0 gives 0x02, 1 gives 0x03 and 3 gives 0x04; positions 2 and 4 and every other
        // value give 0x00.
        switch (iRating) {
            case 0:
                return 0x02;
            case 1:
                return 0x03;
            case 3:
                return 0x04;
            case 2:
            case 4:
            default:
                return 0x00;
        }
    }

    /*
     * get test type 350 bytes
     *
     */
    public static byte convertTestType_PositionToProtocol(int iType) {

        return 0x01;
    }

    /*
     * get battery type 350 bytes
     *
     */
    public static byte convertBatteryType_PositionToProtocol(int iBatteryType) {
        // Only position 2 maps to 0x03; every other position, including 0 and 1, gives 0x00.
        switch (iBatteryType) {
            case 2:
                return 0x03;
        }
        return 0x00;
    }

    /*
     * get battery types database
     *
     */
    public static int getTestRecordsBatteryTypePosition(int iBatteryType) {
        // Goes the other way from convertTypeRating_PositionToProtocol: protocol type 0 (FLOODED)
        // gives position 1 and type 3 (AGM_FLAT_PLATE) gives position 2. Every other type gives 0.
        switch (iBatteryType) {
            case 0:
                return 1;
            case 3:
                return 2;

        }
        return 0;
    }

    /*
     * get batteries rating types database
     *
     */
    public static int getTestRecordsRatingPosition(int iRating,String JISName) {
        // Rating 0 gives position 2 when JISName is empty and 4 when a JIS name is present; rating
        // 4 gives 3, rating 3 gives 1, and anything else gives 0. JISName must not be null,
        // because equals is called on it.
        switch (iRating) {
            case 0:
                if(JISName.equals("")){
                    return 2;
                }else
                {
                    return 4;
                }

            case 4:
               return 3;
            case 3:
                return 1;

        }
        return 0;
    }

    /*
     * get batteries capacity types database
     *
     */
    public static int getTestRecordsCapacityPosition(int battery_type, int rating_type, int iCCA, String JISName) {
        // The rating position is read only by the non-JIS branch, where it indexes the
        // capacity_min array.
        int positionRating =getTestRecordsRatingPosition(rating_type,JISName);
        int ccaPosition = 0;
        // With a JIS name, the position is the index of the row whose first column equals the
        // name. Battery type 4 searches the AGM list and any other type searches the EFB list. If
        // no row matches, ccaPosition stays 0.
        if(!JISName.equals("")){
            int count = 0;
            if (battery_type == 4){
                for(String[] option: StaticParameter.JIS_StartStopTest_AGM_List){
                    if (option[0].equals(JISName)){
                        ccaPosition = count;
                        break;
                    }
                    // count moves past only rows that don't match, so at the break it equals the
                    // index of the matching row.
                    count++;
                }
            }else{
                for(String[] option: StaticParameter.JIS_StartStopTest_EFB_List){
                    if (option[0].equals(JISName)){
                        ccaPosition = count;
                        break;
                    }
                    count++;
                }
            }

        }else{
            // Capacity options start at the rating's minimum and step by 5, with the first value
            // at position 1. For example, with a minimum of 100 and iCCA 250, (250 − 100) / 5 + 1
            // = 31. Integer division truncates, so 252 also gives 31. An iCCA of 95 gives 0, and
            // 90 gives −1.
            ccaPosition = (iCCA - App.getAppContext().getResources().getIntArray(R.array.capacity_min)[positionRating])/5+1;
        }
        return ccaPosition;
    }

    /*
     * convert capacity value or selected capacity position to 2 protocol bytes
     *
     */
    public static byte[] convertCapacity_PositionToProtocol(byte battery_type, int capacity_type, String capacityValue) {


        int capacity;
        // Numeric text is used as is. Otherwise capacity_type indexes a JIS table and column 1 is
        // parsed: battery_type 1 reads the EFB list, 3 the AGM list, and anything else the general
        // battery test list. A capacity_type out of range throws ArrayIndexOutOfBoundsException,
        // and a cell that isn't numeric throws NumberFormatException.
        if (isInteger(capacityValue)) {
            capacity = Integer.valueOf(capacityValue);
        }else if(battery_type == 1){
            capacity = Integer.valueOf(StaticParameter.JIS_StartStopTest_EFB_List[capacity_type][1]);
        }else if(battery_type == 3 ){
            capacity = Integer.valueOf(StaticParameter.JIS_StartStopTest_AGM_List[capacity_type][1]);
        }else{
            capacity = Integer.valueOf(StaticParameter.JIS_BatteryTest_List[capacity_type][1]);
        }

        byte[] capacity_byte = new byte[2];
        // Big-endian 16 bits, high byte first. For example, 550 (0x0226) becomes {0x02, 0x26}.
        // Only the low 16 bits are kept, so values above 65535 or below zero don't survive the
        // round trip.
        capacity_byte[0] = (byte) ((capacity >> 8) & 0xff);
        capacity_byte[1] = (byte) ((capacity >> 0) & 0xff);
        return capacity_byte;
    }
    /**
     * Accepts an optional leading minus followed by one or more ASCII digits. Null, the empty
     * string, "-" alone, "+5", spaces and decimals all return false. Length isn't limited, so true
     * doesn't guarantee the value fits in an int.
     */
    public static boolean isInteger(String integer){
        if(integer==null){
            return false;
        }
        int length =integer.length();

        if(length==0){
            return false;
        }

        int i=0;
        if(integer.charAt(0)=='-'){
            if(length==1){
                return false;
            }

            i=1;
        }
        for(;i<length;i++){
            char c=integer.charAt(i);

            if(c<'0'|| c>'9'){
                return false;
            }
        }
        return true;
    }
    /*
     * get batteries capacity values 350
     *
     */
    public static byte[] convertCapacity_350To300 (int measureCCA)
    {
        int capacity  = measureCCA;
        // Formats to at least four decimal characters padded with zeros, then encodes them as
        // ASCII. For example, 550 becomes "0550", which is four bytes. 10000 or more yields five
        // or more bytes, and −5 gives "-005", because the width counts the sign.
        String strCapacity = String.format("%04d",capacity );
        byte[] cca = strCapacity.getBytes(StandardCharsets.US_ASCII);
        return cca;
    }

    /*
     * system test item types
     *
     */
    public static int crankingTest = 0;
    /**
     * These values are the item types convertSystemTestResultColor receives; types 1 (idleTest)
     * and 3 (loadTest) are the ones it paints bad for LOW or HIGH.
     */
    public static int idleTest = 1;
    public static int rippleTest = 2;
    public static int loadTest = 3;

    /*
     * get cranking test result 350
     *
     */
    public static int convertBTW300crankingResultTo350(int iResult) {
        int result;
        // BTW300 cranking codes 2 and 1 keep their value (NORMAL and LOW in the 0/1/2/4 level
        // set), and everything else becomes 0 (NO_DETECTED). This includes 3, which
        // convertBTW300CrankingVoltageLevelResult shows as NO_DETECTED.
        switch (iResult) {
            case 2:
                result = 2;
                break;
            case 1:
                result = 1;
                break;

            default:
                result = 0;
                break;
        }
        return result;
    }
    /*
     * get idle test result 350
     *
     */
    public static int convertBTW300idleResultTo350(int iResult) {
        int result;
        // 3 becomes 4 (HIGH in the level set). Unknown codes default to 1 (LOW), not 0, so this
        // conversion never yields NO_DETECTED.
        switch (iResult) {
            case 2:
                result = 2;
                break;
            case 3:
                result = 4;
                break;
            case 1:
                result = 1;
                break;
            default:
                result = 1;
                break;
        }
        return result;
    }
    /*
     * get ripple test result 350
     *
     */
    public static int convertBTW300rippleResultTo350(int iResult,float dResult) {
        int result;
        // Compares the float exactly with zero; −0.0f also counts as zero. When it is zero, only
        // code 2 survives and everything else, including 3, becomes 0. Otherwise 3 becomes 4. For
        // example, (3, 0f) gives 0 and (3, 0.4f) gives 4.
        if(dResult==0){
            switch (iResult) {
                case 2:
                    result = 2;
                    break;
                default:
                    result = 0;
                    break;
            }
        }else {
            switch (iResult) {
                case 2:
                    result = 2;
                    break;
                case 3:
                    result = 4;
                    break;
                default:
                    result = 0;
                    break;
            }
        }
        return result;
    }

    /*
     * get load test result 350
     *
     */
    public static int convertBTW300loadResultTo350(int iResult) {
        int result;
        // Same mapping as the idle conversion: 2 stays 2, 3 becomes 4, and 1 and every unknown
        // code become 1.
        switch (iResult) {
            case 2:
                result = 2;
                break;
            case 3:
                result = 4;
                break;
            case 1:
                result = 1;
                break;
            default:
                result = 1;
                break;
        }
        return result;

    }

    /*
     * get 350 test results
     *
     */
    public static int convertBTW300resultTo350(int iResult) {
        int result;
        // BTW300 overall result codes map onto the convertResult code set: 2 becomes 1, 3 becomes
        // 4, 4 becomes 2, 5 stays 5 and 7 becomes 3. Codes 0, 1, 6 and all others become 0. For
        // example, 4 becomes 2, which convertResult shows as bad_and_replace.
        switch (iResult) {
            case 2:
                result = 1;
                break;
            case 3:
                result = 4;
                break;
            case 4:
                result = 2;
                break;
            case 5:
                result = 5;
                break;
            case 7:
                result = 3;
                break;
            default:
                result = 0;
                break;
        }
        return result;
    }

    /*
     * get BTW300 cranking test results
     *
     */
    public static String convertBTW300CrankingVoltageLevelResult(int iResult) {
        // In the BTW300 level set, 3 means NO_DETECTED, where the other level converters use 0.
        // There is no HIGH entry, and 0 returns "".
        switch (iResult) {
            case 3:
                return App.getAppContext().getString(R.string.NO_DETECTED);
            case 1:
                return App.getAppContext().getString(R.string.LOW);
            case 2:
                return App.getAppContext().getString(R.string.NORMAL);
            default:
                return "";
        }
    }

    /*
     * get toolbox test result
     *
     */
     public static String convertDBTestResultToToolboxTestResult(int iResult) {
        String strResult;
        // Stored result codes (convertResult's set) map to the toolbox numbering: 0 becomes "1", 1
        // "2", 2 "4", 4 "3" and 5 "5". Code 3 and every unknown code fall to "6", so the method
        // never returns an empty string.
        switch (iResult) {
            case 0:
                strResult = "1";
                break;
            case 1:
                strResult = "2";
                break;
            case 2:
                strResult = "4";
                break;
            case 4:
                strResult = "3";
                break;
            case 5:
                strResult = "5";
                break;
            default:
                strResult = "6";
                break;
        }
        return strResult;
    }

}
