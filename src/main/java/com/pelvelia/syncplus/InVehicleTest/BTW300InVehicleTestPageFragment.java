/*
 * Collects test settings through three picker wheels and text fields, then runs three hardware
 * test stages in turn: a battery test, a cranking test and a charging test. Each stage uses a
 * fresh module object, which reports back through one of the callback methods this class
 * implements. All results collect in one shared record in inVehicleTestRecords: it is inserted
 * after the battery stage, updated after cranking, and updated or inserted after charging. Before
 * a run starts, a background query looks for an earlier record with the same invoice and device
 * class. If that record is unfinished, the user can continue from cranking or delete it and
 * retest. The setNpv* methods build the wheels from the current*Position fields, so those fields
 * must be set before the wheels are rebuilt.
 */
package com.pelvelia.syncplus.InVehicleTest;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.BatteryTest.BTW300BatteryTestModule;
import com.pelvelia.syncplus.BatteryTest.BatteryResultCallback;
import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.ChargingTest.BTW300ChargingTestModule;
import com.pelvelia.syncplus.ChargingTest.ChargingResultCallback;
import com.pelvelia.syncplus.Conversion;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.CrankingTest.BTW300CrankingTestModule;
import com.pelvelia.syncplus.CrankingTest.CrankingResultCallback;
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
import com.pelvelia.syncplus.VoltageTooHighCallback;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own listener for errors, over-voltage and the three stage results. Those callbacks
 * hold the sequence together, since each result handler decides the next stage.
 */
public class BTW300InVehicleTestPageFragment extends BaseFragment implements ErrorHandleCallback, VoltageTooHighCallback, BatteryResultCallback, CrankingResultCallback, ChargingResultCallback {

    //region initVar
    private final String TAG = getClass().getSimpleName();
    /**
     * Wraps the inflated layout so onConfigurationChanged can swap the inner view tree while the
     * fragment keeps the same root view.
     */
    private FrameLayout frameLayout;
    /**
     * Kept so onConfigurationChanged can inflate the new layout with the same parent for its
     * layout params.
     */
    private ViewGroup container;
    private Context mContext;
    private MainActivity mMainActivity;
    private TesterRepository mRepository;
    /**
     * The three stage modules stay null until their stage first runs. handleError, onDestroyView
     * and allDialogDismiss therefore null-check them before calling into them.
     */
    BTW300BatteryTestModule batteryTestModule;
    BTW300CrankingTestModule crankingTestModule;
    BTW300ChargingTestModule chargingTestModule;
    /**
     * Set to this in onAttach and passed to hideAndAddFragment as the fragment to hide.
     */
    private Fragment mFragment;
    private IntentFilter mIntentFilter;

    /**
     * The single record shared by every stage. It is built by goBatteryTestResult or
     * handleTooHigh, or loaded from the repository when an unfinished test is continued, and later
     * stages only mutate its fields.
     */
    InVehicleTestRecords inVehicleTestRecords;

    /**
     * currentHybrid is reset to "3" on every Start and copied into each new record. currentUPC is
     * cleared by checkUPCCode when the wheels no longer match its lookup entry.
     */
    private String currentVin = "", currentUPC = "", currentHybrid = "3";
    /**
     * Defaults are type 1, rating 2 and capacity 1. onHiddenChanged and onDestroyView restore
     * these. currentBatteryCapacity is the capacity that startBatteryTest derives before the
     * BTW300 conversion, and it is what the record stores.
     */
    private int currentTypePosition = 1, currentRatingPosition = 2, currentCapacityPosition = 1, currentBatteryCapacity;
    private String currentCapacityJISClass = "";
    /**
     * Gates the repository writes in goCrankingTestResult and in the battery-based branch of
     * goChargingTestResult. It is set to true on every Start.
     */
    boolean isSave = true;
    /**
     * Captured in startBatteryTest and read back in goBatteryTestResult, because the battery
     * result bytes do not carry type or rating.
     */
    private byte currentTypeProtocol, currentRatingProtocol;
    private float currentOCV = 0f;
    /**
     * doBatteryTest sets these to false and true. goBatteryTestResult branches on
     * isCombinationTest to save either an unfinished record plus a continue prompt, or a finished
     * battery-only record.
     */
    private boolean isCombinationTest, isInVehicleTest;
    /**
     * final_inVehicleTestDate is stamped when Start is pressed. It becomes the record's test date,
     * is handed to the cranking and charging modules, and keys the result page.
     */
    long systemTestDate, final_inVehicleTestDate;
    /**
     * Invoice text snapshot taken by saveState and written back by setCurrentParameter.
     */
    String tmpInvoiceID;

    /**
     * Covers the form while paused. onResume hides it 500 ms later through a simulated click on
     * btn_CloseMask.
     */
    private View maskView;
    Button btn_CloseMask;

    //endregion

    //region elements declaration
    public TextView tvDeviceName, tvSetCapacityValue, tvSetCapacityTitle;
    NumberPickerView npvBattType, npvRating, npvCapacity;
    public EditText edtxInvoice, edtxStoreID;
    private ImageButton ibtnSetCapacity, ibtnSetScroll;
    public Button btnStartTest;

    public ImageView iv_ValidInvoiceIcon;

    //endregion

    private final Handler Wait5SecHandler = new Handler();

