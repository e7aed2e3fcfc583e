/*
 * Shows one stored battery test record as a report screen, with a curve view that marks where the
 * result falls. onCreateView reads the SOH, the result code, a uuid and the record row (a string
 * array) from the fragment arguments, then inflates one layout that holds both a portrait and a
 * landscape area. onResume and onConfigurationChanged each run the same sequence: getEveryElement
 * binds the views for the current orientation, a scaling method resizes text and margins, and
 * setView passes the record to showBatteryReport, which fills the fields and places the result
 * point. The binding step has to come first, because the scaling and filling steps write to the
 * fields it sets.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fragment whose host activity must implement CallbackInterface. All view fields are rebound on
 * every orientation pass, so they always point into the area that is currently visible.
 */
public class Battery_Test_Report_Curve extends BaseFragment {

    /**
     * Host activity cast to the callback contract in onAttach. onCreateView uses it to reach
     * MainActivity, so it must be set before the view is created.
     */
    private CallbackInterface mCallback;
    /**
     * Bound to the portrait or landscape curve by getEveryElement. setResultPoint writes its
     * resultPointX/resultPointY and invalidates it to trigger a redraw.
     */
    private CurveView curveView;
    /**
     * Orientation containers inside the same inflated layout; getEveryElement shows one and sets
     * the other to GONE.
     */
    private LinearLayout ll_bt_report_screen_rotate_area_port;
    private LinearLayout ll_bt_report_screen_rotate_area_land;
    /**
     * Row holding the measure fields; showBatteryReport hides it for the golf car test type.
     */
    private LinearLayout ll_MeasureRow;
    /**
     * Freshly inflated, detached copy of the portrait layout. It is used only to read the XML text
     * sizes and margins.
     */
    private View PortView;
    private MainActivity mMainActivity;
    /**
     * Written by onResume and onConfigurationChanged before getEveryElement reads it to choose the
     * view ids.
     */
    private boolean IsLandscape = false;

    private TextView tvUUID;
    /**
     * Only bound in landscape, where it gets the same id as tvHealthOfBattery; screenAutoScaleLand
     * is the only code that uses it.
     */
    private TextView tv_soh;
    private TextView tvHealthOfBattery;
    private TextView tvTestResultTitle;
    private TextView tvTestResult;
    private TextView tvTestResultComment, tv_comment;
    private TextView tvTalkingPoint, tv_talkingPoint;
    private TextView tvSOC_PercentageTitle, tvSOC_Value_Title;
    private TextView tvSOC_Percentage;
    private TextView tvSOC_Value;
    private TextView tvBatteryTypeTitle;
    private TextView tvBatteryType;
    private TextView tvSetCapacityTitle;
    private TextView tvSetCapacity;
    private TextView tvMeasureTittle;
    private TextView tvMeasure;

    /**
     * Taken from the arguments and used by onResume's final setResultPoint call, which runs after
     * showBatteryReport has already placed a point from the record's own values.
     */
    private int fSOH;
    private int testResult;
    private String uuid;
    /**
     * Record row as strings. setView reads indices 0–10, 20–22, 28–30, 38 and 39, so the array
     * needs at least 40 entries.
     */
    private String[] queryRecord;

    /**
     * Values copied out of the record by showBatteryReport. They keep their last assignment across
     * orientation passes.
     */
    int iRecordId;
    String sBatteryType;
    String sClubId;
    String sHybrid;
    String sJobNumber;
    String sMeasure;
    String sRatingValue;
    String sSOC;
    String sSOH;
    String sSetCapacity;
    String sSocVoltage;
    String sStationId;
    String sTestResult;
    String sTestType;
    String sTime;
    String sTimeCloud;
    String sUUID;
    String sVinNumber;


    /**
     * Contract the host activity implements. Of its methods, this class calls only
     * getMainActivity.
     */
    public interface CallbackInterface {
        MainActivity getMainActivity();

        String getSelectedRecordTime();

        String GetCurrentLoginAccount();

        void cancelReportShowing();

        void ShowActionBar();

        void HideActionBar_DrawerList();

        void HideDrawerList();

