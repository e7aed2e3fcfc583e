/*
 * Displays one stored test record as a report and lets the user print it, email it, share it or
 * open it in another app. onResume, or onConfigurationChanged on rotation, binds the portrait or
 * landscape views, rescales them from freshly inflated layouts, and then calls setView. setView
 * loads the record, and ShowCombineTestReport turns its numeric columns into the s* strings and
 * the view texts. Those s* fields are the state that every output reads: the printer constructors,
 * sendEmail's TestResult and the Toolbox link. Printing runs on worker threads, a scan and then a
 * connect, whose Handlers post progress and result dialogs through MainActivity's shared dialog
 * fields.
 */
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
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.graphics.drawable.Drawable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.content.FileProvider;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import java.util.ArrayList;
import com.pelvelia.syncplus.uploadClasses.TestResult;

/**
 * The host activity must implement CallbackInterface and must also be the MainActivity that
 * getMainActivity returns. onAttach casts the activity to the interface, and every dialog,
 * progress box and toolbar button touched here is a field of MainActivity. Each dialog field, such
 * as DissconnectPrintDevice, RegistrationErrorDialog or DeviceNotFoundDialog, is overwritten each
 * time a new dialog is built, so it refers only to the most recent one.
 */
public class CombineTestReportFragment extends BaseFragment{
	/**
	 * Report values as display strings, filled by ShowCombineTestReport from the record's columns.
	 * The print dialog copies them into CitizenPrinter or DppPrinter, sendEmail packs them into a
	 * TestResult, and OpenToolbox_OCL reads sJobNumber and sUUID. They therefore always reflect
	 * the last record shown, and a printer or email started before the first ShowCombineTestReport
	 * call would get nulls. sTime is the on-screen timestamp text and sTimeCloud the value from
	 * getLocalUTCFormat; this class assigns sHybrid only "NO".
	 */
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
	/**
	 * iRecordId comes from column 0 and iTestResultCode from column 2 of the record. The result
	 * code selects the result text and colour and is converted for the Toolbox link. connectResult
	 * holds the status returned by the last CitizenPrinter.Connect call. CitizenConnectThread
	 * writes it on its worker thread, and its handler reads it to build the failure message; it
	 * starts at 1102 until a connect has run.
	 */
	int iTestResultCode,
		iRecordId,
		connectResult = 1102;
	/**
	 * Holds the value returned by dppPrinter.connect. An empty string means the connection worked;
	 * any other text is shown word for word in the notice dialog that DppConnectThread's handler
	 * builds for message 3.
	 */
	private String connectDppResult="";

	private String TAG = CombineTestReportFragment.class.getSimpleName();

	/**
	 * mCallback is set in onAttach. mMainActivity is taken from it in onCreateView, so both are
	 * non-null from view creation onwards, and every listener and handler below relies on that.
	 */
	private CallbackInterface mCallback;
	private MainActivity mMainActivity;

	/**
	 * btDB is the database helper singleton fetched again in each onResume. btSqliteDB is its
	 * writable database, used to query the record in setView and to clear the used-print-device
	 * table on a long press.
	 */
	private BatteryTestDB btDB;
	private SQLiteDatabase btSqliteDB;

	/**
	 * A new printer object and a new scan thread are created each time the user picks a printer
	 * brand. onDestroy cancels whichever scan exists; the connect threads are not tracked in these
	 * fields.
	 */
	private CitizenPrinter citizenPrinter;
	private CitizenScan citizenScan;
	private DppPrinter dppPrinter;
	private DppScan dppScan;
	/**
	 * The entry the user picked from the CitizenScan result list. CitizenConnectMsg starts a
	 * thread that reads this field, so it must be set before that call, as the list click handler
	 * does.
	 */
	private String printerMAC;
	private String recordsTime;
	/**
	 * Written on the CitizenScan worker thread by citizenPrinter.Search and read on the UI thread
	 * by that scan's handler to fill the selection list. The handler only runs after the message
	 * that follows the write, so it sees the new array.
	 */
	private CharSequence[] searchResultList;

	/**
	 * Bound by GetEveryElement to either the portrait or the landscape id. setView reattaches the
	 * listeners after every rebinding, because the object a field points to changes on rotation.
	 */
	protected Button btn_OpenToolbox;
	protected Button ibtn_RetestBattery;
	protected Button btn_EmailResult;
	private ImageButton btn_PrintResult;

	/**
	 * Rebound on every GetEveryElement call. Job, VIN, UUID, test time and the Bluetooth title
	 * have separate landscape ids; the remaining views are single views shared by both
	 * orientations.
	 */
	private TextView tvTestTime, tvJobNumber, tv_JobNumber, tvVinNumber, tv_VinNumber, tvBatteryType, tvBatteryTypeTitle, tvSetCapacity, tvSetCapacityTitle, tvSOC_Value, tvSOC_Value_Title, tvSOC_Percentage,
			tvSOC_PercentageTitle, tvSOH_Percentage, tvSOH_Percentage_Title, crankingVoltTextview, setCranlingVoltHighLow, altIdleVoltTextview, 
			altIdlePassOrFail, altLoadVoltTextview, altLoadPassOrFail, rippleVoltTextview, rippleVoltHighLow, tvTestResult, tvMeasure, tvMeasureTittle,
			CrankingVoltTitle, RippleVoltTitle, AltIdleVoltTitle, AltLoadVoltTitle, 
			tv_ss_code, tv_ss_charge, tv_ss_result, tv_cmbt_bt_uuid, tv_BT_Title, tv_SS_Title, tv_ST_Title;
	/**
	 * Paired portrait and landscape containers inside the one inflated report layout.
	 * ScreenAutoScale_Port and ScreenAutoScale_Land switch between orientations by showing one
	 * member of each pair and hiding the other, instead of inflating a different layout.
	 */
	private LinearLayout LL_Combine_Report_Title_Screen_area, LL_Combine_Report_Title_Screen_area_Land, LL_Combine_Report_Screen_Area_Port,
						 LL_Combine_Report_Screen_Area_Land, ll_cmbt_bt_uuid, ll_cmbt_bt_title, ll_cmbt_bt_title_land;
	/**
	 * Detached copies of the layouts, inflated afresh on each scaling pass. They are never shown
	 * and serve only as the source of unscaled text sizes, margins and sizes.
	 */
	private View PortView, LandView;
	private ImageView ivCloudDone, ivCloudUnupload, ivCloudNoupload, ivClockIcon, ivCloudDone_land, ivCloudUnupload_land, ivCloudNoupload_land, ivBlueToothIcon;

	/**
	 * The column array of the record on screen. setView resets it to null and reloads it on every
	 * call, and ShowCombineTestReport reads the club and station columns from this field.
	 */
	private String[] queryRecord = null;
	LinearLayout.LayoutParams LL_Params ;

