package com.pelvelia.syncplus;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class CombineTestReportFragment extends BaseFragment {
    private MainActivity mMainActivity;

    private String TAG = "CombineTestReportFragment";

    private TextView AltIdleVoltTitle;
    private TextView AltLoadVoltTitle;
    private TextView CrankingVoltTitle;
    private TextView RippleVoltTitle;
    private TextView altIdlePassOrFail;
    private TextView altIdleVoltTextview;
    private TextView altLoadPassOrFail;
    private TextView altLoadVoltTextview;
    private TextView crankingVoltTextview;
    private TextView rippleVoltHighLow;
    private TextView rippleVoltTextview;
    private TextView setCranlingVoltHighLow;
    private TextView tvBatteryType;
    private TextView tvBatteryTypeTitle;
    private TextView tvJobNumber;
    private TextView tvMeasure;
    private TextView tvMeasureTittle;
    private TextView tvSOC_Percentage;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Value;
    private TextView tvSOC_Value_Title;
    private TextView tvSOH_Percentage;
    private TextView tvSOH_Percentage_Title;
    private TextView tvSetCapacity;
    private TextView tvSetCapacityTitle;
    private TextView tvTestResult;
    private TextView tvVinNumber;
    private TextView tv_BT_Title;
    private TextView tv_SS_Title;
    private TextView tv_ST_Title;
    private TextView tv_cmbt_bt_uuid;
    private TextView tv_ss_charge;
    private TextView tv_ss_code;
    private TextView tv_ss_result;

    String sVinNumber;
    String sJobNumber;
    String sTime;
    String sBatteryType;
    String sSetCapacity;
    String sTestResult;
    String sSOH;
    String sSOC;

    String sSocVoltage;
    String sCrankingVolt;
    String sCrankingHighLow;
    String sAltIdleVolt;
    String sAltIdleHighLow;
    String sAltLoadVolt;
    String sAltLoadHighLow;
    String sRippleVolt;
    String sRippleHighLow;

    String sChargeResult;
    String sFaultCode;
    String sMeasure;
    String sRatingValue;
    String sTestType;
    String sUUID;

    private DppPrinter dppPrinter;
    private String connectDppResult = "";
    private DppScan dppScan;

    private CitizenScan citizenScan;
    private String printerMAC;


    public void sendText(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+
                new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date()));


        final String sSOCResult = tv_cmbt_bt_uuid.getText() + "\n"
                                + tv_BT_Title.getText() + "\n"
                                + tvTestResult.getText() + "\n"
                                + tvSOH_Percentage_Title.getText() + " " + tvSOH_Percentage.getText() + "\n"
                                + tvSOC_PercentageTitle.getText() + " " + tvSOC_Percentage.getText() + "\n"
                                + tvSOC_Value_Title.getText() + " " + tvSOC_Value.getText() + "\n"
                                + tvBatteryTypeTitle.getText() + " " + tvBatteryType.getText() + "\n"
                                + tvSetCapacityTitle.getText() + " " + tvSetCapacity.getText() + "\n"
                                + tvMeasureTittle.getText() + " " + tvMeasure.getText() + "\n";

        final String sSTResult = "\n" + tv_ST_Title.getText() + "\n"
                                + CrankingVoltTitle.getText() + " " + crankingVoltTextview.getText() + " " + setCranlingVoltHighLow.getText() + "\n"
                                + AltIdleVoltTitle.getText() + " " + altIdleVoltTextview.getText() + " " + altIdlePassOrFail.getText() + "\n"
                                + AltLoadVoltTitle.getText() + " " + altLoadVoltTextview.getText() + " " + altLoadPassOrFail.getText() + "\n"
                                + RippleVoltTitle.getText() + " " + rippleVoltTextview.getText() +" " + rippleVoltHighLow.getText() + "\n";

        final String sSSResult = "\n" + tv_SS_Title.getText() + "\n" + tv_ss_charge.getText() +": "+
                        tv_ss_result.getText() + " " +
                        tv_ss_code.getText() + "\n";

        share.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.mail_content) +"\n"+
                getString(R.string.job_number) + " " +  tvJobNumber.getText() + "\n"+
                getString(R.string.vin) + tvVinNumber.getText() + "\n" +
                sSOCResult + "\n" +
                sSTResult + "\n" +
                sSSResult);

        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Send mail by:")); // Always show the chooser (if there are multiple options available)
    }

    void CitizenConnectMsg(){
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        CitizenConnectThread connectThread = new CitizenConnectThread();
        connectThread.start();
    }

    void DppConnectMsg(final String printerMAC){
        if(mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        }
        else
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));

        DppConnectThread connectThread = new DppConnectThread(printerMAC);
        connectThread.start();
    }

    public void reSetUI(){
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;

        if(dppScan != null) {
            Log.i(TAG, "D_dppScan");
            dppScan.cancel();
        }

        if(citizenScan != null) {
            Log.i(TAG, "D_citizenScan");
            citizenScan.cancel();
        }

        Log.e(TAG,"onDestroy");
    }


    private class DppConnectThread extends Thread{
        String printResult = "";
        String address;

        public DppConnectThread (String address){
            this.address = address;
        }

        @Override
        public void run() {

            Log.d(TAG, "Connecting to " + address + "...");
            connectDppResult = dppPrinter.connect(address);

            if (connectDppResult.isEmpty()) {
                if(mMainActivity.aCustomProgressDialog.isShowing())
                    btSearchingHandler.sendEmptyMessage(1);

                printResult = dppPrinter.printTestRecord(
                        sTestType,
                        sTestResult,
                        sBatteryType,
                        sSetCapacity,
                        sMeasure,
                        sRatingValue,
                        sSOC,
                        sSOH,
                        sSocVoltage,
                        sCrankingVolt,
                        sCrankingHighLow,
                        sAltIdleVolt,
                        sAltIdleHighLow,
                        sRippleVolt,
                        sRippleHighLow,
                        sAltLoadVolt,
                        sAltLoadHighLow,
                        sJobNumber,
                        sVinNumber,
                        sTime,
                        sChargeResult,
                        sFaultCode,
                        1,
                        sUUID);

                if (printResult.equals(""))
                    btSearchingHandler.sendEmptyMessage(2);
                else
                    btSearchingHandler.sendEmptyMessage(4);
            } else {
                dppPrinter.close();
                dppPrinter.unregisterReceiver();

                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        private Handler btSearchingHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();
                        break;
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(connectDppResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(
                                mMainActivity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                    case 4:
                        if (mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(printResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(
                                mMainActivity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };

    }


    private class DppScan extends Thread{
        ArrayList<String> dppScanResultList;
        ArrayList<String> dppScanResultAddress;

        @Override
        public void run() {
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();

            try {
                sleep(Protocol.Delay_10_Second);
                // scan  for 10 seconds

                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                }
                else {
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();

                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                dppPrinter.cancelDiscovery();
                e.printStackTrace();
            }
        }

        private Handler btSearchingHandler = new Handler(){
            public void handleMessage(Message msg){
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity)
                                .setTitle(R.string.printer_select)
                                .setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList.size()]), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        String selectedMAC = dppScanResultAddress.get(which);
                                        Log.e(TAG, "printerMAC:" + selectedMAC);
                                        DppConnectMsg(selectedMAC);
                                    }

                                })
                                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            CombineTestReportFragment tF = (CombineTestReportFragment) mMainActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
                                            if (tF != null && tF.isVisible()) {
                                                dppPrinter.close();
                                                dppPrinter.unregisterReceiver();
                                            }
                                        } catch (Exception e) {
                                        }
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing())
                            mMainActivity.aCustomProgressDialog.dismiss();

                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(
                                mMainActivity.getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog, int which) {
                                    }
                                });

                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button btn = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                                btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };


        private void cancel() {
            Thread tempThread = dppScan;
            if (!currentThread().isInterrupted())
                interrupt();
        }
    }

}
