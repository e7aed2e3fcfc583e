package com.pelvelia.syncplus;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;

public class CombineTestReportFragment extends BaseFragment {
	private String TAG = "CombineTestReportFragment";

	/*Resources*/
	private MainActivity mMainActivity;

	private CitizenPrinter citizenPrinter;
	private CitizenScan citizenScan;

	private CharSequence[] searchResultList;
	private String printerMAC;

	int connectResult = 1102;

	String sTestType;
	String sTestResult;
	String sBatteryType;
	String sSetCapacity;
	String sMeasure;
	String sRatingValue;
	String sSOC;
	String sSOH;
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
	String sTime;
	String sChargeResult;
	String sFaultCode;
	String sUUID;

	public interface CallbackInterface {
		public MainActivity getMainActivity();
		public void ShowActionBar();
		public void HideActionBar_DrawerList();
		public void cancelReportShowing();
		public boolean getReportShowingPage();
	    public void SetStartTestInfo(SetTestParameter.StartTestType which_test, byte[] Buf_RecordNumber);
		public void SendPrintOut(String sTestType, String sTestResult, String sBatteryType, String sSetCapacity,
								 String sMeasure, String sRatingValue, String sSOC, String sSOH, String sSocVol,
								 String sCrankingVolt, String sCrankingHighLow, String sAltIdleVolt, String sAltIdleHighLow,
								 String sRippleVolt, String sRippleHighLow, String sAltLoadVolt, String sAltLoadHighLow,
								 String sJobNum, String sVinVum, String sTime, String sChargeResult, String sFaultCode,
								 int iPrinterMode);
		public void getBackAction();
		public String getSelectedRecordTime();
		public void ResetTestParameterForPopOutDialog();
		public void HideDrawerList();
		public String GetCurrentLoginAccount();

	};

	private class CitizenScan extends Thread
	{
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
								printerMAC = String.format("%s", searchResultList[which]);
								Log.e(TAG, "printerMAC:" + printerMAC);
								CitizenConnectMsg();
							}
						});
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
			while(true)
			{
				btSearchingHandler.sendEmptyMessage(1);
				searchResultList = citizenPrinter.Search();
				if (isCitizenScan)
				{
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
			if (!citizenScan.currentThread().isInterrupted())
			{
				this.isCitizenScan = false;
				interrupt();
			}
		}//cancel()


	}

	private class CitizenConnectThread extends Thread
	{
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
			connectResult = citizenPrinter.Connect(printerMAC);
			if (connectResult == 0)
			{
				if (mMainActivity.aCustomProgressDialog.isShowing()){
					btSearchingHandler.sendEmptyMessage(1);
				}

				if(citizenPrinter.printTestRecord(sTestType, sTestResult, sBatteryType, sSetCapacity,
								sMeasure, sRatingValue, sSOC, sSOH, sSocVoltage,
								sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow,
								sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow,
								sJobNumber, sVinNumber, sTime, sChargeResult, sFaultCode, 1, sUUID))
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

}//outer class
