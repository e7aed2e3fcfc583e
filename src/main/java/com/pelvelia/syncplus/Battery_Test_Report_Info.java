package com.pelvelia.syncplus;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class Battery_Test_Report_Info extends BaseFragment {
	ImageView info, info_land;
	boolean IsLandscape;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bt_sst_info, null);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		IsLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		
		info = (ImageView) getView().findViewById(R.id.iv_info);
		info_land = (ImageView) getView().findViewById(R.id.iv_info_land);
		
		if(IsLandscape){
			info_land.setVisibility(View.VISIBLE);
			info.setVisibility(View.GONE);
		}else{
			info_land.setVisibility(View.GONE);
			info.setVisibility(View.VISIBLE);
		}
		
	}
}
