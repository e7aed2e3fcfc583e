/*
 * Shows one stored in-vehicle battery test as a report screen, with the result text, state of
 * charge, voltage, battery type, capacities and a marker placed on a CurveView. On every resume it
 * binds the views, then starts a worker thread that waits for the record matching the test date
 * passed in the arguments. The worker converts the record's fields into display strings and posts
 * the view updates and the marker placement to the UI thread. It then sends message 2 to the
 * main-looper handler, which dismisses the progress dialog.
 */
package com.pelvelia.syncplus.BatteryTest;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

public class Battery_Test_Report_Curve extends BaseFragment {
    private static final String TAG = Battery_Test_Report_Curve.class.getSimpleName();

    /**
     * Test date used as the repository key; stays 0 when no arguments were given.
     */
    private long lTestDate;
    private MainActivity mMainActivity;
    private TesterRepository mRepository;
    private Context mContext;
    private CurveView curveView;

    TextView tvUUID, tvTestResult, tvSOC, tvMeasuredVoltage, tvBatteryType, tvSetCapacity, tvMeasuredCCA;

    // Field，from DB
    String  UUID, SOH, testResult, batteryType, SOC, measuredVoltage, measuredCCA, setCapacity, batteryRating;

    String deviceClass;

    int iTestResultCode;

