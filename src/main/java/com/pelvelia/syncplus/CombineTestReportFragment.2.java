package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CombineTestReportFragment extends BaseFragment {
	private String TAG="CombineTestReportFragment";
	private boolean IsLandscape=false;
	
	private CallbackInterface mCallback;
	
	private MainActivity mMainActivity;
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;
	private static double mAutoScalePCT_Width_Temp; 
	
	private TextView AltIdleVoltTitle;
	private TextView AltLoadVoltTitle;
	private TextView CrankingVoltTitle;
	private LinearLayout LL_Combine_Report_Screen_Area_Land;
	private LinearLayout LL_Combine_Report_Screen_Area_Port;
	private LinearLayout LL_Combine_Report_Title_Screen_area;
	private LinearLayout LL_Combine_Report_Title_Screen_area_Land;
	private TextView RippleVoltTitle;
	private TextView altIdlePassOrFail;
	private TextView altIdleVoltTextview;
	private TextView altLoadPassOrFail;
	private TextView altLoadVoltTextview;
	protected Button btn_EmailResult;
	protected Button btn_OpenToolbox;
	private ImageButton btn_PrintResult;
	private TextView crankingVoltTextview;
	protected Button ibtn_RetestBattery;
	private ImageView ivBlueToothIcon;
	private ImageView ivClockIcon;
	private LinearLayout ll_cmbt_bt_title;
	private LinearLayout ll_cmbt_bt_title_land;
	private LinearLayout ll_cmbt_bt_uuid;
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
	private TextView tvTestTime;
	private TextView tvVinNumber;
	private TextView tv_BT_Title;
	private TextView tv_JobNumber;
	private TextView tv_SS_Title;
	private TextView tv_ST_Title;
	private TextView tv_VinNumber;
	private TextView tv_cmbt_bt_uuid;
	private TextView tv_ss_charge;
	private TextView tv_ss_code;
	private TextView tv_ss_result;
	
	public interface CallbackInterface{ 
		public String GetCurrentLoginAccount();
		public void SetStartTestInfo(SetTestParameter.StartTestType a_StartTestType, byte[] input_data);
        public void ResetTestParameterForPopOutDialog();   
        public void SendPrintOut(String Language, String PrinterPageType, String MacAddress, 
    			String PrinterIP, String Port, String PrinterMode, String BatteryType, 
    			String BatterySpec, String CCA ,String TestDate, String SOH, String SOC, 
    			String CrankingVoltValue, String IdleVoltValue, String LoadVoltValue, String RippleVoltValue, 
    			String QRCodeString, String CranlingResult, String IdleResult, String LoadResult, 
    			String RippleResult, String ACC_Value, int Orientation);    
		public void cancelReportShowing();
		public String getSelectedRecordTime();
		public boolean getReportShowingPage();
		public void getBackAction();
		public MainActivity getMainActivity();
		public void ShowActionBar();
		public void HideActionBar_DrawerList();
		public void HideDrawerList();
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
        	mCallback = (CallbackInterface) activity;
        }catch(ClassCastException e){
        	throw new ClassCastException(activity.toString() + "implement Battery_Test_Report_Fragment.CallbackInterface");
        }
        
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity=mCallback.getMainActivity();
		mCallback.ResetTestParameterForPopOutDialog();
		if(mMainActivity.aCustomProgressDialog!=null)
        {
	        if(mMainActivity.aCustomProgressDialog.isShowing())
	        {
	        	mMainActivity.aCustomProgressDialog.dismiss();
	        }
        }
        return inflater.inflate(R.layout.combine_test_report, null);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
	}
	
	Handler mSendEmailHandler=new Handler(){
		@Override
        public void handleMessage(Message msg) {  
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 1:
					//顯示 Progress Dialog, 請注意 This is Progress Dialog
			        mMainActivity.SetCustomProgressDialog();
			        mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
			        mMainActivity.aCustomProgressDialog=mMainActivity.CustomProgressDialogBuilder.create();
			        mMainActivity.aCustomProgressDialog.setCancelable(false);
			        mMainActivity.aCustomProgressDialog.show(); 
					break;
				case 2:
					if(mMainActivity.aCustomProgressDialog!=null && mMainActivity.aCustomProgressDialog.isShowing()){mMainActivity.aCustomProgressDialog.dismiss();}
					break;
				case 3:
					mMainActivity.SetCustomAlertDialog();
					mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
					mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
					mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
		            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() { 
            	    	@Override  
            	        public void onShow(DialogInterface dialog) {  
            	          Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);  
            	          b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  
	 		        	                   "fonts/Neue Helvetica 97 Black Condensed.ttf")); 
            	          b.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize);  
            	        }  
		            });  
		            mMainActivity.RegistrationErrorDialog.setCancelable(true);
					mMainActivity.RegistrationErrorDialog.show();
					break;
				case 4:
					mMainActivity.SetCustomAlertDialog();
					mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
					mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);        
					mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
						}
					});
					mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
		            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() { 
            	    	@Override  
            	        public void onShow(DialogInterface dialog) {  
            	          Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);  
            	          b.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  
	 		        	                   "fonts/Neue Helvetica 97 Black Condensed.ttf")); 
            	          b.setTextSize(TypedValue.COMPLEX_UNIT_DIP,MainActivity.fCustomDialogButtonSize);  
            	        }  
		            });  
		            mMainActivity.RegistrationErrorDialog.setCancelable(true);
					mMainActivity.RegistrationErrorDialog.show();      
					break;
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		Log.i(TAG,"onResume");
		btDB=BatteryTestDB.getInstance(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		if(mMainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{	IsLandscape=true;
			mAutoScalePCT_Width_Temp=MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Land();
			setView();
			
		}
		else
		{	IsLandscape=false;
			mAutoScalePCT_Width_Temp=MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			setView();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			IsLandscape=true;
			mAutoScalePCT_Width_Temp=MainActivity.mAutoScalePCT_Width_Land;
			GetEveryElement();
			ScreenAutoScale_Land();
			setView();
			
			Log.e("On Config Change","LANDSCAPE");
		}
		else{
			IsLandscape=false;
			mAutoScalePCT_Width_Temp=MainActivity.mAutoScalePCT_Width_Port;
			GetEveryElement();
			ScreenAutoScale_Port();
			setView();
			Log.e("On Config Change","PORTRAIT");
		}
	}
	
	private void GetEveryElement()
	{
		ll_cmbt_bt_uuid=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_uuid);
		ll_cmbt_bt_title=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_title);
		ll_cmbt_bt_title_land=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_title_land);
		
		LL_Combine_Report_Screen_Area_Port=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_screen_retest_area);
		LL_Combine_Report_Screen_Area_Land=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_screen_retest_area_land);
		LL_Combine_Report_Title_Screen_area=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
		LL_Combine_Report_Title_Screen_area_Land=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);
		
		if(IsLandscape)
			tv_JobNumber=(TextView)getView().findViewById(R.id.ct_tv_job_title_land);
		else
		    tv_JobNumber=(TextView)getView().findViewById(R.id.ct_tv_job_title);
		if(IsLandscape)
			tv_cmbt_bt_uuid=(TextView)getActivity().findViewById(R.id.tv_cmbt_bt_uuid_land);
		else
			tv_cmbt_bt_uuid=(TextView)getActivity().findViewById(R.id.tv_cmbt_bt_uuid);
		if(IsLandscape)
			tvJobNumber=(TextView)getView().findViewById(R.id.ct_tv_job_number_land);
		else
		    tvJobNumber=(TextView)getView().findViewById(R.id.ct_tv_job_number);
		if(IsLandscape)
			tv_VinNumber=(TextView)getView().findViewById(R.id.ct_tv_vin_title_land);
		else
		    tv_VinNumber=(TextView)getView().findViewById(R.id.ct_tv_vin_title);
		if(IsLandscape)
			tvVinNumber=(TextView)getView().findViewById(R.id.ct_tv_vin_number_land);
		else
		    tvVinNumber=(TextView)getView().findViewById(R.id.ct_tv_vin_number);
		if(IsLandscape)
			ivClockIcon=(ImageView)getView().findViewById(R.id.ct_iv_clock_icon_land);
		else
		    ivClockIcon=(ImageView)getView().findViewById(R.id.ct_iv_clock_icon);
		if(IsLandscape)
			tvTestTime=(TextView)getActivity().findViewById(R.id.ct_tv_test_time_land);
		else
		    tvTestTime=(TextView)getActivity().findViewById(R.id.ct_tv_test_time);
		if(IsLandscape)
		{
		    ivBlueToothIcon=(ImageView)getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
		    tv_BT_Title=(TextView)getActivity().findViewById(R.id.tv_cmbt_bt_title_land);
		}
		else
		{
			ivBlueToothIcon=(ImageView)getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
			tv_BT_Title=(TextView)getActivity().findViewById(R.id.tv_cmbt_bt_title);
		}
		
		tvTestResult=(TextView)getActivity().findViewById(R.id.ct_tv_test_result);
		tvSOC_PercentageTitle=(TextView)getActivity().findViewById(R.id.ct_tv_soc_title);
		tvSOC_Percentage=(TextView)getActivity().findViewById(R.id.ct_tv_soc_percentage);
		tvSOH_Percentage_Title=(TextView)getActivity().findViewById(R.id.ct_tv_soh_title);
		tvSOH_Percentage=(TextView)getActivity().findViewById(R.id.ct_tv_soh_percentage);
		tvSOC_Value_Title=(TextView)getActivity().findViewById(R.id.ct_tv_soc);
		tvSOC_Value=(TextView)getActivity().findViewById(R.id.ct_tv_soc_value);
		tvBatteryTypeTitle=(TextView)getActivity().findViewById(R.id.ct_tv_battery_type_title);
		tvBatteryType=(TextView)getActivity().findViewById(R.id.ct_tv_battery_type_value);
		tvSetCapacityTitle=(TextView)getActivity().findViewById(R.id.ct_tv_set_capacity_title);
		tvSetCapacity=(TextView)getActivity().findViewById(R.id.ct_tv_set_capacity_value);
		tvMeasureTittle=(TextView)getActivity().findViewById(R.id.ct_tv_measure_title);
		tvMeasure=(TextView)getActivity().findViewById(R.id.ct_tv_measure);
		tv_ST_Title=(TextView)getActivity().findViewById(R.id.tv_cmbt_st_title);
		crankingVoltTextview=(TextView)getView().findViewById(R.id.ct_cranking_volt_textview);
		CrankingVoltTitle=(TextView)getView().findViewById(R.id.ct_cranking_volt_title);
		setCranlingVoltHighLow=(TextView)getView().findViewById(R.id.ct_crankling_high_low);
		altIdleVoltTextview=(TextView)getView().findViewById(R.id.ct_alt_idle_volt_textview);
		AltIdleVoltTitle=(TextView)getView().findViewById(R.id.ct_idle_volt_title);
		altIdlePassOrFail=(TextView)getView().findViewById(R.id.ct_alt_idle_pass_or_fail);
		altLoadVoltTextview=(TextView)getView().findViewById(R.id.ct_alt_load_volt_textview);
		AltLoadVoltTitle=(TextView)getView().findViewById(R.id.ct_alt_load_title);
		altLoadPassOrFail=(TextView)getView().findViewById(R.id.ct_alt_load_pass_or_fail);
		rippleVoltTextview=(TextView)getView().findViewById(R.id.ct_ripple_volt_textview);
		RippleVoltTitle=(TextView)getView().findViewById(R.id.ct_ripple_volt_title);
		rippleVoltHighLow=(TextView)getView().findViewById(R.id.ct_ripple_highlow_textview);
		if(IsLandscape)
			ibtn_RetestBattery=(Button)getView().findViewById(R.id.ct_btn_retest_battery_land);
		else
		    ibtn_RetestBattery=(Button)getView().findViewById(R.id.ct_btn_retest_battery);
		if(IsLandscape)
			btn_EmailResult=(Button)getView().findViewById(R.id.ct_btn_email_result_land);
		else
		    btn_EmailResult=(Button)getView().findViewById(R.id.ct_btn_email_result);
		if(IsLandscape)
			btn_PrintResult=(ImageButton)getView().findViewById(R.id.btn_cmbt_report_print_land);
		else
		    btn_PrintResult=(ImageButton)getView().findViewById(R.id.btn_cmbt_report_print);
		if(IsLandscape)
			btn_OpenToolbox=(Button)getView().findViewById(R.id.ct_btn_open_toolbox_land);
		else
		    btn_OpenToolbox=(Button)getView().findViewById(R.id.ct_btn_open_toolbox);
		tv_SS_Title=(TextView)getView().findViewById(R.id.tv_cmbt_ss_title);
		tv_ss_charge=(TextView)getView().findViewById(R.id.ct_ss_charge);
		tv_ss_result=(TextView)getView().findViewById(R.id.ct_ss_result);
		tv_ss_code=(TextView)getView().findViewById(R.id.ct_ss_code);
	}
	
	
}
