/*
 * Shows the terms and conditions page. The view is inflated from its layout, and on each resume
 * the action bar is set to show only a back button and the text is filled from a string resource.
 */
package com.pelvelia.syncplus.Login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.R;

public class TermsAndConditions extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.terms_and_conditions, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();
        TextView tvTerms = getView().findViewById(R.id.tv_terms);
        tvTerms.setText(getString(R.string.terms_and_conditions));
    }
}
