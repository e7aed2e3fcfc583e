/*
 * Shows a stored system test result for one test record: cranking, idle, ripple and load voltages,
 * each with its judgement, plus call id, VIN, UUID and test time. onCreate reads the lookup
 * timestamp and display mode from the arguments. onResume and onConfigurationChanged look up the
 * views again and call setView. setView starts a worker thread that polls the repository until the
 * record exists, turns its fields into display strings, and then fills the views on the UI thread.
 * The share and print listeners reuse those same string fields, so they only carry data after
 * setView's worker has run.
 */
package com.pelvelia.syncplus.InVehicleTest;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SystemTestOnlyResultPage extends BaseFragment {

    private final String TAG = this.getClass().getSimpleName();
    private MainActivity mMainActivity;
    private Context mContext;
    private TesterRepository mRepository;

    /**
     * Test timestamp taken from the arguments. It is the key for the repository lookup, and the
     * email result formats it through getLocalUTCFormat.
     */
    private long lTestDate;
    /**
     * Set to true once a record is found and never reset. A later initializeValues call on the
     * same instance therefore skips the polling loop and keeps the result of its single first
     * fetch.
     */
    Boolean isDataReady = false;
    /**
     * Display strings written by setView's worker thread and read by the UI update and by the
     * share and print listeners. They stay null until that thread has filled them.
     */
    String vinNumber, callId, testDate, UUID, deviceClass;
    String crankingTestResult, crankingVoltage, idleResult, idleVoltage, rippleResult, rippleVoltage, loadResult, loadVoltage;
    private Button btnRetest, btnShare, btn_OpenToolbox;
    private ImageButton btnPrint;
    private ImageView ivComment,ivBlueToothIcon;
    TextView tvCallId, tvVinNumber, tvtestDate, tvCrankingVoltage, tvCrankingTestResult, tvIdleVoltage, tvIdleResult, tvRippleVoltage, tvRippleResult, tvLoadVoltage, tvLoadResult, tvUUID;
    InVehicleTestRecords inVehicleTestRecord;
    private LinearLayout layout_btn_OpenToolbox;
    /**
     * Fixed root returned from onCreateView, so that onConfigurationChanged can swap the inflated
     * report inside it without replacing the fragment's view.
     */
    private FrameLayout frameLayout;
    /**
     * Kept from onCreateView so that a re-inflated layout receives the same parent layout params.
     */
    private ViewGroup container;
    /**
     * When true, the UI runnable in setView hides the icon and all four action buttons.
     */
    private boolean showInRecord;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        StaticParameter.needInternalPowerLowDialog = true; // show the internal power low dialog
        mMainActivity = (MainActivity) context;
        mContext = context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
        mMainActivity.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity()); //parent
        this.container = container;
        // attachToRoot is false because the view is added to frameLayout by hand on the next line.
        View view = inflater.inflate(R.layout.system_test_report, container, false);
        frameLayout.addView(view);
        return frameLayout;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clears the old report before inflating again, so the frame never holds two copies. The
        // new inflation uses the resources for the current configuration.
        frameLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.system_test_report, container, false);
        frameLayout.addView(view);
        AutoSizing.fullAutoSizing(frameLayout);
        // The earlier view references point to discarded views, so they must be looked up again
        // before setView fills them.
        getEveryElement();
        setView();
        // In landscape the whole container of the toolbox button is removed. In portrait the
        // container shows, but setView still hides the button inside it.
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
            layout_btn_OpenToolbox.setVisibility(View.GONE);
        else
            layout_btn_OpenToolbox.setVisibility(View.VISIBLE);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments, lTestDate stays 0 and showInRecord stays false.
        if (bundle != null) {
            lTestDate = bundle.getLong("testDate");
            showInRecord = bundle.getBoolean("showInRecord");
        }

    }

    /**
     * Runs on setView's worker thread, because it blocks. The loop has no upper limit and keeps
     * waiting until the repository returns a record for lTestDate. An interrupt is rethrown as a
     * RuntimeException, which ends the worker thread before any view is filled.
     */
    private void initializeValues() {
        try {
            // This first fetch is the only one when isDataReady is already true from an earlier
            // call.
            inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate);
            // poll until the record is available in the database
            while (isDataReady == false) {
                inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate);
                if (inVehicleTestRecord != null) {
                    isDataReady = true;
                }
                // The sleep also runs once after the record is found, which adds one 50 ms delay
                // before the display strings are built.
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onResume() {
        // Views are looked up on every resume, because getView may return a newly created view
        // after the fragment's view was rebuilt.
        super.onResume();
        ActionBarController.showBackAndHome();
        getEveryElement();
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionBarController.showBackOnly();
    }

    /**
     * Needs getView() to be non-null, so it may only run after onCreateView has returned the
     * frame.
     */
    private void getEveryElement() {
        tvCallId = getView().findViewById(R.id.st_tv_call_id);
        tvVinNumber = getView().findViewById(R.id.st_tv_vin_number);
        tvUUID = getView().findViewById(R.id.st_tv_uuid);
        tvtestDate = getView().findViewById(R.id.st_tv_test_time);
        tvCrankingVoltage = getView().findViewById(R.id.st_tv_cranking_volt);
        tvCrankingTestResult = getView().findViewById(R.id.st_tv_cranking_result);
        tvIdleVoltage = getView().findViewById(R.id.st_tv_idle_volt);
        tvIdleResult = getView().findViewById(R.id.st_tv_idle_result);
        tvRippleVoltage = getView().findViewById(R.id.st_tv_ripple_volt);
        tvRippleResult = getView().findViewById(R.id.st_tv_ripple_result);
        tvLoadVoltage = getView().findViewById(R.id.st_tv_load_volt);
        tvLoadResult = getView().findViewById(R.id.st_tv_load_result);

        btnRetest = getView().findViewById(R.id.st_btn_retest_battery);
        btnShare = getView().findViewById(R.id.st_btn_email_result);
        btnPrint = getView().findViewById(R.id.st_btn_print_result);
        btn_OpenToolbox = getView().findViewById(R.id.st_btn_open_toolbox);
        layout_btn_OpenToolbox = getView().findViewById(R.id.ll_st_btn_open_toolbox);
        ivBlueToothIcon = getView().findViewById(R.id.iv_sys_clock_icon);
    }

    /**
     * Opens the email dialog. Its confirm button reads the address typed into the dialog and
     * builds a TestResult from the current display strings. It passes the raw lTestDate through
     * getLocalUTCFormat instead of the formatted testDate, and dismisses the dialog before
     * sending.
     */
    private final View.OnClickListener btnShare_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.ShowSendEmailDialog(mMainActivity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText etInput = (EditText) DialogHelper.sendEmailDialog.findViewById(R.id.et_dialog_input);
                    TestResult resultObject = new TestResult(etInput.getText().toString(), UUID, mMainActivity.getString(R.string.SYSTEM_TEST), callId, vinNumber, mMainActivity.getLocalUTCFormat(lTestDate), crankingVoltage, crankingTestResult, idleVoltage, idleResult, loadVoltage, loadResult, rippleVoltage, rippleResult, deviceClass);
                    DialogHelper.dismissWithCheck(DialogHelper.sendEmailDialog);
                    mMainActivity.sendEmail(resultObject);

                }
            });
        }
    };

    /**
     * Asks which printer brand to use: the first button builds a Citizen printer job, the second a
     * DPP printer job. Both jobs take the same argument list: blank strings for the fields this
     * test does not fill, then the four voltage and result pairs, call id, VIN, the formatted
     * testDate, the value 2 and the UUID.
     */
    private final View.OnClickListener btnPrint_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.printer_select_brand), true, mMainActivity.getString(R.string.printer_citizen), mMainActivity.getString(R.string.printer_dpp), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrinterController controller = new PrinterController(mMainActivity);
                    controller.citizenPrinter = new CitizenPrinter(mMainActivity, mMainActivity.getString(R.string.SYSTEM_TEST),
                            "", "", "", "", "", "", "", "", crankingVoltage, crankingTestResult, idleVoltage, idleResult, rippleVoltage, rippleResult, loadVoltage, loadResult, callId, vinNumber, testDate, "", "", 2, UUID);
                    // The scan is created through the controller instance whose citizenPrinter was
                    // set just above, and is started before the brand dialog is dismissed.
                    controller.citizenScan = controller.new CitizenScan();
                    controller.citizenScan.start();
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrinterController controller = new PrinterController(mMainActivity);
                    controller.dppPrinter = new DppPrinter(mMainActivity, mMainActivity.getString(R.string.SYSTEM_TEST),
                            "", "", "", "", "", "", "", "", crankingVoltage, crankingTestResult, idleVoltage, idleResult, rippleVoltage, rippleResult, loadVoltage, loadResult, callId, vinNumber, testDate, "", "", 2, UUID);
                    // Same order as the Citizen branch: the DPP scan is created on the controller
                    // holding the new dppPrinter and started before the dialog closes.
                    controller.dppScan = controller.new DppScan();
                    controller.dppScan.start();
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                }
            });
        }
    };


    /**
     * Shows only a notice with an OK button, which closes the notice. No toolbox screen is opened
     * here.
     */
    private final View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.plz_perform_full_test), true, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                }
            });
        }
    };

    /**
     * Pops the back stack, which returns to the previous fragment so the test can be repeated.
     */
    View.OnClickListener btnRetest_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
    };

    /**
     * Bound to the main looper, so messages sent from the worker thread are handled on the UI
     * thread. Code 1 shows the progress dialog, code 2 dismisses it, and any other code is
     * ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    DialogHelper.ShowProgressBarDialog(mMainActivity);
                    break;
                case 2:
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                    break;
            }
        }
    };

    /**
     * The lookup runs on a new thread because initializeValues sleeps in a loop. All view changes
     * are posted back through runOnUiThread, since views may only be touched on the UI thread.
     */
    private void setView() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                initializeValues();

                // Locale.US with hh and aa gives 12-hour time with an AM/PM marker. replaceFirst
                // then replaces the first space, the one between date and time, so "<date>
                // 02:05:09 PM" becomes "<date> | 02:05:09 PM".
                SimpleDateFormat formattedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                testDate = formattedDate.format(inVehicleTestRecord.finalTestDate);
                testDate = testDate.replaceFirst(" ", " | ");
                callId = inVehicleTestRecord.callId;
                vinNumber = inVehicleTestRecord.VIN;
                UUID = inVehicleTestRecord.uuid;

                crankingTestResult = Converter.convertCrankingVoltageLevelResult(inVehicleTestRecord.crankingTestResult);
                // A cranking result code of 0 shows the voltage as "0", whatever voltage is
                // stored. Any other code shows the stored voltage, for example "0 V" versus "12.1
                // V" once the unit is appended.
                if(inVehicleTestRecord.crankingTestResult == 0){
                    crankingVoltage = "0";
                } else {
                    crankingVoltage = String.valueOf(inVehicleTestRecord.crankingTestVoltage);
                }
                idleResult = Converter.convertIdleVoltageLevelResult(inVehicleTestRecord.idleResult);
                idleVoltage = String.valueOf(inVehicleTestRecord.idleVoltage);
                rippleResult = Converter.convertRippleVoltageLevelResult(inVehicleTestRecord.rippleResult);
                // Ripple follows the same rule as cranking: result code 0 forces the voltage to
                // "0". Idle and load always show their stored voltage.
                if(inVehicleTestRecord.rippleResult == 0){
                    rippleVoltage = "0";
                } else {
                    rippleVoltage = String.valueOf(inVehicleTestRecord.rippleVoltage);
                }
                loadVoltage = String.valueOf(inVehicleTestRecord.loadVoltage);
                loadResult = Converter.convertLoadVoltageLevelResult(inVehicleTestRecord.loadResult);
                // Used only in the email TestResult. The printers do not receive it.
                deviceClass = String.valueOf(inVehicleTestRecord.deviceClass);
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvtestDate.setText(testDate);
                        tvCallId.setText(callId);
                        tvVinNumber.setText(vinNumber);
                        tvUUID.setText(mMainActivity.getString(R.string.UUID) + " " + UUID);

                        tvCrankingVoltage.setText(crankingVoltage + " V");
                        tvCrankingTestResult.setText(crankingTestResult);
                        // Converter receives the result text, its view and the test kind, so each
                        // judgement is coloured by its own test's rules.
                        Converter.convertSystemTestResultColor(crankingTestResult, tvCrankingTestResult, Converter.crankingTest);

                        tvIdleVoltage.setText(idleVoltage + " V");
                        tvIdleResult.setText(idleResult);
                        Converter.convertSystemTestResultColor(idleResult, tvIdleResult, Converter.idleTest);

                        tvRippleVoltage.setText(rippleVoltage + " V");
                        tvRippleResult.setText(rippleResult);
                        Converter.convertSystemTestResultColor(rippleResult, tvRippleResult, Converter.rippleTest);

                        tvLoadVoltage.setText(loadVoltage + " V");
                        tvLoadResult.setText(loadResult);
                        Converter.convertSystemTestResultColor(loadResult, tvLoadResult, Converter.loadTest);

                        // Listeners are attached only after the display strings exist, so share
                        // and print never read the null initial values.
                        btnRetest.setOnClickListener(btnRetest_OCL);
                        btnShare.setOnClickListener(btnShare_OCL);
                        btnPrint.setOnClickListener(btnPrint_OCL);
                        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);
                        // Read records hide every action. Otherwise only retest and the icon show,
                        // while share, toolbox and print stay hidden in both cases.
                        if (showInRecord) {
                            ivBlueToothIcon.setVisibility(View.INVISIBLE);
                            btnShare.setVisibility(View.GONE);
                            btnRetest.setVisibility(View.GONE);
                            btn_OpenToolbox.setVisibility(View.GONE);
                            btnPrint.setVisibility(View.GONE);
                        }else {
                            ivBlueToothIcon.setVisibility(View.VISIBLE);
                            btnRetest.setVisibility(View.VISIBLE);
                            // share, toolbox and print stay hidden
                            btnShare.setVisibility(View.GONE);
                            btn_OpenToolbox.setVisibility(View.GONE);
                            btnPrint.setVisibility(View.GONE);
                        }
                    }
                });
                // Sent after the UI update is posted. On the main thread it dismisses any progress
                // dialog still showing.
                mHandler.sendEmptyMessage(2);
            }
        }).start();
    }
}
