package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.integration.android.IntentIntegrator;

// The VIN scan that SetTestParameter starts: hands the scan to the ZXing Barcode Scanner app and returns its result,
// which SetTestParameter reads with IntentIntegrator.parseActivityResult
public class ContinuousCaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            new IntentIntegrator(this).initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }
}
