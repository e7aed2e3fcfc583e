package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelia.syncplus.MainActivity.DrawerListItem;
import com.pelvelia.syncplus.SetTestParameter.StartTestType;
import com.pelvelia.syncplus.Login.WebViewActivity_AWS;

public class AccountManagementFragment extends BaseFragment {
	
	private View PortView, LandView;
	LinearLayout.LayoutParams LL_Params;
	float getDP;
	
	private MainActivity mMainActivity;
	private CallbackInterface mCallback;
	// Interface to pass data to MainActivity
	public interface CallbackInterface {
		public MainActivity getMainActivity();		
		
		public void ShowActionBar();
		public void HideDrawerList();
		public void SetDrawerListBG(DrawerListItem iIndex);
		public void SetStartTestInfo(StartTestType SetType, byte[] iDataId);
	}

	// Declare ui component 
	private TextView tv_AccountManagementTitle;
	private Button btn_EditProfile, btn_AddEmpolyeeAccount;
	
	// Declare Button Listener
	private OnClickListener EditProfile_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(mMainActivity, WebViewActivity_AWS.class);

			Bundle bundle = new Bundle();
			bundle.putString(Protocol.sPageIndex,
					Protocol.sPageIndex_AWS_EditProfile);
			bundle.putString(Protocol.sCurrentLoginAccountIndex,
					MainActivity.sCurrentLoginName);
			mIntent.putExtras(bundle);

			startActivityForResult(mIntent, 1);
		}
	};
	
	private OnClickListener AddEmpolyeeAccount_OCL = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mIntent = new Intent();
			mIntent.setClass(mMainActivity, WebViewActivity_AWS.class);

			Bundle bundle = new Bundle();
			bundle.putString(Protocol.sPageIndex,
					Protocol.sPageIndex_AWS_AddEmployeeAccount);
			bundle.putString(Protocol.sCurrentLoginAccountIndex,
					MainActivity.sCurrentLoginName);
			mIntent.putExtras(bundle);

			startActivity(mIntent);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mCallback = (CallbackInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "implement ScanDevice.CallbackInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mCallback.ShowActionBar();
		mCallback.HideDrawerList();
		mMainActivity = mCallback.getMainActivity();
		return inflater.inflate(R.layout.account_management, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		GetEveryElement();
		if(mMainActivity.getResources ().getConfiguration ().orientation == Configuration.ORIENTATION_LANDSCAPE){
			ScreenAutoScale_Land();
			SetView();
		}else{
			ScreenAutoScale_Port();
			SetView();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			GetEveryElement();
			ScreenAutoScale_Land();
			SetView();
	    	Log.e("On Config Change", "LANDSCAPE");
	    }else{
	    	GetEveryElement();
			ScreenAutoScale_Port();
			SetView();
	    	Log.e("On Config Change", "PORTRAIT");
	    }
	}
	
	private void GetEveryElement(){
		tv_AccountManagementTitle = (TextView)this.getView().findViewById(R.id.tv_am_title);
		btn_EditProfile = (Button)this.getView().findViewById(R.id.btn_edit_profile);
		btn_AddEmpolyeeAccount = (Button)this.getView().findViewById(R.id.btn_am_add_employee);
	}
	
	private void ScreenAutoScale_Port(){
		PortView = getActivity().getLayoutInflater().inflate(R.layout.account_management, null);
		getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_am_title)).getTextSize(), mMainActivity);
		tv_AccountManagementTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.btn_edit_profile)).getTextSize(), mMainActivity);
		btn_EditProfile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		int padding = (int) (((Button)PortView.findViewById(R.id.btn_edit_profile)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port);
		btn_EditProfile.setPadding(padding, padding, padding, padding);
		
		getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.btn_am_add_employee)).getTextSize(), mMainActivity);
		btn_AddEmpolyeeAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		padding = (int) (((Button)PortView.findViewById(R.id.btn_am_add_employee)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port);
		btn_AddEmpolyeeAccount.setPadding(padding, padding, padding, padding);
	}
	
	private void ScreenAutoScale_Land(){
		LandView = getActivity().getLayoutInflater().inflate(R.layout.account_management_land, null);
		getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_am_title)).getTextSize(), mMainActivity);
		tv_AccountManagementTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		
		getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.btn_edit_profile)).getTextSize(), mMainActivity);
		btn_EditProfile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		int padding = (int) (((Button)LandView.findViewById(R.id.btn_edit_profile)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port);
		btn_EditProfile.setPadding(padding, padding, padding, padding);
		
		getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.btn_am_add_employee)).getTextSize(), mMainActivity);
		btn_AddEmpolyeeAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)(getDP * MainActivity.mAutoScalePCT_Width_Port));
		padding = (int) (((Button)LandView.findViewById(R.id.btn_am_add_employee)).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port);
		btn_AddEmpolyeeAccount.setPadding(padding, padding, padding, padding);
	}
	
	private void SetView() {
		// Set Drawer List View Background
		mCallback.SetDrawerListBG(DrawerListItem.ACCOUNT_MANAGEMENT);

		// Set ActionBar View - Hide Delete text and RefreshTester
		mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
		mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
		mMainActivity.tv_ScanText.setVisibility(View.GONE);

		// Set Title Font
		tv_AccountManagementTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		
		// Set Button Font
		btn_EditProfile.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_EditProfile.setOnClickListener(EditProfile_OCL);
		
		btn_AddEmpolyeeAccount.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
		btn_AddEmpolyeeAccount.setOnClickListener(AddEmpolyeeAccount_OCL);
		
		// Show/Hide button by account level
		switch(Integer.valueOf(mMainActivity.sAccountLevel)){
			case 1:
				btn_AddEmpolyeeAccount.setVisibility(View.GONE);
				break;
			case 2:
				btn_AddEmpolyeeAccount.setVisibility(View.VISIBLE);
				break;
			case 3:
				btn_AddEmpolyeeAccount.setVisibility(View.GONE);
				break;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mMainActivity.onActivityResult(requestCode, resultCode, data);
	}
}