	/**
	 * Must be set before GetEveryElement runs, because that method chooses between the landscape
	 * and portrait ids based on this flag.
	 */
	private boolean IsLandscape = false;

	/**
	 * Set to one of MainActivity's width scale factors on every orientation pass in onResume and
	 * onConfigurationChanged.
	 */
	private static double mAutoScalePCT_Width_Temp;

	private Handler mHandler = new Handler();

	float getDP;

	/**
	 * Contract the host activity has to fulfil; onAttach enforces it with a cast.
	 * getReportShowingPage tells whether the report was opened from the saved records, which hides
	 * the retest button and Bluetooth icon, or straight after a test. getSelectedRecordTime
	 * supplies the key that setView uses to look up the record in the database.
	 */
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
	
	/**
	 * Leaves the report by removing the fragment currently in R.id.container and then popping the
	 * back stack, which returns to the previous screen in the stack. Both fragment operations are
	 * queued by the FragmentManager rather than run immediately.
	 */
	private OnClickListener RetestBattery_OCL = new OnClickListener(){
		@Override
		public void onClick(View v) {
			mMainActivity.getSupportFragmentManager().beginTransaction().remove(mMainActivity.getSupportFragmentManager().findFragmentById(R.id.container)).commit();
        	mMainActivity.getSupportFragmentManager().popBackStack();
		}
	};
	