        boolean getReportShowingPage();


        void getBackAction();


    }


    /**
     * Runs before onCreateView, so mCallback is ready when the view is created.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //如果要在Fragment中使用Activity物件，可以在Fragment的onAttach()取得Activity物件，並指定其回呼物件，如下所示：
        //強制轉型Activity 成為CallbackInterface
        try {

            mCallback = (CallbackInterface) activity;//Activity 以及實作的CallbackInterface 是同一物件
        } catch (ClassCastException e) {
            // Rethrows with the activity's toString in the message, so the crash names the
            // activity that lacks the interface.
            throw new ClassCastException(activity.toString()
                    + "implement Battery_Test_Report_Curve.CallbackInterface");
        }
    }

    /**
     * Reads the arguments bundle. If no bundle was set, the four fields stay at 0 and null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Keys read below are "fSOH", "testResult", "uuid" and "queryRecord"; a missing key gives
        // getInt 0 and getString/getStringArray null.
        Bundle b = this.getArguments();
        if (b != null) {
            fSOH = b.getInt("fSOH");
            testResult = b.getInt("testResult");
            uuid = b.getString("uuid");
            queryRecord = b.getStringArray("queryRecord");
        }
        // Cached here because pxToDp, asset fonts and getLocalUTCFormat all go through
        // MainActivity later.
        mMainActivity = mCallback.getMainActivity();

        return inflater.inflate(R.layout.bt_sst_curve, null);
    }

    /**
     * Reads the orientation again on every resume, because it may have changed while the fragment
     * was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
        } else {
            IsLandscape = false;

        }
        // Both branches bind, scale and fill in the same order; they differ only in which scaling
        // method runs.
        if (IsLandscape == true) {
            getEveryElement();
            screenAutoScaleLand();
            setView();


        } else {
            getEveryElement();
            screenAutoScalePort();
            setView();
        }
        // Runs after setView, so the bundle values can override the point that showBatteryReport
        // placed from the record. For example, a bundle result code of 3 matches no point case, so
        // the record's point stays.
        setResultPoint(fSOH, testResult);
    }

    /**
     * Called only when the activity handles configuration changes itself. It repeats the onResume
     * sequence but skips the final setResultPoint, so the point comes only from the record values
     * in showBatteryReport.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            getEveryElement();
            screenAutoScaleLand();
            setView();
        } else {
            IsLandscape = false;
            getEveryElement();
            screenAutoScalePort();
            setView();
        }

    }

    /**
     * Both orientation areas exist in the one layout inflated by onCreateView. This picks the
     * orientation-specific health, uuid and curve views by id, toggles which container is visible,
     * and binds the shared fields by ids common to both areas.
     */
    private void getEveryElement() {
        // The landscape container field is filled from the id ll_bt_report_screen_slide_area_land.
        this.ll_bt_report_screen_rotate_area_land = (LinearLayout) getView().findViewById(R.id.ll_bt_report_screen_slide_area_land);
        this.ll_bt_report_screen_rotate_area_port = (LinearLayout) getView().findViewById(R.id.ll_bt_report_screen_rotate_area_port);
        this.ll_MeasureRow = (LinearLayout) getView().findViewById(R.id.ll_measure_row);

        if (IsLandscape == true) {
            // tvHealthOfBattery is searched in the activity's view hierarchy, while tv_soh gets
            // the same id from the fragment view.
            tvHealthOfBattery = (TextView) getActivity().findViewById(R.id.tv_health_of_battery_land);
            tvUUID = (TextView) getView().findViewById(R.id.tv_test_result_uuid_land);
            tv_soh = (TextView) getView().findViewById(R.id.tv_health_of_battery_land);
            curveView = (CurveView) getView().findViewById(R.id.curveView_land);
            ll_bt_report_screen_rotate_area_land.setVisibility(View.VISIBLE);
            ll_bt_report_screen_rotate_area_port.setVisibility(View.GONE);
        } else {
            // The portrait branch does not touch tv_soh, so it keeps whatever the last landscape
            // pass bound (null if there was none).
            tvHealthOfBattery = (TextView) getView().findViewById(R.id.tv_health_of_battery);
            tvUUID = (TextView) getView().findViewById(R.id.tv_test_result_uuid);
            curveView = (CurveView) getView().findViewById(R.id.curveView);
            ll_bt_report_screen_rotate_area_land.setVisibility(View.GONE);
            ll_bt_report_screen_rotate_area_port.setVisibility(View.VISIBLE);
        }

        // These ids are looked up once in the fragment view, regardless of orientation.
        tvTestResultTitle = (TextView) getView().findViewById(R.id.tv_test_result_title);
        tvTestResult = (TextView) getView().findViewById(R.id.tv_test_result);
        tvSOC_PercentageTitle = (TextView) getView().findViewById(R.id.tv_soc_title);
        tvSOC_Percentage = (TextView) getView().findViewById(R.id.tv_soc_percentage);
        tvSOC_Value_Title = (TextView) getView().findViewById(R.id.tv_soc);
        tvSOC_Value = (TextView) getView().findViewById(R.id.tv_soc_value);
        tvBatteryTypeTitle = (TextView) getView().findViewById(R.id.tv_battery_type_title);
        tvBatteryType = (TextView) getView().findViewById(R.id.tv_battery_type_value);
        tvSetCapacityTitle = (TextView) getView().findViewById(R.id.tv_set_capacity_title);
        tvSetCapacity = (TextView) getView().findViewById(R.id.tv_set_capacity_value);
        tvMeasureTittle = (TextView) getView().findViewById(R.id.tv_measure_title);
        tvMeasure = (TextView) getView().findViewById(R.id.tv_measure);


    }

