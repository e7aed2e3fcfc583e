package com.pelvelia.syncplus;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CombineTestReportFragment extends BaseFragment{
	String sClubId,
		   sStationId,
		   sJobNumber,
		   sVinNumber,
		   sBatteryType,
		   sTestType,
		   sMeasure,
		   sRatingValue,
		   sSetCapacity,
		   sSOC,
		   sSOH,
		   sSocVoltage,
		   sCrankingVolt,
		   sCrankingHighLow,
		   sAltIdleVolt,
		   sAltIdleHighLow,
		   sAltLoadVolt,
		   sAltLoadHighLow,
		   sRippleVolt,
		   sRippleHighLow,
		   sChargeResult,
		   sFaultCode,
		   sTestResult,
		   sTime,
		   sTimeCloud,
		   sUUID,
		   sHybrid;
	int iTestResultCode,
		iRecordId,
		connectResult = 1102;
	private String connectDppResult="";

	private String TAG = CombineTestReportFragment.class.getSimpleName();

	private CallbackInterface mCallback;
	private MainActivity mMainActivity;

	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;

	private CitizenPrinter citizenPrinter;
	private CitizenScan citizenScan;
	private DppPrinter dppPrinter;
	private DppScan dppScan;
	private String printerMAC;
	private String recordsTime;
	private CharSequence[] searchResultList;

	protected Button btn_OpenToolbox;
	protected Button ibtn_RetestBattery;
	protected Button btn_EmailResult;
	private ImageButton btn_PrintResult;

	private TextView tvTestTime, tvJobNumber, tv_JobNumber, tvVinNumber, tv_VinNumber, tvBatteryType, tvBatteryTypeTitle, tvSetCapacity, tvSetCapacityTitle, tvSOC_Value, tvSOC_Value_Title, tvSOC_Percentage,
			tvSOC_PercentageTitle, tvSOH_Percentage, tvSOH_Percentage_Title, crankingVoltTextview, setCranlingVoltHighLow, altIdleVoltTextview, 
			altIdlePassOrFail, altLoadVoltTextview, altLoadPassOrFail, rippleVoltTextview, rippleVoltHighLow, tvTestResult, tvMeasure, tvMeasureTittle,
			CrankingVoltTitle, RippleVoltTitle, AltIdleVoltTitle, AltLoadVoltTitle, 
			tv_ss_code, tv_ss_charge, tv_ss_result, tv_cmbt_bt_uuid, tv_BT_Title, tv_SS_Title, tv_ST_Title;
	private LinearLayout LL_Combine_Report_Title_Screen_area, LL_Combine_Report_Title_Screen_area_Land, LL_Combine_Report_Screen_Area_Port,
						 LL_Combine_Report_Screen_Area_Land, ll_cmbt_bt_uuid, ll_cmbt_bt_title, ll_cmbt_bt_title_land;
	private View PortView, LandView;
	private ImageView ivCloudDone, ivCloudUnupload, ivCloudNoupload, ivClockIcon, ivCloudDone_land, ivCloudUnupload_land, ivCloudNoupload_land, ivBlueToothIcon;

	private String[] queryRecord = null;
	LinearLayout.LayoutParams LL_Params ;

	private boolean IsLandscape = false;

	private static double mAutoScalePCT_Width_Temp;

	private Handler mHandler = new Handler();

	float getDP;

	public interface CallbackInterface {
    	MainActivity getMainActivity();
    	boolean getReportShowingPage();
    	String getSelectedRecordTime();
    	void cancelReportShowing();
    	void HideDrawerList();
    	void HideActionBar_DrawerList();
    	void ShowActionBar();
    	void ResetTestParameterForPopOutDialog();
    	void getBackAction();
    	
    	void SendPrintOut(String clubId , String stationId , String jobNumber , String vinNumber ,
    					  String batteryType , String testType , String measure , String ratingValue ,
    					  String setCapacity , String soc , String soh , String socVoltage ,
    					  String crankingVolt , String crankingHighLow ,String altIdleVolt ,
    					  String altIdleHighLow , String altLoadVolt , String altLoadHighLow ,
    					  String rippleVolt , String rippleHighLow , String chargeResult , String faultCode, int result);
    	
    	void SetStartTestInfo(SetTestParameter.StartTestType theStartTestType, byte[] Invoke_Test_SOC);	
    	String GetCurrentLoginAccount();
    }
	
	private OnClickListener RetestBattery_OCL = new OnClickListener(){
		@Override
		public void onClick(View v) {
			mMainActivity.getSupportFragmentManager().beginTransaction().remove(mMainActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).commit();
        	mMainActivity.getSupportFragmentManager().popBackStack();
		}
	};
	
	private OnClickListener PrintResult_OCL = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (mCallback.getReportShowingPage()){
				btn_EmailResult.setVisibility(View.GONE); 
				btn_PrintResult.setVisibility(View.VISIBLE);			
			}else{
				ibtn_RetestBattery.setVisibility(View.VISIBLE);
				btn_EmailResult.setVisibility(View.GONE); 
				btn_PrintResult.setVisibility(View.VISIBLE);
			}
			
			mMainActivity.SetCustomAlertDialog();        	    		
			mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice); 
			mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand); 
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen,
					new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	citizenPrinter = new CitizenPrinter(mMainActivity);
	                	citizenScan = new CitizenScan();
	                	citizenScan.start();
	                }
				});
			
			mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp,
					new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	dppPrinter = new DppPrinter(mMainActivity);
	                	dppScan = new DppScan();
	            		dppScan.start();
	                }
				});
			mMainActivity.DissconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
			mMainActivity.DissconnectPrintDevice.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					AlertDialog x = (AlertDialog) dialog;					
					Button positiveButton = x.getButton(AlertDialog.BUTTON_POSITIVE);
					positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					
					Button negativeButton = x.getButton(AlertDialog.BUTTON_NEGATIVE);
					negativeButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});        			
			mMainActivity.DissconnectPrintDevice.setCancelable(true);						
			mMainActivity.DissconnectPrintDevice.show();	
		}
	};
	
	private OnClickListener OpenToolbox_OCL= new OnClickListener() {
		public void onClick(View v) {
			try{
				Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=" + null + "&TestResult="+ mMainActivity.ConvertDBTestResultToToolboxTestResult(iTestResultCode) +"&TestID=" + sUUID+ "&Service=" + "TestResults" + "&Vendor="+ "MBC-1000");
				Log.e("OpenToolbox_OCL","uri:"+uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}catch (ActivityNotFoundException e) {

				DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice), mMainActivity.getString(R.string.fail_to_open_toolbox), true, mMainActivity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								DialogHelper.noticeAlertDialog.dismiss();
							}
						});
				
			}									
		}
	};
	
	private OnLongClickListener PrintResult_OLCL = new OnLongClickListener(){ 
		@Override
		public boolean onLongClick(View v) {
			btn_PrintResult.setEnabled(false);
			if (mMainActivity.aCustomProgressDialog != null) {
				if (mMainActivity.aCustomProgressDialog.isShowing()) {
					mMainActivity.aCustomProgressDialog.dismiss();
				}				
			}										
			
			mMainActivity.SetCustomAlertDialog();        	    		
			mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice); 
			mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?"); 
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {							
							btDB.deldetALLRecord(btSqliteDB,btDB.getUsedPrintDeviceTABLE());
							Rebtn_print();
						}
					});
			
			mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Rebtn_print();
						}
					});
			mMainActivity.DissconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create(); 
			mMainActivity.DissconnectPrintDevice.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					AlertDialog x = (AlertDialog) dialog;					
					Button positiveButton = x.getButton(AlertDialog.BUTTON_POSITIVE);
					positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
					
					Button negativeButton = x.getButton(AlertDialog.BUTTON_NEGATIVE);
					negativeButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});        			
			mMainActivity.DissconnectPrintDevice.setCancelable(false);						
			mMainActivity.DissconnectPrintDevice.show();
			 
	        return false;
		}
	};
	
	private OnClickListener EmailResult_OCL = new OnClickListener() {
		public void onClick(View v) {
			mMainActivity.SetSendEmailAlertDialog();        	    		
			mMainActivity.tv_CustomDialogTitle.setText("EMAIL"); 
			mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses."); 
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							EditText Input = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
							String recipients=Input.getText().toString();
							sendEmail(recipients);
						}
					});
			
			mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});
			mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create(); 
			mMainActivity.RegistrationErrorDialog.setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(final DialogInterface dialog) {
					AlertDialog x = (AlertDialog) dialog;					
					Button positiveButton = x.getButton(AlertDialog.BUTTON_POSITIVE);
					positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),"fonts/Neue Helvetica 97 Black Condensed.ttf"));
					positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
				}
			});        			
			mMainActivity.RegistrationErrorDialog.setCancelable(true);						
			mMainActivity.RegistrationErrorDialog.show();			
			
		
		}
	};	

}
