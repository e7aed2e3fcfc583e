package com.pelvelia.syncplus;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CombineTestReportFragment extends BaseFragment {
    private MainActivity mMainActivity;
    private String TAG = CombineTestReportFragment.class.getSimpleName();
    private ImageButton btn_PrintResult;

    private TextView tvVinNumber, tvJobNumber;

    String sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue,
            sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow,
            sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow,
            sChargeResult, sFaultCode, sUUID;

    public void transCombPrintDataSequence(String mStrTestType, String mStrSocVoltage, String mStrSOC, String mStrMeasure, String mStrSOH, String mStrTestResult,
                                           String mStrBatteryType, String mStrRatingValue, String mStrSetCapacity, String mStrTimeCloud,
                                           String mStrCranking_Volt, String mStrCranking_HighLow,
                                           String mStrAltIdle_Volt, String mStrAltIdle_HighLow,
                                           String mStrAltLoad_Volt, String mStrAltLoad_HighLow,
                                           String mStrRipple_Volt, String mStrRipple_HighLow,
                                           String mStrJobNumber, String mStrVinNumber){

        /*
            Print Data Category： 0x22 [1byte]

            Print Data Type ： 0x01:Diagnostic Model; 0x02:Rating Model [1byte]

            SOC Voltage : (4 digit, ex:1264(0x04F0) = 12.64V)  [2bytes]

            SOC(%) : [1byte]

            Measure CCA : (4 digit, ex:1123(0x0463) ) [2bytes]

            SOH(%) : [1byte]

            Test Result ： 0x00:GOOD CHARGE; 0x01:CHARGE AND RETEST; 0x02:REPLACE THEN RETEST  [1byte]

            Battery Type : 0x00:FAST;  0x01:EFB; 0x02:AGM; 0x03: GEL [1byte]

            Rating Value ： 0x00:CCA; 0x01:JIS; 0x02:IEC; 0x03:DIN [1byte]

            Set Capacity : (4 digit, ex:0583(0x0247) = 583) [2byte]

            Time-Year : Ascii to Hex，ex: 2021 -> 33 30 32 31→“0x15” [1byte]

            Time-Month : Ascii to Hex，ex:07 -> 30 37→“0x07” [1byte]

            Time-Day : Ascii to Hex，ex:09 -> 30 39→“0x09” [1byte]

            Time-Hour : Ascii to Hex，ex:15 -> 31 35h→“0x0F” [1byte]

            Time-Minute : Ascii to Hex，ex:35 -> 33 35h→“0x23” [1byte]

            Time-Second : Ascii to Hex，ex:08 -> 30 38h→“0x08” [1byte]

            SystemInfo : Function Code, (0xFF:Print Data, 0xFE:Get System Info.)

         */
        MainActivity.SendPacket1 = new byte[20];
        MainActivity.SendPacket1[0] = 0x22; // Send Command
        switch (Integer.parseInt(mStrTestType)) {
            case 5: //Quick test
                MainActivity.SendPacket1[1] = (byte)0x01;
                break;
            case 6: //Deep test
                MainActivity.SendPacket1[1] = (byte)0x02;
                break;
        }
        String Str_SocVoltage = parDecoStr(mStrSocVoltage);  //Voltage parameter decomposition
        String Str_socVol_first = Str_SocVoltage.substring(0,2);
        String Str_socVol_sencond = Str_SocVoltage.substring(2,4);
        MainActivity.SendPacket1[2] = Byte.parseByte(Str_socVol_first);
        MainActivity.SendPacket1[3] = Byte.parseByte(Str_socVol_sencond);
        MainActivity.SendPacket1[4] = Byte.parseByte(mStrSOC);
        String Str_Measure = parDecoStr(mStrMeasure); //CCA parameter decomposition
        String Str_Measure_first = Str_Measure.substring(0,2);
        String Str_Measure_sencond = Str_Measure.substring(2,4);
        MainActivity.SendPacket1[5] = Byte.parseByte(Str_Measure_first);
        MainActivity.SendPacket1[6] = Byte.parseByte(Str_Measure_sencond);
        MainActivity.SendPacket1[7] = Byte.parseByte(mStrSOH);
        MainActivity.SendPacket1[8] = Byte.parseByte(mStrTestResult);
        int iStrBatteryType = (int) Double.parseDouble(mStrBatteryType);
        int iStrRatingValue = (int) Double.parseDouble(mStrRatingValue);
        //Battery type and rating parameter analysis
        if(Integer.parseInt(mStrTestType) == 5 ) { //Quick test
            switch (iStrBatteryType) {
                case 0: //Fast
                    switch (iStrRatingValue) {
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte) 0X16;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte) 0X17;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte) 0X15;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte) 0X18;
                            break;
                    }break;
                case 1: //EFB
                    switch (iStrRatingValue) {
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte) 0X02;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte) 0X03;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte) 0X01;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte) 0X04;
                            break;
                    }break;
                case 2: //AGM
                    switch (iStrRatingValue) {
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte) 0X11;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte) 0X12;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte) 0X10;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte) 0X13;
                            break;
                    }break;
                case 3: //Gel
                    switch (iStrRatingValue) {
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte) 0X0C;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte) 0X0D;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte) 0X0B;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte) 0X0E;
                            break;
                    }break;
            }
        }else if(Integer.parseInt(mStrTestType) == 6 ){ //Deep test
            switch (iStrBatteryType){
                case 0: //Fast
                    switch (iStrRatingValue){
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte)0X11;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte)0X12;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte)0X10;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte)0X13;
                            break;
                    }break;
                case 1: //EFB
                    switch (iStrRatingValue){
                        case 0: //CCA
                            MainActivity.SendPacket1[9] = (byte)0X07;
                            break;
                        case 1:
                            MainActivity.SendPacket1[9] = (byte)0X08;
                            break;
                        case 2: //IEC
                            MainActivity.SendPacket1[9] = (byte)0X06;
                            break;
                        case 3:
                            MainActivity.SendPacket1[9] = (byte)0X09;
                            break;
                    }break;
            }
        }

        String Str_setCapacity = parDecoStr(mStrSetCapacity); //SetCapacity
        String Str_setCapacity_first = Str_setCapacity.substring(0,2);
        String Str_setCapacity_second = Str_setCapacity.substring(2,4);
        MainActivity.SendPacket1[10] = Byte.parseByte(Str_setCapacity_first);
        MainActivity.SendPacket1[11] = Byte.parseByte(Str_setCapacity_second);


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(Long.parseLong(mStrTimeCloud));

        //Year
        int mYear = mCalendar.get(Calendar.YEAR);
        String result1 = String.valueOf(mYear-2000);
        int temp = Integer.parseInt(result1,16);
        String hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[12] = (byte) Integer.parseInt(hex);

        //Month
        int mMonth = mCalendar.get(Calendar.MONTH)+1;
        String result2 = String.valueOf(mMonth);
        temp = Integer.parseInt(result2,16);
        hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[13] = (byte) Integer.parseInt(hex);

        //Day
        int mDay = mCalendar.get(Calendar.DATE);
        String result3 = String.valueOf(mDay);
        temp = Integer.parseInt(result3,16);
        hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[14] = (byte) Integer.parseInt(hex);

        //Hour
        int mHour =mCalendar.get(Calendar.HOUR_OF_DAY);
        String result4 = String.valueOf(mHour);
        temp = Integer.parseInt(result4,16);
        hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[15] = (byte) Integer.parseInt(hex);

        //Minute
        int mMinute =mCalendar.get(Calendar.MINUTE);
        String result5 = String.valueOf(mMinute);
        temp = Integer.parseInt(result5,16);
        hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[16] = (byte) Integer.parseInt(hex);

        //Second
        int mSecond =mCalendar.get(Calendar.SECOND);
        String result6 = String.valueOf(mSecond);
        temp = Integer.parseInt(result6,16);
        hex = Integer.toHexString(temp);
        MainActivity.SendPacket1[17] = (byte) Integer.parseInt(hex);

        MainActivity.SendPacket1[18] = (byte)0xFF;
        //SystemInfo
        MainActivity.SendPacket1[19] = (byte)0xFF;

        StringBuffer str_SendData = new StringBuffer();
        for (byte byteChar : MainActivity.SendPacket1){
            int value = byteChar & 0xFF;

            if(value < 0x10) str_SendData.append("0");
            str_SendData.append(Integer.toHexString(value)).append(" ");
        }
        Log.e("Packet", "PrintDataSequence => " + "Size: " + MainActivity.SendPacket1.length + " Content: " + str_SendData.toString());

        MainActivity.SendPacket2 = new byte[20];
        MainActivity.SendPacket2[0] = 0x22; // Send Command

        //Battery System Info
        MainActivity.SendPacket2[1] = (byte) 0x03;
        //Cranking Voltage
        String Str_crankingVoltage = parDecoStr(mStrCranking_Volt);
        String Str_crankingVol_first = Str_crankingVoltage.substring(0, 2);
        String Str_crankingVol_second = Str_crankingVoltage.substring(2, 4);
        MainActivity.SendPacket2[2] = Byte.parseByte(Str_crankingVol_first);
        MainActivity.SendPacket2[3] = Byte.parseByte(Str_crankingVol_second);
        //Cranking Drop
        if (Integer.parseInt(mStrCranking_HighLow) == 4) {
            MainActivity.SendPacket2[4] = (byte) 0x00;
        } else {
            String StrCrankingHighLow = mStrCranking_HighLow;
            MainActivity.SendPacket2[4] = (byte) Integer.parseInt(StrCrankingHighLow);
        }
        //Alternator
        String Str_altIdleVoltage = parDecoStr(mStrAltIdle_Volt);
        String Str_altIdleVol_first = Str_altIdleVoltage.substring(0, 2);
        String Str_altIdleVol_second = Str_altIdleVoltage.substring(2, 4);
        MainActivity.SendPacket2[5] = Byte.parseByte(Str_altIdleVol_first);
        MainActivity.SendPacket2[6] = Byte.parseByte(Str_altIdleVol_second);
        String StrAlternatorHighLow = mStrAltIdle_HighLow;
        MainActivity.SendPacket2[7] = (byte)Integer.parseInt(StrAlternatorHighLow);

        String Str_altLoadVoltage = parDecoStr(mStrAltLoad_Volt);
        String Str_altLoadVol_first = Str_altLoadVoltage.substring(0, 2);
        String Str_altLoadVol_second = Str_altLoadVoltage.substring(2, 4);
        MainActivity.SendPacket2[8] = Byte.parseByte(Str_altLoadVol_first);
        MainActivity.SendPacket2[9] = Byte.parseByte(Str_altLoadVol_second);
        String StrAltLoadHighLow = mStrAltLoad_HighLow;
        MainActivity.SendPacket2[10] = (byte)Integer.parseInt(StrAltLoadHighLow);
        //rippleVoltage
        String Str_rippleVoltage = parDecoStr(mStrRipple_Volt);
        String Str_rippleVol_first = Str_rippleVoltage.substring(0, 2);
        String Str_rippleVol_second = Str_rippleVoltage.substring(2, 4);
        MainActivity.SendPacket2[11] = Byte.parseByte(Str_rippleVol_first);
        MainActivity.SendPacket2[12] = Byte.parseByte(Str_rippleVol_second);

        if (Integer.parseInt(mStrRipple_HighLow) == 4) {
            MainActivity.SendPacket2[13] = (byte) 0x00;
        } else {
            String StrRippleHighLow = mStrRipple_HighLow;
            MainActivity.SendPacket2[13] = (byte) Integer.parseInt(StrRippleHighLow);
        }

        if (!"".equals(mStrJobNumber)) {
            String strJobNumberHex = Long.toHexString(Long.valueOf(mStrJobNumber));
            for (int i = strJobNumberHex.length(); i < 8; i++) {
                strJobNumberHex = "0" + strJobNumberHex;
            }
            for (int i = 0; i < 8; i += 2) {
                int decJobNumber = Integer.parseInt(strJobNumberHex.substring(i, i + 2), 16);
                MainActivity.SendPacket2[(int)(14+ 0.5 *i)] = (byte)Integer.parseInt(String.valueOf(decJobNumber));
            }
            //JobNumberFlag
            MainActivity.SendPacket2[18] = (byte) mStrJobNumber.length();
        }
        else {
            for (int i = 14; i < 19; i++) {
                MainActivity.SendPacket2[i] = (byte) 0x00;
            }
        }
            MainActivity.SendPacket2[19] = (byte)0xFF;

        StringBuffer str_SendSystemInfo = new StringBuffer();
        for (byte byteChar : MainActivity.SendPacket2){
            int value = byteChar & 0xFF;

            if(value < 0x10) str_SendSystemInfo.append("0");
            str_SendSystemInfo.append(Integer.toHexString(value)).append(" ");
        }
        Log.e("Packet", "PrintSystemDataSequence => " + "Size: " + MainActivity.SendPacket2.length + " Content: " + str_SendSystemInfo.toString());

        MainActivity.SendPacket3 = new byte[20];
        MainActivity.SendPacket3[0] = 0x22; // Send Command
        MainActivity.SendPacket3[1] = 0x0F; // Vin Number、print or Sign
        try {
            byte[] strVinHex = mStrVinNumber.getBytes("US-ASCII");
            //ASCII code
            for (int i = 0; i < strVinHex.length; i++) {
                MainActivity.SendPacket3[2 + i] = strVinHex[i];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        MainActivity.SendPacket3[19] = (byte)0xFF;

        StringBuffer strSenVinDate = new StringBuffer();
        for (byte byteChar : MainActivity.SendPacket3){
            int value = byteChar & 0xFF;
            if(value < 0x10) strSenVinDate.append("0");
            strSenVinDate.append(Integer.toHexString(value)).append(" ");
        }

        Log.e("Packet", "PrintVinDataSequence => " + "Size: " + MainActivity.SendPacket3.length + " Content: " + strSenVinDate.toString());

        MainActivity.LastSendPrinterData[0]= MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1]= MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2]= MainActivity.SendPacket3;

    }

    public String parDecoStr (String voltage){ //Parameter decomposition into 4 digits
        Double dVal = voltage.contains(".")?Double.parseDouble(voltage):Double.parseDouble(voltage);
        if (voltage.contains(".")) dVal *= 100;
        voltage= Integer.toString((int)dVal.doubleValue());
        int len = voltage.length();
        for (int i = len; i < 4; i++) {
            voltage = "0" + voltage;
        }
        return voltage;
    }

    public void Rebtn_print(){
        btn_PrintResult.setEnabled(true);
    }

    void sendEmail(String details) { //Send Email
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();

        TestResult result = new TestResult(details, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber,
                sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow,sChargeResult, sFaultCode);
        retrofitInt.postEmail("Bearer " + MainActivity.token, result).enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    String responseResult = response.body().getResult();
                    if (responseResult.equals("1")) {
                        Log.e(TAG, "onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    } else {
                        Log.d(TAG, "send fail");
                       String responseError = response.body().getError();
                       Log.e(TAG, "error:"+responseError);
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }
                } else {
                    Log.e(TAG, "!response.isSuccessful()");
                    mSendEmailHandler.sendEmptyMessage(2);
                    mSendEmailHandler.sendEmptyMessage(4);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        });
    }

    public Bitmap screenShot(View view) { //Screenshot
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();

        int nH = 0;
        if (Build.VERSION.SDK_INT >= 29) {
            Resources resources = mMainActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                nH = resources.getDimensionPixelSize(resourceId);
            }
        }
        int statusBarHeight = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight - nH,  null, true);

        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap){ //Save Bitmap
        String FileUri = MyApplication.getAppContext().getExternalFilesDir(null)+File.separator+"Pictures/Test Record.png";
        File file = new File(FileUri);
        try {
            FileOutputStream myOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, myOutputStream);
            myOutputStream.flush();
            myOutputStream.close();
            sendMail(file, FileUri);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }
    }

    public void sendMail(File file, String FileUri){ //send Mail
        Intent share = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Date curDate = new Date(System.currentTimeMillis()); // To obtain current date time
        String str = formatter.format(curDate);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+ "-" +str);
        share.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) +"\n"+ getString(R.string.job_number)+ " " + tvJobNumber.getText() +"\n"+ getString(R.string.vin) + tvVinNumber.getText());

        share.setType("image/png");
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= 24) {//Android 7.0
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = FileProvider.getUriForFile(mMainActivity, mMainActivity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            imageUri = Uri.parse("file://" + FileUri);
        }
        share.putExtra(Intent.EXTRA_STREAM, imageUri);
        startActivity(Intent.createChooser(share, "Send mail by:")); //send the photo according to the selected method
        //delete photo
        File FilePath = new File(MyApplication.getAppContext().getExternalFilesDir(null) + File.separator + "Pictures/Test Record.png");
        if (FilePath.isDirectory()) {    // Only when the path is a directory
            String[] childList = FilePath.list();         // Get all files and folders under the path
            for (int i = 0; i < childList.length; i++) {
                File childFile = new File(FilePath, childList[i]);   // Child entry under the path
                childFile.delete();
            }
        }
    }

}
