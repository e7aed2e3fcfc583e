/*
 * Runs an in-vehicle test screen. The user enters a call ID and picks a battery type, rating and
 * capacity. A battery test, a cranking test and a charging test then run in turn through their
 * module classes, and each module reports back through the callback methods implemented here.
 * StartTest_OCL checks the input and looks up an earlier record for the same call ID off the UI
 * thread, then either resumes an unfinished run at the cranking stage or starts a new battery
 * test. The shared inVehicleTestRecords object carries results from stage to stage, and device
 * error packets pass through handleError to errorHandler, which stops running stages before
 * showing a message.
 */
package com.pelvelia.syncplus.InVehicleTest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.BatteryTest.BatteryResultCallback;
import com.pelvelia.syncplus.BatteryTest.BatteryTestModule;
import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.ChargingTest.ChargingResultCallback;
import com.pelvelia.syncplus.ChargingTest.ChargingTestModule;
import com.pelvelia.syncplus.Conversion;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.CrankingTest.CrankingResultCallback;
import com.pelvelia.syncplus.CrankingTest.CrankingTestModule;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.ErrorHandleCallback;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.NumberPickerView;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class InVehicleTestPageFragment extends BaseFragment implements ErrorHandleCallback, BatteryResultCallback, CrankingResultCallback, ChargingResultCallback {

    private final String TAG = this.getClass().getSimpleName();
    private MainActivity mMainActivity;
    private IntentFilter mIntentFilter;
    private Context mContext;
    private Fragment mFragment;
    /**
     * Made visible in onPause and hidden by a delayed close-button click 500 ms after onResume, so
     * the screen stays covered while the fragment is away.
     */
    private View maskView;
    Button btn_CloseMask;
    /**
     * This is the root returned by onCreateView. onConfigurationChanged swaps its single child for
     * a freshly inflated layout, so the fragment keeps the same root view.
     */
    private FrameLayout frameLayout;
    /**
     * Kept from onCreateView so the layout can be re-inflated against the same parent on a
     * configuration change.
     */
    private ViewGroup container;
    private TesterRepository mRepository;

    public TextView tvDeviceName;
    public EditText edtxInvoice;
    public ImageView iv_ValidInvoiceIcon;
    public EditText edtxStoreID;
    public Button btnStartTest;
    public TextView tvSetCapacityTitle;
    public TextView tvSetCapacityValue;

    NumberPickerView npvBattType;
    NumberPickerView npvRating;
    NumberPickerView npvCapacity;

    private ImageButton ibtnSetCapacity;
    private ImageButton ibtnSetScroll;

    private String currentVin = "";
    private String currentUPC = "";
    /**
     * Written into every record built here; StartTest_OCL sets it back to "3" before each run.
     */
    private String currentHybrid = "3";
    /**
     * Picker positions kept between rebuilds. checkUserInput treats position 0 of type and
     * capacity as nothing chosen, and rating position 4 switches the capacity picker to the JIS
     * lists. onHiddenChanged and onDestroyView restore the defaults 1, 2 and 1.
     */
    private int currentTypePosition = 1;
    private int currentRatingPosition = 2;
    private int currentCapacityPosition = 1;
    private String currentCapacityJISClass = "";
    private float currentOCV = 0f;
    /**
     * goBatteryTestResult reads this to choose its branch. doBatteryTest sets it to false.
     */
    private boolean isCombinationTest;
    private boolean isInVehicleTest;
    BatteryTestModule batteryTestModule;
    CrankingTestModule crankingTestModule;
    ChargingTestModule chargingTestModule;

    /**
     * Gates the database updates in goCrankingTestResult and goChargingTestResult. It is set true
     * at each start.
     */
    boolean isSave = true;
    /**
     * Timestamp taken when Start is pressed. It goes into every record built for the run, is
     * passed to the cranking and charging modules, and is sent to the battery result page as
     * "testDate".
     */
    long final_inVehicleTestDate;
    long systemTestDate;
    /**
     * Call ID copied by saveState and put back by setCurrentParameter.
     */
    String tmpInvoiceID;

    /**
     * Record for the run in progress. startCrankingTest and the cranking and charging callbacks
     * dereference it, so it must be set before the cranking stage starts: by goBatteryTestResult,
     * by a resumed record, or by error code 1.
     */
    InVehicleTestRecords inVehicleTestRecords;

    /**
     * Holds the 5-second auto-advance posted in goCrankingTestResult; clearing all its messages
     * cancels that advance.
     */
    private final Handler Wait5SecHandler = new Handler();

    /**
     * Checks the call ID only when the field loses focus; three or more characters count as valid,
     * which also covers the empty check. It then hides the soft keyboard, and a null view or
     * service is caught as a NullPointerException and only printed.
     */
    private final View.OnFocusChangeListener InvoiceID_OFCL = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String invoiceID = edtxInvoice.getText().toString();
                if (!"".equals(invoiceID) && invoiceID.length() >= 3) {
                    updateInvoiceIdIcon(true);
                } else {
                    updateInvoiceIdIcon(false);
                }
                edtxInvoice.clearFocus();
                try {
                    InputMethodManager imm = (InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Opens a dialog for typing a capacity directly, bounded by the capacity_min and capacity_max
     * entries at the current rating position. The OK handler re-reads the dialog's views through
     * DialogHelper.setCapacityDialog.
     */
    private final View.OnClickListener btnSetscrollCapacity_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int maxCapValue = getResources().getIntArray(R.array.capacity_max)[currentRatingPosition];
            final int minCapValue = getResources().getIntArray(R.array.capacity_min)[currentRatingPosition];
            DialogHelper.ShowSetCapacityDialog(mMainActivity, mMainActivity.getString(R.string.Set_CCA), mMainActivity.getString(R.string.Plz_enter_cca, minCapValue, maxCapValue), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    TextView tvInputCcaMsg = DialogHelper.setCapacityDialog.findViewById(R.id.tv_input_cca_msg);
                    EditText edtxCapacity = DialogHelper.setCapacityDialog.findViewById(R.id.edtx_capacity);
                    // Empty input, or a value outside [min, max], keeps the dialog open, keeps the
                    // picker shown and turns the prompt red. For example, with min 100 and max
                    // 1000, typing 50 or 1200 is refused while 100 and 1000 are accepted.
                    if(!edtxCapacity.getText().toString().isEmpty()){
                        int inputCca = Integer.parseInt(edtxCapacity.getText().toString());
                        if (inputCca < minCapValue || inputCca > maxCapValue) {
                            npvCapacity.setVisibility(View.VISIBLE);
                            ibtnSetCapacity.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setVisibility(View.GONE);
                            tvInputCcaMsg.setTextColor(getResources().getColor(R.color.red));
                        } else {
                            // An accepted value replaces the picker with plain text.
                            // startBatteryTest later reads this text because ibtnSetCapacity is
                            // now hidden.
                            npvCapacity.setVisibility(View.GONE);
                            ibtnSetCapacity.setVisibility(View.GONE);
                            tvSetCapacityValue.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setText(edtxCapacity.getText().toString());
                            ibtnSetScroll.setVisibility(View.VISIBLE);
                            DialogHelper.dismissWithCheck(DialogHelper.setCapacityDialog);
                        }
                    } else {
                        npvCapacity.setVisibility(View.VISIBLE);
                        ibtnSetCapacity.setVisibility(View.VISIBLE);
                        tvSetCapacityValue.setVisibility(View.GONE);
                        tvInputCcaMsg.setTextColor(getResources().getColor(R.color.red));
                    }
                }
            });
        }
    };

    /**
     * Switches back from typed capacity to the picker. The typed text stays in tvSetCapacityValue
     * but is not read while ibtnSetCapacity is visible.
     */
    private final View.OnClickListener btnSetScroll_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            tvSetCapacityValue.setVisibility(View.GONE);
            npvCapacity.setVisibility(View.VISIBLE);
            ibtnSetCapacity.setVisibility(View.VISIBLE);
            ibtnSetScroll.setVisibility(View.GONE);
        }
    };

    private final View.OnClickListener btn_CloseMask_OCL = view -> maskView.setVisibility(View.GONE);

    /**
     * Start button flow: check the input, compare the UPC choice, stamp the run time, then look up
     * stored records for this call ID and device class on a worker thread.
     */
    View.OnClickListener StartTest_OCL = view -> {

        if(!checkUserInput()){
            return;
        }

        // Runs after input checking and before saveState copies the pickers, because it compares
        // the live picker values.
        checkUPCCode();

        final Calendar c = Calendar.getInstance();
        final_inVehicleTestDate = c.getTimeInMillis();

        currentHybrid = "3";

        isSave = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Device-class label chosen from StaticParameter.isBTW350. The same choice is
                // repeated wherever a record is built.
                String tester = "btw300";
                if (StaticParameter.isBTW350) {
                    tester = "btw350";
                }
                List<InVehicleTestRecords> inVehicleTestRecordsList = mRepository.getInVehicleTestRecordsByCallidAndDeviceClass(edtxInvoice.getText().toString(), tester);
                // Switches back to the UI thread, because every branch below shows a dialog or
                // reads widgets.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // With no earlier record a new battery test starts; otherwise only the
                        // first returned record is examined.
                        if (inVehicleTestRecordsList.size() == 0) {
                            doBatteryTest();
                        } else  {
                            inVehicleTestRecords = inVehicleTestRecordsList.get(0);
                            Log.e(TAG, "inVehicleTestRecordsList size:" + inVehicleTestRecordsList.size());
                            Log.e(TAG, "last inVehicleTestDate: " + inVehicleTestRecords.finalTestDate + " finalState:" + inVehicleTestRecords.finishState);
                            // finishState 0 marks a run whose system stages never completed.
                            // SYSTEM_TEST continues that stored record from the cranking test.
                            // RETEST deletes the record by uuid on a worker thread and starts a
                            // new battery test.
                            if (inVehicleTestRecords.finishState == 0) {
                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.QUESTION), mMainActivity.getString(R.string.unfinished_test), false,
                                        mMainActivity.getString(R.string.SYSTEM_TEST),
                                        mMainActivity.getString(R.string.RETEST),
                                        view -> {
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                            startCrankingTest();
                                        }, view -> {
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mRepository.deleteInVehicleTestRecords(inVehicleTestRecords.uuid);
                                                }
                                            }).start();
                                            doBatteryTest();
                                        });
                            } else {
                                doBatteryTest();
                            }
                        }
                    }
                });
            }
        }).start();
    };

    /**
     * Changing the type to position 0 hides both capacity buttons. Any other type resets capacity
     * to position 0 and rebuilds the capacity list, because under rating position 4 the list
     * depends on whether the type is position 2. Manual entry stays hidden for rating position 4,
     * where the list holds JIS entries.
     */
    NumberPickerView.OnValueChangeListener npvType_OVCL = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            Log.e("npvType_OVCL", "oldValue=" + oldVal);

            currentTypePosition = newVal;
            if (newVal == 0) {
                ibtnSetCapacity.setVisibility(View.GONE);
                ibtnSetScroll.setVisibility(View.GONE);
            } else {
                currentCapacityPosition = 0;
                setNpvCapacity();
                npvCapacity.setVisibility(View.VISIBLE);
                if(currentRatingPosition == 4){
                    ibtnSetCapacity.setVisibility(View.GONE);
                }else {
                    ibtnSetCapacity.setVisibility(View.VISIBLE);
                }
                ibtnSetScroll.setVisibility(View.GONE);
                tvSetCapacityValue.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Every rating change resets capacity to position 0 and rebuilds the list from the new
     * rating's min and max. Rating position 4 retitles the field for JIS selection and hides
     * manual entry, and any typed value is hidden so the picker is used again.
     */
    NumberPickerView.OnValueChangeListener npvRating_OVCL = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
            currentRatingPosition = newVal;
            currentCapacityPosition = 0;
            if (currentRatingPosition == 4) {
                tvSetCapacityTitle.setText(getActivity().getString(R.string.select_jis_battery));
                ibtnSetCapacity.setVisibility(View.GONE);
            } else {
                tvSetCapacityTitle.setText(getActivity().getString(R.string.set_capacity));
                ibtnSetCapacity.setVisibility(View.VISIBLE);
            }
            setNpvCapacity();
            npvCapacity.setVisibility(View.VISIBLE);

            ibtnSetScroll.setVisibility(View.GONE);
            tvSetCapacityValue.setVisibility(View.GONE);
        }
    };

    /**
     * Handles Next after cranking. It disables Next and clears the pending 5-second auto-click
     * first, so a manual click and the timer cannot both start a charging test. The cranking
     * dialog is dismissed 500 ms after the charging test starts.
     */
    View.OnClickListener startChargingTest = view -> {
        crankingTestModule.btn_next.setEnabled(false);
        Wait5SecHandler.removeCallbacksAndMessages(null);
        chargingTestModule = new ChargingTestModule(mContext, mMainActivity, this);
        chargingTestModule.startChargingTest(final_inVehicleTestDate);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                crankingTestModule.dialogDismiss();
            }
        }, 500);
    };


    /**
     * handleError only sends a code, and the reaction runs here on the looper of the thread that
     * built this handler. Before showing anything, the handler stops the cranking and charging
     * timers and dismisses all dialogs, so no stage keeps running behind the error message.
     */
    Handler errorHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {

            //test stop timer
            if (crankingTestModule != null) {
                crankingTestModule.stopCranking();
            }
            if (chargingTestModule != null) {
                chargingTestModule.stopCharging();
            }
            allDialogDismiss();


            switch (msg.what) {
                // Code 1: after OK, a fresh record of test type 3 is built for the same run time,
                // holding the constant 0xff and -1 values and a new uuid, and the run continues
                // with the cranking test. goChargingTestResult later inserts such a type-3 record,
                // and goResultFragment shows the system-test-only page for it.
                case 1:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.error_voltage_too_high), false, mMainActivity.getString(R.string.OK), null,
                            view -> {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);

                                String tester = "btw300";
                                if(StaticParameter.isBTW350){
                                    tester = "btw350";
                                }
                                inVehicleTestRecords = new InVehicleTestRecords(final_inVehicleTestDate, -1L, 3, (byte)0xff, (byte)0xff, currentHybrid,
                                        0xffffffff, (short)0xffff, (byte)0xff, (byte)0xff, (byte)0xff, 0xffffffff, "3",
                                        0xffffffff, -1, 0xffffffff, -1, 0xffffffff, -1, 0xffffffff, -1, -1,
                                        edtxInvoice.getText().toString(), currentVin, StaticParameter.connectedDeviceName, MainActivity.sCurrentLoginName, 0,
                                        mMainActivity.ClubId, edtxStoreID.getText().toString(), "3", Converter.setCloudS2SFaultCode(-1), StaticParameter.sn, Protocol.Version, StaticParameter.fwVer, getUUID(), tester);
                                startCrankingTest();
                            }, null);
                    break;
                // Codes 2, 3 and 4 and the default only show a message; the stages were already
                // stopped above.
                case 2:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.check_clamp), false, mMainActivity.getString(R.string.OK), null,
                            view -> DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog), null);
                    break;
                case 3:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.battery_test_voltage_unstable), false, mMainActivity.getString(R.string.OK), null,
                            view -> DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog), null);
                    break;
                case 4:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.load_error_message), false, mMainActivity.getString(R.string.OK), null,
                            view -> {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }, null);
                    break;
                // Code 5 shows no dialog. It reads the real-time info characteristic and passes
                // the bytes to analyzeStatus.
                case 5:
                    mMainActivity.readUUID(BluetoothLeService.REAL_TIME_INFO_UUID, new Runnable() {
                        @Override
                        public void run() {
                            byte[] monitorByte = mMainActivity.getReadData();
                            mMainActivity.analyzeStatus(monitorByte);
                        }
                    }, null, false, true);
                    break;
                default:
                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            mMainActivity.getString(R.string.battery_test_fail), false, mMainActivity.getString(R.string.OK), null,
                            view -> DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog), null);
                    break;
            }


        }
    };

    /**
     * Maps the third byte of an error packet to an errorHandler code, so the buffer needs at least
     * three bytes. Byte 0x04 maps to 4 only in "BE" packets; in "SE" packets it falls through to
     * 0. For example, bytes 0x53 0x45 0x04 send code 0, which shows the generic battery-test-fail
     * message. A buffer starting with none of the three prefixes sends nothing.
     */
    @Override
    public void handleError(byte[] readBuffer) {

        // "BE" error packet
        if (readBuffer[0]==0x42 && readBuffer[1] == 0x45) {
            if (readBuffer[2] == 0x01) {
                errorHandler.sendEmptyMessage(1);
            } else if (readBuffer[2] == 0x02) {
                errorHandler.sendEmptyMessage(2);
            } else if (readBuffer[2] == 0x03) {
                errorHandler.sendEmptyMessage(3);
            } else if (readBuffer[2] == 0x04) {
                errorHandler.sendEmptyMessage(4);
            } else if (readBuffer[2] == (byte)0xF0) {
                errorHandler.sendEmptyMessage(5);
            } else {
                errorHandler.sendEmptyMessage(0);
            }
        // "SE" error packet
        } else if (readBuffer[0]==0x53 && readBuffer[1] == 0x45) {
            if (readBuffer[2] == 0x01) {
                errorHandler.sendEmptyMessage(1);
            } else if (readBuffer[2] == 0x02) {
                errorHandler.sendEmptyMessage(2);
            } else if (readBuffer[2] == 0x03) {
                errorHandler.sendEmptyMessage(3);
            } else if (readBuffer[2] == (byte)0xF0) {
                errorHandler.sendEmptyMessage(5);
            } else {
                errorHandler.sendEmptyMessage(0);
            }
        // "ERR" packet
        } else if (readBuffer[0] == 0x45 && readBuffer[1] == 0x52 && readBuffer[2] == 0x52) {
            errorHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The cast requires the host to be MainActivity. The repository is created here, so it exists
     * before any listener can query it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mContext = context;
        mFragment = this;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    /**
     * When the fragment is shown again, this resets the pickers to type 1, rating 2 and capacity 1
     * and shows the picker instead of a typed value. Exceptions are only logged, so a call made
     * before getEveryElement has bound the views does not crash.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "hidden =" + hidden);
        if (!hidden) {
            try {
                currentTypePosition = 1;
                currentRatingPosition = 2;
                currentCapacityPosition = 1;
                tvSetCapacityTitle.setText(getActivity().getString(R.string.set_capacity));
                setNpvBattType();
                setNpvRating();
                setNpvCapacity();
                ibtnSetCapacity.setVisibility(View.VISIBLE);
                ibtnSetScroll.setVisibility(View.GONE);
                tvSetCapacityValue.setVisibility(View.GONE);
                npvCapacity.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Log.e(TAG, "onHiddenChanged : " + e.toString());
            }
        }
    }

    /**
     * Only the mask and its close button are bound here. The other widgets are looked up in
     * onResume through getView, which returns frameLayout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        this.container = container;
        View view = inflater.inflate(R.layout.set_test_parameter, container, false);

        maskView = view.findViewById(R.id.mask_view);

        btn_CloseMask = view.findViewById(R.id.btn_CloseMask);
        btn_CloseMask.setOnClickListener(btn_CloseMask_OCL);

        frameLayout.addView(view);
        return frameLayout;
    }

    /**
     * Rebuilds the layout in place for the new configuration. Widget state is read first because
     * re-inflation replaces every view. getEveryElement must run before setView so the listeners
     * land on the new views, and restoring comes last because getEveryElement refills the pickers
     * from the current* fields, which may differ from what was shown.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);


        String invoiceID = edtxInvoice.getText().toString();
        int npvBattTypeValue = npvBattType.getValue();
        int npvRatingValue = npvRating.getValue();
        int npvCapacityValue = npvCapacity.getValue();
        int npvCapacityVisibility = npvCapacity.getVisibility();
        int ibtnSetCapacityVisibility = ibtnSetCapacity.getVisibility();
        int tvSetCapacityValueVisibility = tvSetCapacityValue.getVisibility();
        String tvSetCapacityValueString = tvSetCapacityValue.getText().toString();
        int ibtnSetScrollVisibility = ibtnSetScroll.getVisibility();
        String tvSetCapacityTitleString = tvSetCapacityTitle.getText().toString();

        frameLayout.removeAllViews();
        View view1 = getLayoutInflater().inflate(R.layout.set_test_parameter, container, false);
        frameLayout.addView(view1);
        AutoSizing.fullAutoSizing(frameLayout);

        getEveryElement();
        setView();



        edtxInvoice.setText(invoiceID);
        npvBattType.setValue(npvBattTypeValue);
        npvRating.setValue(npvRatingValue);
        npvCapacity.setValue(npvCapacityValue);
        npvCapacity.setVisibility(npvCapacityVisibility);
        ibtnSetCapacity.setVisibility(ibtnSetCapacityVisibility);
        tvSetCapacityValue.setVisibility(tvSetCapacityValueVisibility);
        tvSetCapacityValue.setText(tvSetCapacityValueString);
        ibtnSetScroll.setVisibility(ibtnSetScrollVisibility);
        tvSetCapacityTitle.setText(tvSetCapacityTitleString);
    }

    /**
     * Binds widgets and listeners again on every resume, then hides the mask after 500 ms by
     * clicking its close button.
     */
    @Override
    public void onResume() {
        super.onResume();

        ActionBarController.showBackOnly();

        initIntentFilter();

        getEveryElement();
        setView();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btn_CloseMask.performClick();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        maskView.setVisibility(View.VISIBLE);
    }

    /**
     * Cancels the auto-advance, stops running stages and dismisses dialogs, so nothing posts to
     * views that are gone. Picker positions return to their defaults for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        Wait5SecHandler.removeCallbacksAndMessages(null);
        try {
            if (crankingTestModule != null) {
                crankingTestModule.stopCranking();
            }
            if (chargingTestModule != null) {
                chargingTestModule.stopCharging();
            }
            allDialogDismiss();

            currentTypePosition = 1;
            currentRatingPosition = 2;
            currentCapacityPosition = 1;
            tvSetCapacityTitle.setText(getActivity().getString(R.string.set_capacity));
        }catch (Exception e){
            Log.e(TAG, "onDestroyView: " + e.toString());
        }
    }

    private void initIntentFilter() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_MONITOR");
    }

    /**
     * Needs getView to be non-null, so it runs from onResume or onConfigurationChanged, after
     * onCreateView. The pickers are filled here from the current* fields.
     */
    private void getEveryElement() {
        tvDeviceName = getView().findViewById(R.id.tv_testing_tester_name);
        edtxInvoice = getView().findViewById(R.id.edtx_invoice);  // call ID
        iv_ValidInvoiceIcon = getView().findViewById(R.id.valid_warn_icon);
        edtxStoreID = getView().findViewById(R.id.edtx_storeid);

        npvBattType = getView().findViewById(R.id.npv_batt_type);
        npvBattType.setTextSizeNormal(28);
        npvBattType.setTextSizeSelected(28);
        npvRating = getView().findViewById(R.id.npv_rating);
        npvRating.setTextSizeNormal(28);
        npvRating.setTextSizeSelected(28);
        npvCapacity = getView().findViewById(R.id.npv_capacity);
        npvCapacity.setTextSizeNormal(28);
        npvCapacity.setTextSizeSelected(28);

        // In landscape each picker shows three rows.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            npvBattType.setmShownCount(3);
            npvRating.setmShownCount(3);
            npvCapacity.setmShownCount(3);

            this.requireView().requestLayout();
        }
        setNpvBattType();
        setNpvRating();
        setNpvCapacity();

        btnStartTest = getView().findViewById(R.id.ibtn_start_test);
        ibtnSetCapacity = getView().findViewById(R.id.ib_set_cap);
        ibtnSetScroll = getView().findViewById(R.id.ib_set_scroll);
        tvSetCapacityValue = getView().findViewById(R.id.tv_set_capacity_value);
        tvSetCapacityTitle = getView().findViewById(R.id.tv_set_capacity);

    }

    /**
     * Must follow getEveryElement, because it attaches every listener to the views just found. The
     * store ID is prefilled from MainActivity.StationId.
     */
    private void setView() {
        tvDeviceName.setText(StaticParameter.connectedDeviceName);
        edtxStoreID.setText(mMainActivity.StationId);

        edtxInvoice.setOnFocusChangeListener(InvoiceID_OFCL);
        btnStartTest.setOnClickListener(StartTest_OCL);
        npvBattType.setOnValueChangedListener(npvType_OVCL);
        npvRating.setOnValueChangedListener(npvRating_OVCL);
        ibtnSetCapacity.setOnClickListener(btnSetscrollCapacity_OCL);
        ibtnSetScroll.setOnClickListener(btnSetScroll_OCL);
    }

    /**
     * Clears currentUPC when the pickers no longer match the UPC entry's type, rating position 2
     * and capacity. A key with no entry in the map gives null and leaves currentUPC unchanged.
     */
    private void checkUPCCode() {
        StaticParameter.UPCValue upcV = StaticParameter.upcValueHashMap.get(currentUPC);
        if (upcV != null) {
            int typePos = Converter.getTestRecordsBatteryTypePosition(upcV.batteryType);
            int capacityPos = Converter.getTestRecordsCapacityPosition(upcV.batteryType, 0, upcV.cca, "");
            if (npvBattType.getValue() != typePos || npvRating.getValue() != 2 || npvCapacity.getValue() != capacityPos) {
                currentUPC = "";
                Log.e(TAG, "clear upcCode");
            }
        }
    }

    /**
     * Collects every problem into one message and shows a single warning dialog; the call ID icon
     * is updated either way. Capacity position 0 counts as missing only while the picker is
     * visible, so a typed capacity passes.
     */
    public boolean checkUserInput() {

        boolean checkOK = true;
        StringBuffer sbufCheckMsg = new StringBuffer();
        if (edtxInvoice.getText().length() < 3) {
            sbufCheckMsg.append(getString(R.string.warn_callID));
            updateInvoiceIdIcon(false);
            checkOK = false;
        }else {
            updateInvoiceIdIcon(true);
        }
        // When type and capacity are both at position 0, one combined warning is added instead of
        // two.
        if (npvBattType.getValue() == 0 && npvCapacity.getValue() == 0) {
            sbufCheckMsg.append(getString(R.string.warn_selectBatteryCap));
            checkOK = false;
        } else if (npvBattType.getValue() == 0) {
            sbufCheckMsg.append(getString(R.string.warn_selectBattery));
            checkOK = false;
        } else if (npvCapacity.getValue() == 0 && npvCapacity.getVisibility() == View.VISIBLE) {
            sbufCheckMsg.append(getString(R.string.warn_selectCap));
            checkOK = false;
        }


        if (!checkOK) {
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), sbufCheckMsg.toString(), false,
                    mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
        }

        return checkOK;
    }

    /**
     * The warning icon shows while the call ID is invalid. A toast appears only when the icon
     * changes state, not on repeated checks that give the same result.
     */
    private void updateInvoiceIdIcon(boolean callIdCheck) {
        if(callIdCheck){
            if(iv_ValidInvoiceIcon.getVisibility() == View.VISIBLE) {
                iv_ValidInvoiceIcon.setVisibility(View.INVISIBLE);
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Call_ID_Success), Toast.LENGTH_SHORT).show();
            }
        }else {
            if(iv_ValidInvoiceIcon.getVisibility() == View.INVISIBLE || iv_ValidInvoiceIcon.getVisibility() == View.GONE) {
                iv_ValidInvoiceIcon.setVisibility(View.VISIBLE);
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Call_ID_Invalid), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fills the type picker from BT_battery_type and restores currentTypePosition. The range is
     * held at 0 to 0 while the displayed values are swapped, then widened to the array length, so
     * each position matches an array index.
     */
    private void setNpvBattType() {

        npvBattType.setMinValue(0);
        npvBattType.setMaxValue(0);
        String[] pickerVals = new String[getResources().getStringArray(R.array.BT_battery_type).length];
        for (int i = 0; i < pickerVals.length; ++i) {
            pickerVals[i] = getResources().getStringArray(R.array.BT_battery_type)[i];
        }
        int cP = currentTypePosition;
        npvBattType.setFriction(ViewConfiguration.getScrollFriction() * 1);// FLING_FULL_FRICTION(0.015)
        npvBattType.setDisplayedValues(pickerVals);
        npvBattType.setMinValue(0);
        npvBattType.setMaxValue(pickerVals.length - 1);
        npvBattType.setValue(cP);
        npvBattType.setWrapSelectorWheel(false);
    }

    /**
     * Same rebuild as setNpvBattType, using the rating array and currentRatingPosition.
     */
    private void setNpvRating() {
        npvRating.setMinValue(0);
        npvRating.setMaxValue(0);
        String[] pickerVals = new String[getResources().getStringArray(R.array.rating).length];
        for (int i = 0; i < pickerVals.length; ++i) {
            pickerVals[i] = getResources().getStringArray(R.array.rating)[i];
        }
        int cP = currentRatingPosition;
        npvRating.setFriction(ViewConfiguration.getScrollFriction() * 1);// FLING_FULL_FRICTION(0.015)
        npvRating.setDisplayedValues(pickerVals);
        npvRating.setMinValue(0);
        npvRating.setMaxValue(pickerVals.length - 1);
        npvRating.setValue(cP);
        npvRating.setWrapSelectorWheel(false);
    }

    /**
     * Builds the capacity list for the current rating position. Non-JIS ratings get a select entry
     * at 0 followed by steps of 5 from min to max. For example, with min 100 and max 200,
     * pickerLen is (200-100)/5+1 = 21, giving 22 entries: select, 100, 105, …, 200. Rating
     * position 4 uses a JIS array, the start-stop AGM one when the type position is 2.
     */
    private void setNpvCapacity() {
        npvCapacity.setMinValue(0);
        npvCapacity.setMaxValue(0);
        int mCapMaxValue = getResources().getIntArray(R.array.capacity_max)[currentRatingPosition];
        int mCapMinValue = getResources().getIntArray(R.array.capacity_min)[currentRatingPosition];

        String[] pickerVals = null;
        if (currentRatingPosition != 4) {
            int pickerLen = (mCapMaxValue - mCapMinValue) / 5 + 1;
            pickerVals = new String[pickerLen + 1];
            pickerVals[0] = mMainActivity.getString(R.string.Select_Capacity);
            for (int i = 0; i < pickerLen; ++i) {
                pickerVals[i + 1] = String.valueOf(i * 5 + mCapMinValue);
            }
        } else if (currentTypePosition == 2) {
            pickerVals = MainActivity.JIS_StartStopTest_AGM_Capacity;
        } else {
            pickerVals = MainActivity.JIS_BatteryTest_Capacity;
        }
        int cP = currentCapacityPosition;
        npvCapacity.setFriction(ViewConfiguration.getScrollFriction() * 1);// FLING_FULL_FRICTION(0.015)

        npvCapacity.setDisplayedValues(pickerVals);
        npvCapacity.setMinValue(0);
        npvCapacity.setMaxValue(pickerVals.length - 1);
        npvCapacity.setValue(cP);
        npvCapacity.setWrapSelectorWheel(false);
    }


    /**
     * Restores the pickers and call ID from the values saveState copied.
     */
    private void setCurrentParameter() {
        setNpvBattType();
        setNpvRating();
        setNpvCapacity();
        edtxInvoice.setText(tmpInvoiceID);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");
    }

    /**
     * Copies picker positions and the call ID into fields. startBatteryTest calls it first, so the
     * protocol conversions use the live choices.
     */
    private void saveState() {
        /*
         * Save current instance state
         */
        currentTypePosition = npvBattType.getValue();
        currentRatingPosition = npvRating.getValue();
        currentCapacityPosition = npvCapacity.getValue();
        tmpInvoiceID = edtxInvoice.getText().toString();
    }


    /**
     * Marks a plain in-vehicle run before starting the battery stage; goBatteryTestResult reads
     * isCombinationTest to choose its branch.
     */
    private void doBatteryTest() {
        isCombinationTest = false;
        isInVehicleTest = true;

        startBatteryTest();
    }

    private void startBatteryTest() {

        saveState();

        //====set Btw350BatteryTest cmd value====
        byte battType = Converter.convertBatteryType_PositionToProtocol(currentTypePosition);
        byte rating = Converter.convertRating_PositionToProtocol(currentRatingPosition);
        byte[] capacityArray;
        // Capacity comes from the picker while manual entry is offered or the rating is JIS;
        // otherwise it comes from the typed value in tvSetCapacityValue.
        if (ibtnSetCapacity.getVisibility() == View.VISIBLE || currentRatingPosition == 4) {
            capacityArray = Converter.convertCapacity_PositionToProtocol(battType, npvCapacity.getValue(), npvCapacity.getContentByCurrValue());
        } else {
            capacityArray = Converter.convertCapacity_PositionToProtocol(battType, npvCapacity.getValue(), tvSetCapacityValue.getText().toString());
        }

        // The chosen settings are stored for the connected device before the test starts.
        updateDeviceInfo(battType, rating, capacityArray);

        // A new module is created for each run, with this fragment as its result and error
        // callback.
        batteryTestModule = new BatteryTestModule(mContext, mMainActivity, this);
        batteryTestModule.startBatteryTest(battType, rating, capacityArray, isInVehicleTest);
    }

    /**
     * Combines the first two capacity bytes into an int and saves it on a worker thread with the
     * device's MAC and name.
     */
    private void updateDeviceInfo(byte battType, byte rating, byte[] capacityArray) {
        int capacity = Conversion.bytesToInt(capacityArray[0], capacityArray[1]);

        final DeviceInfo deviceInfo = new DeviceInfo(
                StaticParameter.connectedDeviceMacAddress, StaticParameter.connectedDeviceName, battType, rating, capacity);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRepository.updateDeviceInfo(deviceInfo);
            }
        }).start();
    }

    /**
     * Parses the battery result packet: type at 3, rating at 4, battery rating at 5, OCV from 6–7,
     * capacity from 8–9, SBR from 10–11, result at 12 and error code at 13. Each two-byte value is
     * passed to bytesToInt with the higher index first. The module's ocv string is stored next to
     * the parsed actualOCV.
     */
    @Override
    public void goBatteryTestResult(byte[] readBuffer, String ocv) {
        Conversion.LogByte2Hex("BT_Result", readBuffer);

        final Calendar c = Calendar.getInstance();
        long final_BT_TestDate = c.getTimeInMillis();

        byte battType = readBuffer[3];
        byte rating = readBuffer[4];
        byte batteryRating = readBuffer[5];
        int capacity = Conversion.bytesToInt(readBuffer[9], readBuffer[8]);
        int sbr = Conversion.bytesToInt(readBuffer[11], readBuffer[10]);
        byte BTresult = readBuffer[12];
        byte errCode = readBuffer[13];
        float actualOCV = Conversion.intTo2ndDecimalPlace(Conversion.bytesToInt(readBuffer[7], readBuffer[6]));

        Log.e("result:", "batteryRating = " + batteryRating + ", batteryCapacity = " + capacity);

        String tester = "btw300";
        if (StaticParameter.isBTW350) {
            tester = "btw350";
        }
        // Test type 1, with the run time and the battery finish time. The cranking and charging
        // fields start at the constant 0xffffffff and -1 values.
        inVehicleTestRecords = new InVehicleTestRecords(final_inVehicleTestDate, final_BT_TestDate, 1,
                battType, rating, currentHybrid, capacity, sbr, batteryRating, errCode, BTresult, actualOCV,
                ocv, 0xffffffff, -1, 0xffffffff, -1, 0xffffffff, -1, 0xffffffff, -1,
                -1, edtxInvoice.getText().toString(), currentVin, StaticParameter.connectedDeviceName, MainActivity.sCurrentLoginName, 0,
                mMainActivity.ClubId, edtxStoreID.getText().toString(), "3", Converter.setCloudS2SFaultCode(-1), StaticParameter.sn, Protocol.Version, StaticParameter.fwVer, getUUID(), tester);
        // Before inserting, if the user has 2000 or more stored records,
        // deleteInVehicleTestRecords is called with 300 and the login name.
        int getItemNum = 300;
        int testRecordsNum = mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName).size();
        if (testRecordsNum >= 2000) {
            mRepository.deleteInVehicleTestRecords(getItemNum, MainActivity.sCurrentLoginName);
        }


        // A combination run is stored unfinished, so a later Start with the same call ID offers to
        // resume, and the user is then prompted to continue. A plain run is stored finished with
        // uploadStatus 1, and the battery result page opens for the run time.
        if (isCombinationTest) {
            inVehicleTestRecords.finishState = 0;// not finish
            Log.e(TAG, "save bt result to the db");
            mRepository.insertInVehicleTestRecords(inVehicleTestRecords);

            batteryTestCompleteMsg();
        } else {
            inVehicleTestRecords.uploadStatus = 1;
            inVehicleTestRecords.finishState = 2;// okay
            Log.e(TAG, "save bt result to the db");
            mRepository.insertInVehicleTestRecords(inVehicleTestRecords);

            Bundle bundle = new Bundle();
            bundle.putLong("testDate", final_inVehicleTestDate);
            bundle.putBoolean("showInRecord", false);
            hideAndAddFragment((BaseFragment) mFragment, new BatteryTestResultPageFragment(), bundle);
        }
    }

    /**
     * Returns a new random UUID string on each call, so every record gets its own key.
     */
    private String getUUID() {
       UUID uuid = UUID.randomUUID();
       String myRandom = uuid.toString();
       return myRandom;
    }

    /**
     * Posts the dialog through runOnUiThread, so it can be called from whichever thread delivers
     * the battery result.
     */
    private void batteryTestCompleteMsg(){
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE),
                        mMainActivity.getString(R.string.cmbt_continue_test_system_test), false, mMainActivity.getString(R.string.NEXT),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startCrankingTest();
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
            }
        });
    }

    /**
     * Needs inVehicleTestRecords to be set. A record with a nonzero ctBtTestFinishDate is first
     * marked unfinished and updated, so an interrupted system test can later be resumed from
     * StartTest_OCL.
     */
    public void startCrankingTest() {
        if(inVehicleTestRecords.ctBtTestFinishDate != 0){
            inVehicleTestRecords.finishState = 0;
            mRepository.updateInVehicleTestRecords(inVehicleTestRecords);
        }
        crankingTestModule = new CrankingTestModule(mContext, mMainActivity, this);
        crankingTestModule.startCrankingTest(final_inVehicleTestDate);
    }

    /**
     * Stores the result byte at 4 and the voltage from bytes 5–6, scaled by intTo2ndDecimalPlace,
     * and updates the record if isSave is set. It then turns the cranking dialog into the charging
     * prompt on the UI thread.
     */
    @Override
    public void goCrankingTestResult(byte[] readBuffer) {
        String crankingResult = Converter.convertCrankingVoltageLevelResult(readBuffer[4]);
        int crankingVoltageVal = Conversion.bytesToInt(readBuffer[6], readBuffer[5]);

        inVehicleTestRecords.crankingTestResult = readBuffer[4];
        inVehicleTestRecords.crankingTestVoltage = Conversion.intTo2ndDecimalPlace(crankingVoltageVal);
        if (isSave) {
            mRepository.updateInVehicleTestRecords(inVehicleTestRecords);
        }

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                crankingTestModule.chargingTestDialog();
                crankingTestModule.btn_next.setEnabled(true);

                // Result byte 0 shows "no cranking detected" with 0 V; any other value shows the
                // measured voltage.
                if (inVehicleTestRecords.crankingTestResult == 0x00) {
                    crankingTestModule.dialogMsg1.setText(mMainActivity.getString(R.string.no_cranking_volts_detected));
                    crankingTestModule.dialogMsg2.setText(mMainActivity.getString(R.string.cranking_volts) + "0 V");
                } else {
                    crankingTestModule.dialogMsg1.setText(mMainActivity.getString(R.string.cranking_volts_detected));
                    crankingTestModule.dialogMsg2.setText(mMainActivity.getString(R.string.cranking_volts) + Conversion.intTo2ndDecimalPlace(crankingVoltageVal) + " V");
                }

                crankingTestModule.dialogMsg2.setVisibility(View.VISIBLE);
                crankingTestModule.dialogResult.setText(crankingResult);
                Converter.convertSystemTestResultColor(crankingResult, crankingTestModule.dialogResult, Converter.crankingTest);
                crankingTestModule.dialogResult.setVisibility(View.VISIBLE);
                // Next and the 5-second timer both go through startChargingTest, which cancels the
                // timer, so charging starts only once.
                crankingTestModule.btn_next.setOnClickListener(startChargingTest);

                // go on to the charging test automatically after 5 seconds
                Wait5SecHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        crankingTestModule.btn_next.performClick();
                    }
                }, 5000);


                // Closing cancels the timer before stopping; without that, the delayed click would
                // still start charging.
                crankingTestModule.btn_close.setOnClickListener(view -> {
                    Wait5SecHandler.removeCallbacksAndMessages(null);
                    crankingTestModule.stopCranking();
                });
            }
        });
    }

    /**
     * Final stage: copies the three voltages and results into the record, marks it finished and
     * ready to upload, saves it on a worker thread, then opens the result page.
     */
    @Override
    public void goChargingTestResult(float idleVoltage, float rippleTestVoltage, float loadTestVoltage, int chargingTestResult,
                                     int rippleTestResult, int loadTestResult) {

        inVehicleTestRecords.idleVoltage = idleVoltage;
        inVehicleTestRecords.idleResult = chargingTestResult;

        inVehicleTestRecords.loadVoltage = loadTestVoltage;
        inVehicleTestRecords.loadResult = loadTestResult;

        inVehicleTestRecords.rippleVoltage = rippleTestVoltage;
        inVehicleTestRecords.rippleResult = rippleTestResult;

        inVehicleTestRecords.finishState = 2;//okay
        inVehicleTestRecords.uploadStatus = 1;

        new Thread(() -> {
            // Records of any test type other than 3 become test type 4 and are updated. A type-3
            // record from error code 1 is instead inserted here, after the same trim of 300
            // records at 2000 or more.
            if (inVehicleTestRecords.testType != 3) {
                inVehicleTestRecords.testType = 4;

                if (isSave) {
                    mRepository.updateInVehicleTestRecords(inVehicleTestRecords);
                }
            } else {
                int getItemNum = 300;
                int testRecordsNum = mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName).size();
                if (testRecordsNum >= 2000) {
                    mRepository.deleteInVehicleTestRecords(getItemNum, MainActivity.sCurrentLoginName);
                }
                mRepository.insertInVehicleTestRecords(inVehicleTestRecords);
            }
        }).start();
        goResultFragment();
    }

    /**
     * Type-3 records open the system-test-only page, and all others open the in-vehicle result
     * page. In the second case, if the fragment in R.id.container is not tagged
     * "InVehicleTestPageFragment", back is pressed once before replacing.
     */
    private void goResultFragment() {
        Bundle bundle = new Bundle();
        bundle.putLong("testDate", inVehicleTestRecords.finalTestDate);
        bundle.putBoolean("showInRecord", false);
        if (inVehicleTestRecords.testType == 3) {
            replaceFragment(new SystemTestOnlyResultPage(), true, false, bundle);
        } else {
            FragmentManager fragmentManager = mMainActivity.getSupportFragmentManager();
            Fragment backFragment = fragmentManager.findFragmentById(R.id.container);
            String fragmentTag = backFragment.getTag();
            if (fragmentTag == null || !fragmentTag.equals("InVehicleTestPageFragment")) {
                mMainActivity.onBackPressed();
            }
            replaceFragment(new InVehicleTestResultPageFragment(), true, false, bundle);
        }
    }

    /**
     * Each module is created only when its stage starts, so each one is null-checked. The shared
     * warning dialog is dismissed last.
     */
    private void allDialogDismiss() {
        if (batteryTestModule != null) {
            batteryTestModule.dialogDismiss();
        }
        if (crankingTestModule != null) {
            crankingTestModule.dialogDismiss();
        }
        if (chargingTestModule != null) {
            chargingTestModule.dialogDismiss();
        }
        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
    }
}
