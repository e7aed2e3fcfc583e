/*
 * Shows one of two info images, the portrait one or the landscape one, according to the current
 * screen orientation, and hides the other. The choice is made in onResume and made again in
 * onConfigurationChanged.
 */
package com.pelvelia.syncplus.BatteryTest;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.R;

public class Battery_Test_Report_Info extends BaseFragment {


    ImageView info, info_land;
    boolean IsLandscape;

    public Battery_Test_Report_Info() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so the root element's layout parameters from
        // the XML are not applied.
        return inflater.inflate(R.layout.bt_sst_info, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both images are looked up again on each resume, and exactly one of them is left visible.
        IsLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        info = getView().findViewById(R.id.iv_info);
        info_land = getView().findViewById(R.id.iv_info_land);
        if (IsLandscape) {
            info_land.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);
        } else {
            info_land.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        IsLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        info = getView().findViewById(R.id.iv_info);
        info_land = getView().findViewById(R.id.iv_info_land);
        if (IsLandscape) {
            info_land.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);
        } else {
            info_land.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
        }
    }
}
