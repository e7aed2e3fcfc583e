package com.pelvelia.syncplus;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CombineTestReportFragment extends BaseFragment {
	private MainActivity mMainActivity;

	// Port S/S
	private LinearLayout LL_Combine_Report_Screen_Area_Port;

	// Land S/S
	private LinearLayout LL_Combine_Report_Screen_Area_Land;

	// Port S/S
	private TextView tv_JobNumber;
	private TextView tvJobNumber;
	private TextView tv_VinNumber;
	private TextView tvVinNumber;
	private ImageView ivClockIcon;
	private TextView tvTestTime;
	private ImageView ivBlueToothIcon;
	private TextView tv_BT_Title;
	private TextView tvTestResult;
	private TextView tvSOC_Percentage;
	private TextView tvSOC_PercentageTitle;
	private TextView tvSOH_Percentage;
	private TextView tvSOH_Percentage_Title;
	private TextView tvSOC_Value;
	private TextView tvSOC_Value_Title;
	private TextView tvBatteryType;
	private TextView tvBatteryTypeTitle;
	private TextView tvSetCapacity;
	private TextView tvSetCapacityTitle;
	private TextView tvMeasure;
	private TextView tvMeasureTittle;

	protected Button ibtn_RetestBattery;

	protected Button btn_OpenToolbox;

	protected Button btn_EmailResult;

	private ImageButton btn_PrintResult;

	private TextView crankingVoltTextview;

	private TextView CrankingVoltTitle;

	private TextView altIdleVoltTextview;

	private TextView altIdlePassOrFail;

	private TextView AltIdleVoltTitle;

	private TextView altLoadVoltTextview;

	private TextView altLoadPassOrFail;

	private TextView AltLoadVoltTitle;

	private TextView rippleVoltTextview;

	private TextView RippleVoltTitle;

	private TextView rippleVoltHighLow;

	private TextView setCranlingVoltHighLow;
	private TextView tv_ST_Title;
	private TextView tv_SS_Title;
	private TextView tv_ss_charge;
	private TextView tv_ss_result;
	private TextView tv_ss_code;
	private LinearLayout ll_cmbt_bt_title;
	private LinearLayout ll_cmbt_bt_title_land;
	private LinearLayout ll_cmbt_bt_uuid;
	private TextView tv_cmbt_bt_uuid;

	private View PortView;
	private LinearLayout LL_Combine_Report_Title_Screen_area;
	private LinearLayout LL_Combine_Report_Title_Screen_area_Land;

	// Scales text sizes, margins and sizes of the portrait views, taking the base values from a freshly inflated layout.
	private void ScreenAutoScale_Port() {

		PortView = (View) getActivity().getLayoutInflater().inflate(R.layout.combine_test_report, null);

		LL_Combine_Report_Screen_Area_Port.setVisibility(View.VISIBLE);
		LL_Combine_Report_Screen_Area_Land.setVisibility(View.GONE);

		LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
		LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);
		ll_cmbt_bt_uuid.setVisibility(View.VISIBLE);
		ll_cmbt_bt_title.setVisibility(View.VISIBLE);
		ll_cmbt_bt_title_land.setVisibility(View.GONE);
		float fontsize = 0;
		LinearLayout.LayoutParams LLparams;

		// ct_tv_job_title
		TextView tv_Job_Title = (TextView) PortView.findViewById(R.id.ct_tv_job_title);
		fontsize = MainActivity.pxToDp(tv_Job_Title.getTextSize(), mMainActivity);
		tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_JobNumber.setLayoutParams(LLparams);

		// ct_tv_job_number
		TextView tv_Job_Numer = (TextView) PortView.findViewById(R.id.ct_tv_job_number);
		fontsize = MainActivity.pxToDp(tv_Job_Numer.getTextSize(), mMainActivity);
		tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvJobNumber.setLayoutParams(LLparams);

		// ct_tv_vin_title
		TextView tv_vin_Title = (TextView) PortView.findViewById(R.id.ct_tv_vin_title);
		fontsize = MainActivity.pxToDp(tv_vin_Title.getTextSize(), mMainActivity);
		tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_VinNumber.setLayoutParams(LLparams);

		// ct_tv_vin_number
		TextView tv_vin_Number = (TextView) PortView.findViewById(R.id.ct_tv_vin_number);
		fontsize = MainActivity.pxToDp(tv_vin_Number.getTextSize(), mMainActivity);
		tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvVinNumber.setLayoutParams(LLparams);

		// tv_cmbt_bt_uuid
		TextView tv_tv_cmbt_bt_uuid = (TextView) PortView.findViewById(R.id.tv_cmbt_bt_uuid);
		fontsize = MainActivity.pxToDp(tv_tv_cmbt_bt_uuid.getTextSize(), mMainActivity);
		tv_cmbt_bt_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_uuid).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_cmbt_bt_uuid.setLayoutParams(LLparams);

		// ct_iv_clock_icon
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		ivClockIcon.setLayoutParams(LLparams);

		// ct_tv_test_time
		TextView tv_test_time = (TextView) PortView.findViewById(R.id.ct_tv_test_time);
		fontsize = MainActivity.pxToDp(tv_test_time.getTextSize(), mMainActivity);
		tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_time).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvTestTime.setLayoutParams(LLparams);

		ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);

		// ct_iv_bluetooth_icon
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_bluetooth_icon).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		ivBlueToothIcon.setLayoutParams(LLparams);

		// tv_cmbt_bt_title
		TextView tv1_cmbt_bt_title = (TextView) PortView.findViewById(R.id.tv_cmbt_bt_title);
		fontsize = MainActivity.pxToDp(tv1_cmbt_bt_title.getTextSize(), mMainActivity);
		tv_BT_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_bt_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_BT_Title.setLayoutParams(LLparams);

		// ct_tv_test_result
		TextView ct_tv_test_result = (TextView) PortView.findViewById(R.id.ct_tv_test_result);
		fontsize = MainActivity.pxToDp(ct_tv_test_result.getTextSize(), mMainActivity);
		tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_result).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvTestResult.setLayoutParams(LLparams);

		// ct_tv_soc_title
		TextView ct_tv_soc_title = (TextView) PortView.findViewById(R.id.ct_tv_soc_title);
		fontsize = MainActivity.pxToDp(ct_tv_soc_title.getTextSize(), mMainActivity);
		tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_PercentageTitle.setLayoutParams(LLparams);

		// ct_tv_soc_percentage
		TextView ct_tv_soc_percentage = (TextView) PortView.findViewById(R.id.ct_tv_soc_percentage);
		fontsize = MainActivity.pxToDp(ct_tv_soc_percentage.getTextSize(), mMainActivity);
		tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_percentage).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Percentage.setLayoutParams(LLparams);

		// ct_tv_soh_title
		TextView ct_tv_soh_title = (TextView) PortView.findViewById(R.id.ct_tv_soh_title);
		fontsize = MainActivity.pxToDp(ct_tv_soh_title.getTextSize(), mMainActivity);
		tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOH_Percentage_Title.setLayoutParams(LLparams);

		// ct_tv_soh_percentage
		TextView ct_tv_soh_percentage = (TextView) PortView.findViewById(R.id.ct_tv_soh_percentage);
		fontsize = MainActivity.pxToDp(ct_tv_soh_percentage.getTextSize(), mMainActivity);
		tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soh_percentage).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOH_Percentage.setLayoutParams(LLparams);

		// ct_tv_soc
		TextView ct_tv_soc = (TextView) PortView.findViewById(R.id.ct_tv_soc);
		fontsize = MainActivity.pxToDp(ct_tv_soc.getTextSize(), mMainActivity);
		tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Value_Title.setLayoutParams(LLparams);

		// ct_tv_soc_value
		TextView ct_tv_soc_value = (TextView) PortView.findViewById(R.id.ct_tv_soc_value);
		fontsize = MainActivity.pxToDp(ct_tv_soc_value.getTextSize(), mMainActivity);
		tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_soc_value).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Value.setLayoutParams(LLparams);

		// ct_tv_battery_type_title
		TextView ct_tv_battery_type_title = (TextView) PortView.findViewById(R.id.ct_tv_battery_type_title);
		fontsize = MainActivity.pxToDp(ct_tv_battery_type_title.getTextSize(), mMainActivity);
		tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvBatteryTypeTitle.setLayoutParams(LLparams);

		// ct_tv_battery_type_value
		TextView ct_tv_battery_type_value = (TextView) PortView.findViewById(R.id.ct_tv_battery_type_value);
		fontsize = MainActivity.pxToDp(ct_tv_battery_type_value.getTextSize(), mMainActivity);
		tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_battery_type_value).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvBatteryType.setLayoutParams(LLparams);

		// ct_tv_set_capacity_title
		TextView ct_tv_set_capacity_title = (TextView) PortView.findViewById(R.id.ct_tv_set_capacity_title);
		fontsize = MainActivity.pxToDp(ct_tv_set_capacity_title.getTextSize(), mMainActivity);
		tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSetCapacityTitle.setLayoutParams(LLparams);

		// ct_tv_set_capacity_value
		TextView ct_tv_set_capacity_value = (TextView) PortView.findViewById(R.id.ct_tv_set_capacity_value);
		fontsize = MainActivity.pxToDp(ct_tv_set_capacity_value.getTextSize(), mMainActivity);
		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_set_capacity_value).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSetCapacity.setLayoutParams(LLparams);

		// ct_tv_measure_title
		TextView ct_tv_measure_title = (TextView) PortView.findViewById(R.id.ct_tv_measure_title);
		fontsize = MainActivity.pxToDp(ct_tv_measure_title.getTextSize(), mMainActivity);
		tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvMeasureTittle.setLayoutParams(LLparams);

		// ct_tv_measure
		TextView ct_tv_measure = (TextView) PortView.findViewById(R.id.ct_tv_measure);
		fontsize = MainActivity.pxToDp(ct_tv_measure.getTextSize(), mMainActivity);
		tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_measure).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvMeasure.setLayoutParams(LLparams);

		// tv_cmbt_st_title
		TextView tv_cmbt_st_title = (TextView) PortView.findViewById(R.id.tv_cmbt_st_title);
		fontsize = MainActivity.pxToDp(tv_cmbt_st_title.getTextSize(), mMainActivity);
		tv_ST_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_st_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_ST_Title.setLayoutParams(LLparams);

		// ct_cranking_volt_textview
		TextView ct_cranking_volt_textview = (TextView) PortView.findViewById(R.id.ct_cranking_volt_textview);
		fontsize = MainActivity.pxToDp(ct_cranking_volt_textview.getTextSize(), mMainActivity);
		crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_textview).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		crankingVoltTextview.setLayoutParams(LLparams);

		// ct_cranking_volt_title
		TextView ct_cranking_volt_title = (TextView) PortView.findViewById(R.id.ct_cranking_volt_title);
		fontsize = MainActivity.pxToDp(ct_cranking_volt_title.getTextSize(), mMainActivity);
		CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_cranking_volt_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		CrankingVoltTitle.setLayoutParams(LLparams);

		// ct_crankling_high_low
		TextView ct_crankling_high_low = (TextView) PortView.findViewById(R.id.ct_crankling_high_low);
		fontsize = MainActivity.pxToDp(ct_crankling_high_low.getTextSize(), mMainActivity);
		setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_crankling_high_low).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		setCranlingVoltHighLow.setLayoutParams(LLparams);

		// ct_alt_idle_volt_textview
		TextView ct_alt_idle_volt_textview = (TextView) PortView.findViewById(R.id.ct_alt_idle_volt_textview);
		fontsize = MainActivity.pxToDp(ct_alt_idle_volt_textview.getTextSize(), mMainActivity);
		altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_volt_textview).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altIdleVoltTextview.setLayoutParams(LLparams);

		// ct_idle_volt_title
		TextView ct_idle_volt_title = (TextView) PortView.findViewById(R.id.ct_idle_volt_title);
		fontsize = MainActivity.pxToDp(ct_idle_volt_title.getTextSize(), mMainActivity);
		AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_idle_volt_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		AltIdleVoltTitle.setLayoutParams(LLparams);

		// ct_alt_idle_pass_or_fail
		TextView ct_alt_idle_pass_or_fail = (TextView) PortView.findViewById(R.id.ct_alt_idle_pass_or_fail);
		fontsize = MainActivity.pxToDp(ct_alt_idle_pass_or_fail.getTextSize(), mMainActivity);
		altIdlePassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_idle_pass_or_fail).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altIdlePassOrFail.setLayoutParams(LLparams);

		// ct_alt_load_volt_textview
		TextView ct_alt_load_volt_textview = (TextView) PortView.findViewById(R.id.ct_alt_load_volt_textview);
		fontsize = MainActivity.pxToDp(ct_alt_load_volt_textview.getTextSize(), mMainActivity);
		altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_volt_textview).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altLoadVoltTextview.setLayoutParams(LLparams);

		// ct_alt_load_title
		TextView ct_alt_load_title = (TextView) PortView.findViewById(R.id.ct_alt_load_title);
		fontsize = MainActivity.pxToDp(ct_alt_load_title.getTextSize(), mMainActivity);
		AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		AltLoadVoltTitle.setLayoutParams(LLparams);

		// ct_alt_load_pass_or_fail
		TextView ct_alt_load_pass_or_fail = (TextView) PortView.findViewById(R.id.ct_alt_load_pass_or_fail);
		fontsize = MainActivity.pxToDp(ct_alt_load_pass_or_fail.getTextSize(), mMainActivity);
		altLoadPassOrFail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_alt_load_pass_or_fail).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altLoadPassOrFail.setLayoutParams(LLparams);

		// ct_ripple_volt_textview
		TextView ct_ripple_volt_textview = (TextView) PortView.findViewById(R.id.ct_ripple_volt_textview);
		fontsize = MainActivity.pxToDp(ct_ripple_volt_textview.getTextSize(), mMainActivity);
		rippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_textview).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		rippleVoltTextview.setLayoutParams(LLparams);

		// ct_ripple_volt_title
		TextView ct_ripple_volt_title = (TextView) PortView.findViewById(R.id.ct_ripple_volt_title);
		fontsize = MainActivity.pxToDp(ct_ripple_volt_title.getTextSize(), mMainActivity);
		RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_volt_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		RippleVoltTitle.setLayoutParams(LLparams);

		// ct_ripple_highlow_textview
		TextView ct_ripple_highlow_textview = (TextView) PortView.findViewById(R.id.ct_ripple_highlow_textview);
		fontsize = MainActivity.pxToDp(ct_ripple_highlow_textview.getTextSize(), mMainActivity);
		rippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ripple_highlow_textview).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		rippleVoltHighLow.setLayoutParams(LLparams);

		// CT_Btn_retest_battery
		Button CT_Btn_retest_battery = (Button) PortView.findViewById(R.id.ct_btn_retest_battery);
		fontsize = MainActivity.pxToDp(CT_Btn_retest_battery.getTextSize(), mMainActivity);
		ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_retest_battery).getLayoutParams();
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_RetestBattery.setLayoutParams(LLparams);

		// ct_btn_email_result
		Button CT_Btn_email_result = (Button) PortView.findViewById(R.id.ct_btn_email_result);
		fontsize = MainActivity.pxToDp(CT_Btn_email_result.getTextSize(), mMainActivity);
		btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_email_result).getLayoutParams();
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_EmailResult.setLayoutParams(LLparams);

		// btn_cmbt_report_print
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_cmbt_report_print).getLayoutParams();
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_PrintResult.setLayoutParams(LLparams);
		btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));

		// ct_btn_open_toolbox
		Button CT_Btn_Open_Toolbox = (Button) PortView.findViewById(R.id.ct_btn_open_toolbox);
		fontsize = MainActivity.pxToDp(CT_Btn_Open_Toolbox.getTextSize(), mMainActivity);
		btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_btn_open_toolbox).getLayoutParams();
		LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
		LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_OpenToolbox.setLayoutParams(LLparams);

		// tv_cmbt_ss_title
		TextView tv_cmbt_ss_title = (TextView) PortView.findViewById(R.id.tv_cmbt_ss_title);
		fontsize = MainActivity.pxToDp(tv_cmbt_ss_title.getTextSize(), mMainActivity);
		tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_ss_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_SS_Title.setLayoutParams(LLparams);

		// tv_cmbt_ss_title
		fontsize = MainActivity.pxToDp(tv_cmbt_ss_title.getTextSize(), mMainActivity);
		tv_SS_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_cmbt_ss_title).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_SS_Title.setLayoutParams(LLparams);

		// ct_ss_charge
		TextView ct_ss_charge = (TextView) PortView.findViewById(R.id.ct_ss_charge);
		fontsize = MainActivity.pxToDp(ct_ss_charge.getTextSize(), mMainActivity);
		tv_ss_charge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_charge).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_ss_charge.setLayoutParams(LLparams);

		// ct_ss_result
		TextView ct_ss_result = (TextView) PortView.findViewById(R.id.ct_ss_result);
		fontsize = MainActivity.pxToDp(ct_ss_result.getTextSize(), mMainActivity);
		tv_ss_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_result).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_ss_result.setLayoutParams(LLparams);

		// ct_ss_code
		TextView ct_ss_code = (TextView) PortView.findViewById(R.id.ct_ss_code);
		fontsize = MainActivity.pxToDp(ct_ss_code.getTextSize(), mMainActivity);
		tv_ss_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_ss_code).getLayoutParams();
		LLparams.leftMargin = (int) (LLparams.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_ss_code.setLayoutParams(LLparams);

	}

}