	/**
	 * Opens a two-button dialog that asks which printer brand to use. The positive button starts
	 * the CitizenPrinter flow and the negative button the DppPrinter flow; each builds its printer
	 * from the current s* strings and starts a background scan.
	 */
	private OnClickListener PrintResult_OCL = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Adjusts the buttons before the dialog opens. On the saved-records page only the
			// print button stays visible. After a live test the retest button is also made
			// visible, and in both cases the email button is hidden.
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
	                	// The printer receives a copy of the current report strings at this
	                	// moment, so ShowCombineTestReport must already have run. CitizenScan is
	                	// constructed here on the UI thread, so its Handler field is bound to the
	                	// UI looper while its run method searches on the new thread.
	                	citizenPrinter = new CitizenPrinter(mMainActivity, sTestType, sTestResult, sBatteryType, sSetCapacity,
								sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage,
								sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow,
								sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow,
								sJobNumber, sVinNumber, sTime, sChargeResult, sFaultCode, 1, sUUID);
	                	citizenScan = new CitizenScan();
	                	citizenScan.start();
	                }
				});
			
			mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp,
					new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	// The DPP path mirrors the Citizen one: the printer receives the same
	                	// report strings and the same trailing arguments. DppScan then runs the
	                	// timed discovery on its own thread and reports back through its Handler,
	                	// which is created here on the UI thread.
	                	dppPrinter = new DppPrinter(mMainActivity,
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
	                	dppScan = new DppScan();
	            		dppScan.start();
	                }
				});
			// The dialog is kept in MainActivity's shared field. Button styling is done in
			// OnShowListener because AlertDialog.getButton only returns the buttons once the
			// dialog has been shown; calling it before show would give null.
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
			// Cancelable, so tapping outside or pressing Back closes the dialog without creating a
			// printer or starting a scan.
			mMainActivity.DissconnectPrintDevice.setCancelable(true);						
			mMainActivity.DissconnectPrintDevice.show();	
		}
	};
	
	/**
	 * Builds a custom-scheme URI whose query carries the job number as CallId, the converted
	 * result code as TestResult and the record UUID as TestID, and fires ACTION_VIEW with it. Any
	 * installed app registered for that scheme receives the request.
	 */
	private OnClickListener OpenToolbox_OCL= new OnClickListener() {
		public void onClick(View v) {
			try{
				Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=" + null + "&TestResult="+ mMainActivity.ConvertDBTestResultToToolboxTestResult(iTestResultCode) +"&TestID=" + sUUID+ "&Service=" + "TestResults" + "&Vendor="+ "MBC-1000");
				Log.e("OpenToolbox_OCL","uri:"+uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// startActivity throws ActivityNotFoundException when no installed app handles the
				// scheme. The catch below turns that into a notice dialog instead of a crash.
				startActivity(intent);
			}catch (ActivityNotFoundException e) {

				// The OK button dismisses DialogHelper's shared notice dialog, so the listener
				// closes the one that ShowNoticeDialog has just stored.
				DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice), mMainActivity.getString(R.string.fail_to_open_toolbox), true, mMainActivity.getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								DialogHelper.noticeAlertDialog.dismiss();
							}
						});
				
			}									
		}
	};
	
	/**
	 * Long-press handler that offers to erase the remembered print devices. The print button stays
	 * disabled until one of the two dialog buttons calls Rebtn_print.
	 */
	private OnLongClickListener PrintResult_OLCL = new OnLongClickListener(){ 
		@Override
		public boolean onLongClick(View v) {
			// Disabled before the dialog opens. The dialog is made non-cancelable further down, so
			// the only ways out are the two buttons, and both re-enable the print button; without
			// that, a cancelled dialog would leave the button dead.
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
							// Deletes every row in the table that btDB.getUsedPrintDeviceTABLE
							// names, through the writable database opened in onResume, and then
							// re-enables printing.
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
			 
	        // Returns false, so the long press is reported as not consumed.
	        return false;
		}
	};
	
	/**
	 * Opens the email dialog. On SEND the typed address list is read from the dialog's input field
	 * and passed to sendEmail, which posts the report to the server and reports progress and
	 * results through mSendEmailHandler.
	 */
	private OnClickListener EmailResult_OCL = new OnClickListener() {
		public void onClick(View v) {
			mMainActivity.SetSendEmailAlertDialog();        	    		
			mMainActivity.tv_CustomDialogTitle.setText("EMAIL"); 
			mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses."); 
			mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// The text is read when the button is clicked, from the input field
							// inside MainActivity's current dialog view. It is passed on
							// unchanged: no splitting on commas and no check for an empty string
							// happens here.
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
			// Stored in RegistrationErrorDialog, the same shared field that mSendEmailHandler
			// later replaces with its result notice, so the field ends up pointing at the newest
			// dialog.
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

	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try{
        	// Fails fast when the host does not implement CallbackInterface, re-throwing the
        	// ClassCastException with the activity's toString in the message so the misconfigured
        	// host can be identified.
        	mCallback = (CallbackInterface) activity;
        }catch(ClassCastException e){
        	throw new ClassCastException(activity.toString() + "implement Battery_Test_Report_Fragment.CallbackInterface");
        }
        
    }
	
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// These host callbacks run before inflation, so the action bar is shown, the drawer list
		// hidden and the pop-out test parameters reset by the time the report appears.
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		// The only assignment of mMainActivity. Since onCreateView always precedes onResume, every
		// method reached from onResume can use it.
		mMainActivity=mCallback.getMainActivity();
		mCallback.ResetTestParameterForPopOutDialog();
		// Closes any progress dialog left open by an earlier screen. The null check covers the
		// case where no progress dialog has been created yet.
		if(mMainActivity.aCustomProgressDialog!=null)
        {
	        if(mMainActivity.aCustomProgressDialog.isShowing())
	        {
	        	mMainActivity.aCustomProgressDialog.dismiss();
	        }
        }
        // Inflated with a null root so the inflater does not attach the view itself; the fragment
        // manager adds the returned view to its container.
        return inflater.inflate(R.layout.combine_test_report, null);
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * Created when the fragment object is constructed, on the UI thread, so sendEmail and its
	 * network callback can post UI work here. Code 1 shows a non-cancelable "Sending email..."
	 * progress dialog, 2 dismisses it, 3 shows the success notice and 4 the failure notice.
	 */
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
					// Checks for null and for a visible dialog because message 2 can arrive when
					// no progress dialog exists or after it has already been closed.
					if(mMainActivity.aCustomProgressDialog!=null && mMainActivity.aCustomProgressDialog.isShowing()){mMainActivity.aCustomProgressDialog.dismiss();}
					break;
				// Success notice; sendEmail sends message 2 before message 3 so the progress
				// dialog closes first. Messages sent to one Handler are handled in the order they
				// were sent.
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
				// Failure notice. It is used for a server reply with a result other than "1", for
				// an unsuccessful HTTP status and for a transport failure alike, so the user
				// cannot tell these cases apart from the dialog.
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
		// Fetched again on every resume. getInstance returns the shared helper, and
		// getWritableDatabase opens or reuses its database for the queries made in setView and the
		// long-press deletion.
		btDB=BatteryTestDB.getInstance(getActivity());
		btSqliteDB = btDB.getWritableDatabase();
		// Orientation is read from the current resources. The branch sets IsLandscape before
		// GetEveryElement, which needs the flag to choose the view ids.
		if(mMainActivity.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
		{	IsLandscape=true;
			mAutoScalePCT_Width_Temp=MainActivity.mAutoScalePCT_Width_Port;
			// The order matters. GetEveryElement binds the fields, the scale step then reads and
			// resizes them, and setView fills in texts and listeners last; calling either of the
			// later steps first would dereference views that are unbound or stale.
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
	
	/**
	 * Runs when the activity handles rotation itself instead of being recreated. The same fragment
	 * instance then switches its visible sections, rebinds views for the new orientation, rescales
	 * them and reloads the report.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			IsLandscape=true;
			// Landscape takes MainActivity's landscape width factor here, while the portrait
			// branch below takes the portrait factor.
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
	
	/**
	 * Binds every view field used by scaling, setView and sendText. The lookups mix
	 * getActivity().findViewById, which searches the whole window, with getView().findViewById,
	 * which searches only the fragment's view. Both need onCreateView to have run, so this is only
	 * called from onResume and onConfigurationChanged.
	 */
	private void GetEveryElement()
	{
		ll_cmbt_bt_uuid=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_uuid);
		ll_cmbt_bt_title=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_title);
		ll_cmbt_bt_title_land=(LinearLayout)getActivity().findViewById(R.id.ll_cmbt_bt_title_land);
		
		LL_Combine_Report_Screen_Area_Port=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_screen_retest_area);
		LL_Combine_Report_Screen_Area_Land=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_screen_retest_area_land);
		LL_Combine_Report_Title_Screen_area=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
		LL_Combine_Report_Title_Screen_area_Land=(LinearLayout)getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);
		
		// Each pair of lines picks the landscape or portrait copy of the same element according to
		// IsLandscape. The chosen field then gets its text in ShowCombineTestReport, so only the
		// visible copy is filled.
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
		
		// These result, SOC, SOH, battery, capacity, measure and voltage views have a single id
		// each and are shared by both orientations; only their sizes change between the two
		// scaling methods.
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

	// Scales text sizes, margins and sizes of the portrait views, taking the base values from a freshly inflated layout.
	private void ScreenAutoScale_Port() {

		// A fresh, detached copy of the portrait layout supplies the unscaled sizes. Reading from
		// the live views instead would compound the scaling on every call: 20 dip times 1.2 gives
		// 24, and the next pass would turn that into 28.8.
		PortView = (View) getActivity().getLayoutInflater().inflate(R.layout.combine_test_report, null);

		// Shows the portrait sections and hides the landscape ones, including the portrait UUID
		// and Bluetooth-title rows that ScreenAutoScale_Land hides.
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
		// getTextSize returns pixels. The value from pxToDp is multiplied by the width factor and
		// applied in DIP units; for example, a result of 20 with a factor of 1.2 sets the text to
		// 24 dip.
		fontsize = MainActivity.pxToDp(tv_Job_Title.getTextSize(), mMainActivity);
		tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fontsize * MainActivity.mAutoScalePCT_Width_Port));
		// The LayoutParams object comes from the detached copy and is modified and then given to
		// the live view. The live view's previous params are therefore replaced by a newly scaled
		// set rather than scaled a second time.
		LLparams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
		// The int cast truncates, so a 15 px margin with a factor of 1.3 becomes 19 rather than
		// 19.5 or 20.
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

		// Rebinds ivBlueToothIcon to the portrait id, even if GetEveryElement bound it otherwise,
		// before its size is taken from the copy.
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
		// Buttons get a scaled text size and a scaled fixed height and width; their margins are
		// left as they are in the copy.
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

	
	private void ScreenAutoScale_Land() {

		int targetResourceId;

		// Both layouts are inflated, but every size below is read from LandView. Views that have
		// no landscape id, such as ct_tv_test_result, are looked up by their shared id inside the
		// landscape copy.
		PortView = CombineTestReportFragment.this.getActivity()
				.getLayoutInflater().inflate(R.layout.combine_test_report, null);
		LandView = CombineTestReportFragment.this.getActivity()
				.getLayoutInflater()
				.inflate(R.layout.combine_test_report_land, null);
		
		// Mirror of the portrait toggles: the landscape retest area and title area become visible
		// and the portrait ones are hidden.
		LL_Combine_Report_Screen_Area_Port.setVisibility(View.GONE);
		LL_Combine_Report_Screen_Area_Land.setVisibility(View.VISIBLE);
		LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
		LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);
		
		// The portrait UUID row and Bluetooth-title row are hidden, and the landscape title row,
		// which GetEveryElement bound the UUID and Bluetooth title to, is shown.
		ll_cmbt_bt_uuid.setVisibility(View.GONE);
		ll_cmbt_bt_title.setVisibility(View.GONE);
		
		
		ll_cmbt_bt_title_land.setVisibility(View.VISIBLE);
		// -------------------------------
		// Set the job Number area
		targetResourceId = R.id.ct_tv_job_title_land;
		// tv_JobNumber was bound to ct_tv_job_title_land by GetEveryElement, so the base size and
		// the live view refer to the same element id.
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
		// The UUID text is scaled like the other labels; its live view is the landscape copy
		// picked in GetEveryElement.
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
		// The clock icon's width and height are scaled along with its margin, following the same
		// fixed-size presumption as in portrait.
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
		// The Bluetooth icon is looked up again by its landscape id right before its params are
		// replaced.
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
		// The result view has one shared id, so its base size comes from the landscape layout's
		// copy of that same id.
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
		// Cast to Button because its text size matters. Only the height and width of its params
		// are scaled, not its margins.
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

		// Same treatment as in portrait: scaled size with no text, then the print image
		// reassigned.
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
		// In landscape the SS title, charge, result and code keep the copy's margins unchanged;
		// only their text sizes are scaled.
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
		// Last SS element, scaled by text size only, like the other SS views in landscape.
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

    private void setView() {

        // Adjusts MainActivity's toolbar for the report screen: the drawer opener is invisible,
        // scan and refresh controls are removed, and back and home are shown.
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
        // Listeners are reattached on every call because GetEveryElement may have rebound these
        // fields to other button objects after a rotation.
        ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);
        btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_EmailResult.setOnClickListener(EmailResult_OCL);
        // The email button is hidden on every pass, after its listener is attached.
        btn_EmailResult.setVisibility(View.GONE);
        btn_PrintResult.setOnClickListener(PrintResult_OCL);
        btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

        // The host's selected time is the key for the database query; it is read again on each
        // call, so reSetUI picks up a newly selected record.
        recordsTime = mCallback.getSelectedRecordTime();
        // Reset first so that a previous record's array is never reused if loading takes the other
        // branch.
        queryRecord = null;

        // Unsaved results (record storage full) come from memory; otherwise read the stored record
        if (mMainActivity.IsJustShowWhenRecordFull){
            queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        }else{
            // Reads the stored record whose time matches recordsTime. ShowCombineTestReport below
            // indexes up to column 38, so the returned array needs at least 39 entries.
            queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }


        // After a live test the report is filled in START_TEST mode, and from the saved records in
        // BATTERY_RECORDS mode; the host's page flag decides.
        if (!mCallback.getReportShowingPage()){
            ShowCombineTestReport(queryRecord, "START_TEST");
        }else{
            ShowCombineTestReport(queryRecord, "BATTERY_RECORDS");
        }

    }

    /**
     * Maps one record's columns to the s* fields and the visible texts and colours. Columns 0, 1,
     * 2, 7, 12, 14, 16, 18 and 22 are parsed as numbers, and a non-numeric value there throws
     * NumberFormatException. Codes not listed in a switch leave that field and view as they were.
     */
    public void ShowCombineTestReport(String [] sQueryRecord, final String mode){
        int iTestType;
        int iBatteryType;
        String sRatingType;

        // Column 38 holds the UUID, so the array needs at least 39 entries; it is shown with a
        // "UUID:" prefix and later used as the TestID and in printing and email.
        sUUID = sQueryRecord[38];
        tv_cmbt_bt_uuid.setText("UUID:" + sUUID);

        iRecordId = Integer.parseInt(sQueryRecord[0]);
        iTestType = Integer.valueOf(sQueryRecord[1]);
        iTestResultCode = Integer.valueOf(sQueryRecord[2]);

        // A null battery-type column becomes 999, which no battery-type case matches, so it falls
        // to the default branches below: empty text on a red background.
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

        // Read from the queryRecord field rather than the sQueryRecord argument; when called from
        // setView both refer to the same array.
        sClubId  = queryRecord[29];
        sStationId = queryRecord[30];

        sHybrid = "NO";

        // Test type 5 is labelled as a battery test; every other type code gets the start-stop
        // label.
        if (iTestType == 5 ) {
            sTestType = getString(R.string.battery_test);
        } else {
            sTestType = getString(R.string.start_stop_test);
        }

        tv_BT_Title.setText(sTestType);

        int iTextColor;
        // Result codes 1 and 2 are green, 3 is orange, and 4, 5 and 7 are red. Code 6 or any
        // unlisted code goes to default, which sets red but leaves sTestResult as it was, so the
        // text of an earlier record, or null on first use, is shown.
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



        // Two lookup tables. Type 5 recognises four battery codes (0 to 3) and the other types
        // recognise two (0 and 1). Anything else becomes empty text on a red background, and this
        // method never clears that background again.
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

        // Column 7 picks the rating unit label for codes 0 to 3; any other code leaves
        // sRatingValue null.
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
        // Capacity and measure both get the rating label appended after a space; for example,
        // "583" with the label for code 0 is shown as "583 " followed by that label.
        tvSetCapacity.setText(sSetCapacity + " " + sRatingValue);

        tvMeasure.setText(sMeasure + " " + sRatingValue);

        tvSOH_Percentage.setText(sSOH + "%");

        tvSOC_Percentage.setText(sSOC + "%");
        tvSOC_Value.setText(sSocVoltage + " V");

        tvJobNumber.setText(sJobNumber);

        tvVinNumber.setText(sVinNumber);

        // A null voltage is passed to setText as null, leaving the view empty; otherwise " V" is
        // appended. The same pattern repeats for idle, ripple and load voltages.
        if (sCrankingVolt != null) {
            crankingVoltTextview.setText(sCrankingVolt + " V");
        } else {
            crankingVoltTextview.setText(sCrankingVolt);
        }
        // Cranking status 1 shows the low text in orange, 2 shows NORMAL in green and 4 shows NONE
        // DETECTED in red. Other codes, 3 included, leave both the view and sCrankingHighLow
        // unchanged.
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
        // Alternator idle status 1 gives the low text and 3 the high text, both red; 2 gives
        // NORMAL in green. Other codes change nothing.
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
        // Ripple status 2 gives NORMAL in green, 3 the high text in orange and 4 NONE DETECTED in
        // red. Status 1 and other codes change nothing.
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
        // The loaded-alternator status uses the same table as idle: 1 low and 3 high in red, 2
        // NORMAL in green.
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

        // Logs the charge result left from any earlier call, before this record's column updates
        // it.
        Log.i(TAG, "sChargeResult:" + sChargeResult);
        // A null charge column skips the whole block, so the SS result view keeps its text. An
        // empty column becomes N/A, and codes 0, 1 and 2 map to REJECT, ACCEPT and N/A; other
        // codes keep the previous sChargeResult.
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
        // Same null, empty and unlisted rules as the charge column. Codes 0 to 5 map to the fixed
        // labels in the switch, and the label is shown in the SS code view.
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
        // A 12-hour clock with an AM/PM marker in the US locale, so the marker text does not
        // depend on the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);;
        Calendar cal = Calendar.getInstance();
        // Column 22 holds epoch milliseconds; Long.parseLong throws if it is null or not numeric.
        cal.setTimeInMillis(Long.parseLong(sTestTimeMillis));

        // Shown as "date | time AM/PM"
        String [] sTemp = sdf.format(cal.getTime()).split(" ");
        dateString = sTemp[0] + " | " + sTemp[1];
        // The formatted text splits on spaces into date, time and marker. The first two are joined
        // with " | " and any remaining parts are appended after a space, giving "<date> |
        // <hh:mm:ss> PM".
        for(int i = 2; i < sTemp.length; i++){
            dateString = dateString + " " + sTemp[i];
        }

        sTime = dateString;
        tvTestTime.setText(dateString);

        // A second, separately formatted form of the same time, used for the cloud payload in
        // sendEmail.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(sTestTimeMillis));

        // On the saved-records page the Bluetooth icon, retest button and Toolbox button are all
        // hidden. After a live test the icon is shown and the Toolbox button is still hidden.
        if(mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.GONE);

            ibtn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);

            btn_OpenToolbox.setVisibility(View.GONE);
        }

    }

    /**
     * Packs one report into three 20-byte packets in MainActivity's static SendPacket1 to
     * SendPacket3 fields and records them in LastSendPrinterData. Unlike the display strings,
     * every argument here is a numeric string: codes for type, result, battery, rating and status,
     * decimal voltages and amounts, and epoch milliseconds for mStrTimeCloud. Each packet begins
     * with 0x22 and ends with 0xFF.
     */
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
        // Type 5 gives mode byte 1 and type 6 gives 2. Any other type leaves byte 1 at zero, and
        // the battery and rating byte below stays zero as well.
        switch (Integer.parseInt(mStrTestType)) {
            case 5: //Quick test
                MainActivity.SendPacket1[1] = (byte)0x01;
                break;
            case 6: //Deep test
                MainActivity.SendPacket1[1] = (byte)0x02;
                break;
        }
        // Voltages become two decimal pairs rather than one 16-bit number: "12.64" becomes "1264",
        // split into "12" and "64", which are stored as bytes 12 and 64 (0x0C, 0x40).
        String Str_SocVoltage = parDecoStr(mStrSocVoltage);  //Voltage parameter decomposition
        String Str_socVol_first = Str_SocVoltage.substring(0,2);
        String Str_socVol_sencond = Str_SocVoltage.substring(2,4);
        MainActivity.SendPacket1[2] = Byte.parseByte(Str_socVol_first);
        MainActivity.SendPacket1[3] = Byte.parseByte(Str_socVol_sencond);
        // Byte.parseByte accepts only -128 to 127 and throws otherwise; percentages from 0 to 100
        // fit.
        MainActivity.SendPacket1[4] = Byte.parseByte(mStrSOC);
        // Measure "1123" gives bytes 11 and 23. A value with five or more digits keeps more than
        // four characters, and only the first four are split.
        String Str_Measure = parDecoStr(mStrMeasure); //CCA parameter decomposition
        String Str_Measure_first = Str_Measure.substring(0,2);
        String Str_Measure_sencond = Str_Measure.substring(2,4);
        MainActivity.SendPacket1[5] = Byte.parseByte(Str_Measure_first);
        MainActivity.SendPacket1[6] = Byte.parseByte(Str_Measure_sencond);
        MainActivity.SendPacket1[7] = Byte.parseByte(mStrSOH);
        MainActivity.SendPacket1[8] = Byte.parseByte(mStrTestResult);
        // Parsed through Double so that forms like "2.0" are accepted, then truncated to int.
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

        // Capacity "583" is padded to "0583" and split into bytes 5 and 83.
        String Str_setCapacity = parDecoStr(mStrSetCapacity); //SetCapacity
        String Str_setCapacity_first = Str_setCapacity.substring(0,2);
        String Str_setCapacity_second = Str_setCapacity.substring(2,4);
        MainActivity.SendPacket1[10] = Byte.parseByte(Str_setCapacity_first);
        MainActivity.SendPacket1[11] = Byte.parseByte(Str_setCapacity_second);


        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss aa", Locale.US);
        Calendar mCalendar = Calendar.getInstance();
        // The clock is set from mStrTimeCloud as epoch milliseconds in the device's default time
        // zone, and the date and time fields are read from it.
        mCalendar.setTimeInMillis(Long.parseLong(mStrTimeCloud));

        //Year
        int mYear = mCalendar.get(Calendar.YEAR);
        // The hex round trip gives back the decimal value. For a minute of 35, "35" read as hex is
        // 53, toHexString(53) is "35", and parseInt("35") is 35, so each byte holds the plain
        // number. For the year it holds the year minus 2000.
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

        // Bytes 18 and 19 are both set to 0xFF; 19 is the final byte of every packet.
        MainActivity.SendPacket1[18] = (byte)0xFF;
        //SystemInfo
        MainActivity.SendPacket1[19] = (byte)0xFF;

        // Hex dump for the log: each byte is masked to 0 to 255 and padded to two digits, so 12
        // logs as "0c " and -1 as "ff ".
        StringBuffer str_SendData = new StringBuffer();
        for (byte byteChar : MainActivity.SendPacket1){
            int value = byteChar & 0xFF;

            if(value < 0x10) str_SendData.append("0");
            str_SendData.append(Integer.toHexString(value)).append(" ");
        }
        Log.e("Packet", "PrintDataSequence => " + "Size: " + MainActivity.SendPacket1.length + " Content: " + str_SendData.toString());

        // The second packet carries mode byte 3 followed by the cranking, alternator and ripple
        // readings, each as two decimal pairs plus one status byte.
        MainActivity.SendPacket2 = new byte[20];
        MainActivity.SendPacket2[0] = 0x22; // Send Command

        //Battery System Info
        MainActivity.SendPacket2[1] = (byte) 0x03;
        //Cranking Voltage
        String Str_crankingVoltage = parDecoStr(mStrCranking_Volt);
        // Cranking voltage in bytes 2 and 3, split the same way as the SOC voltage.
        String Str_crankingVol_first = Str_crankingVoltage.substring(0, 2);
        String Str_crankingVol_second = Str_crankingVoltage.substring(2, 4);
        MainActivity.SendPacket2[2] = Byte.parseByte(Str_crankingVol_first);
        MainActivity.SendPacket2[3] = Byte.parseByte(Str_crankingVol_second);
        //Cranking Drop
        if (Integer.parseInt(mStrCranking_HighLow) == 4) {
            // Cranking status 4 is sent as 0; any other status is sent as its own number in byte
            // 4.
            MainActivity.SendPacket2[4] = (byte) 0x00;
        } else {
            String StrCrankingHighLow = mStrCranking_HighLow;
            MainActivity.SendPacket2[4] = (byte) Integer.parseInt(StrCrankingHighLow);
        }
        //Alternator
        String Str_altIdleVoltage = parDecoStr(mStrAltIdle_Volt);
        String Str_altIdleVol_first = Str_altIdleVoltage.substring(0, 2);
        String Str_altIdleVol_second = Str_altIdleVoltage.substring(2, 4);
        // Idle voltage goes in bytes 5 and 6 with its status in byte 7; loaded voltage goes in
        // bytes 8 and 9 with its status in byte 10, unchanged.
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

        // Ripple status 4 is sent as 0 in byte 13, like cranking; other statuses are sent as they
        // are.
        if (Integer.parseInt(mStrRipple_HighLow) == 4) {
            MainActivity.SendPacket2[13] = (byte) 0x00;
        } else {
            String StrRippleHighLow = mStrRipple_HighLow;
            MainActivity.SendPacket2[13] = (byte) Integer.parseInt(StrRippleHighLow);
        }

        // A non-empty job number must be digits that fit a long. It is written as a big-endian hex
        // value across bytes 14 to 17, and byte 18 holds its character count.
        if (!"".equals(mStrJobNumber)) {
            // "1234" becomes "4d2", padded to "000004d2". A job number needing more than eight hex
            // digits is not padded, and only its first eight digits are read.
            String strJobNumberHex = Long.toHexString(Long.valueOf(mStrJobNumber));
            for (int i = strJobNumberHex.length(); i < 8; i++) {
                strJobNumberHex = "0" + strJobNumberHex;
            }
            // i = 0, 2, 4 and 6 map through 14 + 0.5*i to bytes 14 to 17, so "000004d2" yields
            // 0x00, 0x00, 0x04 and 0xD2.
            for (int i = 0; i < 8; i += 2) {
                int decJobNumber = Integer.parseInt(strJobNumberHex.substring(i, i + 2), 16);
                MainActivity.SendPacket2[(int)(14+ 0.5 *i)] = (byte)Integer.parseInt(String.valueOf(decJobNumber));
            }
            //JobNumberFlag
            MainActivity.SendPacket2[18] = (byte) mStrJobNumber.length();
        }
        else {
            // An empty job number zeroes bytes 14 to 18, including the length byte.
            for (int i = 14; i < 19; i++) {
                MainActivity.SendPacket2[i] = (byte) 0x00;
            }
        }
            // Terminator byte, set in both branches.
            MainActivity.SendPacket2[19] = (byte)0xFF;

        StringBuffer str_SendSystemInfo = new StringBuffer();
        for (byte byteChar : MainActivity.SendPacket2){
            int value = byteChar & 0xFF;

            if(value < 0x10) str_SendSystemInfo.append("0");
            str_SendSystemInfo.append(Integer.toHexString(value)).append(" ");
        }
        Log.e("Packet", "PrintSystemDataSequence => " + "Size: " + MainActivity.SendPacket2.length + " Content: " + str_SendSystemInfo.toString());

        // The third packet carries the VIN as raw ASCII after mode byte 0x0F.
        MainActivity.SendPacket3 = new byte[20];
        MainActivity.SendPacket3[0] = 0x22; // Send Command
        MainActivity.SendPacket3[1] = 0x0F; // Vin Number、print or Sign
        try {
            // Bytes are copied from index 2 onward. Up to 17 characters fit before index 19, which
            // is then set to 0xFF; unused bytes stay zero.
            byte[] strVinHex = mStrVinNumber.getBytes("US-ASCII");
            //ASCII code
            for (int i = 0; i < strVinHex.length; i++) {
                MainActivity.SendPacket3[2 + i] = strVinHex[i];
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset only logs the stack trace; the VIN bytes stay zero and the
            // terminator is still written.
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

        // Keeps references to the three arrays just built. Each call creates new arrays, so
        // earlier entries are replaced rather than overwritten in place.
        MainActivity.LastSendPrinterData[0]= MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1]= MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2]= MainActivity.SendPacket3;

    }

    /**
     * Turns a decimal string into at least four digits. With a dot, the value is multiplied by
     * 100: "12.6" gives 1260 and "12.64" gives 1264. Without one it is used as is: "583" gives
     * "0583" and "5" gives "0005". The int cast truncates, so 12.649 gives 1264.
     */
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
        // Re-enables the print button disabled by the long press; both buttons of that dialog call
        // this method.
        btn_PrintResult.setEnabled(true);
    }

    void sendEmail(String details) { //Send Email
        // Message 1 shows the progress dialog before the request is queued.
        mSendEmailHandler.sendEmptyMessage(1);
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();

        // The first argument is the raw recipient text from the dialog; the rest are the current
        // report strings, with sTimeCloud as the time. The final two arguments are fixed literals.
        TestResult result = new TestResult(details, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure, sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber,
                sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow, sRippleVolt, sRippleHighLow,sChargeResult, sFaultCode, "", "btw300");
        // The call carries StaticParameter.cloudToken as a bearer token. enqueue runs it
        // asynchronously, and the callbacks only post messages to mSendEmailHandler, which handles
        // them on the UI thread.
        retrofitInt.postEmail("Bearer " + StaticParameter.cloudToken, result).enqueue(new Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    // A successful HTTP reply still counts as a failure unless the body's result
                    // field is "1".
                    String responseResult = response.body().getResult();
                    if (responseResult.equals("1")) {
                        Log.e(TAG, "onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    } else {
                        Log.d(TAG, "send fail");
                       String responseError = response.body().getError();
                       Log.e(TAG, "error:"+responseError);
                        // Message 2 is always sent before 4, so the progress dialog is dismissed
                        // before the failure notice opens.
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
                // Transport failures such as no network or a timeout end the same way as a
                // rejected reply.
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        });
    }

    public Bitmap screenShot(View view) { //Screenshot
        // Captures the whole window through the decor view's drawing cache, not the view argument,
        // then crops off the status bar and, on API 29 and later, the navigation bar.
        View rootView = getActivity().getWindow().getDecorView().getRootView();
        rootView.setDrawingCacheEnabled(true);
        Bitmap bitmap = rootView.getDrawingCache();

        int nH = 0;
        // The navigation bar height is read from the system dimen only on API 29 and later. An
        // identifier of 0 means the dimen was not found, and nH then stays 0.
        if (Build.VERSION.SDK_INT >= 29) {
            Resources resources = mMainActivity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                nH = resources.getDimensionPixelSize(resourceId);
            }
        }
        // The top of the content view is taken as the status bar height.
        int statusBarHeight = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        // For a 1080x2340 capture with a content top of 63 and a navigation bar of 126, the crop
        // keeps rows 63 to 2213, a height of 2151.
        bitmap = Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight - nH,  null, true);

        // The cropped copy is made before the cache is disabled.
        rootView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public void saveBitmap(Bitmap bitmap){ //Save Bitmap
        // A fixed file name under the app's external files directory. The Pictures subfolder must
        // already exist; otherwise FileOutputStream throws FileNotFoundException, which is only
        // logged.
        String FileUri = App.getAppContext().getExternalFilesDir(null)+File.separator+"Pictures/Test Record.png";
        File file = new File(FileUri);
        try {
            FileOutputStream myOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, myOutputStream);
            myOutputStream.flush();
            myOutputStream.close();
            // The share intent is sent only after the file has been written and closed; any
            // exception on the way skips it.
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
        // The subject is the test-record label plus the current time; the body repeats the job
        // number and VIN read from the on-screen views.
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
        File FilePath = new File(App.getAppContext().getExternalFilesDir(null) + File.separator + "Pictures/Test Record.png");
        if (FilePath.isDirectory()) {    // Only when the path is a directory
            String[] childList = FilePath.list();         // Get all files and folders under the path
            for (int i = 0; i < childList.length; i++) {
                File childFile = new File(FilePath, childList[i]);   // Child entry under the path
                childFile.delete();
            }
        }
    }


    public void sendText(){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+
                new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US).format(new Date()));


        // Built from the texts currently on screen rather than from the s* fields, so it follows
        // whichever orientation's views are bound, including any label left unchanged by an
        // unlisted code.
        final String sSOCResult = tv_cmbt_bt_uuid.getText() + "\n"
                                + tv_BT_Title.getText() + "\n"
                                + tvTestResult.getText() + "\n"
                                + tvSOH_Percentage_Title.getText() + " " + tvSOH_Percentage.getText() + "\n"
                                + tvSOC_PercentageTitle.getText() + " " + tvSOC_Percentage.getText() + "\n"
                                + tvSOC_Value_Title.getText() + " " + tvSOC_Value.getText() + "\n"
                                + tvBatteryTypeTitle.getText() + " " + tvBatteryType.getText() + "\n"
                                + tvSetCapacityTitle.getText() + " " + tvSetCapacity.getText() + "\n"
                                + tvMeasureTittle.getText() + " " + tvMeasure.getText() + "\n";

        // The start-stop section lists each reading as title, value and status on its own line.
        final String sSTResult = "\n" + tv_ST_Title.getText() + "\n"
                                + CrankingVoltTitle.getText() + " " + crankingVoltTextview.getText() + " " + setCranlingVoltHighLow.getText() + "\n"
                                + AltIdleVoltTitle.getText() + " " + altIdleVoltTextview.getText() + " " + altIdlePassOrFail.getText() + "\n"
                                + AltLoadVoltTitle.getText() + " " + altLoadVoltTextview.getText() + " " + altLoadPassOrFail.getText() + "\n"
                                + RippleVoltTitle.getText() + " " + rippleVoltTextview.getText() +" " + rippleVoltHighLow.getText() + "\n";

        // The SS section joins the charge label and result with ": " and appends the fault code.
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
        // A chooser is always shown, even when only one app can send.
        startActivity(Intent.createChooser(share, "Send mail by:")); // Always show the chooser (if there are multiple options available)
    }

    void CitizenConnectMsg(){
        // A progress dialog opens before the connect thread starts. The thread reads printerMAC,
        // so the list click must have set it first.
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        CitizenConnectThread connectThread = new CitizenConnectThread();
        connectThread.start();
    }

    void DppConnectMsg(final String printerMAC){
        // Assumes a progress dialog has already been created. If one is still showing, its text is
        // switched to "connecting"; otherwise a new one is displayed.
        if(mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        }
        else
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));

        // Constructed on the UI thread, so the thread's handler is bound to the UI looper while
        // connect and print run in run().
        DppConnectThread connectThread = new DppConnectThread(printerMAC);
        connectThread.start();
    }

    public void reSetUI(){
        // Reruns setView to query the selected record again and refill every view and listener.
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared so that later reports read from the database instead of the in-memory list.
        mMainActivity.IsJustShowWhenRecordFull = false;

        // Only scans are cancelled here; a connect or print thread already running keeps going.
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
        /**
         * An empty string from printTestRecord means the print succeeded; any other text is shown
         * in the notice for message 4.
         */
        String printResult = "";
        String address;

        public DppConnectThread (String address){
            this.address = address;
        }

        @Override
        public void run() {

            Log.d(TAG, "Connecting to " + address + "...");
            // A blocking connect on this worker thread; the result is stored in the fragment's
            // connectDppResult so the handler can display it.
            connectDppResult = dppPrinter.connect(address);

            if (connectDppResult.isEmpty()) {
                // The text changes to "printing" only if the progress dialog is still open.
                if(mMainActivity.aCustomProgressDialog.isShowing())
                    btSearchingHandler.sendEmptyMessage(1);

                printResult = dppPrinter.printTestRecord();

                if (printResult.equals(""))
                    btSearchingHandler.sendEmptyMessage(2);
                else
                    btSearchingHandler.sendEmptyMessage(4);
            } else {
                // After a failed connect the printer is closed and its receiver unregistered
                // before the failure message is sent.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();

                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Created when the thread object is constructed, on the calling UI thread, so these dialog
         * updates run on the UI thread even though run() does not.
         */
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
                        // Shows the connect error text returned by DppPrinter as is.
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
                        // Shows the print error text returned by printTestRecord as is.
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
        /**
         * Parallel lists from DppPrinter: the name at index i belongs to the address at index i,
         * which is how a tapped row is mapped to its address.
         */
        ArrayList<String> dppScanResultList;
        ArrayList<String> dppScanResultAddress;

        @Override
        public void run() {
            // Runs off the UI thread, so the "searching" progress dialog is opened through the
            // handler.
            btSearchingHandler.sendEmptyMessage(1);
            dppPrinter.startDiscovery();

            try {
                // Discovery runs for a fixed delay while DppPrinter collects results; the sleep
                // also lets cancel() stop the wait through an interrupt.
                sleep(StaticParameter.Delay_10_Second);
                // scan  for 10 seconds

                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                // Any result opens the selection list. No result closes the printer, unregisters
                // its receiver and shows the scan-failure notice.
                if (dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                }
                else {
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();

                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                // An interrupt, as from cancel(), stops discovery and sends no message, so no list
                // or notice appears.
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
                                            // Closes the printer only if the fragment in the
                                            // container is this report type and visible; a
                                            // different fragment type throws ClassCastException,
                                            // which the empty catch swallows.
                                            CombineTestReportFragment tF = (CombineTestReportFragment) mMainActivity.getSupportFragmentManager().findFragmentById(R.id.container);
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
                        // Not cancelable, so the list closes only when a printer is picked or the
                        // cancel button is tapped.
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
            // currentThread() is static and reads the interrupt flag of the calling thread; if it
            // is clear, this scan thread is interrupted, which ends its sleep.
            if (!currentThread().isInterrupted())
                interrupt();
        }
    }

	private class CitizenScan extends Thread
	{
		/**
		 * Cleared by cancel(); a Search that returns afterwards posts nothing.
		 */
		private boolean isCitizenScan = true;

		Handler btSearchingHandler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				switch(msg.what)
				{
					case 1: // search started
						mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
						break;
					case 2: // printers found
						if(mMainActivity.aCustomProgressDialog.isShowing())mMainActivity.aCustomProgressDialog.dismiss();

						AlertDialog.Builder dialog_list = new AlertDialog.Builder(mMainActivity);
						dialog_list.setTitle(R.string.printer_select);
						dialog_list.setItems(searchResultList, new DialogInterface.OnClickListener(){
							public void onClick(DialogInterface dialog, int which) {
								// The list entry text itself is used as the address for Connect.
								printerMAC = String.format("%s", searchResultList[which]);
								Log.e(TAG, "printerMAC:" + printerMAC);
								CitizenConnectMsg();
							}
						});
						// Cancel only closes the list; the printer object is left as it is.
						dialog_list.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});
						mMainActivity.DeviceNotFoundDialog = dialog_list.create();
						mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// Custom dialog button
								Button positive_button = ((AlertDialog) dialog)
										.getButton(DialogInterface.BUTTON_POSITIVE);
								positive_button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
								positive_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
							}
						});
						mMainActivity.DeviceNotFoundDialog.setCancelable(false);
						mMainActivity.DeviceNotFoundDialog.show();
						break;
					case 3: // no printer found
						if(mMainActivity.aCustomProgressDialog.isShowing())mMainActivity.aCustomProgressDialog.dismiss();
						mMainActivity.SetCustomAlertDialog();
						mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
						mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
						mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
						mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// Custom dialog button
								Button positive_button = ((AlertDialog) dialog)
										.getButton(DialogInterface.BUTTON_POSITIVE);
								positive_button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
								positive_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

							}
						});
						mMainActivity.DeviceNotFoundDialog.setCancelable(true);
						mMainActivity.DeviceNotFoundDialog.show();
						break;
					default:
						break;
				}
			}
		};
		@Override
		public void run()
		{
			// Every path inside either breaks or returns on the first pass, so Search runs once
			// per scan.
			while(true)
			{
				btSearchingHandler.sendEmptyMessage(1);
				// A blocking search on this thread. The result is stored in the fragment's field
				// before message 2, so the handler reads the new array.
				searchResultList = citizenPrinter.Search();
				if (isCitizenScan)
				{
					// An empty result opens the scan-failure notice instead of the list.
					if (searchResultList.length > 0)
					{
						btSearchingHandler.sendEmptyMessage(2);
						break;
					}
					else
					{
						btSearchingHandler.sendEmptyMessage(3);
						break;
					}
				}//if
				else
				{
					return;
				}
			}//while
		}//run()

		private void cancel()
		{
			// citizenScan.currentThread() is a static call about the calling thread. If that
			// thread is not interrupted, the flag is cleared first so that a late Search result is
			// ignored, and then this thread is interrupted.
			if (!citizenScan.currentThread().isInterrupted())
			{
				this.isCitizenScan = false;
				interrupt();
			}
		}//cancel()


	}

	private class CitizenConnectThread extends Thread
	{
		/**
		 * Built during construction on the UI thread: 1 switches the progress text to "printing",
		 * 2 closes the progress dialog, 3 shows the connect status message and 4 shows the
		 * printer-status notice.
		 */
		Handler btSearchingHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch(msg.what)
				{
					case 1: // connected, printing
						mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
						break;
					case 2: // printed
						if(mMainActivity.aCustomProgressDialog.isShowing())mMainActivity.aCustomProgressDialog.dismiss();
						break;
					case 3: // connection failed
						if(mMainActivity.aCustomProgressDialog.isShowing())mMainActivity.aCustomProgressDialog.dismiss();
						mMainActivity.SetCustomAlertDialog();
						mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
						// The notice text comes from citizenPrinter.showMessage for the status
						// code stored by run().
						mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
						mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
						mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// Custom dialog button
								Button positive_button = ((AlertDialog) dialog)
										.getButton(DialogInterface.BUTTON_POSITIVE);
								positive_button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
								positive_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

							}
						});
						mMainActivity.DeviceNotFoundDialog.setCancelable(true);
						mMainActivity.DeviceNotFoundDialog.show();
						break;
					case 4: // printing failed
						if(mMainActivity.aCustomProgressDialog.isShowing())mMainActivity.aCustomProgressDialog.dismiss();
						mMainActivity.SetCustomAlertDialog();
						mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
						mMainActivity.tv_CustomDialogContent.setText(R.string.printer_status);
						mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								return;
							}
						});
						mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
						mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
							@Override
							public void onShow(DialogInterface dialog) {
								// Custom dialog button
								Button positive_button = ((AlertDialog) dialog)
										.getButton(DialogInterface.BUTTON_POSITIVE);
								positive_button.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
								positive_button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

							}
						});
						mMainActivity.DeviceNotFoundDialog.setCancelable(true);
						mMainActivity.DeviceNotFoundDialog.show();
						break;
					default:
						break;
				}
			}
		};

		@Override
		public void run()
		{
			// 0 means connected. Any other value is kept in connectResult so that message 3 can
			// turn it into text.
			connectResult = citizenPrinter.Connect(printerMAC);
			if (connectResult == 0)
			{
				// The progress text switches to "printing" only if the progress dialog is still
				// shown.
				if (mMainActivity.aCustomProgressDialog.isShowing()){
					btSearchingHandler.sendEmptyMessage(1);
				}

				// A true result closes the progress dialog through message 2; false closes it and
				// shows the printer-status notice through message 4.
				if(citizenPrinter.printTestRecord())
				{
					btSearchingHandler.sendEmptyMessage(2);
				}
				else
				{
					btSearchingHandler.sendEmptyMessage(4);
				}
			}
			else
			{
				btSearchingHandler.sendEmptyMessage(3);
			}
		}//run()
	}//CitizenConnectThread
}