    InVehicleTestRecords inVehicleTestRecord;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        StaticParameter.needInternalPowerLowDialog = true;
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mMainActivity = ((MainActivity) context);
        mContext = context;
        // The repository is built from the Application, not the fragment context, so it does not
        // hold on to this fragment.
        mRepository = new TesterRepository(mMainActivity.getApplication());
        mMainActivity.mUIHandler.sendEmptyMessage(2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // When "testDate" is missing, getLong returns 0, and that is the key used for the
            // lookup.
            lTestDate = arguments.getLong("testDate");
        }
    }

    public Battery_Test_Report_Curve() {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bt_sst_curve, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views must be bound before setView runs, because the UI runnable writes into them.
        // Each resume starts a new worker thread and reloads the record.
        getEveryElement();
        setView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void getEveryElement() {
        // getView() is non-null here because onResume runs after onCreateView has returned the
        // inflated layout.
        tvUUID = getView().findViewById(R.id.bt_tv_test_result_uuid);
        tvTestResult = getView().findViewById(R.id.tv_test_result);
        tvSOC = getView().findViewById(R.id.tv_soc_percentage);
        tvMeasuredVoltage = getView().findViewById(R.id.tv_voltage_value);
        tvBatteryType = getView().findViewById(R.id.tv_battery_type_value);
        tvSetCapacity = getView().findViewById(R.id.tv_set_capacity_value);
        tvMeasuredCCA = getView().findViewById(R.id.tv_measure_capacity_value);
        curveView = getView().findViewById(R.id.curveView);
    }

    private void setView() {
        // The repository lookup and the 50 ms polling sleep run off the main thread so the UI does
        // not block.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Get data from DB (inVehicleTestRecord)
                initializeValues();

                // These fields are written on the worker thread and read by the UI runnable posted
                // below, so they must all be filled before runOnUiThread is called.
                UUID = inVehicleTestRecord.uuid;

                iTestResultCode = inVehicleTestRecord.testResult;
                testResult = Converter.convertResult(inVehicleTestRecord.testResult);

                // SOH is copied into a local variable so the anonymous UI runnable can capture it
                // as an effectively final value.
                int iSOH = inVehicleTestRecord.SOH;
                SOC = String.valueOf(inVehicleTestRecord.SOC);
                SOH = String.valueOf(inVehicleTestRecord.SOH);
                measuredVoltage = String.valueOf(inVehicleTestRecord.measuredVoltage);
                batteryType = Converter.convertBatteryType_ProtocolToString(inVehicleTestRecord.batteryType);
                batteryRating = Converter.convertRating_ProtocolToString(inVehicleTestRecord.batteryRating);
                measuredCCA = String.valueOf(inVehicleTestRecord.measuredCCA);
                setCapacity = String.valueOf(inVehicleTestRecord.batteryCapacity);
                deviceClass = String.valueOf(inVehicleTestRecord.deviceClass);

                // Views may only be touched on the UI thread, so all setText calls and the marker
                // update go through runOnUiThread.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        tvUUID.setText(mMainActivity.getString(R.string.UUID) + " " + UUID);
                        tvTestResult.setText(testResult);
                        // The colour is chosen from the converted result string, not from the
                        // numeric code.
                        Converter.convertResultColor(testResult, tvTestResult);
                        setResultPoint(iSOH, iTestResultCode);

                        tvSOC.setText(SOC + "%");
                        tvMeasuredVoltage.setText(measuredVoltage + " V");
                        tvBatteryType.setText(batteryType);
                        // Both the measured CCA and the set capacity get the same rating unit
                        // string appended.
                        tvMeasuredCCA.setText(measuredCCA + " " + batteryRating);
                        tvSetCapacity.setText(setCapacity + " " + batteryRating);
                    }
                });
                // Both this message and the runnable above are queued on the main looper, the
                // runnable first. The dialog is therefore dismissed after the views are filled.
                mHandler.sendEmptyMessage(2);
            }
        });
        thread.start();
    }

    /**
     * Main-looper handler: what 1 shows the progress dialog and what 2 dismisses it through
     * dismissWithCheck. Other codes are ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    DialogHelper.ShowProgressBarDialog(mMainActivity);
                }
                break;
                case 2: {
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                }
                break;
            }
        }
    };

    /**
     * Set once a record has been found. Nothing in this class resets it, so on later resumes the
     * polling loop is skipped and only the single lookup at the top of initializeValues is used.
     */
    Boolean isDataReady = false;

    /**
     * Blocks the calling worker thread until the repository returns a non-null record for
     * lTestDate, querying every 50 ms. An interrupt during the sleep is rethrown as a
     * RuntimeException on that thread.
     */
    private void initializeValues() {
        try {

            // On the first load the loop below still queries once more and sleeps 50 ms even if
            // this lookup already found the record, so the minimum wait is one sleep.
            inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate);

            // Poll the DB until the test record is available
            while(!isDataReady) {
                if (null != (inVehicleTestRecord = mRepository.getInVehicleTest(lTestDate))) {
                    isDataReady = true;
                }
                Thread.sleep(50);
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Moves the CurveView marker to a preset point chosen from the result code and SOH, then
     * invalidates the view so it redraws. Codes other than 0, 1, 2, 3 and 5, or an SOH below the
     * lowest band of its case, leave the previous marker position unchanged. Before any point is
     * set, that position is (0, 0).
     */
    private void setResultPoint(int iSOH, int iTestResultCode) {
        switch (iTestResultCode) {
            // Code 0 uses SOH bands 3 wide, from 97 down to 85, mapped to goodPointXY[0..4]. For
            // example, SOH 90 fails the 97, 94 and 91 tests and passes 88, so it lands on
            // goodPointXY[3].
            case 0:
                if (iSOH >= 97) {
                    curveView.resultPointX = curveView.goodPointXY[0][0];
                    curveView.resultPointY = curveView.goodPointXY[0][1];
                    curveView.invalidate();
                } else if (iSOH >= 94) {
                    curveView.resultPointX = curveView.goodPointXY[1][0];
                    curveView.resultPointY = curveView.goodPointXY[1][1];
                    curveView.invalidate();
                } else if (iSOH >= 91) {
                    curveView.resultPointX = curveView.goodPointXY[2][0];
                    curveView.resultPointY = curveView.goodPointXY[2][1];
                    curveView.invalidate();
                } else if (iSOH >= 88) {
                    curveView.resultPointX = curveView.goodPointXY[3][0];
                    curveView.resultPointY = curveView.goodPointXY[3][1];
                    curveView.invalidate();
                } else if (iSOH >= 85) {
                    curveView.resultPointX = curveView.goodPointXY[4][0];
                    curveView.resultPointY = curveView.goodPointXY[4][1];
                    curveView.invalidate();
                }
                break;
            // Code 1 always uses goodPointXY[5], the last good point, whatever the SOH.
            case 1:
                curveView.resultPointX = curveView.goodPointXY[5][0];
                curveView.resultPointY = curveView.goodPointXY[5][1];
                curveView.invalidate();
                break;
            // Code 3 uses SOH bands 1 wide, from 84 down to 80, mapped to cautionPointXY[0..4].
            // For example, SOH 82 lands on index 2.
            case 3:
                if (iSOH >= 84) {
                    curveView.resultPointX = curveView.cautionPointXY[0][0];
                    curveView.resultPointY = curveView.cautionPointXY[0][1];
                    curveView.invalidate();
                } else if (iSOH >= 83) {
                    curveView.resultPointX = curveView.cautionPointXY[1][0];
                    curveView.resultPointY = curveView.cautionPointXY[1][1];
                    curveView.invalidate();
                } else if (iSOH >= 82) {
                    curveView.resultPointX = curveView.cautionPointXY[2][0];
                    curveView.resultPointY = curveView.cautionPointXY[2][1];
                    curveView.invalidate();
                } else if (iSOH >= 81) {
                    curveView.resultPointX = curveView.cautionPointXY[3][0];
                    curveView.resultPointY = curveView.cautionPointXY[3][1];
                    curveView.invalidate();
                } else if (iSOH >= 80) {
                    curveView.resultPointX = curveView.cautionPointXY[4][0];
                    curveView.resultPointY = curveView.cautionPointXY[4][1];
                    curveView.invalidate();
                }
                break;
            // Code 2 uses SOH bands 4 wide, from 76 down to 0: index k covers SOH values from 76 -
            // 4k upward. For example, SOH 50 first passes the 48 test, giving badPointXY[7]. SOH
            // 76 and above gives index 0, and a negative SOH matches no band.
            case 2:
                if (iSOH >= 76) {
                    curveView.resultPointX = curveView.badPointXY[0][0];
                    curveView.resultPointY = curveView.badPointXY[0][1];
                    curveView.invalidate();
                } else if (iSOH >= 72) {
                    curveView.resultPointX = curveView.badPointXY[1][0];
                    curveView.resultPointY = curveView.badPointXY[1][1];
                    curveView.invalidate();
                } else if (iSOH >= 68) {
                    curveView.resultPointX = curveView.badPointXY[2][0];
                    curveView.resultPointY = curveView.badPointXY[2][1];
                    curveView.invalidate();
                } else if (iSOH >= 64) {
                    curveView.resultPointX = curveView.badPointXY[3][0];
                    curveView.resultPointY = curveView.badPointXY[3][1];
                    curveView.invalidate();
                } else if (iSOH >= 60) {
                    curveView.resultPointX = curveView.badPointXY[4][0];
                    curveView.resultPointY = curveView.badPointXY[4][1];
                    curveView.invalidate();
                } else if (iSOH >= 56) {
                    curveView.resultPointX = curveView.badPointXY[5][0];
                    curveView.resultPointY = curveView.badPointXY[5][1];
                    curveView.invalidate();
                } else if (iSOH >= 52) {
                    curveView.resultPointX = curveView.badPointXY[6][0];
                    curveView.resultPointY = curveView.badPointXY[6][1];
                    curveView.invalidate();
                } else if (iSOH >= 48) {
                    curveView.resultPointX = curveView.badPointXY[7][0];
                    curveView.resultPointY = curveView.badPointXY[7][1];
                    curveView.invalidate();
                } else if (iSOH >= 44) {
                    curveView.resultPointX = curveView.badPointXY[8][0];
                    curveView.resultPointY = curveView.badPointXY[8][1];
                    curveView.invalidate();
                } else if (iSOH >= 40) {
                    curveView.resultPointX = curveView.badPointXY[9][0];
                    curveView.resultPointY = curveView.badPointXY[9][1];
                    curveView.invalidate();
                } else if (iSOH >= 36) {
                    curveView.resultPointX = curveView.badPointXY[10][0];
                    curveView.resultPointY = curveView.badPointXY[10][1];
                    curveView.invalidate();
                } else if (iSOH >= 32) {
                    curveView.resultPointX = curveView.badPointXY[11][0];
                    curveView.resultPointY = curveView.badPointXY[11][1];
                    curveView.invalidate();
                } else if (iSOH >= 28) {
                    curveView.resultPointX = curveView.badPointXY[12][0];
                    curveView.resultPointY = curveView.badPointXY[12][1];
                    curveView.invalidate();
                } else if (iSOH >= 24) {
                    curveView.resultPointX = curveView.badPointXY[13][0];
                    curveView.resultPointY = curveView.badPointXY[13][1];
                    curveView.invalidate();
                } else if (iSOH >= 20) {
                    curveView.resultPointX = curveView.badPointXY[14][0];
                    curveView.resultPointY = curveView.badPointXY[14][1];
                    curveView.invalidate();
                } else if (iSOH >= 16) {
                    curveView.resultPointX = curveView.badPointXY[15][0];
                    curveView.resultPointY = curveView.badPointXY[15][1];
                    curveView.invalidate();
                } else if (iSOH >= 12) {
                    curveView.resultPointX = curveView.badPointXY[16][0];
                    curveView.resultPointY = curveView.badPointXY[16][1];
                    curveView.invalidate();
                } else if (iSOH >= 8) {
                    curveView.resultPointX = curveView.badPointXY[17][0];
                    curveView.resultPointY = curveView.badPointXY[17][1];
                    curveView.invalidate();
                } else if (iSOH >= 4) {
                    curveView.resultPointX = curveView.badPointXY[18][0];
                    curveView.resultPointY = curveView.badPointXY[18][1];
                    curveView.invalidate();
                } else if (iSOH >= 0) {
                    curveView.resultPointX = curveView.badPointXY[19][0];
                    curveView.resultPointY = curveView.badPointXY[19][1];
                    curveView.invalidate();
                }
                break;

            // Code 5 always uses the last bad point, the same one as SOH 0 to 3 under code 2.
            case 5:
                curveView.resultPointX = curveView.badPointXY[19][0];
                curveView.resultPointY = curveView.badPointXY[19][1];
                curveView.invalidate();
                break;
        }


    }

}
