/*
 * Shows the stored result of one in-vehicle battery and charging-system test, found by the
 * test-date key passed in the fragment arguments. onCreate reads that key, onCreateView wraps the
 * report layout in a FrameLayout so it can be swapped later, and onResume or a configuration
 * change finds the views and calls setView. setView polls the repository on a background thread
 * until the record has a ripple result, turns its fields into display strings kept in fields, then
 * posts the text and button setup to the UI thread. The click listeners reuse those same string
 * fields to go back for a retest, email the result, print it, or open an external app by URI.
 */
package com.pelvelia.syncplus.InVehicleTest;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.CitizenPrinter;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.DppPrinter;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.PrinterController;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;
import com.pelvelia.syncplus.uploadClasses.TestResult;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class InVehicleTestResultPageFragment extends BaseFragment {

    /**
     * Log tag taken from the runtime class name.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private MainActivity mMainActivity;
    private TesterRepository mRepository;
    /**
     * Record loaded by initializeValues on the worker thread started in setView; the formatting
     * code reads it right after the poll loop ends.
     */
    InVehicleTestRecords inVehicleTestRecord;
    /**
     * Repository lookup key for the record, read from the "testDate" argument; it stays 0 when no
     * arguments are given.
     */
    private long lTestDate;
    /**
     * When true the page is opened from the record list and every action button is hidden; when
     * false only the retest button is shown.
     */
    private boolean showInRecord;

    //Download Params
    String callId, vinNumber, UUID, batteryTestResult,
            SOC, SOH, measuredVoltage, batteryType, batteryRating, measuredCCA,
            batteryCapacity, crankingVoltage, crankingTestResult, idleVoltage, idleResult,
            rippleVoltage, rippleResult, loadVoltage, loadResult, testDate, ocv, s2sResult,
            s2sFaultCode, deviceClass;
    /**
     * Raw numeric result code, kept beside the converted text because the toolbox URI needs its
     * own conversion of the code.
     */
    int iTestResultCode;
    /**
     * Set once the record has been seen with a ripple result and never cleared, so later setView
     * calls skip the poll and reuse the record already loaded in the field.
     */
    Boolean isDataReady = false;

    TextView tvCallId, tvVinNumber, tvUUID, tvtestDate, tvBatteryTestResult, tvSOC, tvSOH,
            tvMeasuredVoltage, tvBatteryType, tvMeasuredCCA, tvBatteryCapacity,
            tvCrankingVoltage, tvCrankingTestResult, tvIdleVoltage, tvIdleResult,
            tvRippleVoltage, tvRippleResult, tvLoadVoltage, tvLoadResult;

    private ImageButton btnPrint;
    private Button btn_OpenToolbox, btnRetest, btnShare;
    private ImageView ivComment;
    private FrameLayout frameLayout;
    /**
     * Parent passed to onCreateView, kept so onConfigurationChanged can inflate a fresh layout
     * with the same layout parameters.
     */
    private ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the shared flag before anything else runs in this fragment.
        StaticParameter.needInternalPowerLowDialog = true;

        // The cast assumes the host is always MainActivity; another host would throw
        // ClassCastException here.
        this.mMainActivity = (MainActivity) context;
        this.mContext = context;
        mRepository = new TesterRepository((mMainActivity).getApplication());
        // Sends message 2 to the activity's UI handler as soon as the fragment is attached.
        mMainActivity.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The FrameLayout is what the fragment returns as its view, so getView() keeps pointing at
        // it when onConfigurationChanged swaps the inflated report inside it.
        frameLayout = new FrameLayout(this.getActivity());
        View root;
        this.container = container;
        // attachToRoot is false because the report is added to the FrameLayout on the next line
        // rather than to the container.
        root = inflater.inflate(R.layout.combine_test_report, container, false);

        frameLayout.addView(root);

        return frameLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments both fields keep their defaults: key 0 and showInRecord false.
        if (bundle != null) {
            lTestDate = bundle.getLong("testDate");
            showInRecord = bundle.getBoolean("showInRecord");
        }
    }

    /**
     * Blocks the calling thread until the record for lTestDate exists and its rippleResult is no
     * longer -1, which is treated as "not stored yet". It must run off the UI thread, as setView
     * does.
     */
    private void initializeValues() {
        try {
            // This first read is overwritten inside the loop; if isDataReady is already true the
            // loop is skipped and this read is the record that gets used.
            this.inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate);

            // Poll until the record is stored with a ripple result
            while (!isDataReady) {
                this.inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate);

                if (inVehicleTestRecord != null) {
                    if (inVehicleTestRecord.rippleResult != -1) {
                        isDataReady = true;
                    }
                }

                // Waits 50 ms between reads, so about 20 repository queries run per second until
                // the record is ready.
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            // An interrupt while sleeping is rethrown unchecked, which ends the worker thread
            // before any view is updated.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The old report is dropped, so every view reference found earlier now points at detached
        // views; getEveryElement below must run again before setView.
        frameLayout.removeAllViews();

        View root = getLayoutInflater().inflate(R.layout.combine_test_report, container, false);

        frameLayout.addView(root);

        // Only the freshly inflated tree is auto-sized here; onResume does not call
        // fullAutoSizing.
        AutoSizing.fullAutoSizing(frameLayout);

        // The order matters: setView's UI runnable writes into the fields this fills, so they must
        // be found first.
        getEveryElement();
        setView();
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBarController.showBackAndHome();

        // getView() is non-null here because onResume runs after onCreateView returned the
        // FrameLayout.
        getEveryElement();
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reverses the action-bar change made in onResume, leaving only the back button.
        ActionBarController.showBackOnly();
    }

    /**
     * Looks up each report view and button inside the current layout and stores it in a field;
     * findViewById searches the whole tree under the FrameLayout. It has to run again after each
     * re-inflation.
     */
    private void getEveryElement() {
        tvCallId = (TextView) getView().findViewById(R.id.ct_tv_call_id);
        tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);
        tvUUID = (TextView) getView().findViewById(R.id.ct_tv_uuid);
        tvtestDate = (TextView) getView().findViewById(R.id.ct_tv_test_time);
        tvBatteryTestResult = (TextView) getView().findViewById(R.id.ct_tv_test_result);
        tvSOC = (TextView) getView().findViewById(R.id.ct_tv_soc_percentage);
        tvSOH = (TextView) getView().findViewById(R.id.ct_tv_soh_percentage);
        tvMeasuredVoltage = (TextView) getView().findViewById(R.id.ct_tv_measure_voltage);
        tvBatteryType = (TextView) getView().findViewById(R.id.ct_tv_battery_type_value);
        tvMeasuredCCA = (TextView) getView().findViewById(R.id.ct_tv_measure_cca);
        tvBatteryCapacity = (TextView) getView().findViewById(R.id.ct_tv_set_capacity_value);
        tvCrankingVoltage = (TextView) getView().findViewById(R.id.ct_tv_cranking_volt);
        tvCrankingTestResult = (TextView) getView().findViewById(R.id.ct_tv_cranking_result);
        tvIdleVoltage = (TextView) getView().findViewById(R.id.ct_tv_idle_volt);
        tvIdleResult = (TextView) getView().findViewById(R.id.ct_tv_idle_result);
        tvRippleVoltage = (TextView) getView().findViewById(R.id.ct_tv_ripple_volt);
        tvRippleResult = (TextView) getView().findViewById(R.id.ct_tv_ripple_result);
        tvLoadVoltage = (TextView) getView().findViewById(R.id.ct_tv_load_volt);
        tvLoadResult = (TextView) getView().findViewById(R.id.ct_tv_load_result);

        btnRetest = (Button) getView().findViewById(R.id.ct_btn_retest_battery);
        btnShare = (Button) getView().findViewById(R.id.ct_btn_email_result);
        btnPrint = (ImageButton) getView().findViewById(R.id.ct_btn_report_print);
        btn_OpenToolbox = (Button) getView().findViewById(R.id.ct_btn_open_toolbox);
    }

    private void setView() {
        // All repository work and conversion happen on this new thread; only the view updates are
        // posted back to the UI thread, and one new thread starts per call from onResume or
        // onConfigurationChanged.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {

                        initializeValues();

                        // A 12-hour pattern with an AM/PM marker, fixed to Locale.US so the marker
                        // and digits do not change with the device locale.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                        testDate = sdf.format(inVehicleTestRecord.finalTestDate);
                        // Only the first space, between date and time, becomes " | ", so the text
                        // reads as the date, " | ", then the time followed by AM or PM.
                        testDate = testDate.replaceFirst(" ", " | ");
                        callId = inVehicleTestRecord.callId;
                        vinNumber = inVehicleTestRecord.VIN;
                        UUID = inVehicleTestRecord.uuid;

                        iTestResultCode = inVehicleTestRecord.testResult;
                        batteryTestResult = Converter.convertResult(inVehicleTestRecord.testResult);

                        SOC = String.valueOf(inVehicleTestRecord.SOC);
                        SOH = String.valueOf(inVehicleTestRecord.SOH);
                        measuredVoltage = String.valueOf(inVehicleTestRecord.measuredVoltage);
                        batteryType = Converter.convertBatteryType_ProtocolToString(inVehicleTestRecord.batteryType);
                        batteryRating = Converter.convertRating_ProtocolToString(inVehicleTestRecord.batteryRating);
                        measuredCCA = String.valueOf(inVehicleTestRecord.measuredCCA);
                        batteryCapacity = String.valueOf(inVehicleTestRecord.batteryCapacity);
                        crankingTestResult = Converter.convertCrankingVoltageLevelResult(inVehicleTestRecord.crankingTestResult);

                        // A cranking result code of 0 shows "0 V" no matter what voltage is
                        // stored; any other code shows the stored cranking voltage.
                        if (inVehicleTestRecord.crankingTestResult == 0) {
                            crankingVoltage = "0";
                        } else {
                            crankingVoltage = String.valueOf(inVehicleTestRecord.crankingTestVoltage);
                        }

                        idleResult = Converter.convertIdleVoltageLevelResult(inVehicleTestRecord.idleResult);
                        idleVoltage = String.valueOf(inVehicleTestRecord.idleVoltage);
                        rippleResult = Converter.convertRippleVoltageLevelResult(inVehicleTestRecord.rippleResult);

                        // Same rule for ripple: code 0 shows "0 V" and any other code shows the
                        // stored ripple voltage.
                        if (inVehicleTestRecord.rippleResult == 0) {
                            rippleVoltage = "0";
                        } else {
                            rippleVoltage = String.valueOf(inVehicleTestRecord.rippleVoltage);
                        }

                        loadVoltage = String.valueOf(inVehicleTestRecord.loadVoltage);
                        loadResult = Converter.convertLoadVoltageLevelResult(inVehicleTestRecord.loadResult);
                        deviceClass = String.valueOf(inVehicleTestRecord.deviceClass);

                        // View writes must happen on the main thread, so the formatted strings are
                        // applied inside this posted runnable.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                tvtestDate.setText(testDate);
                                tvCallId.setText(callId);
                                tvVinNumber.setText(vinNumber);
                                tvUUID.setText(mMainActivity.getString(R.string.UUID) + " " + UUID);

                                tvBatteryTestResult.setText(batteryTestResult);
                                // Colours the overall result view from the converted result text,
                                // not from the raw code.
                                Converter.convertResultColor(
                                        batteryTestResult
                                        , tvBatteryTestResult);

                                tvSOC.setText(SOC + "%");
                                tvSOH.setText(SOH + "%");
                                tvMeasuredVoltage.setText(measuredVoltage + " V");
                                tvBatteryType.setText(batteryType);
                                // The battery rating string is used as the unit after both the
                                // measured value and the set capacity.
                                tvMeasuredCCA.setText(measuredCCA + " " + batteryRating);
                                tvBatteryCapacity.setText(batteryCapacity + " " + batteryRating);
                                tvCrankingVoltage.setText(crankingVoltage + " V");
                                tvCrankingTestResult.setText(crankingTestResult);
                                // Each system result is coloured by its text together with a
                                // constant that selects which test's rules apply: cranking, idle,
                                // ripple or load.
                                Converter.convertSystemTestResultColor(
                                        crankingTestResult
                                        , tvCrankingTestResult
                                        , Converter.crankingTest);

                                tvIdleVoltage.setText(idleVoltage + " V");
                                tvIdleResult.setText(idleResult);
                                Converter.convertSystemTestResultColor(
                                        idleResult
                                        , tvIdleResult
                                        , Converter.idleTest);

                                tvRippleVoltage.setText(rippleVoltage + " V");
                                tvRippleResult.setText(rippleResult);
                                Converter.convertSystemTestResultColor(
                                        rippleResult
                                        , tvRippleResult
                                        , Converter.rippleTest);

                                tvLoadVoltage.setText(loadVoltage + " V");
                                tvLoadResult.setText(loadResult);
                                Converter.convertSystemTestResultColor(
                                        loadResult
                                        , tvLoadResult
                                        , Converter.loadTest);

                                // The button listener of re-test button
                                btnRetest.setOnClickListener(btnRetest_OCL);

                                // The button listener of share button
                                btnShare.setOnClickListener(btnShare_OCL);

                                // The button listener of toolbox button
                                btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

                                // The button listener of printer button
                                btnPrint.setOnClickListener(btnPrint_OCL);

                                // Listeners are set in both branches, but a view with GONE
                                // visibility cannot be clicked, so in record view no action is
                                // reachable.
                                if (showInRecord) {
                                    btnShare.setVisibility(View.GONE);
                                    btnRetest.setVisibility(View.GONE);
                                    btn_OpenToolbox.setVisibility(View.GONE);
                                    btnPrint.setVisibility(View.GONE);
                                } else {
                                    btnRetest.setVisibility(View.VISIBLE);
                                    btnShare.setVisibility(View.GONE);
                                    btn_OpenToolbox.setVisibility(View.GONE);
                                    btnPrint.setVisibility(View.GONE);
                                }
                            }
                        });

                        // Sent once the display runnable has been queued; message 2 closes the
                        // progress dialog through mHandler on the main looper.
                        mHandler.sendEmptyMessage(2);
                    }
                }
        ).start();
    }

    /**
     * Retest just pops this fragment off the back stack, so the user goes back to whatever screen
     * was underneath.
     */
    View.OnClickListener btnRetest_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
    };

    // On Click listener for share button
    private final View.OnClickListener btnShare_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the email dialog; its confirm listener reads the typed text from that dialog's
            // input field and uses it as the first TestResult argument.
            DialogHelper.ShowSendEmailDialog(mMainActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText editText = (EditText) DialogHelper.sendEmailDialog.findViewById(R.id.et_dialog_input);
                    // Sent values come from the fields filled by setView, so this gives a full
                    // result only after the background load has finished.
                    TestResult uploadTestResult = new TestResult(
                            editText.getText().toString()
                            , UUID
                            , mMainActivity.getString(R.string.COMBINATION_TEST)
                            , batteryTestResult
                            , batteryType
                            , batteryCapacity
                            , measuredCCA
                            , batteryRating
                            , SOH
                            , SOC
                            , measuredVoltage
                            , callId
                            , vinNumber
                            , mMainActivity.getLocalUTCFormat(lTestDate)
                            , crankingVoltage
                            , crankingTestResult
                            , idleVoltage
                            , idleResult
                            , loadVoltage
                            , loadResult
                            , rippleVoltage
                            , rippleResult
                            , s2sResult
                            , s2sFaultCode
                            , ocv
                            , deviceClass
                    );

                    // The dialog is closed before sending, so the email step begins with no dialog
                    // left open.
                    DialogHelper.dismissWithCheck(DialogHelper.sendEmailDialog);
                    mMainActivity.sendEmail(uploadTestResult);
                }
            });
        }
    };

    // On Click listener for printer button
    private final View.OnClickListener btnPrint_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Asks which printer brand to use; the first listener builds the first brand's printer
            // and the second builds the other, both from the same result fields and the display
            // date string.
            DialogHelper.ShowWarningDialog(
                    mMainActivity,
                    mMainActivity.getString(R.string.NOTICE),
                    mMainActivity.getString(R.string.printer_select_brand),
                    true,
                    mMainActivity.getString(R.string.printer_citizen),
                    mMainActivity.getString(R.string.printer_dpp),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The button listener of citizen printer
                            PrinterController printerController = new PrinterController(mMainActivity);
                            printerController.citizenPrinter = new CitizenPrinter(
                                    mMainActivity
                                    , mMainActivity.getString(R.string.COMBINATION_TEST)
                                    , batteryTestResult
                                    , batteryType
                                    , batteryCapacity
                                    , measuredCCA
                                    , batteryRating
                                    , SOC
                                    , SOH
                                    , measuredVoltage
                                    , crankingVoltage
                                    , crankingTestResult
                                    , idleVoltage
                                    , idleResult
                                    , rippleVoltage
                                    , rippleResult
                                    , loadVoltage
                                    , loadResult
                                    , callId
                                    , vinNumber
                                    , testDate
                                    , s2sResult
                                    , s2sFaultCode
                                    , 1
                                    , UUID
                            );
                            // CitizenScan is an inner class of the controller, so it is created
                            // from this instance and started after the printer object has been set
                            // on it.
                            printerController.citizenScan = printerController.new CitizenScan();
                            printerController.citizenScan.start();
                            // Dismissed after the scan starts; the scan goes on after the dialog
                            // closes.
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);

                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //  The button listener of dpp printer
                            PrinterController printerController = new PrinterController(mMainActivity);
                            printerController.dppPrinter = new DppPrinter(
                                    mMainActivity
                                    , mMainActivity.getString(R.string.COMBINATION_TEST)
                                    , batteryTestResult
                                    , batteryType
                                    , batteryCapacity
                                    , measuredCCA
                                    , batteryRating
                                    , SOC
                                    , SOH
                                    , measuredVoltage
                                    , crankingVoltage
                                    , crankingTestResult
                                    , idleVoltage
                                    , idleResult
                                    , rippleVoltage
                                    , rippleResult
                                    , loadVoltage
                                    , loadResult
                                    , callId
                                    , vinNumber
                                    , testDate
                                    , s2sResult
                                    , s2sFaultCode
                                    , 1
                                    , UUID
                            );
                            // Same order for the second brand: set the printer, create and start
                            // its scan, then close the brand dialog.
                            printerController.dppScan = printerController.new DppScan();
                            printerController.dppScan.start();
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
        }
    };

    // On Click listener for open toolbox button
    private final View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Builds a custom-scheme view URI that carries call ID, VIN, converted result code
                // and UUID as query parameters; the values are joined in as they are, with no URL
                // encoding.
                String sToolboxSyncURLParameters =
                        "toolboxuniversal://open?CallId=" + callId
                                + "&Vin=" + vinNumber
                                + "&TestResult="
                                + Converter.convertDBTestResultToToolboxTestResult(iTestResultCode)
                                + "&TestID=" + UUID
                                + "&Service=TestResults&Vendor=MBC-1000";

                // Format: toolboxuniversal://open?CallId= &Vin= &TestResult= &TestID= &Service=TestResults&Vendor=MBC-1000

                Uri uri = Uri.parse(sToolboxSyncURLParameters);

                Log.e("OpenToolbox_OCL", "uri:" + uri);

                // ACTION_VIEW lets the system pick an installed app that handles this scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                DialogHelper.ShowWarningDialog(
                        mMainActivity,
                        mMainActivity.getString(R.string.NOTICE),
                        mMainActivity.getString(R.string.fail_to_open_toolbox),
                        true,
                        mMainActivity.getString(R.string.OK),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        }
                );
            }
        }
    };

    /**
     * Bound to the main looper, so a message sent from the worker thread in setView is handled on
     * the UI thread, where dialogs may be shown or dismissed.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 1 shows the progress bar, 2 dismisses it
            switch (msg.what) {
                case 1:
                    DialogHelper.ShowProgressBarDialog(mMainActivity);
                    break;
                case 2:
                    // dismissWithCheck is passed the shared progress dialog field, so a message 2
                    // that arrives while no progress dialog is open is handled by that helper.
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                    break;
            }

        }
    };

}
