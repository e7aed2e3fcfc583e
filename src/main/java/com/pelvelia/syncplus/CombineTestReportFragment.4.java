package com.pelvelia.syncplus;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CombineTestReportFragment extends BaseFragment {

	protected Button btn_EmailResult;
	protected Button ibtn_RetestBattery;
	protected Button btn_OpenToolbox;
	private ImageButton btn_PrintResult;

	private TextView tvTestResult;
	private TextView tvTestTime;
	private TextView tvJobNumber;
	private TextView tvVinNumber;
	private TextView tvMeasure;
	private TextView tvSetCapacity;
	private TextView tvBatteryType;
	private TextView tvSOC_Percentage;
	private TextView tvSOH_Percentage;
	private TextView tvSOC_Value;

	private TextView tv_SS_Title;
	private TextView tv_ST_Title;

	private TextView tvMeasureTittle;
	private TextView tvSetCapacityTitle;
	private TextView tvBatteryTypeTitle;
	private TextView tvSOC_PercentageTitle;
	private TextView tvSOH_Percentage_Title;
	private TextView tvSOC_Value_Title;

	private TextView tv_ss_code;
	private TextView tv_ss_result;
	private TextView tv_ss_charge;
	private TextView crankingVoltTextview;
	private TextView CrankingVoltTitle;

	private TextView altIdleVoltTextview;
	private TextView AltIdleVoltTitle;
	private TextView altIdlePassOrFail;

	private TextView altLoadVoltTextview;
	private TextView AltLoadVoltTitle;
	private TextView altLoadPassOrFail;

	private TextView rippleVoltTextview;
	private TextView RippleVoltTitle;
	private TextView rippleVoltHighLow;

	private TextView tv_BT_Title;
	private TextView tv_cmbt_bt_uuid;
	
	private TextView tv_VinNumber;
	private TextView tv_JobNumber;
	
	private TextView setCranlingVoltHighLow;
	
	private LinearLayout ll_cmbt_bt_title;
	private LinearLayout ll_cmbt_bt_title_land;
	
	private LinearLayout ll_cmbt_bt_uuid;
	
	private LinearLayout LL_Combine_Report_Title_Screen_area;
	private LinearLayout LL_Combine_Report_Title_Screen_area_Land;
	
	private LinearLayout LL_Combine_Report_Screen_Area_Port;
	private LinearLayout LL_Combine_Report_Screen_Area_Land;

	private ImageView ivClockIcon;

	private ImageView ivBlueToothIcon;
	//use for Screen Scale
	private View PortView;
	private View LandView;

	private MainActivity mMainActivity;

	
	private void ScreenAutoScale_Land() {

		int targetResourceId;

		PortView = CombineTestReportFragment.this.getActivity()
				.getLayoutInflater().inflate(R.layout.combine_test_report, null);
		LandView = CombineTestReportFragment.this.getActivity()
				.getLayoutInflater()
				.inflate(R.layout.combine_test_report_land, null);
		
		LL_Combine_Report_Screen_Area_Port.setVisibility(View.GONE);
		LL_Combine_Report_Screen_Area_Land.setVisibility(View.VISIBLE);
		LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
		LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);
		
		ll_cmbt_bt_uuid.setVisibility(View.GONE);
		ll_cmbt_bt_title.setVisibility(View.GONE);
		
		
		ll_cmbt_bt_title_land.setVisibility(View.VISIBLE);
		// -------------------------------
		// Set the job Number area
		targetResourceId = R.id.ct_tv_job_title_land;
		float fPortJobTitleTextSize = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortJobTitleTextSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsJobTitle = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsJobTitle.leftMargin = (int) (fParamsJobTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_JobNumber.setLayoutParams(fParamsJobTitle);

		targetResourceId = R.id.ct_tv_job_number_land;
		float fPortJobValueSize = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortJobValueSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsJobValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsJobValue.leftMargin = (int) (fParamsJobValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvJobNumber.setLayoutParams(fParamsJobValue);

		// -------------------------------
		// Set the VIN Number area
		targetResourceId = R.id.ct_tv_vin_title_land;
		float fPortVINTitleTextSize = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortVINTitleTextSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsVINTitle = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsVINTitle.leftMargin = (int) (fParamsVINTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_VinNumber.setLayoutParams(fParamsVINTitle);

		targetResourceId = R.id.ct_tv_vin_number_land;
		float fPortVINValueSize = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortVINValueSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsVINValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsVINValue.leftMargin = (int) (fParamsVINValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvVinNumber.setLayoutParams(fParamsVINValue);

		// -------------------------------
		// Set the BT UUID Area
		targetResourceId = R.id.tv_cmbt_bt_uuid_land;
		float fPort_cmbt_bt_uuid_Size = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tv_cmbt_bt_uuid
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPort_cmbt_bt_uuid_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_cmbt_bt_uuid = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_cmbt_bt_uuid.leftMargin = (int) (fParams_cmbt_bt_uuid.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_cmbt_bt_uuid.setLayoutParams(fParams_cmbt_bt_uuid);

		// -------------------------------
		// Set the Clock Section
		targetResourceId = R.id.ct_iv_clock_icon_land;
		LinearLayout.LayoutParams fParamsTestTime = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsTestTime.leftMargin = (int) (fParamsTestTime.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		fParamsTestTime.width = (int) (fParamsTestTime.width * MainActivity.mAutoScalePCT_Width_Port);
		fParamsTestTime.height = (int) (fParamsTestTime.height * MainActivity.mAutoScalePCT_Width_Port);
		ivClockIcon.setLayoutParams(fParamsTestTime);

		targetResourceId = R.id.ct_tv_test_time_land;
		float fPortArialValue = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortArialValue * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsTestTimeValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsTestTimeValue.leftMargin = (int) (fParamsTestTimeValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvTestTime.setLayoutParams(fParamsTestTimeValue);

		// -------------------------------
		// Set the Blue Tooth Icon Section
		targetResourceId = R.id.ct_iv_bluetooth_icon_land;
		ivBlueToothIcon = (ImageView) CombineTestReportFragment.this
				.getActivity().findViewById(targetResourceId);
		LinearLayout.LayoutParams fParamsBT = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsBT.leftMargin = (int) (fParamsBT.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		fParamsBT.width = (int) (fParamsBT.width * MainActivity.mAutoScalePCT_Width_Port);
		fParamsBT.height = (int) (fParamsBT.height * MainActivity.mAutoScalePCT_Width_Port);
		ivBlueToothIcon.setLayoutParams(fParamsBT);

		targetResourceId = R.id.tv_cmbt_bt_title_land;
		float fPort_cmbt_bt_title_Size = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);
		tv_BT_Title
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPort_cmbt_bt_title_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_cmbt_bt_title = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_cmbt_bt_title.leftMargin = (int) (fParams_cmbt_bt_title.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tv_BT_Title.setLayoutParams(fParams_cmbt_bt_title);
		// -------------------------------
		// Set the Test Result Section
		targetResourceId = R.id.ct_tv_test_result;
		float fPortTestResultSize = MainActivity.pxToDp(((TextView) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);

		tvTestResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortTestResultSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParamsResult = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParamsResult.leftMargin = (int) (fParamsResult.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvTestResult.setLayoutParams(fParamsResult);

		// -------------------------------
		// Set the SOC Percentage Section
		targetResourceId = R.id.ct_tv_soc_title;
		float fPortSOCPercentageTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvSOC_PercentageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSOCPercentageTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOC = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOC.leftMargin = (int) (fParams_SOC.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_PercentageTitle.setLayoutParams(fParams_SOC);

		targetResourceId = R.id.ct_tv_soc_percentage;
		float fPort_SOC_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvSOC_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPort_SOC_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOC_Value = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOC_Value.leftMargin = (int) (fParams_SOC_Value.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Percentage.setLayoutParams(fParams_SOC_Value);

		// -------------------------------
		// Set the SOH Percentage Section

		targetResourceId = R.id.ct_tv_soh_title;
		float fPortSOHPercentageTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvSOH_Percentage_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSOHPercentageTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOH = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOH.leftMargin = (int) (fParams_SOH.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOH_Percentage_Title.setLayoutParams(fParams_SOH);

		targetResourceId = R.id.ct_tv_soh_percentage;
		float fPort_SOH_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);
		tvSOH_Percentage.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPort_SOH_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOH_Value = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOH_Value.leftMargin = (int) (fParams_SOH_Value.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOH_Percentage.setLayoutParams(fParams_SOH_Value);

		// -------------------------------
		// Set the SOC Section

		targetResourceId = R.id.ct_tv_soc;
		float fPortSOCValueTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);
		tvSOC_Value_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSOCValueTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOCValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOCValue.leftMargin = (int) (fParams_SOCValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Value_Title.setLayoutParams(fParams_SOCValue);

		targetResourceId = R.id.ct_tv_soc_value;
		float fPort_SOCValue_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);
		tvSOC_Value.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPort_SOCValue_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fParams_SOC_Value_Value = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fParams_SOC_Value_Value.leftMargin = (int) (fParams_SOC_Value_Value.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSOC_Value.setLayoutParams(fParams_SOC_Value_Value);

		// -------------------------------
		// Set the Battery Type Section
		targetResourceId = R.id.ct_tv_battery_type_title;
		float fPortBatteryTypeTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvBatteryTypeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortBatteryTypeTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortBatteryType = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBatteryType.leftMargin = (int) (fPortBatteryType.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvBatteryTypeTitle.setLayoutParams(fPortBatteryType);

		targetResourceId = R.id.ct_tv_battery_type_value;
		float fPortBT_TypeValueSize = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvBatteryType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortBT_TypeValueSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortBatteryTypeValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBatteryTypeValue.leftMargin = (int) (fPortBatteryTypeValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvBatteryType.setLayoutParams(fPortBatteryTypeValue);

		// -------------------------------
		// Set the Capacity Section
		targetResourceId = R.id.ct_tv_set_capacity_title;
		float fPortSetCapacityTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvSetCapacityTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSetCapacityTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSetCapacity = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortSetCapacity.leftMargin = (int) (fPortSetCapacity.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSetCapacityTitle.setLayoutParams(fPortSetCapacity);

		targetResourceId = R.id.ct_tv_set_capacity_value;
		float fPort_SetCapacityValueSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPort_SetCapacityValueSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSetCapacityValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortSetCapacityValue.leftMargin = (int) (fPortSetCapacityValue.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvSetCapacity.setLayoutParams(fPortSetCapacityValue);

		// -------------------------------
		// Set the Measure Type Section

		targetResourceId = R.id.ct_tv_measure_title;
		float fPortMeasureTitleSize = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvMeasureTittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortMeasureTitleSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortMeasureTitle = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortMeasureTitle.leftMargin = (int) (fPortMeasureTitle.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvMeasureTittle.setLayoutParams(fPortMeasureTitle);

		targetResourceId = R.id.ct_tv_measure;
		float fPortMeasureValue = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tvMeasure.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fPortMeasureValue * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortMeasureValue2 = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortMeasureValue2.leftMargin = (int) (fPortMeasureValue2.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		tvMeasure.setLayoutParams(fPortMeasureValue2);

		// -------------------------------
		// Set the ST Start Type Section
		targetResourceId = R.id.tv_cmbt_st_title;
		float fPortST_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tv_ST_Title
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortST_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortST_Parm = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortST_Parm.leftMargin = (int) (fPortST_Parm.leftMargin * MainActivity.mAutoScalePCT_Width_Port);

		tv_ST_Title.setLayoutParams(fPortST_Parm);
		// -------------------------------
		// Cranking Voltage
		targetResourceId = R.id.ct_cranking_volt_textview;
		float fPortcranking_voltage_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortcranking_voltage_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortcranking_voltage = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortcranking_voltage.leftMargin = (int) (fPortcranking_voltage.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		crankingVoltTextview.setLayoutParams(fPortcranking_voltage);

		targetResourceId = R.id.ct_cranking_volt_title;
		float fPortcranking_title_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		CrankingVoltTitle
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortcranking_title_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortcranking_title_Parm = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortcranking_title_Parm.leftMargin = (int) (fPortcranking_title_Parm.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		CrankingVoltTitle.setLayoutParams(fPortcranking_title_Parm);

		targetResourceId = R.id.ct_crankling_high_low;
		float fPortcranking_high_low_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		setCranlingVoltHighLow
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortcranking_high_low_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortcranking_high_low_title_Parm = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortcranking_high_low_title_Parm.leftMargin = (int) (fPortcranking_high_low_title_Parm.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		setCranlingVoltHighLow
				.setLayoutParams(fPortcranking_high_low_title_Parm);

		// -------------------------------
		// Alternator Open Idle Voltage
		targetResourceId = R.id.ct_alt_idle_volt_textview;
		float fPortalt_idle_volt_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortalt_idle_volt_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_idle_volt = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_idle_volt.leftMargin = (int) (fPortalt_idle_volt.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altIdleVoltTextview.setLayoutParams(fPortalt_idle_volt);

		targetResourceId = R.id.ct_idle_volt_title;
		float fPortalt_idle_volt_title_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		AltIdleVoltTitle
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortalt_idle_volt_title_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_idle_volt_title = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_idle_volt_title.leftMargin = (int) (fPortalt_idle_volt_title.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		AltIdleVoltTitle.setLayoutParams(fPortalt_idle_volt_title);

		targetResourceId = R.id.ct_alt_idle_pass_or_fail;
		float fPortalt_idle_pass_or_fail_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		altIdlePassOrFail
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortalt_idle_pass_or_fail_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_idle_pass_or_fail = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_idle_pass_or_fail.leftMargin = (int) (fPortalt_idle_pass_or_fail.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altIdlePassOrFail.setLayoutParams(fPortalt_idle_pass_or_fail);
		// -------------------------------
		// Alternator Open Loaded Voltage

		targetResourceId = R.id.ct_alt_load_volt_textview;
		float fPortalt_load_volt_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortalt_load_volt_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_load_volt = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_load_volt.leftMargin = (int) (fPortalt_load_volt.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altLoadVoltTextview.setLayoutParams(fPortalt_load_volt);

		targetResourceId = R.id.ct_alt_load_title;
		float fPortalt_load_volt_title_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		AltLoadVoltTitle
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortalt_load_volt_title_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_load_volt_title = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_load_volt_title.leftMargin = (int) (fPortalt_load_volt_title.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		AltLoadVoltTitle.setLayoutParams(fPortalt_load_volt_title);

		targetResourceId = R.id.ct_alt_load_pass_or_fail;
		float fPortalt_load_pass_or_fail_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		altLoadPassOrFail
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortalt_load_pass_or_fail_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortalt_load_pass_or_fail = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortalt_load_pass_or_fail.leftMargin = (int) (fPortalt_load_pass_or_fail.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		altLoadPassOrFail.setLayoutParams(fPortalt_load_pass_or_fail);
		// -------------------------------

		// -------------------------------
		// Ripple Voltage

		targetResourceId = R.id.ct_ripple_volt_textview;
		float fPortRipple_volt_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		rippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortRipple_volt_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortRipple_volt = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortRipple_volt.leftMargin = (int) (fPortRipple_volt.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		rippleVoltTextview.setLayoutParams(fPortRipple_volt);

		targetResourceId =

		R.id.ct_ripple_volt_title;
		float fPortRipple_volt_title_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		RippleVoltTitle
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortRipple_volt_title_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortRipple_volt_title = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortRipple_volt_title.leftMargin = (int) (fPortRipple_volt_title.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		RippleVoltTitle.setLayoutParams(fPortRipple_volt_title);

		targetResourceId = R.id.ct_ripple_highlow_textview;
		float fPortRipple_high_low_Value = MainActivity
				.pxToDp(((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		rippleVoltHighLow
				.setTextSize(
						TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortRipple_high_low_Value * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortRipple_high_low_title_Parm = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortRipple_high_low_title_Parm.leftMargin = (int) (fPortRipple_high_low_title_Parm.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
		rippleVoltHighLow.setLayoutParams(fPortRipple_high_low_title_Parm);

		// -------------------------------

		// Set Retest Button Section
		targetResourceId = R.id.ct_btn_retest_battery_land;
		float fPortBtnRetestTextSize = MainActivity.pxToDp(((Button) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);

		ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortBtnRetestTextSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortBtnRetestValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBtnRetestValue.height = (int) (fPortBtnRetestValue.height * MainActivity.mAutoScalePCT_Width_Port);
		fPortBtnRetestValue.width = (int) (fPortBtnRetestValue.width * MainActivity.mAutoScalePCT_Width_Port);
		ibtn_RetestBattery.setLayoutParams(fPortBtnRetestValue);

		// -------------------------------

		// Set Email Button Section
		targetResourceId = R.id.ct_btn_email_result_land;
		float fPortBtnEmailTextSIze = MainActivity.pxToDp(((Button) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);

		btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortBtnEmailTextSIze * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortBtnEmailValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBtnEmailValue.height = (int) (fPortBtnEmailValue.height * MainActivity.mAutoScalePCT_Width_Port);
		fPortBtnEmailValue.width = (int) (fPortBtnEmailValue.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_EmailResult.setLayoutParams(fPortBtnEmailValue);

		// -------------------------------
		// Set the Print Section

		targetResourceId = R.id.btn_cmbt_report_print_land;

		LinearLayout.LayoutParams fPortBtnESetValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBtnESetValue.height = (int) (fPortBtnESetValue.height * MainActivity.mAutoScalePCT_Width_Port);
		fPortBtnESetValue.width = (int) (fPortBtnESetValue.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_PrintResult.setLayoutParams(fPortBtnESetValue);

		Drawable d = getResources().getDrawable(R.drawable.image_print);
		btn_PrintResult.setImageDrawable(d);

		// -------------------------------
		// Set Open Toolbox Button Section
		targetResourceId = R.id.ct_btn_open_toolbox_land;
		float fPortBtnToolBoxTextSize = MainActivity.pxToDp(((Button) LandView
				.findViewById(targetResourceId)).getTextSize(),
				mMainActivity);

		btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortBtnToolBoxTextSize * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortBtnToolBoxValue = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		fPortBtnToolBoxValue.height = (int) (fPortBtnToolBoxValue.height * MainActivity.mAutoScalePCT_Width_Port);
		fPortBtnToolBoxValue.width = (int) (fPortBtnToolBoxValue.width * MainActivity.mAutoScalePCT_Width_Port);
		btn_OpenToolbox.setLayoutParams(fPortBtnToolBoxValue);

		// -------------------------------
		// Set the SS Section
		targetResourceId = R.id.tv_cmbt_ss_title;
		float fPortSS_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tv_SS_Title
				.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortSS_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSS_Parm = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		tv_SS_Title.setLayoutParams(fPortSS_Parm);

		targetResourceId = R.id.ct_ss_charge;
		float fPortSS_Value_Charge_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tv_ss_charge.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSS_Value_Charge_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSS_Value_Charge = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		tv_ss_charge.setLayoutParams(fPortSS_Value_Charge);

		targetResourceId = R.id.ct_ss_result;
		float fPortSS_Result_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tv_ss_result.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
						(float) (fPortSS_Result_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSS_Value_Result = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		tv_ss_result.setLayoutParams(fPortSS_Value_Result);
		targetResourceId = R.id.ct_ss_code;
		float fPortSS_Value_Code_Size = MainActivity.pxToDp(
				((TextView) LandView.findViewById(targetResourceId))
						.getTextSize(), mMainActivity);

		tv_ss_code.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
				(float) (fPortSS_Value_Code_Size * MainActivity.mAutoScalePCT_Width_Port));
		LinearLayout.LayoutParams fPortSS_Value_Code = (LinearLayout.LayoutParams) LandView
				.findViewById(targetResourceId).getLayoutParams();
		tv_ss_code.setLayoutParams(fPortSS_Value_Code);

	}
}
