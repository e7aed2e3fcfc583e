/*
 * Shows the about page. Each time the page resumes, it sets the action bar to show only a back
 * button and writes the app name followed by the build's version name into the version text.
 */
package com.pelvelia.syncplus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.about_page, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();
        TextView tvVersion = getView().findViewById(R.id.tv_about_version);
        tvVersion.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME);
    }
}
