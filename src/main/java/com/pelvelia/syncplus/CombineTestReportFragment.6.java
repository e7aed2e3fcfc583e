package com.pelvelia.syncplus;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class CombineTestReportFragment extends BaseFragment {

    private String TAG = "CombineTestReportFragment";

    private TextView tv_ss_code;
    private TextView tv_ss_result;
    private TextView tv_cmbt_bt_uuid;
    private ImageView ivBlueToothIcon;

    private TextView tv_BT_Title;
    private TextView tvTestResult;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView tvJobNumber;
    private TextView tvTestTime;
    private TextView tvSOC_Percentage;
    private TextView tvSOH_Percentage;
    private TextView tvSOC_Value;
    private TextView tvMeasure;
    private TextView tvVinNumber;
    private TextView crankingVoltTextview;
    private TextView setCranlingVoltHighLow;
    private TextView altIdleVoltTextview;
    private TextView altIdlePassOrFail;
    private TextView rippleVoltTextview;
    private TextView rippleVoltHighLow;
    private TextView altLoadVoltTextview;
    private TextView altLoadPassOrFail;

    private MainActivity mMainActivity;
    String sTestResult;
    String sBatteryType;
    String sSetCapacity;
    String sMeasure;
    String sSOH;
    String sSOC;
    String sSocVoltage;
    String sCrankingVolt;
    String sCrankingHighLow;
    String sAltIdleVolt;
    String sAltIdleHighLow;
    String sRippleVolt;
    String sRippleHighLow;
    String sAltLoadVolt;
    String sAltLoadHighLow;
    String sJobNumber;
    String sVinNumber;
    String sRatingValue;
    String sTestType;
    String sHybrid;
    String sTime;

    String sUUID;
    String sChargeResult;
    String sFaultCode;

    protected Button btn_OpenToolbox;

    protected Button ibtn_RetestBattery;

    private String[] queryRecord = null;
    int iRecordId;
    int iTestResultCode;

    String sClubId;
    String sStationId;

    String sTimeCloud;

    private CallbackInterface mCallback;

    public void ShowCombineTestReport(String [] sQueryRecord, final String mode){
        int iTestType;
        int iBatteryType;
        String sRatingType;

        sUUID = sQueryRecord[38];
        tv_cmbt_bt_uuid.setText("UUID:" + sUUID);

        iRecordId = Integer.parseInt(sQueryRecord[0]);
        iTestType = Integer.valueOf(sQueryRecord[1]);
        iTestResultCode = Integer.valueOf(sQueryRecord[2]);

        if (sQueryRecord[3] != null) {
            iBatteryType = Integer.valueOf(sQueryRecord[3]);
        } else {
            iBatteryType = 999;
        }

        sSetCapacity = sQueryRecord[5];
        sMeasure = sQueryRecord[6];
        sRatingType = sQueryRecord[7];
        sSOH = sQueryRecord[8];
        sSOC = sQueryRecord[9];
        sSocVoltage = sQueryRecord[10];
        sCrankingVolt = sQueryRecord[11];
        String sCrankingStatus = sQueryRecord[12];
        sAltIdleVolt = sQueryRecord[13];
        String sAltIdleStatus = sQueryRecord[14];
        sRippleVolt = sQueryRecord[15];
        String sRippleStatus = sQueryRecord[16];
        sAltLoadVolt = sQueryRecord[17];
        String sAltLoadStatus = sQueryRecord[18];
        String spare19 = sQueryRecord[19];
        sJobNumber = sQueryRecord[20];
        sVinNumber  = sQueryRecord[21];
        String sTestTimeMillis = sQueryRecord[22];

        String sChargeRecord = sQueryRecord[33];
        String sFaultCodeRecord = sQueryRecord[34];

        sClubId  = queryRecord[29];
        sStationId = queryRecord[30];

        sHybrid = "NO";

        if (iTestType == 5 ) {
            sTestType = getString(R.string.battery_test);
        } else {
            sTestType = getString(R.string.start_stop_test);
        }

        tv_BT_Title.setText(sTestType);

        int iTextColor;
        switch (iTestResultCode) {
            case 0x01:
                sTestResult = getString(R.string.good_and_pass);
                iTextColor = R.color.color_green;
                break;

            case 0x02:
                sTestResult = getString(R.string.good_and_recharge);
                iTextColor = R.color.color_green;
                break;

            case 0x03:
                sTestResult = getString(R.string.recharge_and_retest);
                iTextColor = R.color.color_orange;
                break;

            case 0x04:
                sTestResult = getString(R.string.bad_and_replace);
                iTextColor = R.color.color_red;
                break;

            case 0x05:
                sTestResult = getString(R.string.bad_cell_replace);
                iTextColor = R.color.color_red;
                break;

            case 0x07:
                sTestResult = getString(R.string.caution);
                iTextColor = R.color.color_red;
                break;

            default:
                iTextColor = R.color.color_red;
                break;
        }
        tvTestResult.setText(sTestResult);
        tvTestResult.setTextColor(getResources().getColor(iTextColor));



        sBatteryType = null;
        if (iTestType == 5) {
            switch (iBatteryType) {
                case 0:
                    sBatteryType = getString(R.string.battery_type_agm_spiral);
                    break;

                case 1:
                    sBatteryType = getString(R.string.battery_type_flooded);
                    break;

                case 2:
                    sBatteryType = getString(R.string.battery_type_agm_flat_plate);
                    break;

                case 3:
                    sBatteryType = getString(R.string.battery_type_vrla_gel);
                    break;

                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        } else {
            switch (iBatteryType) {
                case 0:
                    sBatteryType = getString(R.string.battery_type_agm);
                    break;

                case 1:
                    sBatteryType = getString(R.string.battery_type_efb);
                    break;

                default:
                    sBatteryType = "";
                    tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
                    break;
            }
        }
        tvBatteryType.setText(sBatteryType);

        int iRatingValue = Integer.valueOf(sRatingType);
        sRatingValue = null;
        switch (iRatingValue) {
            case 0:
                sRatingValue = getString(R.string.rating_en);
                break;

            case 1:
                sRatingValue = getString(R.string.rating_din);
                break;

            case 2:
                sRatingValue = getString(R.string.rating_sae);
                break;

            case 3:
                sRatingValue = getString(R.string.rating_iec);
                break;
        }

        tvSetCapacityTitle.setText(getString(R.string.set_capacity));
        tvSetCapacity.setText(sSetCapacity + " " + sRatingValue);

        tvMeasure.setText(sMeasure + " " + sRatingValue);

        tvSOH_Percentage.setText(sSOH + "%");

        tvSOC_Percentage.setText(sSOC + "%");
        tvSOC_Value.setText(sSocVoltage + " V");

        tvJobNumber.setText(sJobNumber);

        tvVinNumber.setText(sVinNumber);

        if (sCrankingVolt != null) {
            crankingVoltTextview.setText(sCrankingVolt + " V");
        } else {
            crankingVoltTextview.setText(sCrankingVolt);
        }
        int iStatus = Integer.valueOf(sCrankingStatus);
        switch (iStatus) {
            case 1:
                sCrankingHighLow = getString(R.string.low);
                setCranlingVoltHighLow.setText(getString(R.string.low));
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;

            case 2:
                sCrankingHighLow = "NORMAL";
                setCranlingVoltHighLow.setText("NORMAL");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 4:
                sCrankingHighLow = "NONE DETECTED";
                setCranlingVoltHighLow.setText("NONE DETECTED");
                setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:
                break;
        }

        if (sAltIdleVolt != null) {
            altIdleVoltTextview.setText(sAltIdleVolt + " V");
        } else {
            altIdleVoltTextview.setText(sAltIdleVolt);
        }
        iStatus = Integer.valueOf(sAltIdleStatus);
        switch (iStatus) {
            case 1:
                sAltIdleHighLow = getString(R.string.low);
                altIdlePassOrFail.setText(getString(R.string.low));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltIdleHighLow = "NORMAL";
                altIdlePassOrFail.setText("NORMAL");
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltIdleHighLow = getString(R.string.high);
                altIdlePassOrFail.setText(getString(R.string.high));
                altIdlePassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:
                break;
        }

        if (sRippleVolt != null) {
            rippleVoltTextview.setText(sRippleVolt + " V");
        } else {
            rippleVoltTextview.setText(sRippleVolt);
        }
        iStatus = Integer.valueOf(sRippleStatus);
        switch (iStatus) {
            case 2:
                sRippleHighLow = "NORMAL";
                rippleVoltHighLow.setText("NORMAL");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sRippleHighLow = getString(R.string.high);
                rippleVoltHighLow.setText(getString(R.string.high));
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
                break;

            case 4:
                sRippleHighLow = "NONE DETECTED";
                rippleVoltHighLow.setText("NONE DETECTED");
                rippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:
                break;
        }

        if (sAltLoadVolt != null) {
            altLoadVoltTextview.setText(sAltLoadVolt + " V");
        } else {
            altLoadVoltTextview.setText(sAltLoadVolt);
        }
        iStatus = Integer.valueOf(sAltLoadStatus);
        switch (iStatus) {
            case 1:
                sAltLoadHighLow = getString(R.string.low);
                altLoadPassOrFail.setText(getString(R.string.low));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            case 2:
                sAltLoadHighLow = "NORMAL";
                altLoadPassOrFail.setText("NORMAL");
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_green));
                break;

            case 3:
                sAltLoadHighLow = getString(R.string.high);
                altLoadPassOrFail.setText(getString(R.string.high));
                altLoadPassOrFail.setTextColor(getResources().getColor(R.color.color_red));
                break;

            default:
                break;
        }

        Log.i(TAG, "sChargeResult:" + sChargeResult);
        if (sChargeRecord != null){
            if(sChargeRecord.isEmpty()){
                sChargeResult = "N/A";
            }else{
                int iCharge = Integer.valueOf(sChargeRecord);
                switch (iCharge) {
                    case 0:
                        sChargeResult = "REJECT";
                        break;

                    case 1:
                        sChargeResult = "ACCEPT";
                        break;

                    case 2:
                        sChargeResult = "N/A";
                        break;
                }

            }
            tv_ss_result.setText(sChargeResult);
        }

        Log.i(TAG, "sFaultCode:" + sFaultCode);
        if (sFaultCodeRecord != null){
            if(sFaultCodeRecord.isEmpty()){
                sFaultCode = "N/A";
            }else{
                int iFaultCode = Integer.valueOf(sFaultCodeRecord);

                switch (iFaultCode) {
                    case 0:
                        sFaultCode = "F16";
                        break;

                    case 1:
                        sFaultCode = "F11";
                        break;

                    case 2:
                        sFaultCode = "F9";
                        break;

                    case 3:
                        sFaultCode = "F4";
                        break;

                    case 4:
                        sFaultCode = "OTHER";
                        break;

                    case 5:
                        sFaultCode = "N/A";
                        break;
                }

            }
            tv_ss_code.setText(sFaultCode);
        }

        String dateString;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);;
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(Long.parseLong(sTestTimeMillis));

        // Shown as "date | time AM/PM"
        String [] sTemp = sdf.format(cal.getTime()).split(" ");
        dateString = sTemp[0] + " | " + sTemp[1];
        for(int i = 2; i < sTemp.length; i++){
            dateString = dateString + " " + sTemp[i];
        }

        sTime = dateString;
        tvTestTime.setText(dateString);

        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(sTestTimeMillis));

        if(mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.GONE);

            ibtn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);

            btn_OpenToolbox.setVisibility(View.GONE);
        }

    }

}
