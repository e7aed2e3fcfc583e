/*
 * Shows the saved result of one battery test, found by its test date, as a two-page pager, with
 * buttons to retest, start a cranking (system) test, email, print or open an external toolbox app.
 * onCreate reads the test date and the record flag from the arguments. onResume and
 * onConfigurationChanged both look up the views and call setView. setView builds the pager pages,
 * loads the record on a background thread into the string fields, and then, on the UI thread,
 * fills the labels, attaches the click listeners and sets visibility. The listeners read those
 * shared fields, so they are attached only after the fields have been filled.
 */
package com.pelvelia.syncplus.BatteryTest;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.CitizenPrinter;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.DppPrinter;
import com.pelvelia.syncplus.InVehicleTest.BTW300InVehicleTestPageFragment;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestPageFragment;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.PrinterController;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;
import com.pelvelia.syncplus.uploadClasses.TestResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class BatteryTestResultPageFragment extends BaseFragment {

    private static final String TAG = "BatteryTestResultPageFragment";
    /**
     * Built in onAttach and used from the background thread in setView to look up the record by
     * lTestDate.
     */
    private TesterRepository mRepository;
    private MainActivity mMainActivity;
    private Context mContext;
    /**
     * Holds this fragment so the pager adapter created inside setView can use it as its owner.
     */
    private Fragment mFragment;
    private Button btnRetest;
    private Button btnShare;
    private ImageButton btnPrint;
    private Button btn_OpenToolbox;
    private ImageButton btnSystemTest;
    private ImageView ivBlueToothIcon;
    private ViewPager2 vp;
    TextView tvTestDate, tvInvoiceID;
    /**
     * Test timestamp read from the arguments, in milliseconds. It is the key for the record
     * lookup, is passed on to the curve page and is formatted for the email report.
     */
    private long lTestDate;
    /**
     * True when the page is opened from the record list. setView then hides the Bluetooth icon and
     * every action button.
     */
    private boolean showInRecord;
    /**
     * testDate holds the formatted display text, not the raw time. UUID is the test id sent in the
     * email, on printouts and in the toolbox link.
     */
    String testDate, invoiceID, UUID;
    /**
     * These are all filled on the background thread in setView before any listener that reads them
     * is attached.
     */
    String batteryType, batteryRating, measuredCCA, setCapacity, SOH, SOC, ocv, talkingPoint, testResultComment, measuredVoltage;
    String testResult; // result text, e.g. OK / NG
    /**
     * Kept next to the text form because the toolbox link needs the raw code passed through
     * Converter.
     */
    int iTestResultCode; // raw result code from the database
    String deviceClass;
    /**
     * Parent from onCreateView, kept so onConfigurationChanged can inflate the layout again with
     * the same layout parameters.
     */
    private ViewGroup container;
    /**
     * Wrapper returned as the fragment's root, so the inner layout can be swapped on a
     * configuration change while getView() keeps pointing at the same object.
     */
    private FrameLayout frameLayout;
    private BatteryTestReport_ViewPageAdapter pagerAdapter;


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        StaticParameter.needInternalPowerLowDialog = true;
        // The host activity must be MainActivity, or this cast throws ClassCastException.
        mMainActivity = (MainActivity) context;
        mContext = context;
        mFragment = this;
        mRepository = new TesterRepository(mMainActivity.getApplication());
        // 2: dismiss the progress dialog
        mMainActivity.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, lTestDate stays 0 and showInRecord stays false, so the lookup uses
        // time 0 as its key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lTestDate = bundle.getLong("testDate");
            showInRecord = bundle.getBoolean("showInRecord");
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        this.container = container;

        // attachToRoot is false because the inflated view is added to frameLayout by hand, not to
        // the container.
        View view = inflater.inflate(R.layout.battery_test_result, container, false);
        frameLayout.addView(view);
        return frameLayout;
    }


    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the old layout and inflates it again, so resources chosen for the new
        // configuration are used without recreating the fragment.
        frameLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.battery_test_result, container, false);
        frameLayout.addView(view);
        AutoSizing.fullAutoSizing(frameLayout);
        // The old view references point at views that were just removed, so they must be looked up
        // again before setView fills them.
        getEveryElement();
        setView();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The action bar shows back and home while this page is showing; onDestroy sets it back to
        // back-only.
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
     * getView() returns this fragment's frameLayout, so the IDs are found in the
     * battery_test_result layout inside it. It is called only after onCreateView has run.
     */
    private void getEveryElement() {
        tvTestDate = getView().findViewById(R.id.bt_tv_test_time);
        tvInvoiceID = getView().findViewById(R.id.bt_tv_call_id);
        btnRetest = getView().findViewById(R.id.btn_retest_battery);
        btnShare = getView().findViewById(R.id.btn_email_result);
        btnPrint = getView().findViewById(R.id.btn_print_result);
        btn_OpenToolbox = getView().findViewById(R.id.btn_open_toolbox);
        btnSystemTest = getView().findViewById(R.id.btn_system_test);
        ivBlueToothIcon = getView().findViewById(R.id.bt_iv_bluetooth_icon);
        vp = getView().findViewById(R.id.bt_report_vp);

    }

    private void setView() {
        // Each call builds new page fragments and a new adapter, so every resume or configuration
        // change replaces the pager content.
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        // The curve page gets the same date and record flag, so it can look up the same test by
        // itself.
        Battery_Test_Report_Curve fragCaranddiav = new Battery_Test_Report_Curve();
        Bundle curveBundle = new Bundle();
        curveBundle.putLong("testDate", lTestDate);
        curveBundle.putBoolean("showInRecord", showInRecord);
        fragCaranddiav.setArguments(curveBundle);
        fragmentList.add(fragCaranddiav);// 上
        fragmentList.add(new Battery_Test_Report_Info());
        pagerAdapter = new BatteryTestReport_ViewPageAdapter(mFragment, fragmentList);
        vp.setAdapter(pagerAdapter);

        // The database read runs off the main thread, and all view changes are posted back through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                InVehicleTestRecords finalInVehicleTestRecords = mRepository.getInVehicleTest(lTestDate);
                // Queries again every 50 ms until the repository returns a record for lTestDate.
                // The loop ends only once a record is found.
                while (finalInVehicleTestRecords == null) {
                    try {
                        Thread.sleep(50);
                        finalInVehicleTestRecords = mRepository.getInVehicleTest(lTestDate);//查在車testing結果
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep is rethrown unchecked, which ends this
                        // thread without updating the UI.
                        throw new RuntimeException(e);
                    }
                }

                // Uses a 12-hour clock with an AM/PM marker and a US locale. The first space,
                // between date and time, then becomes " | ", giving "date | hh:mm:ss AM".
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
                testDate = sdf.format(finalInVehicleTestRecords.finalTestDate);
                testDate = testDate.replaceFirst(" ", " | ");
                invoiceID = finalInVehicleTestRecords.callId;
                UUID = finalInVehicleTestRecords.uuid;
                // The raw code goes to the toolbox link, and the converted text goes to the email
                // and the printouts.
                iTestResultCode = finalInVehicleTestRecords.testResult;
                testResult = Converter.convertResult(finalInVehicleTestRecords.testResult);
                SOC = String.valueOf(finalInVehicleTestRecords.SOC);
                SOH = String.valueOf(finalInVehicleTestRecords.SOH);
                measuredVoltage = String.valueOf(finalInVehicleTestRecords.measuredVoltage);
                batteryType = Converter.convertBatteryType_ProtocolToString(finalInVehicleTestRecords.batteryType);
                batteryRating = Converter.convertRating_ProtocolToString(finalInVehicleTestRecords.batteryRating);
                measuredCCA = String.valueOf(finalInVehicleTestRecords.measuredCCA);
                setCapacity = String.valueOf(finalInVehicleTestRecords.batteryCapacity);
                deviceClass = String.valueOf(finalInVehicleTestRecords.deviceClass);

                // Listeners are attached here rather than in getEveryElement, so a click can never
                // read the fields before the record has loaded.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTestDate.setText(testDate);
                        tvInvoiceID.setText(invoiceID);
                        btnRetest.setOnClickListener(btnRetest_OCL);
                        btnShare.setOnClickListener(btnShare_OCL);
                        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);
                        btnPrint.setOnClickListener(btnPrint_OCL);
                        btnSystemTest.setOnClickListener(btnSystemTest_OCL);

                        // Print stays hidden in both modes; only the branches below differ.
                        btnPrint.setVisibility(View.GONE);

                        // In record mode only the report is shown. In live mode only retest and
                        // system test are visible, while share and toolbox stay hidden.
                        if (showInRecord) {
                            ivBlueToothIcon.setVisibility(View.INVISIBLE);
                            btnShare.setVisibility(View.GONE);
                            btnRetest.setVisibility(View.GONE);
                            btn_OpenToolbox.setVisibility(View.GONE);
                            btnSystemTest.setVisibility(View.GONE);
                        } else {
                            ivBlueToothIcon.setVisibility(View.VISIBLE);
                            btnRetest.setVisibility(View.VISIBLE);
                            btnShare.setVisibility(View.GONE);
                            btn_OpenToolbox.setVisibility(View.GONE);
                            btnSystemTest.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Pops the back stack to return to the previous screen, and posts a re-enable of the retest
     * button 500 ms later on the current thread's looper.
     */
    View.OnClickListener btnRetest_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Handler handlerSelf = new Handler();
            handlerSelf.postDelayed(() -> btnRetest.setEnabled(true), 500);
            mMainActivity.getSupportFragmentManager().popBackStack();
            Handler handler = new Handler();
            handler.postDelayed(() -> btnRetest.setEnabled(true), 500);
        }
    };

    /**
     * Opens the email dialog. On confirm it reads the address from et_dialog_input, builds a
     * TestResult from the loaded fields with a blank after invoiceID, closes the dialog and then
     * sends.
     */
    private final View.OnClickListener btnShare_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.ShowSendEmailDialog(mMainActivity, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditText editText = DialogHelper.sendEmailDialog.findViewById(R.id.et_dialog_input);
                    TestResult report = new TestResult(editText.getText().toString(), UUID, mMainActivity.getString(R.string.BATTERY_TEST), testResult,
                            batteryType, setCapacity, measuredCCA, batteryRating, SOH, SOC, measuredVoltage, invoiceID, "",
                            mMainActivity.getLocalUTCFormat(lTestDate), deviceClass, true);
                    DialogHelper.dismissWithCheck(DialogHelper.sendEmailDialog);
                    mMainActivity.sendEmail(report);
                }
            });

        }
    };

    /**
     * Opens a two-choice dialog: the first listener handles the Citizen printer and the second the
     * DPP printer. Both fill the printer with the same values, using blanks and 0 for the slots
     * this report leaves empty.
     */
    private final View.OnClickListener btnPrint_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.printer_select_brand), true, mMainActivity.getString(R.string.printer_citizen), mMainActivity.getString(R.string.printer_dpp),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PrinterController pc = new PrinterController(mMainActivity);
                            pc.citizenPrinter = new CitizenPrinter(
                                    mMainActivity,
                                    mMainActivity.getString(R.string.BATTERY_TEST),
                                    testResult,
                                    batteryType,
                                    setCapacity,
                                    measuredCCA,
                                    batteryRating,
                                    SOC,
                                    SOH,
                                    measuredVoltage,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    invoiceID,
                                    "",
                                    testDate,
                                    "",
                                    "",
                                    0,
                                    UUID);
                            // CitizenScan is an inner class of PrinterController, so it is created
                            // through pc and can reach the citizenPrinter assigned just above.
                            // That field must be set before start.
                            pc.citizenScan = pc.new CitizenScan();
                            pc.citizenScan.start();
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    },

                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {  // DPP
                            // Same steps as the Citizen branch, but it sets dppPrinter and starts
                            // a DppScan on the same controller instance.
                            PrinterController pc = new PrinterController(mMainActivity);
                            pc.dppPrinter = new DppPrinter(
                                    mMainActivity,
                                    mMainActivity.getString(R.string.BATTERY_TEST),
                                    testResult,
                                    batteryType,
                                    setCapacity,
                                    measuredCCA,
                                    batteryRating,
                                    SOC,
                                    SOH,
                                    measuredVoltage,
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    "",
                                    invoiceID,
                                    "",
                                    testDate,
                                    "",
                                    "",
                                    0,
                                    UUID);
                            pc.dppScan = pc.new DppScan();
                            pc.dppScan.start();
                            // The warning dialog is closed right after the scan starts; printing
                            // then goes on in the scan object.
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
        }
    };

    private final View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Builds a deep link with the invoice id, a fixed Vin=null, the converted result
                // code, the test UUID and fixed Service and Vendor values. The values are joined
                // in as they are, without URL encoding.
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + invoiceID + "&Vin=null" +
                        "&TestResult=" + Converter.convertDBTestResultToToolboxTestResult(iTestResultCode)
                        + "&TestID=" + UUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + uri);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                // If no app handles the toolboxuniversal scheme, startActivity throws
                // ActivityNotFoundException and the catch below shows a notice.
                startActivity(i);

            } catch (ActivityNotFoundException e) {
                // Toolbox app is not installed
                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.fail_to_open_toolbox), true, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The notice's only button simply closes the warning dialog.
                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    }
                });
            }
        }
    };

    private final View.OnClickListener btnSystemTest_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Disabled first and enabled again 500 ms later, which blocks a quick second tap from
            // starting two cranking tests.
            btnSystemTest.setEnabled(false);
            //for 350
            if (StaticParameter.isBTW350) {
                // The BTW350 flag selects which test page to use. The chosen fragment must already
                // be in the fragment manager under this exact tag, because the result is used
                // without a null check.
                InVehicleTestPageFragment inVehicleTestPageFragment = (InVehicleTestPageFragment) mMainActivity.getSupportFragmentManager().findFragmentByTag("InVehicleTestPageFragment");
                inVehicleTestPageFragment.startCrankingTest();
            } else {
                BTW300InVehicleTestPageFragment btw300InVehicleTestPageFragment = (BTW300InVehicleTestPageFragment) mMainActivity.getSupportFragmentManager().findFragmentByTag("BTW300InVehicleTestPageFragment");
                btw300InVehicleTestPageFragment.startCrankingTest();
            }
            Handler handlerSelf = new Handler();
            handlerSelf.postDelayed(() -> btnSystemTest.setEnabled(true), 500);
        }
    };
    /**
     * Runs on the main looper: what 1 shows the progress dialog, and what 2 closes it. Any other
     * value does nothing.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // show progress dialog
                    DialogHelper.ShowProgressBarDialog(mMainActivity);
                    break;
                case 2: // dismiss progress dialog
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                    break;
            }
        }
    };

}