    //region onCLickListener
    private View.OnFocusChangeListener InvoiceID_OFCL = new View.OnFocusChangeListener() {
        // Validates the invoice only when the field loses focus. Three or more characters count as
        // valid. For example, "AB" shows the warning icon and "AB1" hides it; a toast appears only
        // if the icon actually changes state.
        @Override
        public void onFocusChange(View view, boolean isFocus) {
            if (!isFocus) {
                String getInvoiceID = edtxInvoice.getText().toString();
                if (!"".equals(getInvoiceID) && getInvoiceID.length() >= 3) {
                    updateInvoiceIdIcon(true);
                } else {
                    updateInvoiceIdIcon(false);
                }
                edtxInvoice.clearFocus();
                // Hides the soft keyboard. getView() returns null once the view is gone, and the
                // catch keeps that case from crashing the listener.
                try {
                    ((InputMethodManager) mMainActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private View.OnClickListener btnSetCapacity_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The bounds come from the capacity_min and capacity_max arrays indexed by the rating
            // position. Both arrays must have an entry for every rating position.
            final int maxCapacity = getResources().getIntArray(R.array.capacity_max)[currentRatingPosition];
            final int minCapacity = getResources().getIntArray(R.array.capacity_min)[currentRatingPosition];

            // The positive listener below validates the typed value while the dialog stays open.
            // Only a valid value dismisses the dialog.
            DialogHelper.ShowSetCapacityDialog(mMainActivity, // context
                    mMainActivity.getString(R.string.Set_CCA), //title
                    mMainActivity.getString(R.string.Plz_enter_cca, minCapacity, maxCapacity), //message
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            TextView tvMsg = (TextView) DialogHelper.setCapacityDialog.findViewById(R.id.tv_input_cca_msg);
                            EditText edtxInputTmp = (EditText) DialogHelper.setCapacityDialog.findViewById(R.id.edtx_capacity);
                            // A value in range switches the capacity row from wheel mode to
                            // typed-text mode. For example, with bounds 100 and 1200, typing 650
                            // shows "650". Typing 50, or nothing, turns the message red and keeps
                            // the dialog open. Hiding ibtnSetCapacity matters: startBatteryTest
                            // reads tvSetCapacityValue instead of the wheel whenever that button
                            // is not visible.
                            if (!edtxInputTmp.getText().toString().isEmpty()) {
                                int CapValue = Integer.parseInt(edtxInputTmp.getText().toString());
                                if (CapValue >= minCapacity && CapValue <= maxCapacity) {
                                    npvCapacity.setVisibility(View.GONE);
                                    ibtnSetCapacity.setVisibility(View.GONE);
                                    tvSetCapacityValue.setVisibility(View.VISIBLE);
                                    tvSetCapacityValue.setText(edtxInputTmp.getText().toString());
                                    ibtnSetScroll.setVisibility(View.VISIBLE);
                                    DialogHelper.dismissWithCheck(DialogHelper.setCapacityDialog);
                                } else {
                                    npvCapacity.setVisibility(View.VISIBLE);
                                    ibtnSetCapacity.setVisibility(View.VISIBLE);
                                    tvSetCapacityValue.setVisibility(View.GONE);
                                    tvMsg.setTextColor(getResources().getColor(R.color.red));
                                }
                            } else {
                                npvCapacity.setVisibility(View.VISIBLE);
                                ibtnSetCapacity.setVisibility(View.VISIBLE);
                                tvSetCapacityValue.setVisibility(View.GONE);
                                tvMsg.setTextColor(getResources().getColor(R.color.red));
                            }

                        }
                    });
        }
    };
    /**
     * Returns to wheel mode. The typed text stays in tvSetCapacityValue but is ignored, because
     * ibtnSetCapacity is visible again and startBatteryTest reads the wheel.
     */
    private View.OnClickListener btnSetScroll_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            tvSetCapacityValue.setVisibility(View.GONE);
            npvCapacity.setVisibility(View.VISIBLE);
            ibtnSetCapacity.setVisibility(View.VISIBLE);
            ibtnSetScroll.setVisibility(View.GONE);
        }
    };
    /**
     * Hides the mask. onResume triggers this through performClick after a 500 ms delay.
     */
    private View.OnClickListener btn_CloseMask_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            maskView.setVisibility(View.GONE);
        }
    };
    View.OnClickListener StartTest_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Stops at the warning dialog if the invoice or picker selections fail validation. No
            // date is stamped and no query runs.
            if (!checkUserInput()) {
                return;
            }
            checkUPCCode();
            Calendar systemTestCal = Calendar.getInstance();
            // One timestamp is shared by all three stages and keys the stored record and the
            // result page.
            final_inVehicleTestDate = systemTestCal.getTimeInMillis();
            currentHybrid = "3";
            isSave = true;
            new Thread(new Runnable() {

                public void run() {
                    //get device class
                    String batteryClass = StaticParameter.isBTW350 ? "btw350" : "btw300";
                    String localInvoiceId = edtxInvoice.getText().toString();
                    // Runs the repository lookup on this worker thread. The branch that follows is
                    // posted to the UI thread because it shows dialogs and starts modules.
                    final List<InVehicleTestRecords> inVehicleTestRecordsList = mRepository.getInVehicleTestRecordsByCallidAndDeviceClass(localInvoiceId, batteryClass);
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no earlier record for this invoice and device class, a fresh
                            // battery test starts.
                            if (inVehicleTestRecordsList.size() == 0) {
                                doBatteryTest();
                            } else {
                                // Only element 0 is inspected, so the repository's ordering
                                // decides which earlier record counts as the previous run.
                                inVehicleTestRecords = inVehicleTestRecordsList.get(0);
                                Log.e(TAG, "inVehicleTestRecordsList size:" + inVehicleTestRecordsList.size());
                                Log.e(TAG, "last inVehicleTestDate: " + inVehicleTestRecords.finalTestDate
                                        + " finalState:" + inVehicleTestRecords.finishState);
                                //region BT test unfinished
                                if (inVehicleTestRecords.finishState == 0) {
                                    // A finishState of 0 means the battery part was stored but the
                                    // full run never completed. The first button continues with
                                    // cranking on the loaded record. The second button deletes
                                    // that record and runs a new battery test.
                                    DialogHelper.ShowWarningDialog(mMainActivity,
                                            mMainActivity.getString(R.string.QUESTION),
                                            mMainActivity.getString(R.string.unfinished_test),
                                            false,
                                            mMainActivity.getString(R.string.SYSTEM_TEST),
                                            mMainActivity.getString(R.string.RETEST),
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    // Continuing keeps the loaded record with its uuid
                                                    // and finalTestDate. The cranking module, however,
                                                    // receives the newly stamped
                                                    // final_inVehicleTestDate.
                                                    startCrankingTest();
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    // The delete runs on its own thread and is not
                                                    // awaited. The new battery result gets a fresh UUID
                                                    // from getUUID, so it does not collide with the
                                                    // record being deleted.
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            mRepository.deleteInVehicleTestRecords(inVehicleTestRecords.uuid);
                                                        }
                                                    }).start();
                                                    doBatteryTest();
                                                }
                                            });
                                }
                                //endregion
                                else {
                                    // A finished earlier record does not block a new run for the
                                    // same invoice.
                                    doBatteryTest();
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    };

    NumberPickerView.OnValueChangeListener npvType_OVCL = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {
            Log.e("npvType_OVCL", "oldValue=" + oldValue);

            // Any non-zero type resets the capacity selection to position 0 and rebuilds the list,
            // because the JIS list depends on whether the type position is 2.
            currentTypePosition = newValue;

            if (newValue == 0) {  //none
                ibtnSetCapacity.setVisibility(View.GONE);
                ibtnSetScroll.setVisibility(View.GONE);
            } else {
                currentCapacityPosition = 0;
                setNpvCapacity();
                npvCapacity.setVisibility(View.VISIBLE);
                // Rating position 4 (JIS) selects only from a fixed list, so manual entry is
                // hidden.
                if (currentRatingPosition == 4) { //JIS
                    ibtnSetCapacity.setVisibility(View.GONE);
                } else {
                    ibtnSetCapacity.setVisibility(View.VISIBLE);
                }
                ibtnSetScroll.setVisibility(View.GONE);
                tvSetCapacityValue.setVisibility(View.GONE);
            }

        }
    };
    NumberPickerView.OnValueChangeListener npvRating_OVCL = new NumberPickerView.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPickerView numberPickerView, int oldValue, int newValue) {

            // Rating changes the capacity bounds, so the capacity wheel is rebuilt with its
            // selection reset to 0 and the row is forced back to wheel mode.
            currentRatingPosition = newValue;
            currentCapacityPosition = 0;

            if (currentRatingPosition == 4) { //JIS => NPV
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
     * Runs on a user tap or on the 5-second auto click posted in goCrankingTestResult. Each run
     * creates a new charging module that carries the shared test date.
     */
    View.OnClickListener startChargingTest = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            crankingTestModule.btn_next.setEnabled(false); //防止使用者連續按
            Wait5SecHandler.removeCallbacksAndMessages(null);//取消倒數取消測試的message
            chargingTestModule = new BTW300ChargingTestModule(mContext, mMainActivity, BTW300InVehicleTestPageFragment.this);
            chargingTestModule.startChargingTest(final_inVehicleTestDate);
            // The cranking dialog is dismissed 500 ms after the charging test starts rather than
            // at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    crankingTestModule.dialogDismiss();
                }
            }, 500);
        }
    };
    //endregion

    //region onCallBack
    @Override
    public void handleError(final byte[] errorByteArray) {
        // Error bytes may arrive off the UI thread, so all the handling is posted to the UI
        // thread.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cancels any pending auto-advance so an error cannot be followed by a charging
                // test starting on its own.
                Wait5SecHandler.removeCallbacksAndMessages(null);
                mMainActivity.analyzeBTW300Error(errorByteArray);
                // Pauses one second after the error analysis before the progress dialog is
                // dismissed.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                // Each module is stopped only if its stage has been reached.
                if (crankingTestModule != null) {
                    crankingTestModule.stopCranking();
                }
                if (chargingTestModule != null) {
                    chargingTestModule.stopCharging();
                }
            }
        });
    }

    @Override
    public void handleTooHigh() {
        // Builds a type 3 record with -1 in every battery, cranking and charging field and skips
        // the battery stage entirely. Because the type is 3, goChargingTestResult later inserts
        // this record instead of updating it, and goResultFragment opens SystemTestOnlyResultPage.
        String batteryClass = StaticParameter.isBTW350 ? "btw350" : "btw300";
        inVehicleTestRecords = new InVehicleTestRecords(final_inVehicleTestDate, -1, 3, //-1 是因為無result
                -1, -1, currentHybrid, -1, -1, -1, -1, -1, -1 /*BT*/,
                "3", -1.0F,
                -1, -1.0F,
                -1, -1.0F,
                -1, -1.0F,
                -1, -1 /*CT*/, edtxInvoice.getText().toString(), currentVin, StaticParameter.connectedDeviceName, MainActivity.sCurrentLoginName, 0, mMainActivity.ClubId, edtxStoreID.getText().toString(), "3", Converter.setCloudS2SFaultCode(-1),
                StaticParameter.sn, Protocol.Version, StaticParameter.fwVer
                , getUUID(), batteryClass);
        // Goes straight to cranking with the placeholder record.
        startCrankingTest();
    }
    //endregion

    //region onLifeCycle
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment is shown again, the defaults are restored and the wheels rebuilt.
        super.onHiddenChanged(hidden);

        Log.e(TAG, "hidden =" + hidden);
        if (!hidden) {
            try {
                // The positions must be assigned before the setNpv* calls, because those methods
                // read the positions when restoring each wheel's value.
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be MainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity) context;
        mContext = context;
        mFragment = this;
        // A new repository instance is created on each attach.
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frameLayout = new FrameLayout(getActivity());
        this.container = container;
        View root = inflater.inflate(R.layout.set_test_parameter, container, false);

        // The mask and its close button are bound only here, while the other views are bound in
        // getEveryElement.
        maskView = root.findViewById(R.id.mask_view);
        btn_CloseMask = root.findViewById(R.id.btn_CloseMask);
        btn_CloseMask.setOnClickListener(btn_CloseMask_OCL);

        frameLayout.addView(root);

        return frameLayout;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //save
        String tmpEditTextInvoice = edtxInvoice.getText().toString();
        // Snapshot of every widget value and visibility, because the fresh layout inflated below
        // starts from defaults.
        int indexBatteryType = npvBattType.getValue(),
                indexRating = npvRating.getValue(),
                indexCapacity = npvCapacity.getValue(),
                npvCapVisibility = npvCapacity.getVisibility(),
                btnSetCapacityVisibility = ibtnSetCapacity.getVisibility(),
                tvSetCapacityValueVisibility = tvSetCapacityValue.getVisibility();
        String tvSetCapacityValueText = tvSetCapacityValue.getText().toString();
        int btnSetScrollVisibility = ibtnSetScroll.getVisibility();
        String tvSetCapacityTitleText = tvSetCapacityTitle.getText().toString();

        //remove&add view
        frameLayout.removeAllViews();
        // this.container supplies layout params only. attachToRoot is false, and the view is added
        // to frameLayout instead.
        View root = getLayoutInflater().inflate(R.layout.set_test_parameter, this.container, false);
        frameLayout.addView(root);
        AutoSizing.fullAutoSizing(frameLayout);

        // getEveryElement rebinds the fields to the new views and rebuilds the wheels from the
        // current*Position fields. The restore steps below then overwrite those wheels with the
        // snapshot values.
        getEveryElement();
        setView();

        //restore

        edtxInvoice.setText(tmpEditTextInvoice);
        // Restoring after setView means the new listeners are already attached when the values are
        // set.
        npvBattType.setValue(indexBatteryType);
        npvRating.setValue(indexRating);
        npvCapacity.setValue(indexCapacity);
        npvCapacity.setVisibility(npvCapVisibility);
        ibtnSetCapacity.setVisibility(btnSetCapacityVisibility);
        tvSetCapacityValue.setVisibility(tvSetCapacityValueVisibility);
        tvSetCapacityValue.setText(tvSetCapacityValueText);
        ibtnSetScroll.setVisibility(btnSetScrollVisibility);
        tvSetCapacityTitle.setText(tvSetCapacityTitleText);
    }

    @Override
    public void onResume() {
        // Rebinds views and listeners on every resume. The store ID is refilled from the activity
        // each time.
        super.onResume();
        ActionBarController.showBackOnly();
        initIntentFilter();
        getEveryElement();
        setView();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hides the mask shown in onPause, 500 ms after the view has been rebuilt.
                btn_CloseMask.performClick();
            }
        }, 500);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Covers the form until onResume hides the mask again.
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e(TAG, "onDestroyView");
        // Cancels the 5-second auto-advance first, so it cannot click into a destroyed dialog.
        Wait5SecHandler.removeCallbacksAndMessages(null);
        try {
            if (crankingTestModule != null) {
                crankingTestModule.stopCranking();
            }
            if (chargingTestModule != null) {
                chargingTestModule.stopCharging();
            }
            allDialogDismiss();
            // Resets to the same defaults as onHiddenChanged. The try block covers views that were
            // never bound.
            currentTypePosition = 1;
            currentRatingPosition = 2;
            currentCapacityPosition = 1;
            tvSetCapacityTitle.setText(getActivity().getString(R.string.set_capacity));
        } catch (Exception e) {
            Log.e(TAG, "onDestroyView: " + e.toString());
        }
    }

    //endregion

    private void initIntentFilter() {
        // Builds a fresh filter holding one action on each resume.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("com.dhc.btw350vl.bluetooth.le.ACTION_DATA_AVAILABLE_MONITOR");
    }

    //region method
    private void getEveryElement() {
        // Uses getView(), so this must run only after onCreateView; onResume and
        // onConfigurationChanged both meet that requirement.
        tvDeviceName = getView().findViewById(R.id.tv_testing_tester_name);

        edtxInvoice = getView().findViewById(R.id.edtx_invoice);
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

        // In landscape, each wheel shows three rows and a new layout pass is requested.
        if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            npvBattType.setmShownCount(3);
            npvRating.setmShownCount(3);
            npvCapacity.setmShownCount(3);
            requireView().requestLayout();
        }

        // The wheels are rebuilt from the current*Position fields. setNpvCapacity touches only
        // npvCapacity, so running it before the buttons below are bound is harmless.
        setNpvBattType();
        setNpvRating();
        setNpvCapacity();

        btnStartTest = getView().findViewById(R.id.ibtn_start_test);
        ibtnSetCapacity = getView().findViewById(R.id.ib_set_cap);
        ibtnSetScroll = getView().findViewById(R.id.ib_set_scroll);
        tvSetCapacityValue = getView().findViewById(R.id.tv_set_capacity_value);
        tvSetCapacityTitle = getView().findViewById(R.id.tv_set_capacity);

    }

    private void setView() {
        // Must follow getEveryElement, since it uses the freshly bound views. Every listener is
        // reattached to the new widgets here.
        tvDeviceName.setText(StaticParameter.connectedDeviceName);
        edtxStoreID.setText(mMainActivity.StationId);
        edtxInvoice.setOnFocusChangeListener(InvoiceID_OFCL);
        btnStartTest.setOnClickListener(StartTest_OCL);

        npvBattType.setOnValueChangedListener(npvType_OVCL);
        npvRating.setOnValueChangedListener(npvRating_OVCL);
        ibtnSetCapacity.setOnClickListener(btnSetCapacity_OCL);
        ibtnSetScroll.setOnClickListener(btnSetScroll_OCL);
    }

    private void checkUPCCode() {
        // A null lookup, for example an empty or unknown UPC, leaves currentUPC unchanged. A match
        // is kept only if the type wheel, the rating wheel at position 2 and the capacity wheel
        // all agree with the UPC entry; any difference clears currentUPC.
        StaticParameter.UPCValue tmpUPCvalue = StaticParameter.upcValueHashMap.get(currentUPC);
        if (tmpUPCvalue != null) {
            int typeFromUPC = Converter.getTestRecordsBatteryTypePosition(tmpUPCvalue.batteryType);
            int capacityFromUPC = Converter.getTestRecordsCapacityPosition(tmpUPCvalue.batteryType, 0, tmpUPCvalue.cca, "");
            if (npvBattType.getValue() != typeFromUPC
                    || npvRating.getValue() != 2
                    || npvCapacity.getValue() != capacityFromUPC) {
                currentUPC = "";
                Log.e(TAG, "clear upcCode");
            }
        }
    }

    /**
     * Collects every message into one buffer and shows a single dialog. For example, invoice "12"
     * with type and capacity both at 0 shows warn_callID followed by warn_selectBatteryCap. The
     * capacity-only check applies only while the wheel is visible, so a typed capacity skips it.
     */
    public boolean checkUserInput() {
        StringBuffer sb = new StringBuffer();
        boolean checkUserVal = true;
        if (edtxInvoice.getText().length() < 3) {
            sb.append(getString(R.string.warn_callID));
            updateInvoiceIdIcon(false);
            checkUserVal = false;
        } else {
            updateInvoiceIdIcon(true);
        }
        if (npvBattType.getValue() == 0
                && npvCapacity.getValue() == 0) {
            sb.append(getString(R.string.warn_selectBatteryCap));
            checkUserVal = false;
        } else if (npvBattType.getValue() == 0) {
            sb.append(getString(R.string.warn_selectBattery));
            checkUserVal = false;
        } else if (npvCapacity.getValue() == 0 && npvCapacity.getVisibility() == View.VISIBLE) {
            sb.append(getString(R.string.warn_selectCap));
            checkUserVal = false;
        }

        if (!checkUserVal) {
            DialogHelper.ShowWarningDialog(
                    mMainActivity,
                    mMainActivity.getString(R.string.WARNING),
                    sb.toString(),
                    false,
                    mMainActivity.getString(R.string.OK),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
        }
        return checkUserVal;
    }

    /**
     * Changes the icon, and shows a toast, only on a real transition. Marking an already-hidden
     * icon valid does nothing, and an INVISIBLE or GONE icon both count as hidden.
     */
    private void updateInvoiceIdIcon(boolean isValid) {
        if (isValid) {
            if (iv_ValidInvoiceIcon.getVisibility() == View.VISIBLE) {
                iv_ValidInvoiceIcon.setVisibility(View.INVISIBLE);
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Call_ID_Success), Toast.LENGTH_SHORT).show();
            }
        } else {
            if (iv_ValidInvoiceIcon.getVisibility() == View.INVISIBLE || iv_ValidInvoiceIcon.getVisibility() == View.GONE) {
                iv_ValidInvoiceIcon.setVisibility(View.VISIBLE);
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.Call_ID_Invalid), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The range is narrowed to 0..0 before the new displayed values are set and widened to count -
     * 1 afterwards, so the range and the array length agree at each step.
     */
    private void setNpvBattType() {
        npvBattType.setMinValue(0);
        npvBattType.setMaxValue(0);
        int count = getResources().getStringArray(R.array.BT_battery_type).length;
        String[] typeArray = new String[count];
        for (int i = 0; i < count; i++) {
            typeArray[i] = getResources().getStringArray(R.array.BT_battery_type)[i];
        }
        // Restores the selection from currentTypePosition, which must be below count.
        int oldTypePos = currentTypePosition;
        // A factor of 1f keeps the platform's default scroll friction.
        npvBattType.setFriction(ViewConfiguration.get(mMainActivity).getScrollFriction() * 1f);
        npvBattType.setDisplayedValues(typeArray);
        npvBattType.setMinValue(0);
        npvBattType.setMaxValue(count - 1);
        npvBattType.setValue(oldTypePos);
        npvBattType.setWrapSelectorWheel(false);
    }

    /**
     * Same rebuild pattern as setNpvBattType, restored from currentRatingPosition.
     */
    private void setNpvRating() {
        npvRating.setMinValue(0);
        npvRating.setMaxValue(0);
        int count = getResources().getStringArray(R.array.rating).length;
        String[] ratingArray = new String[count];
        for (int i = 0; i < count; i++) {
            ratingArray[i] = getResources().getStringArray(R.array.rating)[i];
        }
        int oldRatingPos = currentRatingPosition;
        npvRating.setFriction(ViewConfiguration.get(mMainActivity).getScrollFriction() * 1f);
        npvRating.setDisplayedValues(ratingArray);
        npvRating.setMinValue(0);
        npvRating.setMaxValue(count - 1);
        npvRating.setValue(oldRatingPos);
        npvRating.setWrapSelectorWheel(false);
    }

    /**
     * Non-JIS ratings get a placeholder at 0 followed by steps of 5 from min to max. For example,
     * min 100 and max 200 give j = 21 values from 100 to 200 and 22 entries in all. With max 203,
     * j is still 21 and 200 is the last value, since integer division truncates.
     */
    private void setNpvCapacity() {
        npvCapacity.setMinValue(0);
        npvCapacity.setMaxValue(0);
        int maxCapacity = getResources().getIntArray(R.array.capacity_max)[currentRatingPosition];
        int minCapacity = getResources().getIntArray(R.array.capacity_min)[currentRatingPosition];
        String[] capacityArray;

        if (currentRatingPosition != 4) {//none JIS
            int j = (maxCapacity - minCapacity) / 5 + 1;

            capacityArray = new String[j + 1];
            capacityArray[0] = mMainActivity.getString(R.string.Select_Capacity);
            for (int i = 0; i < j; i++) {
                capacityArray[i + 1] = String.valueOf(i * 5 + minCapacity);

            }
        } else {
            // For JIS, the list comes from one of two fixed arrays on MainActivity, with type
            // position 2 choosing the AGM list.
            if (currentTypePosition == 2) {
                capacityArray = MainActivity.JIS_StartStopTest_AGM_Capacity;
            } else {
                capacityArray = MainActivity.JIS_BatteryTest_Capacity;
            }
        }

        // The listeners set currentCapacityPosition to 0 before calling this method, which selects
        // the placeholder in the non-JIS list.
        int oldCapacityPos = currentCapacityPosition;
        npvCapacity.setFriction(ViewConfiguration.get(mMainActivity).getScrollFriction() * 1f);
        npvCapacity.setDisplayedValues(capacityArray);
        npvCapacity.setMinValue(0);
        npvCapacity.setMaxValue(capacityArray.length - 1);
        npvCapacity.setValue(oldCapacityPos);
        npvCapacity.setWrapSelectorWheel(false);

    }

    /**
     * Rebuilds the three wheels from the saved positions and then puts back the invoice text
     * stored by saveState.
     */
    private void setCurrentParameter() {
        setNpvBattType();
        setNpvRating();
        setNpvCapacity();

        edtxInvoice.setText(tmpInvoiceID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e(TAG, "onSaveInstanceState");
    }

    /**
     * Copies the wheel selections into the fields that the protocol conversions in
     * startBatteryTest read.
     */
    private void saveState() {
        currentTypePosition = npvBattType.getValue();
        currentRatingPosition = npvRating.getValue();
        currentCapacityPosition = npvCapacity.getValue();
        tmpInvoiceID = edtxInvoice.getText().toString();
    }

    //endregion

    //region doBatteryTest()
    private void doBatteryTest() {
        // These flags make goBatteryTestResult store a finished battery-only record and open the
        // battery result page.
        isCombinationTest = false;
        isInVehicleTest = true;
        startBatteryTest();
    }

    private void startBatteryTest() {
        // Must run first, so that the conversions below use the selections at the moment Start was
        // pressed.
        saveState();

        byte[] batteryCapacity;
        currentTypeProtocol = Converter.convertBatteryType_PositionToProtocol(currentTypePosition);
        currentRatingProtocol = Converter.convertRating_PositionToProtocol(currentRatingPosition);
        // Capacity comes from the wheel when manual entry is available or the rating is JIS.
        // Otherwise it comes from the typed text; for example, a typed "650" is converted instead
        // of the wheel content.
        if (ibtnSetCapacity.getVisibility() == View.VISIBLE || currentRatingPosition == 4) {
            batteryCapacity = Converter.convertCapacity_PositionToProtocol(currentTypeProtocol, npvCapacity.getValue(), npvCapacity.getContentByCurrValue());
        } else {
            batteryCapacity = Converter.convertCapacity_PositionToProtocol(currentTypeProtocol, npvCapacity.getValue(), tvSetCapacityValue.getText().toString());
        }
        // Saves the chosen type, rating and capacity for the connected device on a background
        // thread, using the capacity before the BTW300 conversion.
        updateDeviceInfo(currentTypeProtocol, currentRatingProtocol, batteryCapacity);
        byte type = Converter.convertTestType_PositionToProtocol(currentTypePosition);
        byte rating = Converter.convertTypeRating_PositionToProtocol(currentTypePosition, currentRatingPosition);
        // The first two bytes give the capacity as an int. The record keeps this value, while the
        // device receives the converted bytes produced next.
        currentBatteryCapacity = Conversion.bytesToInt(batteryCapacity[0], batteryCapacity[1]);

        batteryCapacity = Converter.convertCapacity_350To300(currentBatteryCapacity);

        // A new module is created for each run, with this fragment receiving its callbacks.
        batteryTestModule = new BTW300BatteryTestModule(mContext, mMainActivity, BTW300InVehicleTestPageFragment.this);
        batteryTestModule.startBatteryTest(type, rating, batteryCapacity, isInVehicleTest/*車內測試*/);
    }

    private void updateDeviceInfo(byte batteryType, byte rating, byte[] capacity) {
        int capacityInt = Conversion.bytesToInt(capacity[0], capacity[1]);
        final DeviceInfo deviceInfo = new DeviceInfo(StaticParameter.connectedDeviceMacAddress, StaticParameter.connectedDeviceName, batteryType, rating, capacityInt);
        new Thread(new Runnable() {
            @Override
            public void run() {
                mRepository.updateDeviceInfo(deviceInfo);
            }
        }).start();
    }

    @Override
    public void goBatteryTestResult(byte[] result, String ocv) {
        Conversion.LogByte2Hex("BT_Result", result);
        long final_btTestFinishDate = Calendar.getInstance().getTimeInMillis();
        int crankingTestResult = -1;
        byte batteryType, faultCode = -1, batteryRating;
        float btVoltage, crankingTestVoltage = -1;
        int btMeasuredCapacity, batteryCapacity, crankingTestRating = -1;
        int btResult;
        byte hybridBonus;

        btResult = Converter.convertBTW300resultTo350(result[11]);
        batteryType = currentTypeProtocol;
        batteryRating = currentRatingProtocol;
        btVoltage = Conversion.BTW300_bytesToVoltage(result[1], result[2], result[3], result[4]);
        batteryCapacity = currentBatteryCapacity;
        btMeasuredCapacity = Conversion.BTW300_bytesToCCA(result[6], result[7], result[8], result[9]);
        hybridBonus = result[5];
        faultCode = result[10];
        Log.e("result:", "batteryRating = " + batteryRating + ", batteryCapacity = " + btMeasuredCapacity);
        // The cranking and charging columns start at -1 and are filled in by the later stages.
        float idleTestVoltage = -1;
        int idleTestResult = -1;
        float loadTestVoltage = -1;
        int loadTestResult = -1;
        float rippleVoltage = -1;
        int rippleTestResult = -1;
        String batteryClass = StaticParameter.isBTW350 ? "btw350" : "btw300";
        inVehicleTestRecords = new InVehicleTestRecords(final_inVehicleTestDate, final_btTestFinishDate, 1,
                btResult,
                batteryType, currentHybrid, batteryCapacity, btMeasuredCapacity, batteryRating, faultCode, hybridBonus, btVoltage /*BT*/,
                ocv, crankingTestVoltage,
                crankingTestRating, idleTestVoltage,
                idleTestResult, loadTestVoltage,
                loadTestResult, rippleVoltage,
                rippleTestResult, crankingTestResult /*CT*/, edtxInvoice.getText().toString(), currentVin, StaticParameter.connectedDeviceName, MainActivity.sCurrentLoginName, 0, mMainActivity.ClubId, edtxStoreID.getText().toString(), "3", Converter.setCloudS2SFaultCode(-1),
                StaticParameter.sn, Protocol.Version, StaticParameter.fwVer
                , getUUID(), batteryClass);

        // Once this user has 2000 or more records, 300 are deleted before the insert.
        if (mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName).size() >= 2000) {
            mRepository.deleteInVehicleTestRecords(300, MainActivity.sCurrentLoginName);
        }
        // A combination run stores the record as unfinished and asks to continue. Otherwise the
        // record is saved finished, marked with uploadStatus 1, and the battery result page opens
        // keyed by the test date.
        if (isCombinationTest) {
            inVehicleTestRecords.finishState = 0;
            Log.e(TAG, "save bt result to the db");
            mRepository.insertInVehicleTestRecords(inVehicleTestRecords);
            batteryTestCompleteMsg();
        } else {
            inVehicleTestRecords.uploadStatus = 1;
            inVehicleTestRecords.finishState = 2;
            Log.e(TAG, "save bt result to the db");
            mRepository.insertInVehicleTestRecords(inVehicleTestRecords);
            Bundle bundle = new Bundle();
            bundle.putLong("testDate", final_inVehicleTestDate);
            bundle.putBoolean("showInRecord", false);
            // This fragment is hidden rather than removed, so onHiddenChanged resets the form when
            // the user returns to it.
            hideAndAddFragment((BaseFragment) mFragment, new BatteryTestResultPageFragment(), bundle);
        }
    }

    /**
     * Every record built here gets a new random UUID.
     */
    private String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    private void batteryTestCompleteMsg() {
        // Posted to the UI thread so the dialog is shown there whichever thread delivered the
        // result.
        mMainActivity.runOnUiThread(new Runnable() {

            public void run() {
                DialogHelper.ShowWarningDialog(mMainActivity,
                        mMainActivity.getString(R.string.NOTICE),
                        mMainActivity.getString(R.string.cmbt_continue_test_system_test),
                        false,
                        mMainActivity.getString(R.string.NEXT),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startCrankingTest();
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
            }
        });
    }
    //endregion

    //region startCrankingTest()
    public void startCrankingTest() {

        // The record is written back before cranking starts only when its ctBtTestFinishDate is
        // non-zero.
        if (inVehicleTestRecords.ctBtTestFinishDate != 0) {
            inVehicleTestRecords.finishState = 0;  //在車內測試中 battery test為未完成狀態  準備要進行cranking test
            mRepository.updateInVehicleTestRecords(inVehicleTestRecords);

        }
        crankingTestModule = new BTW300CrankingTestModule(mContext, mMainActivity, BTW300InVehicleTestPageFragment.this);
        crankingTestModule.startCrankingTest(final_inVehicleTestDate);
    }

    @Override
    public void goCrankingTestResult(byte[] result) {

        // Reads voltage from bytes 2-5 and the rating from byte 6. The stored rating also drives
        // the result text and colour shown below.
        float crankingTestVoltage = Conversion.BTW300_bytesToVoltage(result[2], result[3], result[4], result[5]);
        int crankingTestRating = Converter.convertBTW300crankingResultTo350(result[6]);
        String finalCrankingResult = Converter.convertCrankingVoltageLevelResult(crankingTestRating);
        inVehicleTestRecords.crankingTestVoltage = crankingTestVoltage;
        inVehicleTestRecords.crankingTestResult = crankingTestRating;
        // The write goes into the same record that the charging stage later completes.
        if (isSave) {
            mRepository.updateInVehicleTestRecords(inVehicleTestRecords);
        }

        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                crankingTestModule.chargingTestDialog();
                crankingTestModule.btn_next.setEnabled(true);
                // A rating of 0 is shown as no cranking volts detected, with the voltage displayed
                // as 0 V.
                if (inVehicleTestRecords.crankingTestResult == 0) {
                    crankingTestModule.dialogMsg1.setText(mMainActivity.getString(R.string.no_cranking_volts_detected));
                    crankingTestModule.dialogMsg2.setText(mMainActivity.getString(R.string.cranking_volts) + "0 V");
                } else {
                    crankingTestModule.dialogMsg1.setText(mMainActivity.getString(R.string.cranking_volts_detected));
                    crankingTestModule.dialogMsg2.setText(mMainActivity.getString(R.string.cranking_volts) + crankingTestVoltage + " V");
                }
                crankingTestModule.dialogMsg2.setVisibility(View.VISIBLE);
                crankingTestModule.dialogResult.setText(finalCrankingResult);
                Converter.convertSystemTestResultColor(finalCrankingResult, crankingTestModule.dialogResult, Converter.crankingTest);
                crankingTestModule.dialogResult.setVisibility(View.VISIBLE);

                // Next leads to startChargingTest, and the 5-second auto click does the same
                // unless close, an error or onDestroyView cancels it first.
                crankingTestModule.btn_next.setOnClickListener(startChargingTest);
                Wait5SecHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        crankingTestModule.btn_next.performClick();
                    }
                }, 5000);
                // Closing cancels the auto-advance and stops cranking without any repository
                // write, so the record keeps whatever finishState it already had.
                crankingTestModule.btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Wait5SecHandler.removeCallbacksAndMessages(null);
                        crankingTestModule.stopCranking();
                    }
                });
            }
        });
    }
    //endregion

    //region startChargingTest()
    @Override
    public void goChargingTestResult(float idleTestVoltage, float rippleVoltage, float loadTestVoltage, int idleTestResult, int rippleTestResult, int loadTestResult) {
        // Copies the charging results into the shared record and marks it finished and ready for
        // upload.
        inVehicleTestRecords.idleVoltage = idleTestVoltage;
        inVehicleTestRecords.idleResult = idleTestResult;
        inVehicleTestRecords.loadVoltage = loadTestVoltage;
        inVehicleTestRecords.loadResult = loadTestResult;
        inVehicleTestRecords.rippleVoltage = rippleVoltage;
        inVehicleTestRecords.rippleResult = rippleTestResult;

        inVehicleTestRecords.finishState = 2;
        inVehicleTestRecords.uploadStatus = 1;
        // The repository write runs on a worker thread. goResultFragment is called right away
        // without waiting for it.
        new Thread(() -> {
            if (inVehicleTestRecords.testType != 3) { //在車內測試中因為之前Battery Test已經有insert到table，所以這邊是update
                inVehicleTestRecords.testType = 4;
                if (isSave) {
                    mRepository.updateInVehicleTestRecords(inVehicleTestRecords);
                }
            } else { //系統測試
                // Type 3 records were never inserted earlier, so they get the same per-user cap
                // check before their first insert.
                if (mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName).size() >= 2000) { //超過2000筆就刪除300筆
                    mRepository.deleteInVehicleTestRecords(300, MainActivity.sCurrentLoginName);
                }
                mRepository.insertInVehicleTestRecords(inVehicleTestRecords);
            }
        }).start();
        goResultFragment();
    }

    /**
     * The result page is located through the record's finalTestDate, which for a continued record
     * is the date of its original run.
     */
    private void goResultFragment() {
        Bundle bundle = new Bundle();
        bundle.putLong("testDate", inVehicleTestRecords.finalTestDate);
        bundle.putBoolean("showInRecord", false);

        // Type 3 runs, started by handleTooHigh, open the system-only result page. All other runs
        // open the combined result page.
        if (inVehicleTestRecords.testType == 3) {
            replaceFragment(new SystemTestOnlyResultPage(), true, false, bundle);
        } else {
            // If the container's current fragment is not tagged BTW300InVehicleTestPageFragment,
            // one back step is taken before the result page replaces it.
            String getCurrentFragmentTag = ((MainActivity) mMainActivity).getSupportFragmentManager().findFragmentById(R.id.container).getTag();
            if (getCurrentFragmentTag == null || !getCurrentFragmentTag.equals("BTW300InVehicleTestPageFragment")) {
                ((MainActivity) mMainActivity).onBackPressed();
            }
            replaceFragment(new InVehicleTestResultPageFragment(), true, false, bundle);
        }
    }
    //endregion

    private void allDialogDismiss() {
        // Dismisses the dialog of each module that was created, plus the shared warning dialog.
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
