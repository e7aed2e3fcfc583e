package com.pelvelia.syncplus;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

public class CombineTestReportFragment extends BaseFragment {

    protected Button btn_OpenToolbox;
    protected Button btn_EmailResult;
    protected Button ibtn_RetestBattery;
    private BatteryTestDB btDB;
    private ImageButton btn_PrintResult;

    private TextView tv_ss_charge;
    private TextView tv_ss_result;
    private TextView tv_ss_code;
    private TextView tv_BT_Title;
    private TextView tv_ST_Title;
    private TextView tv_SS_Title;
    private TextView tv_JobNumber;
    private TextView tv_VinNumber;
    private TextView tvJobNumber;
    private TextView tvVinNumber;
    private TextView tv_cmbt_bt_uuid;
    private TextView tvTestTime;
    private TextView tvTestResult;
    private TextView tvSOC_PercentageTitle;
    private TextView tvSOC_Percentage;
    private TextView tvSOH_Percentage_Title;
    private TextView tvSOH_Percentage;
    private TextView tvSOC_Value_Title;
    private TextView tvSOC_Value;
    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView tvMeasure;
    private TextView tvMeasureTittle;
    private TextView crankingVoltTextview;
    private TextView altIdleVoltTextview;
    private TextView altLoadVoltTextview;
    private TextView rippleVoltTextview;
    private TextView CrankingVoltTitle;
    private TextView setCranlingVoltHighLow;
    private TextView rippleVoltHighLow;
    private TextView AltIdleVoltTitle;
    private TextView altIdlePassOrFail;
    private TextView AltLoadVoltTitle;
    private TextView altLoadPassOrFail;
    private TextView RippleVoltTitle;

    private MainActivity mMainActivity;
    private CallbackInterface mCallback;
    private SQLiteDatabase btSqliteDB;
    private String recordsTime;
    private String[] queryRecord = null;

    private void setView() {

        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        tv_JobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tv_VinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tv_cmbt_bt_uuid.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tv_BT_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvSOH_Percentage_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSOH_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tv_ST_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altIdlePassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altLoadPassOrFail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        rippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        rippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tv_SS_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_ss_charge.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_ss_result.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tv_ss_code.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
        btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_EmailResult.setOnClickListener(EmailResult_OCL);
        btn_EmailResult.setVisibility(View.GONE);
        btn_PrintResult.setOnClickListener(PrintResult_OCL);
        btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

        recordsTime = mCallback.getSelectedRecordTime();
        queryRecord = null;

        // Unsaved results (record storage full) come from memory; otherwise read the stored record
        if (mMainActivity.IsJustShowWhenRecordFull){
            queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        }else{
            queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }


        if (!mCallback.getReportShowingPage()){
            ShowCombineTestReport(queryRecord, "START_TEST");
        }else{
            ShowCombineTestReport(queryRecord, "BATTERY_RECORDS");
        }

    }

}