    /**
     * Inflates a new copy of the portrait layout on every call. Because sizes are always read from
     * the XML values rather than from the live views, repeated rotations do not compound the
     * scaling. Each text size is read in pixels, converted by MainActivity.pxToDp, multiplied by
     * mAutoScalePCT_Width_Port, and applied in dp. For example, if pxToDp gives 20 and the factor
     * is 1.2, the size becomes 24 dp.
     */
    private void screenAutoScalePort() {
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_curve, null);

        float tv_uuid = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result_uuid)).getTextSize(), mMainActivity);
        tvUUID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_uuid * MainActivity.mAutoScalePCT_Width_Port));

        float tv_health_title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result_title)).getTextSize(), mMainActivity);
        tvTestResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_health_title * MainActivity.mAutoScalePCT_Width_Port));
        // Logs the resulting size in pixels, as getTextSize returns it.
        Log.e("Battery_Test_Report_Curve", "screenAutoScalePort: " + tvTestResultTitle.getTextSize());

        // The params object taken from the detached copy is scaled and then handed to the live
        // view, replacing that view's own params. The int cast truncates, so a 15 margin with
        // factor 1.3 gives 19.
        LinearLayout.LayoutParams lParams_TestResultTitle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_test_result_title).getLayoutParams();
        lParams_TestResultTitle.leftMargin = (int) (lParams_TestResultTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestResultTitle.setLayoutParams(lParams_TestResultTitle);

        float tv_health = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_health_of_battery)).getTextSize(), mMainActivity);
        tvHealthOfBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_health * MainActivity.mAutoScalePCT_Width_Port));

        float tv_result = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_test_result)).getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_result * MainActivity.mAutoScalePCT_Width_Port));


        float soc_title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_title * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_SOCTitle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc_title).getLayoutParams();
        lParams_SOCTitle.leftMargin = (int) (lParams_SOCTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_PercentageTitle.setLayoutParams(lParams_SOCTitle);

        float soc_percentage = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_percentage)).getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_percentage * MainActivity.mAutoScalePCT_Width_Port));

        float soc_value_title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc)).getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_value_title * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_SOC_Title = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_soc).getLayoutParams();
        lParams_SOC_Title.leftMargin = (int) (lParams_SOC_Title.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSOC_Value_Title.setLayoutParams(lParams_SOC_Title);

        float soc_value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_soc_value)).getTextSize(), mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_value * MainActivity.mAutoScalePCT_Width_Port));

        float battery_type_title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_title)).getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (battery_type_title * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_BatteryTypeTitle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_battery_type_title).getLayoutParams();
        lParams_BatteryTypeTitle.leftMargin = (int) (lParams_BatteryTypeTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvBatteryTypeTitle.setLayoutParams(lParams_BatteryTypeTitle);

        float bt_type_value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_battery_type_value)).getTextSize(), mMainActivity);
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (bt_type_value * MainActivity.mAutoScalePCT_Width_Port));

        float crank_value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_title)).getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (crank_value * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_CrankCapacityTitle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_set_capacity_title).getLayoutParams();
        lParams_CrankCapacityTitle.leftMargin = (int) (lParams_CrankCapacityTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSetCapacityTitle.setLayoutParams(lParams_CrankCapacityTitle);

        float crank_value_value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (crank_value_value * MainActivity.mAutoScalePCT_Width_Port));

        float measure_title = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure_title)).getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (measure_title * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_MeasureTitle = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_measure_title).getLayoutParams();
        lParams_MeasureTitle.leftMargin = (int) (lParams_MeasureTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvMeasureTittle.setLayoutParams(lParams_MeasureTitle);


        float measure_value = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_measure)).getTextSize(), mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (measure_value * MainActivity.mAutoScalePCT_Width_Port));


        // Reapplies the row's current params unchanged; setLayoutParams requests a new layout
        // pass.
        LinearLayout.LayoutParams lParams_MeasureRow = (LinearLayout.LayoutParams) ll_MeasureRow.getLayoutParams();
        ll_MeasureRow.setLayoutParams(lParams_MeasureRow);


    }

    /**
     * Same approach as the portrait version, but reading from a fresh copy of bt_sst_curve_land
     * and using the landscape-specific ids for health and uuid.
     */
    private void screenAutoScaleLand() {
        View LandView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_curve_land, null);


        float tv_health_title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_result_title)).getTextSize(),
                mMainActivity);
        // The title, health, result and SOC fields use mAutoScalePCT_Width_Land.
        tvTestResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                (float) (tv_health_title * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams lParams_TestResultTitle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_test_result_title).getLayoutParams();
        lParams_TestResultTitle.leftMargin = (int) (lParams_TestResultTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tvTestResultTitle.setLayoutParams(lParams_TestResultTitle);

        float tv_health = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_health_of_battery_land)).getTextSize(), mMainActivity);
        tvHealthOfBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_health * MainActivity.mAutoScalePCT_Width_Land));

        float tv_result = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_result)).getTextSize(), mMainActivity);
        tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_result * MainActivity.mAutoScalePCT_Width_Land));

        float soc_title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_title)).getTextSize(), mMainActivity);
        tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_title * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams lParams_SOCTitle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_soc_title).getLayoutParams();
        lParams_SOCTitle.leftMargin = (int) (lParams_SOCTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tvSOC_PercentageTitle.setLayoutParams(lParams_SOCTitle);

        float soc_percentage = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_percentage)).getTextSize(), mMainActivity);
        tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_percentage * MainActivity.mAutoScalePCT_Width_Land));

        float soc_value_title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc)).getTextSize(), mMainActivity);
        tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_value_title * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams lParams_SOC_Title = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_soc).getLayoutParams();
        lParams_SOC_Title.leftMargin = (int) (lParams_SOC_Title.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tvSOC_Value_Title.setLayoutParams(lParams_SOC_Title);

        float soc_value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_soc_value)).getTextSize(), mMainActivity);
        tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (soc_value * MainActivity.mAutoScalePCT_Width_Land));

        float battery_type_title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_battery_type_title)).getTextSize(), mMainActivity);
        tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (battery_type_title * MainActivity.mAutoScalePCT_Width_Land));

        LinearLayout.LayoutParams lParams_BatteryTypeTitle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_battery_type_title).getLayoutParams();
        lParams_BatteryTypeTitle.leftMargin = (int) (lParams_BatteryTypeTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tvBatteryTypeTitle.setLayoutParams(lParams_BatteryTypeTitle);

        float bt_type_value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_battery_type_value)).getTextSize(), mMainActivity);
        // From battery type onward, including uuid and tv_soh below, sizes are multiplied by
        // mAutoScalePCT_Width_Port.
        tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (bt_type_value * MainActivity.mAutoScalePCT_Width_Port));

        float crank_value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_set_capacity_title)).getTextSize(), mMainActivity);
        tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (crank_value * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_CrankCapacityTitle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_set_capacity_title).getLayoutParams();
        lParams_CrankCapacityTitle.leftMargin = (int) (lParams_CrankCapacityTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvSetCapacityTitle.setLayoutParams(lParams_CrankCapacityTitle);

        float crank_value_value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (crank_value_value * MainActivity.mAutoScalePCT_Width_Port));

        float measure_title = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_measure_title)).getTextSize(), mMainActivity);
        tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (measure_title * MainActivity.mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams lParams_MeasureTitle = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_measure_title).getLayoutParams();
        lParams_MeasureTitle.leftMargin = (int) (lParams_MeasureTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvMeasureTittle.setLayoutParams(lParams_MeasureTitle);


        float measure_value = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_measure)).getTextSize(), mMainActivity);
        tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (measure_value * MainActivity.mAutoScalePCT_Width_Port));


        // Uses getActivity() as the pxToDp context here, where the other lines pass mMainActivity.
        float tv_uuid = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_test_result_uuid_land)).getTextSize(), getActivity());
        tvUUID.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_uuid * MainActivity.mAutoScalePCT_Width_Port));

        // tv_soh reads its base size from the same landscape health view as tvHealthOfBattery.
        float tv_soh_size = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_health_of_battery_land)).getTextSize(), getActivity());
        tv_soh.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_soh_size * MainActivity.mAutoScalePCT_Width_Port));

    }

    /**
     * Reorders record columns into showBatteryReport's parameter order; column 0 (the record id)
     * is passed third from last. It throws if queryRecord is null or has fewer than 40 entries.
     */
    private void setView() {
        showBatteryReport(
                queryRecord[1],
                queryRecord[2],
                queryRecord[3],
                queryRecord[4],
                queryRecord[5],
                queryRecord[6],
                queryRecord[7],
                queryRecord[8],
                queryRecord[9],
                queryRecord[10],
                queryRecord[20],
                queryRecord[21],
                queryRecord[22],
                queryRecord[28],
                queryRecord[29],
                queryRecord[30],
                queryRecord[0],
                queryRecord[38],
                queryRecord[39]
        );
    }

    /**
     * Looks up a comment string and a talking-point string for result codes 1–5 and 7; code 3 also
     * hides the curve. Other codes do nothing.
     */
    private void setResult() {
        switch (testResult) {
            case 1:
                getString(R.string.good_and_pass_comment);
                getString(R.string.good_and_pass_talking_point);
                break;
            case 2:
                getString(R.string.good_and_recharge_comment);
                getString(R.string.good_and_recharge_talking_point);
                break;
            case 3:
                getString(R.string.recharge_and_retest_comment);
                getString(R.string.recharge_and_retest_talking_point);
                curveView.setVisibility(View.GONE);
                break;
            case 4:
                getString(R.string.bad_and_replace_comment);
                getString(R.string.bad_and_replace_talking_point);
                break;
            case 5:
                getString(R.string.bad_cell_replace_comment);
                getString(R.string.bad_cell_replace_talking_point);
                break;
            case 7:
                getString(R.string.caution_comment);
                getString(R.string.caution_talking_point);
                break;
        }
    }

    /**
     * Maps a result code and an SOH percentage to one preset coordinate pair from CurveView's
     * goodPointXY, badPointXY or cautionPointXY, copies it into resultPointX/resultPointY, and
     * invalidates the view so it redraws. When no branch matches, the previous point stays
     * unchanged and nothing is redrawn.
     */
    private void setResultPoint(int fSOH, int testResult) {

        switch (testResult) {
            // Code 1 uses 3-point SOH bands on goodPointXY rows 0–4: 97 and up uses row 0, 94–96
            // row 1, 91–93 row 2, 88–90 row 3, 85–87 row 4. For example, an SOH of 92 picks row 2,
            // and anything below 85 sets no point.
            case 1:
                if (fSOH >= 97) {
                    curveView.resultPointX = curveView.goodPointXY[0][0];
                    curveView.resultPointY = curveView.goodPointXY[0][1];
                    curveView.invalidate();
                } else if (fSOH >= 94) {
                    curveView.resultPointX = curveView.goodPointXY[1][0];
                    curveView.resultPointY = curveView.goodPointXY[1][1];
                    curveView.invalidate();
                } else if (fSOH >= 91) {
                    curveView.resultPointX = curveView.goodPointXY[2][0];
                    curveView.resultPointY = curveView.goodPointXY[2][1];
                    curveView.invalidate();
                } else if (fSOH >= 88) {
                    curveView.resultPointX = curveView.goodPointXY[3][0];
                    curveView.resultPointY = curveView.goodPointXY[3][1];
                    curveView.invalidate();
                } else if (fSOH >= 85) {
                    curveView.resultPointX = curveView.goodPointXY[4][0];
                    curveView.resultPointY = curveView.goodPointXY[4][1];
                    curveView.invalidate();
                }

                break;
            // Code 2 always uses goodPointXY row 5, whatever the SOH.
            case 2:
                curveView.resultPointX = curveView.goodPointXY[5][0];
                curveView.resultPointY = curveView.goodPointXY[5][1];
                curveView.invalidate();
                break;
            // showBatteryReport hides the curve for this code, so no point is placed.
            case 3:
                //表示cancel掉。
                break;
            // Code 4 walks thresholds 76, 72, …, 0 (80 minus i, with i stepping 4 to 80) while j
            // counts 0 to 19, and takes the first threshold the SOH reaches.
            case 4:

                // Example: an SOH of 70 fails 76 and 72, then meets 68 at j=2 and uses
                // badPointXY[2]. An SOH of 76 or more uses j=0, and a negative SOH matches
                // nothing. The return stops later, lower thresholds from overwriting the match, so
                // badPointXY needs 20 rows.
                for (int i = 4, j = 0; i <= 80; i = i + 4, j++) {
                    if (fSOH >= 80 - i) {
                        curveView.resultPointX = curveView.badPointXY[j][0];
                        curveView.resultPointY = curveView.badPointXY[j][1];
                        curveView.invalidate();
                        return;
                    }
                }
                break;
            // Code 5 always uses badPointXY row 19, the same last row that code 4 reaches at
            // threshold 0.
            case 5:
                curveView.resultPointX = curveView.badPointXY[19][0];
                curveView.resultPointY = curveView.badPointXY[19][1];
                curveView.invalidate();
                break;
            // Code 7 uses one cautionPointXY row per SOH value: 84 and up uses row 0, 83 row 1, 82
            // row 2, 81 row 3, 80 row 4. Below 80, no point is set.
            case 7:
                if (fSOH >= 84) {
                    curveView.resultPointX = curveView.cautionPointXY[0][0];
                    curveView.resultPointY = curveView.cautionPointXY[0][1];
                    curveView.invalidate();
                } else if (fSOH >= 83) {
                    curveView.resultPointX = curveView.cautionPointXY[1][0];
                    curveView.resultPointY = curveView.cautionPointXY[1][1];
                    curveView.invalidate();
                } else if (fSOH >= 82) {
                    curveView.resultPointX = curveView.cautionPointXY[2][0];
                    curveView.resultPointY = curveView.cautionPointXY[2][1];
                    curveView.invalidate();
                } else if (fSOH >= 81) {
                    curveView.resultPointX = curveView.cautionPointXY[3][0];
                    curveView.resultPointY = curveView.cautionPointXY[3][1];
                    curveView.invalidate();
                } else if (fSOH >= 80) {
                    curveView.resultPointX = curveView.cautionPointXY[4][0];
                    curveView.resultPointY = curveView.cautionPointXY[4][1];
                    curveView.invalidate();
                }
                break;
        }
    }

    /**
     * Fills every report field from the record strings and stores the raw values in the s-fields.
     * ID, testTime, result, epSOH, ratting and testType are parsed as numbers, so a null or
     * non-numeric value in any of them throws NumberFormatException. It must run after
     * getEveryElement, because every view field it touches is bound there.
     */
    public void showBatteryReport(
            String testType,//queryRecord[1]
            String result,//queryRecord[2]
            String batteryType,//queryRecord[3]
            String Hybrid,//queryRecord[4]
            String setCapacity,//queryRecord[5]
            String measure,//queryRecord[6]
            String ratting,//queryRecord[7]
            String epSOH,//queryRecord[8]
            String eSOC_Percentage,//queryRecord[9]
            String eSOC_Voltage,//queryRecord[10]
            String jobNumber,//queryRecord[20]
            String vinNumber,//queryRecord[21]
            String testTime,//queryRecord[22]
            String uploadStatus,//queryRecord[28]
            String uESCID,//queryRecord[29]
            String stationID,//queryRecord[30]
            String ID,//queryRecord[0]
            String uuid,//queryRecord[38]
            String isBatteryCharged    //queryRecord[39]
    ) {

        // The uuid parameter shadows the field read from the arguments; the text shown comes from
        // record column 38.
        sUUID = uuid;
        tvUUID.setText("UUID:" + sUUID);

        iRecordId = Integer.parseInt(ID);

        sJobNumber = jobNumber;
        sVinNumber = vinNumber;
        sClubId = uESCID;
        sStationId = stationID;

        // A null hybrid column is stored as the error string.
        if (Hybrid != null) {
            sHybrid = Hybrid;
        } else {
            sHybrid = getString(R.string.error);
        }

        // testTime holds epoch milliseconds. It is formatted in the default time zone as a 12-hour
        // time with an AM/PM marker in US locale, and then split on spaces into date, time and
        // marker.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Calendar cal = Calendar.getInstance();
        long timeradString = Long.parseLong(testTime);
        cal.setTimeInMillis(timeradString);
        String[] address = sdf.format(cal.getTime()).split(" ");

        // Joins the pieces as "date | time" and appends the remaining pieces (the marker) after a
        // space.
        String strTime = address[0] + " | " + address[1];
        for (int i = 2; i < address.length; i++)
            strTime += " " + address[i];

        sTime = strTime;
        // A second form of the same instant, produced by MainActivity.getLocalUTCFormat.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(testTime));

        // Each createFromAsset call loads a new Typeface from the app's assets; the code does not
        // cache one across these views.
        tvUUID.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvHealthOfBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));


        tvTestResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // This local shadows the field, so the record's result code, not the bundle's, chooses the
        // text, the colour and the point. A code not listed below (for example 6) leaves the
        // result text and sTestResult unchanged.
        int testResult = Integer.valueOf(result);
        switch (testResult) {
            case 1:
                sTestResult = getString(R.string.good_and_pass);
                tvTestResult.setText(R.string.good_and_pass);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_green));

                break;
            case 2:
                sTestResult = getString(R.string.good_and_recharge);
                tvTestResult.setText(R.string.good_and_recharge);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_green));

                break;
            case 3:
                sTestResult = getString(R.string.recharge_and_retest);
                tvTestResult.setText(R.string.recharge_and_retest);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_orange));

                // Code 3 has no curve point, so the curve is hidden.
                curveView.setVisibility(View.GONE);
                // the talking point view is not bound in getEveryElement
                if (tvTalkingPoint != null) {
                    tvTalkingPoint.setVisibility(View.VISIBLE);
                }

                break;
            case 4:
                sTestResult = getString(R.string.bad_and_replace);
                tvTestResult.setText(R.string.bad_and_replace);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_red));

                break;
            case 5:
                sTestResult = getString(R.string.bad_cell_replace);
                tvTestResult.setText(R.string.bad_cell_replace);
                tvTestResult.setTextColor(getResources().getColor(R.color.color_red));

                break;
            case 7:
                sTestResult = getString(R.string.caution);
                tvTestResult.setText(R.string.caution);
                // Caution uses the platform yellow constant rather than a colour resource.
                tvTestResult.setTextColor(Color.YELLOW);
                break;
        }

        Log.e("Battery_Test_Report", "fSOH: " + epSOH + " testResult:" + testResult);
        // Places the point from record column 8. onResume may call setResultPoint again afterwards
        // with the bundle values.
        setResultPoint(Integer.valueOf(epSOH), testResult);


        tvSOC_PercentageTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        sSOC = eSOC_Percentage;
        tvSOC_Percentage.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvSOC_Percentage.setText(sSOC + "%");

        tvSOC_Value_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        sSocVoltage = eSOC_Voltage;
        tvSOC_Value.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvSOC_Value.setText(sSocVoltage + " V");

        tvBatteryTypeTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvBatteryType.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        tvSetCapacityTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tvSetCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        //for testType compatible and setCapacity compatible set the rating value
        switch (Integer.valueOf(ratting)) {
            case 0:      //(RatingValue:EN
                sRatingValue = getString(R.string.rating_en);
                break;
            case 1:      //(RatingValue:DIN
                sRatingValue = getString(R.string.rating_din);
                break;
            case 2:      //(RatingValue:SAE
                sRatingValue = getString(R.string.rating_sae);
                break;
            case 3:      //（RatingValue:IEC
                sRatingValue = getString(R.string.rating_iec);
                break;

        }
        //for testType compatible and setCapacity compatible
        sSetCapacity = setCapacity;
        // Only test types 0 and 3 set the capacity title and value. For both, a null capacity
        // gives empty text on a red background. Other types leave these views as the layout has
        // them and leave sTestType unchanged.
        switch (Integer.valueOf(testType)) {
            case 0:
                sTestType = getString(R.string.battery_test);
                tvSetCapacityTitle.setText(getString(R.string.set_capacity));
                if (setCapacity != null) {
                    tvSetCapacity.setText(setCapacity + " " + sRatingValue);
                } else {
                    tvSetCapacity.setText("");
                    tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
                }
                break;

            case 3:
                sTestType = getString(R.string.start_stop_test);
                tvSetCapacityTitle.setText(getString(R.string.set_capacity));
                if (setCapacity != null) {
                    tvSetCapacity.setText(setCapacity + " " + sRatingValue);
                } else {
                    tvSetCapacity.setText("");
                    tvSetCapacity.setBackgroundColor(getResources().getColor(R.color.color_red));
                }
                break;
        }

        // A null battery type column shows empty text on a red background instead.
        if (batteryType != null) {
            int iBatteryType = Integer.valueOf(batteryType);
            //set battery type
            //for testType compatible and battery type compatible
            switch (Integer.valueOf(testType)) {
                // Test type 0 recognises four battery codes (0–3), and every other test type
                // recognises two (0–1). For example, test type 3 with battery code 1 goes to the
                // default branch and shows the EFB text. An unmatched code leaves sBatteryType at
                // its previous value.
                case 0:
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
                    }
                    break;
                default:
                    switch (iBatteryType) {
                        case 0:
                            sBatteryType = getString(R.string.battery_type_agm);
                            break;
                        case 1:
                            sBatteryType = getString(R.string.battery_type_efb);
                            break;
                    }
                    break;
            }
            tvBatteryType.setText(sBatteryType);
        } else {
            tvBatteryType.setText("");
            tvBatteryType.setBackgroundColor(getResources().getColor(R.color.color_red));
        }


        tvMeasureTittle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        sMeasure = measure;
        tvMeasure.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // Measure is shown with the rating suffix; with measure "540" and rating code 0 it reads
        // "540 " followed by the EN text.
        tvMeasure.setText(sMeasure + " " + sRatingValue);

        //init for golf car
        if (testType.equals(getString(R.string.golf_car_battery_test))) {
            //此处取消measure 以及ratingValue
            ll_MeasureRow.setVisibility(View.INVISIBLE);
        } else {
            // Any test type string other than the golf car one makes the row visible again,
            // undoing an INVISIBLE state left from an earlier call. INVISIBLE, unlike GONE, keeps
            // the row's space in the layout.
            ll_MeasureRow.setVisibility(View.VISIBLE);
        }
    }
}
