/*
 * Lets the user set up a battery or start-stop test for the connected tester: job number, VIN,
 * read-only club and station ids, battery type, rating standard and capacity. It saves these
 * choices to SQLite, keyed by tester address, and hands a seven-byte start command to the host
 * activity through CallbackInterface. The view is inflated per orientation. GetEveryElement then
 * binds the fields, ScreenAutoScale_Port or ScreenAutoScale_Land resizes them from a detached
 * reference copy of the layout, and SetView fills the three wheels and attaches listeners; each
 * step reads fields the one before it set. Scrolling the battery-type or rating wheel rebuilds the
 * wheels that depend on it, and a dialog can replace the capacity wheel with a typed value
 * (isInputCapacity). Pressing start validates input, saves the parameters, checks the newest saved
 * record for the job number, and either asks about an unfinished stage or calls ReadyAndTest,
 * which builds the command bytes.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Arrays;

import kankan.wheel.widget.OnWheelClickedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * Implements View.OnTouchListener so onViewCreated can register the fragment on its root view. A
 * touch that reaches the root then closes the keyboard and re-validates the job number.
 */
public class SetTestParameter extends BaseFragment implements View.OnTouchListener {

    /**
     * Kinds of start request passed with a command to SetStartTestInfo. Within this class only
     * BATTERY_TEST_START_TEST, START_STOP_TEST_START_TEST and SYSTEM_TEST_START_TEST are sent; the
     * rest are not referenced here.
     */
    enum StartTestType {
        BATTERY_TEST_START_TEST,
        START_STOP_TEST_START_TEST,
        SYSTEM_TEST_START_TEST,
        EV_BATTERY_START_TEST,
        QUICK_TEST,
        SURFACE_CHARGE,
        IS_6V_BATTERY,
        CHAEK_CLAMP,
        IS_BATTERY_CHARGED,
        GET_SUGGEST_TO_CHARGE_MSG,
        GET_FIRMWARE_VERSION,
        PRINTING_PARAMETER,
        PRINTING_REPORT,
        GET_FIRMWARE_PSN
    }

    private static final String TAG = "SetTestParam";
    /**
     * Public static so code outside the fragment can read the current field text. GetEveryElement
     * reassigns them on every rebind, so after a rotation they refer to the views of the new
     * layout, not the old ones.
     */
    public static EditText edtxJobNumber;
    public static EditText edtxVinNumber;
    public static EditText edtxClubId;
    public static EditText edtxStationId;
    /**
     * Holds the edit box of whichever dialog was built last: setInputCapacityDialog points it at
     * the capacity box and SetVinCustomDialog at the VIN box. onActivityResult writes scanned text
     * here, so a scan reaches the VIN dialog only while that dialog's box is the current one.
     */
    public static EditText edtxVinDialog;
    /**
     * Static copy of the host activity, taken from mCallback in onCreateView. Almost every method
     * reads it, so it must be set before onResume runs.
     */
    private static MainActivity mMainActivity;
    /**
     * Width scale factor for the current orientation, copied from MainActivity in onResume or
     * onConfigurationChanged and used to size the wheel item text.
     */
    private static double mAutoScalePCT_Width_Temp;
    /**
     * The host activity seen as the callback interface; assigned in onAttach, which throws if the
     * activity does not implement CallbackInterface.
     */
    private CallbackInterface mCallback;
    private LinearLayout LL_TestTypeAndName;
    private LinearLayout LL_JobNumberArea_Port;
    private LinearLayout LL_JobNumberArea_Land;
    private LinearLayout LL_VinNumberArea_Port;
    private LinearLayout LL_VinNumberArea_Land;
    private LinearLayout LL_ClubIdArea;
    private LinearLayout LL_StationIdArea;
    private LinearLayout LL_JobNumber;
    private LinearLayout LL_QrScan;
    private LinearLayout LL_VinNumber;
    private LinearLayout LL_ClubId;
    private LinearLayout LL_StationId;
    private LinearLayout ll_JobAndVin;
    private LinearLayout ll_JobAndVin_Land;
    private LinearLayout layout_WheelTitle;
    private LinearLayout layout_Wheel;
    private LinearLayout LL_BottomArea;
    private TextView tvDeviceName;
    private TextView tvJobNumber;
    private TextView tvClubId;
    private TextView tvStationId;
    private TextView tvVinNumber;
    private TextView tvSelectBattery;
    private TextView tvSelectRating;
    private TextView tvSetCapacity;
    private TextView tvSetCapacityValue;
    private TextView tvDeviceParameter;
    private ImageButton ibtnSetCapacity;
    private ImageButton ibtnSetScroll;
    private ImageButton ibtnStartTest;
    private ImageView iv_DeviceIcon;
    private ImageView iv_ValidJobIcon;
    private ImageView iv_ValidVinIcon;
    private ImageView iv_ValidClubIdIcon;
    private ImageView iv_ValidStationIdIcon;
    /**
     * Three linked pickers. For battery and start-stop tests they are battery type, rating
     * standard and capacity. For test type 2 the rating wheel picks a brand in EV_BateryList and
     * the capacity wheel picks a model of that brand.
     */
    private WheelView wvBatteryType;
    private WheelView wvSetCapacity;
    private WheelView wvRating;
    private ArrayWheelAdapter<String> adapterBatteryType;
    public String[] BatteryType_BT;
    public String[] BatteryType_SST;
    public String[] Rating_BT;
    public String[] Rating_SST;
    public String[] Rating_GCB;
    public TextView tv_CustomDialogContent;
    /**
     * Detached inflations of the portrait and landscape layouts. They are read only for their
     * design-time layout params, text sizes and padding, and are never shown.
     */
    private View ProtView, LandView;
    /**
     * Database helper and writable handle, obtained in onResume. saveParams,
     * SaveEachTestParameter, SetParameterContent and the start handler all query through them.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Gates updateUI: while false, the job-number warning icon and its toasts are not updated. The
     * start handler sets it back to true after a failed check.
     */
    public boolean validRequire = true;
    /**
     * True when the job number is empty or shorter than 3 characters, as decided by the focus
     * listener, onTouch or checkUserInput. updateUI turns it into the warning icon.
     */
    public boolean InValidJob = false;
    public boolean InValidVin = false;
    /**
     * Set in onActivityResult when the scanner returns. The following onResume or
     * onConfigurationChanged then skips SetView, so the wheel contents and positions chosen before
     * the scan are not rebuilt. onResume clears it again.
     */
    public boolean qrScan = false;
    /**
     * sHybrid is passed unchanged to Send_BT_SST_Info in ReadyAndTest.
     */
    public boolean IsHybrid = false;
    public String sHybrid = "";
    protected ImageButton btn_ScanQRCode;
    /**
     * Snapshot of the text fields and the combine-test flag, taken in onPause and
     * onConfigurationChanged. The ScreenAutoScale methods write the texts back into the rebound
     * fields. Before the first snapshot the Strings are null, and setText(null) leaves a field
     * empty.
     */
    private boolean InsertCombineTest_Flag = false;
    private String InsertJobNumber_Temp, InsertVinNumber_Temp, InsertClubID_Temp, InsertStationID_Temp;
    /**
     * True after a capacity is accepted from the typed-entry dialog. The value then lives in
     * tvSetCapacityValue and inputCapacityValue, the capacity wheel is hidden, and saveParams and
     * the command builder read the typed value instead of the wheel position. Any rebuild of the
     * capacity wheel resets it to false.
     */
    private boolean isInputCapacity = false;
    private boolean IsLandscape = false;
    /**
     * Reset to true by GetEveryElement and cleared by ibtnBatteryTestIcon_OCL. That listener uses
     * it to skip rebuilding the wheels when battery test is already set up.
     */
    private boolean b_IsInitial = true;
    /**
     * Selected test. In ReadyAndTest, 0 leads to the battery-test start, 1 to the system-test
     * start and 3 to the start-stop start; 2 switches the rating wheel to brand lists. SetView
     * assigns only 0 or 3, taken from the device icon.
     */
    private int CurrentTestTypeTemp = 0;
    /**
     * TestType, BatteryTypeAndRating, the four CCA digit bytes and End are the fields of the
     * command array. The transaction builders overwrite them on each call and then copy them into
     * a new array.
     */
    private byte TestType;
    private byte BatteryTypeAndRating = 0;
    private String sBatteryType;
    private String sBatteryModelNum;
    private byte CCA_Value_thousands, CCA_Value_hundreds, CCA_Value_tens, CCA_Value_ones;
    private byte End;
    /**
     * Rating holds the decoded rating index as a string. The transaction builders write it and
     * ReadyAndTest sends it through Send_BT_SST_Info. JIS selections store "2" here because they
     * are sent as SAE.
     */
    private String LastTestType, Rating;
    /**
     * Capacity that goes into the command. It is the typed value, the chosen range entry, a JIS
     * table value, or for test type 2 the column 3 value read from the brand table.
     */
    private int inputCapacityValue = 0;
    /**
     * Last scrolled capacity, computed as the rating's minimum plus the wheel index times 5.
     */
    private int CurrentSetCapacityValue = 0;
    /**
     * Wheel index of the chosen JIS battery; -1 means none has been chosen yet.
     */
    private int CurrentJISSetCapacityIndex = -1;
    private boolean IsDeviceGetParameterData = false;
    /**
     * When true, the update methods take capacity lists and limits from the powersports tables
     * instead of the standard ones.
     */
    private boolean IsPowerSportsType = false;
    /**
     * Inclusive limits of the capacity list currently shown, updated whenever the capacity wheel
     * is rebuilt for a non-JIS rating.
     */
    private int CapacityMinValue, CapacityMaxValue;
    /**
     * Capacity labels per rating standard. Each list starts with a "Select Capacity" placeholder
     * at index 0, followed by values in steps of 5.
     */
    private ArrayList<String> SAE_RANGE, DIN_RANGE, EN_RANGE, IEC_RANGE;
    /**
     * Model labels per brand, taken from column 1 of the Protocol brand tables.
     */
    private ArrayList<String> DEKA, EXIDE, JCI, TROJAN, US_BATTERY;
    private ArrayList<String> POWERSPORTS_SAE_RANGE, POWERSPORTS_DIN_RANGE, POWERSPORTS_EN_RANGE, POWERSPORTS_IEC_RANGE, POWERSPORTS_CA_MCA_RANGE;
    /**
     * Capacity lists grouped so that a rating wheel index selects the matching list. SetView shows
     * the order within each group.
     */
    private ArrayList<ArrayList<String>> BT_CapicityList, SST_CapicityList, powersportsCapicityList, EV_BateryList;

    /**
     * Keeps the activity as the callback. If the cast fails, a ClassCastException naming the
     * expected interface is thrown, so the fragment cannot be attached to any other activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement StartTest_frg.CallbackInterface");
        }
    }

    /**
     * Shows the action bar, hides the drawer and caches MainActivity. It resets the saved wheel
     * positions to battery type 1, rating 2 and capacity 1, and returns a FrameLayout that wraps
     * the layout for the current orientation. Views are bound later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();

        BatteryTypeIndex = 1;
        SetRatingIndex = 2;
        SetCapacityIndex = 1;
        View v = inflateLayout();
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Receives the scanner's result. parseActivityResult returns null for a result it does not
     * recognise, and that case falls through to the superclass. Null content means the user backed
     * out; otherwise the text must match the VIN pattern before it is written to the dialog box.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        // Set before the result is checked, so a cancelled or invalid scan also makes the next
        // onResume skip SetView.
        qrScan = true;

        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(getActivity(), "Cancelled", Toast.LENGTH_LONG).show();
            } else {
                // Accept only a 17 character VIN
                String sQrS = result.getContents();
                Log.i("vinNo", sQrS);
                // Exactly 17 upper-case letters or digits, with I, O and Q excluded. For example
                // "1HGCM82633A004352" passes, while a 16-character string or one containing O
                // fails.
                if (sQrS.matches("^[A-HJ-NPR-Z0-9]{17}$")) {
                    edtxVinDialog.setText(sQrS);
                    updateUI();
                } else {
                    // On a bad scan the VIN dialog is closed and a warning is shown instead. The
                    // warning's OK button calls ShowAskVIN, which opens a fresh VIN dialog.
                    if(mMainActivity.VinInputDialog.isShowing()) {
                        mMainActivity.VinInputDialog.dismiss();
                    }
                    showVinNumValidDialog(getString(R.string.scanned_result_invalid));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Opens the database and picks the scale factor for the current orientation. It then rebinds
     * and rescales the views, runs SetView unless returning from a scan, and finally moves the
     * wheels to the saved indices.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");

        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();


        // The two branches differ only in scale factor, orientation flag and scaling method.
        // IsLandscape must be set before GetEveryElement, which uses it to choose between the
        // portrait and landscape view ids.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            if (!qrScan) {
                SetView();
            }
        } else {
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            if (!qrScan) {
                SetView();
            }
        }

        qrScan = false;
        // Restores the positions saved when start was pressed, overriding what SetView set. On a
        // first show, onCreateView left them at 1, 2 and 1, so the battery-type wheel moves from
        // SetView's 2 to 1 and the capacity wheel stays at 1. A saved battery-type index of 0
        // skips the restore.
        if (BatteryTypeIndex != 0) {
            wvBatteryType.setCurrentItem(BatteryTypeIndex);
            wvRating.setCurrentItem(SetRatingIndex);
            wvSetCapacity.setCurrentItem(SetCapacityIndex);
        }
    }

    /**
     * Snapshots the four text fields and MainActivity's combine-test flag, so ScreenAutoScale_Port
     * or ScreenAutoScale_Land can refill the fields when the view is rebuilt.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause()");
        InsertJobNumber_Temp = edtxJobNumber.getText().toString();
        InsertVinNumber_Temp = edtxVinNumber.getText().toString();
        InsertClubID_Temp = edtxClubId.getText().toString();
        InsertStationID_Temp = edtxStationId.getText().toString();
        InsertCombineTest_Flag = mMainActivity.bIsTestingCombineTest;
    }

    /**
     * Handles rotation in place. The text is saved first because the fields are about to be
     * replaced. The root's children are then swapped for a freshly inflated layout, and the same
     * bind, scale and SetView sequence as in onResume runs for the new orientation before the
     * wheel positions are restored.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i(TAG, "onConfigurationChanged()");

        InsertJobNumber_Temp = edtxJobNumber.getText().toString();
        InsertVinNumber_Temp = edtxVinNumber.getText().toString();
        InsertClubID_Temp = edtxClubId.getText().toString();
        InsertStationID_Temp = edtxStationId.getText().toString();
        InsertCombineTest_Flag = mMainActivity.bIsTestingCombineTest;

        // getView() is the FrameLayout returned by onCreateView. Clearing it and adding a new
        // child keeps the fragment's root while changing the layout inside it.
        ViewGroup vg = (ViewGroup) getView();
        vg.removeAllViews();
        vg.addView(inflateLayout());

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Land;
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            if (!qrScan) {
                SetView();
            }
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            mAutoScalePCT_Width_Temp = MainActivity.mAutoScalePCT_Width_Port;
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            if (!qrScan) {
                SetView();
            }
            Log.e("On Config Change", "PORTRAIT");
        }

        if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            Log.e("On Config Change", "keyboard visible");
        } else if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            Log.e("On Config Change", "keyboard hidden");
        }
        // Re-applies the job-number warning state to the newly bound icon view.
        updateUI();

        if (BatteryTypeIndex != 0) {
            wvBatteryType.setCurrentItem(BatteryTypeIndex);
            wvRating.setCurrentItem(SetRatingIndex);
            wvSetCapacity.setCurrentItem(SetCapacityIndex);
        }
    }

    /**
     * Builds a new FrameLayout holding the portrait or landscape layout, chosen from
     * MainActivity's current configuration. The wrapper lets onConfigurationChanged swap the inner
     * layout without replacing the fragment's root.
     */
    private View inflateLayout() {
        FrameLayout view = new FrameLayout(getActivity());
        LayoutInflater layoutinflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.addView(layoutinflater.inflate(R.layout.set_test_parameter_land, null));
            Log.i("inflateLayout", "LANDSCAPE");
        } else {
            view.addView(layoutinflater.inflate(R.layout.set_test_parameter, null));
            Log.i("inflateLayout", "PORTRAIT");
        }

        return view;
    }

    /**
     * Resets the saved wheel positions to the same defaults as onCreateView, so a later view
     * starts from them rather than from the last test.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BatteryTypeIndex = 1;
        SetRatingIndex = 2;
        SetCapacityIndex = 1;
    }

    /**
     * Looks up every view the fragment works with in the current getView() tree and stores each in
     * a field. It must run after the layout is in place and before ScreenAutoScale_* and SetView,
     * which use these fields without null checks. It also resets b_IsInitial.
     */
    private void GetEveryElement() {
        b_IsInitial = true;
        LL_TestTypeAndName = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_TestNameAndType);
        layout_WheelTitle = (LinearLayout) getView().findViewById(R.id.ll_wheeltitle);
        layout_Wheel = (LinearLayout) getView().findViewById(R.id.ll_wheel);
        LL_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_bottom_area);
        iv_DeviceIcon = (ImageView) getView().findViewById(R.id.iv_setup_screen_device_icon);
        LL_JobNumberArea_Port = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_job_number_area);
        // Both area fields are bound to the same view id, so the landscape and portrait scalers
        // act on the same view.
        LL_JobNumberArea_Land = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_job_number_area);
        LL_ClubIdArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_clubid_area);
        LL_StationIdArea = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_stationid_area);
        LL_ClubId = (LinearLayout)getView().findViewById(R.id.ll_setup_screen_clubid);
        LL_StationId = (LinearLayout)getView().findViewById(R.id.ll_setup_screen_stationid);
        ll_JobAndVin = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_JobAndVin);
        ll_JobAndVin_Land = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_JobAndVin_land);
        tvDeviceName = (TextView) getView().findViewById(R.id.tv_testing_tester_name);
        LL_VinNumberArea_Port = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_vin_number_area);

        // The job-number and VIN rows, with their titles, edit boxes, warning icons and scan
        // button, have separate ids in the landscape layout. The other views share ids across both
        // layouts.
        if (IsLandscape) {
            LL_QrScan = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_vin_scan_land);
            LL_JobNumber = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_job_number_land);
            tvJobNumber = (TextView) getView().findViewById(R.id.tv_call_id_title_land);
            edtxJobNumber = (EditText) getView().findViewById(R.id.edtx_job_number_land);
            iv_ValidJobIcon = (ImageView) getView().findViewById(R.id.valid_warn_jb_land);
            tvVinNumber = (TextView) getView().findViewById(R.id.tv_vin_title_land);
            LL_VinNumber = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_vin_number_land);
            edtxVinNumber = (EditText) getView().findViewById(R.id.edtx_vin_number_land);
            iv_ValidVinIcon = (ImageView) getView().findViewById(R.id.valid_warn_vin_land);
            btn_ScanQRCode = (ImageButton) getView().findViewById(R.id.tv_scan_qrcode_land);
        } else {
            LL_QrScan = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_vin_scan);
            LL_JobNumber = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_job_number);
            tvJobNumber = (TextView) getView().findViewById(R.id.tv_call_id_title);
            edtxJobNumber = (EditText) getView().findViewById(R.id.edtx_job_number);
            iv_ValidJobIcon = (ImageView) getView().findViewById(R.id.valid_warn_jb);
            tvVinNumber = (TextView) getView().findViewById(R.id.tv_vin_title);
            LL_VinNumber = (LinearLayout) getView().findViewById(R.id.ll_setup_screen_vin_number);
            edtxVinNumber = (EditText) getView().findViewById(R.id.edtx_vin_number);
            iv_ValidVinIcon = (ImageView) getView().findViewById(R.id.valid_warn_vin);
            btn_ScanQRCode = (ImageButton) getView().findViewById(R.id.tv_scan_qrcode);
        }

        tvClubId = (TextView)getView().findViewById(R.id.tv_clubid_title);
        tvStationId = (TextView)getView().findViewById(R.id.tv_stationid_title);
        edtxClubId = (EditText)getView().findViewById(R.id.edtx_clubid);
        iv_ValidClubIdIcon = (ImageView)getView().findViewById(R.id.valid_warn_ci);
        edtxStationId = (EditText)getView().findViewById(R.id.edtx_stationid);
        iv_ValidStationIdIcon = (ImageView)getView().findViewById(R.id.valid_warn_si);
        tvSelectBattery = (TextView) getView().findViewById(R.id.tv_select_battery_type);
        tvSelectRating = (TextView) getView().findViewById(R.id.tv_select_rating);
        tvSetCapacity = (TextView) getView().findViewById(R.id.tv_set_capacity);

        ibtnStartTest = (ImageButton) getView().findViewById(R.id.ibtn_start_test);

        wvBatteryType = (WheelView) getView().findViewById(R.id.hv_battery_type);
        wvRating = (WheelView) getView().findViewById(R.id.hv_select_rating);
        wvSetCapacity = (WheelView) getView().findViewById(R.id.hv_set_capacity);

        ibtnSetCapacity = (ImageButton) getView().findViewById(R.id.ib_set_cap);
        ibtnSetScroll = (ImageButton) getView().findViewById(R.id.ib_set_scroll);
        tvSetCapacityValue = (TextView) getView().findViewById(R.id.tv_set_capacity_value);
    }

    /**
     * Resizes the bound portrait views from a detached copy of the portrait layout. Each view
     * takes the copy's layout params, with heights, widths and side margins multiplied by
     * MainActivity.mAutoScalePCT_Width_Port. Each text takes the copy's size, passed through
     * MainActivity.pxToDp and multiplied by the same factor. It also refills the text fields from
     * the snapshot and attaches the scan button listener.
     */
    private void ScreenAutoScale_Port() {
	
		// Inflated fresh on each call, so the params read from it are the design-time values and
		// not ones already scaled by an earlier pass.
		ProtView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter, null);
        LinearLayout.LayoutParams ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_TestNameAndType).getLayoutParams();
        LL_TestTypeAndName.setLayoutParams(ll_Params);

        // Portrait shows the vertical job-and-VIN block and hides its landscape twin.
        ll_JobAndVin.setVisibility(View.VISIBLE);
        ll_JobAndVin_Land.setVisibility(View.GONE);

        ll_Params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_setup_screen_job_number_area).getLayoutParams();
        LL_JobNumberArea_Port.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_setup_screen_clubid_area).getLayoutParams();
        LL_ClubIdArea.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams)ProtView.findViewById(R.id.ll_setup_screen_stationid_area).getLayoutParams();
        LL_StationIdArea.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_vin_number_area).getLayoutParams();
        LL_VinNumberArea_Port.setLayoutParams(ll_Params);

        // These three areas keep their own params and copy only the weight, so the screen's
        // vertical split follows the portrait design.
        ll_Params = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams();
        ll_Params.weight = ((LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_wheeltitle).getLayoutParams()).weight;
        layout_WheelTitle.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams();
        ll_Params.weight = ((LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_wheel).getLayoutParams()).weight;
        layout_Wheel.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
        ll_Params.weight = ((LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_bottom_area).getLayoutParams()).weight;
        LL_BottomArea.setLayoutParams(ll_Params);

        // Scaled size: with a design height of 100 px and a factor of 1.5, the icon gets 150 px.
        // The cast to int drops any fraction.
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_DeviceIcon.setLayoutParams(ll_Params);

        ll_JobAndVin.setOrientation(LinearLayout.VERTICAL);
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_JobAndVin).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_JobAndVin.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_job_number).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_JobNumber.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_clubid).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_ClubId.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_stationid).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_StationId.setLayoutParams(ll_Params);

        // The text size is read from the copy, passed through MainActivity.pxToDp, multiplied by
        // the factor and applied in dip units. If pxToDp returns 20 and the factor is 1.2, the
        // title gets 24 dip.
        float fTestNameTextSize_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_testing_tester_name)).getTextSize(), mMainActivity);
        tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestNameTextSize_Port * MainActivity.mAutoScalePCT_Width_Port));
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.tv_testing_tester_name).getLayoutParams();
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvDeviceName.setLayoutParams(ll_Params);

        float fJobNumberTextSize_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_call_id_title)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fJobNumberTextSize_Port * MainActivity.mAutoScalePCT_Width_Port));
        tvJobNumber.setPadding((int) (ProtView.findViewById(R.id.tv_call_id_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        // Restores the job number typed before the last pause or rotation.
        edtxJobNumber.setText(InsertJobNumber_Temp);
        float fJobNumberEditText_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_job_number)).getTextSize(), mMainActivity);
        edtxJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fJobNumberEditText_Port * MainActivity.mAutoScalePCT_Width_Port));
        edtxJobNumber.setPadding((int) (ProtView.findViewById(R.id.edtx_job_number).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
        edtxJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.valid_warn_jb).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_ValidJobIcon.setLayoutParams(ll_Params);

        float fClubIdTextSize_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_clubid_title)).getTextSize(), mMainActivity);
        tvClubId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClubIdTextSize_Port * MainActivity.mAutoScalePCT_Width_Port));
        tvClubId.setPadding((int) (ProtView.findViewById(R.id.tv_clubid_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        edtxClubId.setText(InsertClubID_Temp);
        float fClubIdTextSize_E_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_clubid)).getTextSize(), mMainActivity);
        edtxClubId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClubIdTextSize_E_Port * MainActivity.mAutoScalePCT_Width_Port));
        edtxClubId.setPadding((int) (ProtView.findViewById(R.id.edtx_clubid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.valid_warn_ci).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_ValidClubIdIcon.setLayoutParams(ll_Params);

        float fStationIdTextSize_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_stationid_title)).getTextSize(), mMainActivity);
        tvStationId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fStationIdTextSize_Port * MainActivity.mAutoScalePCT_Width_Port));
        tvStationId.setPadding((int) (ProtView.findViewById(R.id.tv_stationid_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        edtxStationId.setText(InsertStationID_Temp);
        float fStationIdTextSize_E_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_stationid)).getTextSize(), mMainActivity);
        edtxStationId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fStationIdTextSize_E_Port * MainActivity.mAutoScalePCT_Width_Port));
        edtxStationId.setPadding((int) (ProtView.findViewById(R.id.edtx_stationid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
        edtxStationId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.valid_warn_si).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_ValidStationIdIcon.setLayoutParams(ll_Params);

        float fBatteryType_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_select_battery_type)).getTextSize(), mMainActivity);
        tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryType_Port * MainActivity.mAutoScalePCT_Width_Port));
        float fRating_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_select_rating)).getTextSize(), mMainActivity);
        tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRating_Port * MainActivity.mAutoScalePCT_Width_Port));
        float fSetCap_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_set_capacity)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCap_Port * MainActivity.mAutoScalePCT_Width_Port));

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_start_test).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtnStartTest.setLayoutParams(ll_Params);

        // The scan button keeps its design params unscaled; this is where its listener is attached
        // for portrait.
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.tv_scan_qrcode).getLayoutParams();
        btn_ScanQRCode.setLayoutParams(ll_Params);
        btn_ScanQRCode.setOnClickListener(Scan_QR_Code_OCL);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_vin_number).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_VinNumber.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ll_setup_screen_vin_scan).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_QrScan.setLayoutParams(ll_Params);

        float fVinTextSize_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_vin_title)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fVinTextSize_Port * MainActivity.mAutoScalePCT_Width_Port));
        tvVinNumber.setPadding((int) (ProtView.findViewById(R.id.tv_vin_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);

        edtxVinNumber.setText(InsertVinNumber_Temp);
        float fVinEditText_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_vin_number)).getTextSize(), mMainActivity);
        edtxVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fVinEditText_Port * MainActivity.mAutoScalePCT_Width_Port));
        edtxVinNumber.setPadding((int) (ProtView.findViewById(R.id.edtx_vin_number).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Port), 0, 0, 0);
        edtxVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.valid_warn_vin).getLayoutParams();
        ll_Params.height = (int)(ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int)(ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_ValidVinIcon.setLayoutParams(ll_Params);

        // The set-capacity and back-to-scroll buttons are scaled in both dimensions, so their
        // icons keep their proportions.
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ib_set_cap).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnSetCapacity.setLayoutParams(ll_Params);
        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ib_set_scroll).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnSetScroll.setLayoutParams(ll_Params);

        float fSetCapValue_Port = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.tv_set_capacity_value)).getTextSize(), mMainActivity);
        tvSetCapacityValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCapValue_Port * MainActivity.mAutoScalePCT_Width_Port));
    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port. Params and text sizes come from a detached
     * landscape copy. Margins, paddings and text sizes use mAutoScalePCT_Width_Land, while the
     * device icon, job area top margin, start button and capacity buttons use the portrait factor.
     * It also refills the text fields from the snapshot and attaches the job-number focus
     * listener.
     */
    private void ScreenAutoScale_Land() {

        ProtView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter, null);
        LandView = getActivity().getLayoutInflater().inflate(R.layout.set_test_parameter_land, null);

        LinearLayout.LayoutParams ll_Params;

        ll_Params = (LinearLayout.LayoutParams) LL_TestTypeAndName.getLayoutParams();
        ll_Params.weight = ((LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_setup_screen_TestNameAndType).getLayoutParams()).weight;
        // LL_TestTypeAndName ends up with the landscape copy's params.
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_setup_screen_TestNameAndType).getLayoutParams();
        LL_TestTypeAndName.setLayoutParams(ll_Params);

        ll_JobAndVin_Land.setVisibility(View.VISIBLE);

        // The job area's top margin is scaled by the portrait factor.
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_setup_screen_job_number_area).getLayoutParams();
        ll_Params.topMargin = (int) (ll_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_JobNumberArea_Land.setLayoutParams(ll_Params);

        // The wheel title, wheel and bottom areas keep the params they already have.
        ll_Params = (LinearLayout.LayoutParams) layout_WheelTitle.getLayoutParams();
        layout_WheelTitle.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) layout_Wheel.getLayoutParams();
        layout_Wheel.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams();
        LL_BottomArea.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_setup_screen_device_icon).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_DeviceIcon.setLayoutParams(ll_Params);

        float fTestNameTextSize_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_testing_tester_name)).getTextSize(), mMainActivity);
        tvDeviceName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTestNameTextSize_Land * MainActivity.mAutoScalePCT_Width_Land));
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_testing_tester_name).getLayoutParams();
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        tvDeviceName.setLayoutParams(ll_Params);

        ll_JobAndVin_Land = (LinearLayout) LandView.findViewById(R.id.ll_setup_screen_JobAndVin_land);
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_setup_screen_JobAndVin_land).getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Land);
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
        ll_JobAndVin_Land.setOrientation(LinearLayout.VERTICAL);
        ll_JobAndVin_Land.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_setup_screen_job_number_land).getLayoutParams();
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_JobNumber.setLayoutParams(ll_Params);

        float fJobNumberTextSize_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_call_id_title_land)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fJobNumberTextSize_Land * MainActivity.mAutoScalePCT_Width_Land));
        tvJobNumber.setPadding((int) (LandView.findViewById(R.id.tv_call_id_title_land).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);

        // Restores the job number from the snapshot, as the portrait path does.
        edtxJobNumber.setText(InsertJobNumber_Temp);
        float fJobNumberEditText_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_job_number_land)).getTextSize(), mMainActivity);
        edtxJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fJobNumberEditText_Land * MainActivity.mAutoScalePCT_Width_Land));
        edtxJobNumber.setPadding((int) (LandView.findViewById(R.id.edtx_job_number_land).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
        edtxJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        // Attaches the same focus listener SetView attaches, so a landscape layout rebuilt while
        // SetView is skipped after a scan still validates the job number.
        edtxJobNumber.setOnFocusChangeListener(Job_Number_OFCL);

        ll_Params = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.valid_warn_jb_land).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Land);

        ll_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_setup_screen_clubid_area).getLayoutParams();
        LL_ClubIdArea.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_setup_screen_clubid).getLayoutParams();
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_ClubId.setLayoutParams(ll_Params);

        float fClubIdTextSize_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_clubid_title)).getTextSize(), mMainActivity);
        tvClubId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClubIdTextSize_Land * MainActivity.mAutoScalePCT_Width_Land));
        tvClubId.setPadding((int) (LandView.findViewById(R.id.tv_clubid_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
        // In landscape the club id title also gets the condensed font here.
        tvClubId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        edtxClubId.setText(InsertClubID_Temp);
        float fClubIdTextSize_E_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_clubid)).getTextSize(), mMainActivity);
        edtxClubId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fClubIdTextSize_E_Land * MainActivity.mAutoScalePCT_Width_Land));
        edtxClubId.setPadding((int) (LandView.findViewById(R.id.edtx_clubid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
        edtxClubId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        float fStationIdTextSize_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_stationid_title)).getTextSize(), mMainActivity);
        tvStationId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fStationIdTextSize_Land * MainActivity.mAutoScalePCT_Width_Land));
        tvStationId.setPadding((int) (LandView.findViewById(R.id.tv_stationid_title).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
        ll_Params = (LinearLayout.LayoutParams)LandView.findViewById(R.id.ll_setup_screen_stationid).getLayoutParams();
        ll_Params.leftMargin = (int) (ll_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Land);
        ll_Params.rightMargin = (int) (ll_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Land);
        LL_StationId.setLayoutParams(ll_Params);

        edtxStationId.setText(InsertStationID_Temp);
        float fStationIdTextSize_E_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_stationid)).getTextSize(), mMainActivity);
        edtxStationId.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fStationIdTextSize_E_Land * MainActivity.mAutoScalePCT_Width_Land));
        edtxStationId.setPadding((int) (LandView.findViewById(R.id.edtx_stationid).getPaddingLeft() * MainActivity.mAutoScalePCT_Width_Land), 0, 0, 0);
        edtxStationId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        float fBatteryType_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_select_battery_type)).getTextSize(), mMainActivity);
        tvSelectBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fBatteryType_Land * MainActivity.mAutoScalePCT_Width_Land));
        float fRating_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_select_rating)).getTextSize(), mMainActivity);
        tvSelectRating.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fRating_Land * MainActivity.mAutoScalePCT_Width_Land));
        float fSetCap_Land = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_set_capacity)).getTextSize(), mMainActivity);
        tvSetCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fSetCap_Land * MainActivity.mAutoScalePCT_Width_Land));

        // The start and capacity buttons use the portrait factor in landscape too.
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_start_test).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtnStartTest.setLayoutParams(ll_Params);

        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ib_set_cap).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnSetCapacity.setLayoutParams(ll_Params);
        ll_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ib_set_scroll).getLayoutParams();
        ll_Params.width = (int) (ll_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtnSetScroll.setLayoutParams(ll_Params);

    }

    /**
     * Fills the screen for the current test. It builds the rating and battery-type label arrays,
     * hides most of MainActivity's toolbar items, and sets fonts, input filters and read-only club
     * and station ids. It creates every capacity and brand list, puts the wheels on SAE with
     * capacity index 1, and attaches the scroll listeners that keep the wheels in step. Finally it
     * picks the test type from the device icon.
     */
    private void SetView() {

        // Clears MainActivity's combine-test flag; the start handler path and Stage_MSG set it
        // again when needed.
        mMainActivity.bIsTestingCombineTest = false;
        updateUI();

        //set test type array
        Rating_BT = new String[]{
                mMainActivity.getString(R.string.rating_en),
                mMainActivity.getString(R.string.rating_din),
                mMainActivity.getString(R.string.rating_sae),
                mMainActivity.getString(R.string.rating_iec),
                mMainActivity.getString(R.string.rating_jis)
        };
        // Rating_BT and Rating_SST list EN, DIN, SAE, IEC, JIS, so wheel index 0 to 4 equals the
        // code DecodeRatingType returns and the index into BT_CapicityList and SST_CapicityList.
        Rating_SST = new String[]{
                mMainActivity.getString(R.string.rating_en),
                mMainActivity.getString(R.string.rating_din),
                mMainActivity.getString(R.string.rating_sae),
                mMainActivity.getString(R.string.rating_iec),
                mMainActivity.getString(R.string.rating_jis)
        };
        // Rating_GCB uses a different order (EN, SAE, IEC, DIN) and has no JIS entry.
        Rating_GCB = new String[]{
                mMainActivity.getString(R.string.rating_en),
                mMainActivity.getString(R.string.rating_sae),
                mMainActivity.getString(R.string.rating_iec),
                mMainActivity.getString(R.string.rating_din)
        };

        // Index 0 is the "Select TYPE" placeholder. DecodeBatteryType subtracts one, so index 1
        // (flooded) decodes to 1 and index 2 (AGM flat plate) to 2.
        BatteryType_BT = new String[]{
                "Select TYPE",
                mMainActivity.getString(R.string.battery_type_flooded),
                mMainActivity.getString(R.string.battery_type_agm_flat_plate)
        };

        // For start-stop tests, DecodeBatteryType_SST maps index 1 (AGM) to 0 and index 2 (EFB) to
        // 1.
        BatteryType_SST = new String[]{
                "Select TYPE",
                mMainActivity.getString(R.string.battery_type_agm),
                mMainActivity.getString(R.string.battery_type_efb)
        };

        // Of MainActivity's toolbar controls, this screen keeps the back arrow visible and hides
        // the others listed here.
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.GONE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        /**Title**/
        Typeface NeueHelvetica67MediumCondensed = Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf");
        tvSelectBattery.setTypeface(NeueHelvetica67MediumCondensed);
        tvSelectRating.setTypeface(NeueHelvetica67MediumCondensed);
        tvSetCapacity.setTypeface(NeueHelvetica67MediumCondensed);
        /**Testing Device Name**/
        tvDeviceName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
        // The device name shown is the tester MainActivity is currently working with.
        tvDeviceName.setText(mCallback.getMainActivity().sTestingDeviceName);
        /**Job Number**/
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        // Caps the job number at Protocol.JobNumberLimitLength characters; the minimum of 3 is
        // checked separately.
        InputFilter[] jobFilterArray = new InputFilter[1];
        jobFilterArray[0] = new InputFilter.LengthFilter(Protocol.JobNumberLimitLength);
        edtxJobNumber.setFilters(jobFilterArray);
        edtxJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        edtxJobNumber.setOnFocusChangeListener(Job_Number_OFCL);
        /**Club Id**/
        tvClubId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        edtxClubId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        // Club and station ids come from MainActivity and are shown read-only because focusability
        // is removed.
        edtxClubId.setText(mMainActivity.ClubId);
        edtxClubId.setFocusable(false);
        edtxClubId.setFocusableInTouchMode(false);
        /**Station Id**/
        tvStationId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        edtxStationId.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        edtxStationId.setText(mMainActivity.StationId);
        edtxStationId.setFocusable(false);
        edtxStationId.setFocusableInTouchMode(false);
        /**VIN Number**/
        InputFilter[] vinFilterArray = new InputFilter[1];
        vinFilterArray[0] = new InputFilter.LengthFilter(Protocol.VinNumberLimitLength);
        edtxVinNumber.setFilters(vinFilterArray);
        edtxVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));

        // The screen starts in wheel mode. The set-capacity button opens typed entry, and the
        // scroll button returns to the wheel.
        isInputCapacity = false;
        ibtnSetCapacity.setOnClickListener(btnSetCapacity_OCL);
        ibtnSetScroll.setOnClickListener(btnSetScroll_OCL);
        //Button Listener
        ibtnStartTest.setOnClickListener(btnCombineTest_OCL);
        Arrays.asList(getResources().getStringArray(R.array.test_type_array));
        adapterBatteryType = new ArrayWheelAdapter<String>(getActivity(), BatteryType_BT);
        adapterBatteryType.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
        wvBatteryType.setViewAdapter(adapterBatteryType);
        // Tapping a wheel item scrolls that wheel to it.
        wvBatteryType.addClickingListener(Wheel_OCL);
        wvRating.addClickingListener(Wheel_OCL);

        ArrayWheelAdapter<String> adapterRating = new ArrayWheelAdapter<String>(getActivity(), Rating_BT);
        adapterRating.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
        wvRating.setViewAdapter(adapterRating);

        wvSetCapacity.addClickingListener(Wheel_OCL);

        //SetCapacityContent
        SAE_RANGE = new ArrayList<String>();
        // SetCapacityContent appends "Select Capacity" and then every value from min to max in
        // steps of 5. With min 100 and max 115 the list is placeholder, 100, 105, 110, 115, so
        // wheel index i stands for min + (i - 1) * 5.
        SAE_RANGE = SetCapacityContent(SAE_RANGE, Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
        EN_RANGE = new ArrayList<String>();
        EN_RANGE = SetCapacityContent(EN_RANGE, Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
        DIN_RANGE = new ArrayList<String>();
        DIN_RANGE = SetCapacityContent(DIN_RANGE, Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
        IEC_RANGE = new ArrayList<String>();
        IEC_RANGE = SetCapacityContent(IEC_RANGE, Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);

        // JIS lists take their labels from column 0 of the StaticParameter rows with no
        // placeholder added, so a JIS wheel index is also a row index into the list.
        String[] JIS_BatteryTest_Array = new String[StaticParameter.JIS_BatteryTest_List.length];
        for (int i = 0; i < StaticParameter.JIS_BatteryTest_List.length; ++i) {
            JIS_BatteryTest_Array[i] = StaticParameter.JIS_BatteryTest_List[i][0];
        }

        // Same order as Rating_BT: EN, DIN, SAE, IEC, then the JIS labels at index 4.
        BT_CapicityList = new ArrayList<ArrayList<String>>();
        BT_CapicityList.add(EN_RANGE);
        BT_CapicityList.add(DIN_RANGE);
        BT_CapicityList.add(SAE_RANGE);
        BT_CapicityList.add(IEC_RANGE);
        BT_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_BatteryTest_Array)));

        String[] JIS_StartStopTest_AGM_Array = new String[StaticParameter.JIS_StartStopTest_AGM_List.length];
        for (int i = 0; i < StaticParameter.JIS_StartStopTest_AGM_List.length; ++i) {
            JIS_StartStopTest_AGM_Array[i] = StaticParameter.JIS_StartStopTest_AGM_List[i][0];
        }

        String[] JIS_StartStopTest_EFB_Array = new String[StaticParameter.JIS_StartStopTest_EFB_List.length];
        for (int i = 0; i < StaticParameter.JIS_StartStopTest_EFB_List.length; ++i) {
            JIS_StartStopTest_EFB_Array[i] = StaticParameter.JIS_StartStopTest_EFB_List[i][0];
        }

        // Start-stop lists add a second JIS list: index 4 holds the AGM labels and index 5 the EFB
        // labels. updateCapacity picks between them by battery type.
        SST_CapicityList = new ArrayList<ArrayList<String>>();
        SST_CapicityList.add(EN_RANGE);
        SST_CapicityList.add(DIN_RANGE);
        SST_CapicityList.add(SAE_RANGE);
        SST_CapicityList.add(IEC_RANGE);
        SST_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_StartStopTest_AGM_Array)));
        SST_CapicityList.add(new ArrayList<String>(Arrays.asList(JIS_StartStopTest_EFB_Array)));

        // Powersports lists run SAE, EN, DIN, IEC, CA/MCA, a different order from the standard
        // lists. This is why the update methods map EN to index 1, DIN to 2 and SAE to 0.
        POWERSPORTS_SAE_RANGE = new ArrayList<String>();
        POWERSPORTS_SAE_RANGE = SetCapacityContent(POWERSPORTS_SAE_RANGE, Protocol.PS_SAE_MAX_CAPACITY_VALUE, Protocol.PS_SAE_MIN_CAPACITY_VALUE);
        POWERSPORTS_EN_RANGE = new ArrayList<String>();
        POWERSPORTS_EN_RANGE = SetCapacityContent(POWERSPORTS_EN_RANGE, Protocol.PS_EN_MAX_CAPACITY_VALUE, Protocol.PS_EN_MIN_CAPACITY_VALUE);
        POWERSPORTS_DIN_RANGE = new ArrayList<String>();
        POWERSPORTS_DIN_RANGE = SetCapacityContent(POWERSPORTS_DIN_RANGE, Protocol.PS_DIN_MAX_CAPACITY_VALUE, Protocol.PS_DIN_MIN_CAPACITY_VALUE);
        POWERSPORTS_IEC_RANGE = new ArrayList<String>();
        POWERSPORTS_IEC_RANGE = SetCapacityContent(POWERSPORTS_IEC_RANGE, Protocol.PS_IEC_MAX_CAPACITY_VALUE, Protocol.PS_IEC_MIN_CAPACITY_VALUE);
        POWERSPORTS_CA_MCA_RANGE = new ArrayList<String>();
        POWERSPORTS_CA_MCA_RANGE = SetCapacityContent(POWERSPORTS_CA_MCA_RANGE, Protocol.PS_CA_MCA_MAX_CAPACITY_VALUE, Protocol.PS_CA_MCA_MIN_CAPACITY_VALUE);

        powersportsCapicityList = new ArrayList<ArrayList<String>>();
        powersportsCapicityList.add(POWERSPORTS_SAE_RANGE);
        powersportsCapicityList.add(POWERSPORTS_EN_RANGE);
        powersportsCapicityList.add(POWERSPORTS_DIN_RANGE);
        powersportsCapicityList.add(POWERSPORTS_IEC_RANGE);
        powersportsCapicityList.add(POWERSPORTS_CA_MCA_RANGE);

        // One list per brand table, each entry being the model label from column 1. The order of
        // the brands here is the rating-wheel index used for test type 2.
        DEKA = new ArrayList<String>();
        for (int i = 0; i < Protocol.GCB_DEKA.length; ++i)
            DEKA.add(Protocol.GCB_DEKA[i][1]);
        EXIDE = new ArrayList<String>();
        for (int i = 0; i < Protocol.GCB_EXIDE.length; ++i)
            EXIDE.add(Protocol.GCB_EXIDE[i][1]);
        JCI = new ArrayList<String>();
        for (int i = 0; i < Protocol.GCB_JCI.length; ++i)
            JCI.add(Protocol.GCB_JCI[i][1]);
        TROJAN = new ArrayList<String>();
        for (int i = 0; i < Protocol.GCB_TROJAN.length; ++i)
            TROJAN.add(Protocol.GCB_TROJAN[i][1]);
        US_BATTERY = new ArrayList<String>();
        for (int i = 0; i < Protocol.GCB_US_BATTERY.length; ++i)
            US_BATTERY.add(Protocol.GCB_US_BATTERY[i][1]);

        // EV_BateryList.get(i) is the model list for rating-wheel index i: DEKA, EXIDE, JCI,
        // TROJAN, then US_BATTERY.
        EV_BateryList = new ArrayList<ArrayList<String>>();
        EV_BateryList.add(DEKA);
        EV_BateryList.add(EXIDE);
        EV_BateryList.add(JCI);
        EV_BateryList.add(TROJAN);
        EV_BateryList.add(US_BATTERY);

        // The capacity wheel starts on the SAE list, matching the rating wheel at index 2 and the
        // SAE limits set below.
        String[] ratingArrayTemp = new String[BT_CapicityList.get(2).size()];
        String[] temptArray = BT_CapicityList.get(2).toArray(ratingArrayTemp);

        ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(getActivity(), temptArray);
        adapter1.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
        wvSetCapacity.setViewAdapter(adapter1);

        // Default positions. onResume and onConfigurationChanged replace them with the saved
        // indices when the saved battery type is not 0.
        wvBatteryType.setCurrentItem(2);
        wvRating.setCurrentItem(2);
        wvSetCapacity.setCurrentItem(1);


        /**SetCapacity**/
        CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
        CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
        CurrentSetCapacityValue = CapacityMinValue + wvSetCapacity.getCurrentItem() * 5;

        //Listener
        wvBatteryType.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // After the battery-type wheel stops, the rating labels and capacity list are rebuilt.
            // Battery tests pass BT_CapicityList, start-stop tests pass SST_CapicityList, and
            // other test types do nothing.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                switch (DecodeTestType(CurrentTestTypeTemp)) {
                    case 0:
                        UpdateRatingWheelAndSetCapacityWheel(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, powersportsCapicityList, wvBatteryType.getCurrentItem(), wvRating.getCurrentItem());
                        break;

                    case 3:
                        UpdateRatingWheelAndSetCapacityWheel(wvRating, wvSetCapacity, Rating_BT, Rating_SST, SST_CapicityList, powersportsCapicityList, wvBatteryType.getCurrentItem(), wvRating.getCurrentItem());
                        break;
                }
            }
        });

        wvRating.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // After the rating wheel stops: for test type 2 the capacity wheel is refilled with
            // that brand's models; for any other type, updateCapacity rebuilds the capacity list
            // for the new rating.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int iTestType = DecodeTestType(CurrentTestTypeTemp);
                switch (iTestType) {
                    case 2:
                        updateEVBatteryModel(wvSetCapacity, EV_BateryList, wvRating.getCurrentItem());
                        break;

                    default:
                        // Rating_SST is passed in the powersports-labels slot; updateCapacity uses
                        // that slot whenever the test type is not 0.
                        updateCapacity(wvRating, wvSetCapacity, Rating_BT, Rating_SST, BT_CapicityList, SST_CapicityList, powersportsCapicityList, wvRating.getCurrentItem(), iTestType);
                        break;
                }
            }
        });

        wvSetCapacity.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            // After the capacity wheel stops, the choice is recorded. For EN, DIN, SAE and IEC the
            // value is the rating's minimum plus the index times 5; for JIS only the index is
            // kept.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                int icapMinimumValue = 0;
                int icapMaximumValue = 0;
                int iRatingType = 0;

                switch ((iRatingType = DecodeRatingType(wvRating.getCurrentItem()))) {
                    case 0:
                        icapMinimumValue = Protocol.EN_MIN_CAPACITY_VALUE;
                        icapMaximumValue = Protocol.EN_MAX_CAPACITY_VALUE;
                        break;

                    case 1:
                        icapMinimumValue = Protocol.DIN_MIN_CAPACITY_VALUE;
                        icapMaximumValue = Protocol.DIN_MAX_CAPACITY_VALUE;
                        break;

                    case 2:
                        icapMinimumValue = Protocol.SAE_MIN_CAPACITY_VALUE;
                        icapMaximumValue = Protocol.SAE_MAX_CAPACITY_VALUE;
                        break;

                    case 3:
                        icapMinimumValue = Protocol.IEC_MIN_CAPACITY_VALUE;
                        icapMaximumValue = Protocol.IEC_MAX_CAPACITY_VALUE;
                        break;
                }

                // Example: with SAE selected and the wheel at index 3, CurrentSetCapacityValue
                // becomes the SAE minimum plus 15.
                if (iRatingType != 4) {
                    CurrentSetCapacityValue = icapMinimumValue + wvSetCapacity.getCurrentItem() * 5;
                } else {
                    CurrentJISSetCapacityIndex = wvSetCapacity.getCurrentItem();
                }
            }
        });

        /**Device Icon**/
        iv_DeviceIcon.setImageResource(mMainActivity.dTestingDevicePic);
        // The device icon MainActivity is showing decides the test type: the battery-test icon
        // gives 0, the start-stop icon gives 3, and any other icon leaves CurrentTestTypeTemp
        // unchanged.
        switch (mMainActivity.dTestingDevicePic) {
            case R.drawable.battery_test_icon:
                CurrentTestTypeTemp = 0;
                break;

            case R.drawable.start_stop_test_icon:
                CurrentTestTypeTemp = 3;
                break;
        }
    }

    /**
     * Reopens the typed-capacity dialog with its hint recoloured; the positive handler calls it
     * with red after rejecting a value.
     */
    private void setInputCapacityDialog(int iColor) {
        setInputCapacityDialog();
        tv_CustomDialogContent.setTextColor(iColor);
    }

    /**
     * Builds and shows the typed-capacity dialog on MainActivity's shared builder and stores it in
     * MainActivity.VinInputDialog. The hint states the allowed range for the current rating; JIS
     * gets no hint text. OK accepts a number inside the inclusive range and switches the screen
     * from the wheel to the typed value. An empty or out-of-range entry reopens the dialog with a
     * red hint.
     */
    private void setInputCapacityDialog() {

        mMainActivity.CustomAlertDialogBuilder = new AlertDialog.Builder(mMainActivity);
        LayoutInflater inflater = mMainActivity.getLayoutInflater();

        View layout = inflater.inflate(R.layout.input_capacity, null);
        TextView tv_Title = (TextView) layout.findViewById(R.id.tv_dialog_title);
        tv_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_TitleTextSize * MainActivity.mAutoScalePCT_Width_Port));
        tv_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_Title.setText("Set CCA");

        LinearLayout ll_Content = (LinearLayout) layout.findViewById(R.id.ll_dialog_content);
        LinearLayout.LayoutParams ll_Params = (LinearLayout.LayoutParams) ll_Content.getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Content.setLayoutParams(ll_Params);
        ll_Content.setVisibility(View.VISIBLE);

        tv_CustomDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        tv_CustomDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_dialog_content_params = (LinearLayout.LayoutParams) tv_CustomDialogContent.getLayoutParams();
        tv_dialog_content_params.rightMargin = (int) (tv_dialog_content_params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_dialog_content_params.leftMargin = (int) (tv_dialog_content_params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_CustomDialogContent.setLayoutParams(tv_dialog_content_params);
        tv_CustomDialogContent.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        int iRatingType = DecodeRatingType(wvRating.getCurrentItem());
        switch (iRatingType) {
            case 0:
                tv_CustomDialogContent.setText("Please enter CCA value between " + Protocol.EN_MIN_CAPACITY_VALUE + " - " + Protocol.EN_MAX_CAPACITY_VALUE);
                break;

            case 1:
                tv_CustomDialogContent.setText("Please enter CCA value between " + Protocol.DIN_MIN_CAPACITY_VALUE + " - " + Protocol.DIN_MAX_CAPACITY_VALUE);
                break;

            case 2:
                tv_CustomDialogContent.setText("Please enter CCA value between " + Protocol.SAE_MIN_CAPACITY_VALUE + " - " + Protocol.SAE_MAX_CAPACITY_VALUE);
                break;

            case 3:
                tv_CustomDialogContent.setText("Please enter CCA value between " + Protocol.IEC_MIN_CAPACITY_VALUE + " - " + Protocol.IEC_MAX_CAPACITY_VALUE);
                break;
        }


        /**CAPACITY**/
        TextView tvCapacity = (TextView) layout.findViewById(R.id.tv_capacity_title);
        tvCapacity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        tvCapacity.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        LinearLayout.LayoutParams tv_CapacityParm = (LinearLayout.LayoutParams) tvCapacity.getLayoutParams();
        tv_CapacityParm.height = (int) (tv_CapacityParm.height * MainActivity.mAutoScalePCT_Width_Port);
        tvCapacity.setLayoutParams(tv_CapacityParm);

        // Limits input to Protocol.CapacityLimitLength characters and forces letters to upper
        // case.
        final InputFilter[] CapacityFilterArray = new InputFilter[2];
        CapacityFilterArray[0] = new InputFilter.LengthFilter(Protocol.CapacityLimitLength);
        CapacityFilterArray[1] = new InputFilter.AllCaps();
        edtxVinDialog = (EditText) layout.findViewById(R.id.edtx_capacity);
        edtxVinDialog.setFilters(CapacityFilterArray);
        edtxVinDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        edtxVinDialog.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        LinearLayout.LayoutParams edtxCapacityParm = (LinearLayout.LayoutParams) edtxVinDialog.getLayoutParams();
        edtxCapacityParm.height = (int) (edtxCapacityParm.height * MainActivity.mAutoScalePCT_Width_Port);
        edtxVinDialog.setLayoutParams(edtxCapacityParm);

        // Captured when the dialog opens, so the range checked on OK is the one for this rating
        // even if the wheel moves in the meantime.
        final int iConditionRatingType = iRatingType;
        mMainActivity.CustomAlertDialogBuilder.setView(layout);
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {

            // Example: with SAE selected, an entry equal to the SAE maximum is accepted, and one
            // above it reopens the dialog in red. The four rating branches differ only in the
            // limits they compare against.
            if (!edtxVinDialog.getText().toString().isEmpty()) {
                int iInputCapValue = Integer.parseInt(edtxVinDialog.getText().toString());
                switch (iConditionRatingType) {
                    case 0:
                        if (iInputCapValue <= Protocol.EN_MAX_CAPACITY_VALUE && iInputCapValue >= Protocol.EN_MIN_CAPACITY_VALUE) {
                            // Accepting hides the wheel and the set-capacity button, and shows the
                            // typed number with the back-to-scroll button.
                            isInputCapacity = true;
                            inputCapacityValue = Integer.parseInt(edtxVinDialog.getText().toString());
                            wvSetCapacity.setVisibility(View.GONE);
                            ibtnSetCapacity.setVisibility(View.GONE);
                            tvSetCapacityValue.setText(edtxVinDialog.getText().toString());
                            tvSetCapacityValue.setVisibility(View.VISIBLE);
                            ibtnSetScroll.setVisibility(View.VISIBLE);
                        } else {
                            // Rejecting restores wheel mode before reopening the dialog.
                            isInputCapacity = false;
                            wvSetCapacity.setVisibility(View.VISIBLE);
                            ibtnSetCapacity.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setVisibility(View.GONE);
                            setInputCapacityDialog(getResources().getColor(R.color.color_red));
                        }
                        break;

                    case 1:
                        if (iInputCapValue <= Protocol.DIN_MAX_CAPACITY_VALUE && iInputCapValue >= Protocol.DIN_MIN_CAPACITY_VALUE) {
                            isInputCapacity = true;
                            inputCapacityValue = Integer.parseInt(edtxVinDialog.getText().toString());
                            wvSetCapacity.setVisibility(View.GONE);
                            ibtnSetCapacity.setVisibility(View.GONE);
                            tvSetCapacityValue.setText(edtxVinDialog.getText().toString());
                            tvSetCapacityValue.setVisibility(View.VISIBLE);
                            ibtnSetScroll.setVisibility(View.VISIBLE);
                        } else {
                            isInputCapacity = false;
                            wvSetCapacity.setVisibility(View.VISIBLE);
                            ibtnSetCapacity.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setVisibility(View.GONE);
                            setInputCapacityDialog(getResources().getColor(R.color.color_red));
                        }
                        break;

                    case 2:
                        if (iInputCapValue <= Protocol.SAE_MAX_CAPACITY_VALUE && iInputCapValue >= Protocol.SAE_MIN_CAPACITY_VALUE) {
                            isInputCapacity = true;
                            inputCapacityValue = Integer.parseInt(edtxVinDialog.getText().toString());
                            wvSetCapacity.setVisibility(View.GONE);
                            ibtnSetCapacity.setVisibility(View.GONE);
                            tvSetCapacityValue.setText(edtxVinDialog.getText().toString());
                            tvSetCapacityValue.setVisibility(View.VISIBLE);
                            ibtnSetScroll.setVisibility(View.VISIBLE);
                        } else {
                            isInputCapacity = false;
                            wvSetCapacity.setVisibility(View.VISIBLE);
                            ibtnSetCapacity.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setVisibility(View.GONE);
                            setInputCapacityDialog(getResources().getColor(R.color.color_red));
                        }
                        break;

                    case 3:
                        if (iInputCapValue <= Protocol.IEC_MAX_CAPACITY_VALUE && iInputCapValue >= Protocol.IEC_MIN_CAPACITY_VALUE) {
                            isInputCapacity = true;
                            inputCapacityValue = Integer.parseInt(edtxVinDialog.getText().toString());
                            wvSetCapacity.setVisibility(View.GONE);
                            ibtnSetCapacity.setVisibility(View.GONE);
                            tvSetCapacityValue.setText(edtxVinDialog.getText().toString());
                            tvSetCapacityValue.setVisibility(View.VISIBLE);
                            ibtnSetScroll.setVisibility(View.VISIBLE);
                        } else {
                            isInputCapacity = false;
                            wvSetCapacity.setVisibility(View.VISIBLE);
                            ibtnSetCapacity.setVisibility(View.VISIBLE);
                            tvSetCapacityValue.setVisibility(View.GONE);
                            setInputCapacityDialog(getResources().getColor(R.color.color_red));
                        }
                        break;
                }
            } else {
                // An empty entry is treated like an out-of-range one.
                isInputCapacity = false;
                wvSetCapacity.setVisibility(View.VISIBLE);
                ibtnSetCapacity.setVisibility(View.VISIBLE);
                tvSetCapacityValue.setVisibility(View.GONE);
                setInputCapacityDialog(getResources().getColor(R.color.color_red));
            }
        });
        // Cancel only clears the typed-capacity flag; it does not change whether the wheel or the
        // typed value is visible.
        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                (dialog, which) -> isInputCapacity = false);

        mMainActivity.VinInputDialog = mMainActivity.CustomAlertDialogBuilder.create();
        // getButton returns the buttons once the dialog is showing, so their font and size are set
        // in onShow.
        mMainActivity.VinInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                Button btn_Cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        // Not cancelable: back or an outside tap does not close it, only OK or Cancel.
        mMainActivity.VinInputDialog.setCancelable(false);
        mMainActivity.VinInputDialog.show();
        // Focuses the entry box and asks for the soft keyboard to be shown together with the
        // dialog.
        edtxVinDialog.requestFocus();
        mMainActivity.VinInputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Validates the job number when it loses focus and the VIN field has gained it. Empty or
     * shorter than 3 characters is invalid, so "AB" sets InValidJob and "ABC" clears it. Focus
     * moving anywhere else leaves the flag as it was.
     */
    private View.OnFocusChangeListener Job_Number_OFCL = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View arg0, boolean arg1) {
            // Validate the job number when focus moves to the VIN field
            if (!arg1 && edtxVinNumber.hasFocus()) {
                String sJobNum = edtxJobNumber.getText().toString();
                InValidJob = ("".equals(sJobNum) || sJobNum.length() < 3);
                edtxJobNumber.clearFocus();
                updateUI();
            }
        }
    };

    /**
     * Shows or hides the job-number warning icon according to InValidJob, and toasts only when the
     * icon's visibility actually changes, so repeated calls with the same state stay silent.
     * Example: with the icon invisible and InValidJob true, the icon appears with an "Invalid"
     * toast; a second call does nothing.
     */
    private void updateUI() {
        if (validRequire) {
            if (InValidJob) {
                if (iv_ValidJobIcon.getVisibility() == View.INVISIBLE) {
                    iv_ValidJobIcon.setVisibility(View.VISIBLE);
                    Toast.makeText(mMainActivity, getString(R.string.invoice) + " Invalid", Toast.LENGTH_SHORT).show();
                }
            } else {
                if (iv_ValidJobIcon.getVisibility() == View.VISIBLE) {
                    iv_ValidJobIcon.setVisibility(View.INVISIBLE);
                    Toast.makeText(mMainActivity, getString(R.string.invoice) + " Success", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Asks what to do when the newest saved record for this job number stopped at stage 1 or 2.
     * The positive button, labelled after that stage, continues it. Stage 1 sets the combine flag,
     * resets MainActivity's pop-out parameters and starts a system test with
     * Protocol.requestCrankingVolt; stage 2 opens MainActivity's Safe2Start dialog. The negative
     * button deletes the record and presses start again.
     */
    private void Stage_MSG(final int iStage, final String sDate) {
        String sStageStr = "";
        switch (iStage) {
            case 1:
                sStageStr = getString(R.string.system_test);
                break;

            case 2:
                sStageStr = getString(R.string.safe2Start_btn);
                break;
        }

        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.question);
        mMainActivity.tv_CustomDialogContent.setText(R.string.unfinished_test);
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(sStageStr,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (iStage) {
                            case 1:
                                mMainActivity.bIsTestingCombineTest = true;
                                mMainActivity.ResetTestParameterForPopOutDialog();
                                byte[] systemTestTransData = Protocol.requestCrankingVolt;
                                mMainActivity.SetStartTestInfo(StartTestType.SYSTEM_TEST_START_TEST, systemTestTransData);
                                break;

                            case 2:
                                mMainActivity.setSafe2StartLunchDialog();
                                mMainActivity.bIsTestingCombineTest = true;
                                break;
                        }
                    }
                });
        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.retest),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // sDate is the record's column 22 value from the start handler. It is
                        // passed with the time column name to btDB.deldetRecord to remove that
                        // record before the restart.
                        btDB.deldetRecord(btSqliteDB, btDB.getTestRecordTABLE(), btDB.getTime(), sDate);
                        // performClick runs the start handler again, which queries once more for
                        // the job number's newest record.
                        ibtnStartTest.performClick();
                    }
                });
        mMainActivity.CheckB_and_RDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.CheckB_and_RDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                Button btn_Cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        // Not cancelable, so one of the two choices must be made.
        mMainActivity.CheckB_and_RDialog.setCancelable(false);
        mMainActivity.CheckB_and_RDialog.show();
    }

    /**
     * Yes/no question about a hybrid vehicle, shown after a VIN is entered. Both button handlers
     * are empty, so either button just closes the dialog.
     */
    private void ShowHybrid_MSG() {
        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.question);
        mMainActivity.tv_CustomDialogContent.setText(getText(R.string.hybrid_car));
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mMainActivity.HybridDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.HybridDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);

                Button btn_Cancel = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.HybridDialog.setCancelable(false);
        mMainActivity.HybridDialog.show();
    }

    /**
     * Opens the typed-capacity dialog.
     */
    private View.OnClickListener btnSetCapacity_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            setInputCapacityDialog();
        }
    };

    /**
     * Leaves typed-capacity mode: clears the flag, hides the typed value and the scroll button,
     * and shows the wheel and the set-capacity button again.
     */
    private View.OnClickListener btnSetScroll_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            isInputCapacity = false;
            tvSetCapacityValue.setVisibility(View.GONE);
            wvSetCapacity.setVisibility(View.VISIBLE);
            ibtnSetCapacity.setVisibility(View.VISIBLE);
            ibtnSetScroll.setVisibility(View.GONE);
        }
    };

    /**
     * Persists the current choices for the tester at MainActivity.sTestingDeviceAddress. It sends
     * the job, club and station ids to the callback, and writes the decoded test type, job number,
     * battery type, rating and capacity into the set-parameter table. It then refreshes
     * MainActivity.sTestingDeviceParameter from that row and stores the raw wheel positions in the
     * per-test table.
     */
    public void saveParams() {

        int iTestType = this.DecodeTestType(this.CurrentTestTypeTemp);
        String CallId = edtxJobNumber.getText().toString();
        mCallback.setsCallId(CallId);
        mCallback.setClubId(edtxClubId.getText().toString());
        mCallback.setStationId(edtxStationId.getText().toString());
        // 999 stays for test types other than 0 and 3; a placeholder battery type also decodes to
        // 999.
        int iBatteryType = 999;

        switch (iTestType) {
            case 0:
                iBatteryType = this.DecodeBatteryType(wvBatteryType.getCurrentItem());
                break;

            case 3:
                iBatteryType = this.DecodeBatteryType_SST(this.wvBatteryType.getCurrentItem());
                break;
        }

        int iRating = 0;

        // For test type 2 the raw rating-wheel index (the brand) is stored; otherwise the decoded
        // rating code is stored.
        if (iTestType == 2) {
            iRating = this.wvRating.getCurrentItem();
        } else {
            iRating = this.DecodeRatingType(this.wvRating.getCurrentItem());
        }
        String CCA = "";
        String CCA_Value = "";
        // Exactly one of CCA and CCA_Value is filled. A typed capacity is stored as its text. A
        // wheel choice is stored as index minus one, so wheel index 3 (min + 10) is saved as "2",
        // and SetParameterContent, whose list has no placeholder, maps 2 back to min + 10.
        if (isInputCapacity) {
            CCA = "";
            CCA_Value = tvSetCapacityValue.getText().toString();
        } else {
            CCA = String.valueOf(wvSetCapacity.getCurrentItem() - 1);
            CCA_Value = "";
        }
        Log.e(TAG, "sSetCapacityIndex: " + CCA + " sSetCapacityValue:" + CCA_Value);
        Cursor c = null;
        try {
            // Rows for this tester are matched by its address, written into the where clause in
            // double quotes.
            c = btSqliteDB.query(true, btDB.getSetParameterTABLE(), null, btDB.getTesterAddress() + "=\"" + mCallback.getMainActivity().sTestingDeviceAddress + "\"", null, null, null, null, null, null);
        } catch (Exception e) {
            Log.d("Sqlite", "Get all scaned device failure to query,", e);
        }


        // Each matching row is updated by its _ID from column 0. With no matching row, a new one
        // is inserted through saveTesterParameter with an empty VIN.
        if (c.getCount() != 0) {    //Check if the device tester address is in the database
            c.moveToFirst();
            do {
                int deviceID = c.getInt(0);
                ContentValues cv = new ContentValues();
                cv.put(btDB.getSetTestType(), iTestType);
                cv.put(btDB.getSetJobNumber(), CallId);
                cv.put(btDB.getSetParameterBTType(), iBatteryType);
                cv.put(btDB.getSetParameterRating(), iRating);
                cv.put(btDB.getSetParameterCCA(), CCA);
                cv.put(btDB.getSetParameterCCAValue(), CCA_Value);
                btSqliteDB.update(btDB.getSetParameterTABLE(), cv, "_ID=" + deviceID, null);
            } while (c.moveToNext());
        } else {
            btDB.saveTesterParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, Integer.toString(iTestType), CallId, "", Integer.toString(iBatteryType), Integer.toString(iRating), CCA, CCA_Value);
        }

        // Reads the row just written back into a summary string for MainActivity;
        // SetParameterContent may also change MainActivity.dTestingDevicePic.
        mMainActivity.sTestingDeviceParameter = SetParameterContent(mCallback.getMainActivity().sTestingDeviceAddress);
        // Also saves the wheel positions and field texts into the battery-test or start-stop
        // table.
        SaveEachTestParameter(CurrentTestTypeTemp);
    }

    /**
     * Starts the chosen test through the callback. Battery and start-stop tests build their
     * command first, because setBatteryTest_StartStopTest_TransData sets Rating and
     * inputCapacityValue, which Send_BT_SST_Info then sends. A system test sends
     * Protocol.requestCrankingVolt as it is. Test type 2 and unknown types start nothing here.
     */
    public void ReadyAndTest() {
        int iTestType = DecodeTestType(CurrentTestTypeTemp);
        byte[] TransactionData = null;

        switch (iTestType) {
            case 0:

                mMainActivity.bIsTestingCombineTest = false;
                // sBatteryType is the decoded code as text, for example "1" for flooded.
                int iBatteryType = DecodeBatteryType(wvBatteryType.getCurrentItem());
                sBatteryType = String.valueOf(iBatteryType);

                TransactionData = setBatteryTest_StartStopTest_TransData();
                mCallback.Send_BT_SST_Info(sBatteryType, sHybrid, Rating, inputCapacityValue);
                mCallback.SetStartTestInfo(StartTestType.BATTERY_TEST_START_TEST, TransactionData);
                break;

            case 3:
                mMainActivity.bIsTestingCombineTest = false;
                int iStartStopTestBatteryType = DecodeBatteryType_SST(wvBatteryType.getCurrentItem());
                sBatteryType = String.valueOf(iStartStopTestBatteryType);

                TransactionData = setBatteryTest_StartStopTest_TransData();
                mCallback.Send_BT_SST_Info(sBatteryType, sHybrid, Rating, inputCapacityValue);
                mCallback.SetStartTestInfo(StartTestType.START_STOP_TEST_START_TEST, TransactionData);
                break;

            case 1:
                mMainActivity.bIsTestingCombineTest = false;
                byte[] systemTestTransData = Protocol.requestCrankingVolt;
                mCallback.SetStartTestInfo(StartTestType.SYSTEM_TEST_START_TEST, systemTestTransData);
                break;
        }
    }

    /**
     * Closes the stage question and any VIN warning before opening a fresh VIN dialog, so only one
     * of them is on screen.
     */
    private void ShowAskVIN() {
        if (mMainActivity.CheckB_and_RDialog != null && mMainActivity.CheckB_and_RDialog.isShowing())
            mMainActivity.CheckB_and_RDialog.dismiss();
        if (mMainActivity.vinNumWarnDialog != null && mMainActivity.vinNumWarnDialog.isShowing()) {
            mMainActivity.vinNumWarnDialog.dismiss();
        }
        ShowVinCustomDialog();
    }

    /**
     * Shows the VIN dialog with only an OK button. A non-empty entry is passed to the callback and
     * followed by the hybrid question; an empty one shows a warning whose OK reopens this dialog.
     * Length and case are limited by the filters set in SetVinCustomDialog; the 17-character
     * pattern is checked only on scanned input.
     */
    public void ShowVinCustomDialog() {
        SetVinCustomDialog();

        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
            String sVinTemp = edtxVinDialog.getText().toString();
            if (!sVinTemp.isEmpty()) {
                mCallback.setVinNumber(sVinTemp);
                ShowHybrid_MSG();
            } else {
                showVinNumValidDialog(String.format(getResources().getString(R.string.vin_dialog), Protocol.VinNumberLimitLength));
            }
        });
        // Stored in VinInputDialog, the same MainActivity field the capacity dialog uses, which
        // onActivityResult dismisses after a bad scan.
        mMainActivity.VinInputDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.VinInputDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.VinInputDialog.setCancelable(false);
        mMainActivity.VinInputDialog.show();

    }

    /**
     * Builds the VIN dialog layout on a new shared builder without creating the dialog; the caller
     * adds buttons and calls create. It scales the title, content, scan button, label and entry
     * box by the portrait factor, and the entry box becomes edtxVinDialog.
     */
    public void SetVinCustomDialog() {

        mMainActivity.CustomAlertDialogBuilder = new AlertDialog.Builder(mMainActivity);
        LayoutInflater inflater = mMainActivity.getLayoutInflater();

        View layout = inflater.inflate(R.layout.input_vin, null);
        TextView tv_Title = (TextView) layout.findViewById(R.id.tv_dialog_title);
        tv_Title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_TitleTextSize * MainActivity.mAutoScalePCT_Width_Port));
        tv_Title.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_Title.setText("VIN");

        LinearLayout ll_Content = (LinearLayout) layout.findViewById(R.id.ll_dialog_content);
        LinearLayout.LayoutParams ll_Params = (LinearLayout.LayoutParams) ll_Content.getLayoutParams();
        ll_Params.height = (int) (ll_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ll_Content.setLayoutParams(ll_Params);
        ll_Content.setVisibility(View.VISIBLE);

        tv_CustomDialogContent = (TextView) layout.findViewById(R.id.tv_dialog_content);
        tv_CustomDialogContent.setGravity(Gravity.CENTER);
        tv_CustomDialogContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_dialog_content_params = (LinearLayout.LayoutParams) tv_CustomDialogContent.getLayoutParams();
        tv_dialog_content_params.rightMargin = (int) (tv_dialog_content_params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_dialog_content_params.leftMargin = (int) (tv_dialog_content_params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_CustomDialogContent.setLayoutParams(tv_dialog_content_params);
        tv_CustomDialogContent.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        // The content line first shows the full length limit; the watcher below turns it into a
        // countdown as characters are typed.
        tv_CustomDialogContent.setText(String.format(getResources().getString(R.string.vin_dialog), Protocol.VinNumberLimitLength));

        /** Barcode **/
        ImageButton btn_code = (ImageButton) layout.findViewById(R.id.tv_scan_qrcode);
        LinearLayout.LayoutParams tv_CapacityParm = (LinearLayout.LayoutParams) btn_code.getLayoutParams();
        tv_CapacityParm.width = (int) (tv_CapacityParm.width * MainActivity.mAutoScalePCT_Width_Port);
        tv_CapacityParm.height = (int) (tv_CapacityParm.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_code.setLayoutParams(tv_CapacityParm);
        // The dialog's scan button starts the same scanner as the screen's button.
        btn_code.setOnClickListener(Scan_QR_Code_OCL);

        /**VIN Number**/
        TextView tvVin = (TextView) layout.findViewById(R.id.tv_vin_title);
        tvVin.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        tvVin.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        LinearLayout.LayoutParams tv_VinParm = (LinearLayout.LayoutParams) tvVin.getLayoutParams();
        tv_VinParm.height = (int) (tv_VinParm.height * MainActivity.mAutoScalePCT_Width_Port);
        tvVin.setLayoutParams(tv_VinParm);

        // Limits the VIN to Protocol.VinNumberLimitLength characters and upper-cases letters as
        // they are typed.
        final InputFilter[] VinFilterArray = new InputFilter[2];
        VinFilterArray[0] = new InputFilter.LengthFilter(Protocol.VinNumberLimitLength);
        VinFilterArray[1] = new InputFilter.AllCaps();
        edtxVinDialog = (EditText) layout.findViewById(R.id.edtx_vin_number);
        edtxVinDialog.setFilters(VinFilterArray);
        edtxVinDialog.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (Protocol.CustomDialog_ContentTextSize * MainActivity.mAutoScalePCT_Width_Port));
        edtxVinDialog.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        LinearLayout.LayoutParams edtxVinParm = (LinearLayout.LayoutParams) edtxVinDialog.getLayoutParams();
        edtxVinParm.height = (int) (edtxVinParm.height * MainActivity.mAutoScalePCT_Width_Port);
        edtxVinDialog.setLayoutParams(edtxVinParm);
        // Show the remaining character count while typing
        edtxVinDialog.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Remaining characters: if the limit were 17 and 5 characters were typed, 12 would
                // be shown.
                int iRemainCharCount = Protocol.VinNumberLimitLength - edtxVinDialog.getText().length();
                tv_CustomDialogContent.setText(String.format(getResources().getString(R.string.vin_dialog), iRemainCharCount));
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        // The input layout also contains a password box, which is hidden here.
        EditText edtxPassword = (EditText) layout.findViewById(R.id.edtx_password);
        edtxPassword.setVisibility(View.GONE);

        mMainActivity.CustomAlertDialogBuilder.setView(layout);
    }

    /**
     * Marks the test as on-vehicle with the 6 V battery status undetermined, resets MainActivity's
     * pop-out test parameters, and then starts the test through ReadyAndTest.
     */
    private void ShowHighVolt_BandR_MSG() {
        mMainActivity.HighVolt_BR_Status = MainActivity.eHighVolt_BR_Status.TEST_ON_VEHICLE;
        mMainActivity.The_6V_BatteryStatus = MainActivity.eThe_6V_BatteryStatus.NO_DETERMINE;
        mMainActivity.ResetTestParameterForPopOutDialog();
        ReadyAndTest();
    }

    /**
     * Returns the concatenated warning texts, empty when the screen is ready to start. As a side
     * effect it sets InValidJob and refreshes the warning icon. Example: job "AB", battery type
     * and capacity both on placeholder 0 and no typed capacity gives warn_callID, then
     * warn_selectBatteryCap, then warn_selectCap.
     */
    public String checkUserInput() {
        final StringBuffer warnMsg = new StringBuffer();
        if (edtxJobNumber.getText().length() < 3) {
            warnMsg.append(getString(R.string.warn_callID));
            InValidJob = true;
        } else {
            InValidJob = false;
        }
        updateUI();
        // Both placeholders together give one combined message; a missing battery type alone gives
        // its own message.
        if (wvBatteryType.getCurrentItem() == 0 && wvSetCapacity.getCurrentItem() == 0) {
            warnMsg.append(getString(R.string.warn_selectBatteryCap));
        } else if (wvBatteryType.getCurrentItem() == 0) {
            warnMsg.append(getString(R.string.warn_selectBattery));
        }

        // A placeholder capacity counts only in wheel mode; a typed capacity satisfies the check.
        if (!isInputCapacity && wvSetCapacity.getCurrentItem() == 0) {
            warnMsg.append(getString(R.string.warn_selectCap));
        }
        return warnMsg.toString();
    }

    /**
     * Shows a warning with errorMsg after closing the stage question. Its only button reopens the
     * VIN dialog through ShowAskVIN, which returns the user to VIN entry.
     */
    public void showVinNumValidDialog(String errorMsg) {
        if (mMainActivity.CheckB_and_RDialog != null && mMainActivity.CheckB_and_RDialog.isShowing()) {
            mMainActivity.CheckB_and_RDialog.dismiss();
        }

        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
        mMainActivity.tv_CustomDialogContent.setText(errorMsg);
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ShowAskVIN();
                    }
                });

        mMainActivity.vinNumWarnDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.vinNumWarnDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.vinNumWarnDialog.setCancelable(false);
        mMainActivity.vinNumWarnDialog.show();
    }

    /**
     * Shows a plain warning whose OK button only closes it; the start handler uses it for the
     * checkUserInput messages.
     */
    public void showValidWarnDialog(String msg) {
        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
        mMainActivity.tv_CustomDialogContent.setText(msg);
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        mMainActivity.validWarnDialog = mMainActivity.CustomAlertDialogBuilder.create();
        mMainActivity.validWarnDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button btn_OK = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_OK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_OK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.validWarnDialog.setCancelable(false);
        mMainActivity.validWarnDialog.show();
    }

    /**
     * Re-enables the job-number field that the start handler disabled.
     */
    public void SetCallIDEnable() {
        edtxJobNumber.setEnabled(true);
        Log.i(TAG, "UNLOCK CALL ID");
    }

    /**
     * Re-enables the start button that the start handler disabled.
     */
    public void SetStartTestButtonEnable() {
        ibtnStartTest.setEnabled(true);
    }

    /**
     * Wheel positions saved when start passes validation and restored in onResume and
     * onConfigurationChanged. onCreateView and onDestroyView reset them to 1, 2 and 1, and a
     * battery-type value of 0 skips the restore.
     */
    private int BatteryTypeIndex;
    private int SetRatingIndex;
    private int SetCapacityIndex;

    /**
     * Tapping an item scrolls that wheel to it with animation.
     */
    private OnWheelClickedListener Wheel_OCL = new OnWheelClickedListener() {

        @Override
        public void onItemClicked(WheelView wheel, int itemIndex) {
            wheel.setCurrentItem(itemIndex, true);
        }
    };

    /**
     * Switches the wheels to the battery-test setup. It shows the start button and wheel areas,
     * loads battery types, ratings and the SAE capacity list, clears any JIS choice, and moves to
     * capacity index 1 and battery type 2. A second press while battery test is selected and setup
     * is done returns early.
     */
    private View.OnClickListener ibtnBatteryTestIcon_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (CurrentTestTypeTemp == 0 && !b_IsInitial) {
                return;
            }

            b_IsInitial = false;
            ibtnStartTest.setVisibility(View.VISIBLE);
            layout_WheelTitle.setVisibility(View.VISIBLE);
            tvSelectBattery.setVisibility(View.VISIBLE);
            tvSelectRating.setVisibility(View.VISIBLE);
            tvSelectRating.setText(R.string.select_rating);
            tvSetCapacity.setVisibility(View.VISIBLE);
            tvSetCapacity.setText(R.string.set_capacity);
            layout_Wheel.setVisibility(View.VISIBLE);

            wvBatteryType.setVisibility(View.VISIBLE);
            wvRating.setVisibility(View.VISIBLE);
            wvSetCapacity.setVisibility(View.VISIBLE);

            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), BatteryType_BT);
            adapter.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wvBatteryType.setViewAdapter(adapter);

            ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
                    getActivity(), Rating_BT);
            adapter1.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wvRating.setViewAdapter(adapter1);

            String[] ratingArrayTemp = new String[BT_CapicityList.get(2).size()];
            String[] temptArray = BT_CapicityList.get(2).toArray(ratingArrayTemp);

            ArrayWheelAdapter<String> adapter2 = new ArrayWheelAdapter<String>(getActivity(), temptArray);
            adapter2.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wvSetCapacity.setViewAdapter(adapter2);

            CurrentJISSetCapacityIndex = -1;

            wvSetCapacity.setCurrentItem(1);

            wvBatteryType.setCurrentItem(2);
        }
    };

    /**
     * Start button handler. It stops if MainActivity reports the account unavailable, and
     * otherwise validates input. On success it saves the wheel positions and parameters, disables
     * the start button and job field, clears the VIN, and looks up this job number's newest test
     * record. A record at stage 1 or 2 leads to Stage_MSG, anything else to starting the test. On
     * failure it shows the warnings.
     */
    private View.OnClickListener btnCombineTest_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!mMainActivity.CheckCurrentAccountIsAvailable()) {
                mMainActivity.ShowTokenExpireDialog();
                return;
            }
            if (mMainActivity.CheckB_and_RDialog != null && mMainActivity.CheckB_and_RDialog.isShowing()) {
                mMainActivity.CheckB_and_RDialog.dismiss();
            }

            final String warnMsg = checkUserInput();
            if (warnMsg.equals("")) {
                // Saved before saveParams, so a rebuilt view returns to these positions.
                BatteryTypeIndex = wvBatteryType.getCurrentItem();
                SetRatingIndex = wvRating.getCurrentItem();
                SetCapacityIndex = wvSetCapacity.getCurrentItem();
                saveParams();
                /** disable the start test button **/
                ibtnStartTest.setEnabled(false);

                mMainActivity.cancelReportShowing();
                iv_DeviceIcon.setImageResource(mMainActivity.dTestingDevicePic);
                // The job field stays disabled until SetCallIDEnable is called.
                edtxJobNumber.setEnabled(false);
                String selset = edtxJobNumber.getText().toString();
                // Clears the VIN for the new test; ShowVinCustomDialog sets it again when a VIN is
                // entered.
                mCallback.setVinNumber("");
                Cursor c = null;
                try {
                    // Records for this job number, newest first by the time column; only the first
                    // row is read.
                    c = btSqliteDB.query(true, btDB.getTestRecordTABLE(), null, btDB.getCallId() + "=?", new String[]{selset}, null, null, btDB.getTime() + " DESC", null, null);
                } catch (Exception e) {
                    Log.d("Sqlite", "Get all scaned device failure to query,", e);
                }
                if (c.getCount() != 0) {
                    c.moveToFirst();
                    // Column 31 is read as the stage number, and column 22 is passed to Stage_MSG
                    // as the value that identifies the record for deletion.
                    int iStageNum = Integer.parseInt(c.getString(31));

                    String sTestFrom = c.getString(22);
                    switch (iStageNum) {
                        case 1:
                        case 2:
                            Stage_MSG(iStageNum, sTestFrom);
                            break;

                        default:
                            ShowHighVolt_BandR_MSG();
                            break;
                    }
                } else {
                    ShowHighVolt_BandR_MSG();
                }
            } else {
                validRequire = true;
                // checkUserInput runs again to build the message. The warning state it sets is
                // unchanged, so updateUI shows no second toast.
                showValidWarnDialog(checkUserInput());
            }
        }
    };

    /**
     * Contract the host activity must implement; onAttach checks it. SetStartTestInfo receives the
     * start type and command bytes, Send_BT_SST_Info receives the battery type code, hybrid text,
     * rating code and capacity, and the setters receive the texts this screen collects.
     */
    public interface CallbackInterface {
        void HideActionBar_DrawerList();

        MainActivity getMainActivity();

        void SetStartTestInfo(StartTestType cStartTestType, byte[] transactionData);

        void Send_BT_SST_Info(String sBatteryType, String sHybrid, String sRating, int iSetCapacity);

        void HideDrawerList();

        void ShowActionBar();

        public void setsCallId(String CallId);

        public void setVinNumber(String VinNumber);

        public void setClubId(String ClubId);

        public void setStationId(String StationId);
    }

    /**
     * Calls MainActivity.checkPermission(3), then opens ContinuousCaptureActivity for a result
     * only if MainActivity.getFilePermission is already true. The reply is handled in
     * onActivityResult. When the flag is false, this tap starts nothing.
     */
    private View.OnClickListener Scan_QR_Code_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mMainActivity.checkPermission(3);
            if (MainActivity.getFilePermission) {
                Intent intent = new Intent(getActivity(), ContinuousCaptureActivity.class);
                startActivityForResult(intent, 49374);
            }
        }
    };

    /**
     * Appends the placeholder and then MinValue to MaxValue inclusive, in steps of 5, to the given
     * list and returns that same list. If MaxValue is below MinValue, only the placeholder is
     * added.
     */
    private ArrayList<String> SetCapacityContent(ArrayList<String> StringArray, int MaxValue, int MinValue) {
        StringArray.add("Select Capacity");
        for (int i = MinValue; i <= MaxValue; i += 5) {
            StringArray.add(String.valueOf(i));
        }
        return StringArray;
    }

    /**
     * Rebuilds the rating and capacity wheels after the battery type changes. Only the
     * battery-test branch with a recognised battery type sets bUpdateWheels, so only then are the
     * wheels rebuilt: the rating labels are reloaded, the capacity list and limits for the current
     * rating are loaded, the capacity wheel goes to its placeholder, and typed mode is cleared. An
     * unrecognised battery-test type instead hides the set-capacity and scroll buttons.
     */
    private void UpdateRatingWheelAndSetCapacityWheel(WheelView wh_Rating, WheelView wh_Capacity,
                                                      String[] ratingStringArray, String[] ratingStringArray2,
                                                      ArrayList<ArrayList<String>> capacityArrayList,
                                                      ArrayList<ArrayList<String>> powersportsCapacityArrayList,
                                                      int testTypeIndex, int ratingTypeIndex) {
        String[] stringArray = null;
        String[] ratingArray = null;
        boolean bUpdateWheels = false;

        // testTypeIndex is the battery-type wheel index; the outer switch itself is on
        // CurrentTestTypeTemp.
        switch (CurrentTestTypeTemp) {
            case 0:
                switch (DecodeBatteryType(testTypeIndex)) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        IsPowerSportsType = false;
                        ibtnSetCapacity.setVisibility(View.VISIBLE);
                        stringArray = ratingStringArray;
                        bUpdateWheels = true;
                        break;

                    default:
                        ibtnSetCapacity.setVisibility(View.GONE);
                        ibtnSetScroll.setVisibility(View.GONE);
                        break;
                }
                break;

            case 3:
                switch (DecodeBatteryType_SST(testTypeIndex)) {
                    case 0:
                    case 1:
                        stringArray = ratingStringArray2;
                        break;
                }
                break;
        }

        if (bUpdateWheels) {
            /**Rating**/
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), stringArray);
            adapter.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wh_Rating.setViewAdapter(adapter);

            // ratingTypeIndex is the rating wheel index; the lists chosen below follow the group
            // orders built in SetView.
            int iRatingType = DecodeRatingType(ratingTypeIndex);
            switch (iRatingType) {
                case 0:
                    if (IsPowerSportsType) {
                        ratingArray = new String[powersportsCapacityArrayList.get(1).size()];
                        ratingArray = powersportsCapacityArrayList.get(1).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[capacityArrayList.get(0).size()];
                        ratingArray = capacityArrayList.get(0).toArray(ratingArray);
                        CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 1:
                    if (IsPowerSportsType) {
                        ratingArray = new String[powersportsCapacityArrayList.get(2).size()];
                        ratingArray = powersportsCapacityArrayList.get(2).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[capacityArrayList.get(1).size()];
                        ratingArray = capacityArrayList.get(1).toArray(ratingArray);
                        CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 2:
                    if (IsPowerSportsType) {
                        ratingArray = new String[powersportsCapacityArrayList.get(0).size()];
                        ratingArray = powersportsCapacityArrayList.get(0).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[capacityArrayList.get(2).size()];
                        ratingArray = capacityArrayList.get(2).toArray(ratingArray);
                        CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 3:
                    if (IsPowerSportsType) {
                        ratingArray = new String[powersportsCapacityArrayList.get(3).size()];
                        ratingArray = powersportsCapacityArrayList.get(3).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[capacityArrayList.get(3).size()];
                        ratingArray = capacityArrayList.get(3).toArray(ratingArray);
                        CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
                    }
                    break;

                // JIS sets no limits, so CapacityMinValue and CapacityMaxValue keep their previous
                // values.
                case 4:
                    if (!IsPowerSportsType) {
                        ratingArray = new String[capacityArrayList.get(4).size()];
                        ratingArray = capacityArrayList.get(4).toArray(ratingArray);
                    }
                    break;
            }

            ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(getActivity(), ratingArray);
            adapter1.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wh_Capacity.setViewAdapter(adapter1);

            // JIS clears the chosen JIS index and hides the set-capacity button; other ratings
            // reset the scrolled value to the minimum.
            if (iRatingType == 4) {
                ibtnSetCapacity.setVisibility(View.GONE);
                wh_Capacity.setCurrentItem(0);
                CurrentJISSetCapacityIndex = -1;
            } else {
                ibtnSetCapacity.setVisibility(View.VISIBLE);
                wh_Capacity.setCurrentItem(0);
                CurrentSetCapacityValue = CapacityMinValue;
            }
            ibtnSetScroll.setVisibility(View.GONE);
            tvSetCapacityValue.setVisibility(View.GONE);
            wvSetCapacity.setVisibility(View.VISIBLE);
            isInputCapacity = false;
        }
    }

    /**
     * Rebuilds the rating labels and the capacity list after the rating changes, inside a try
     * whose catch ignores any exception. The capacity title switches to the JIS text for JIS and
     * back otherwise. The list and limits follow the rating, and the wheel returns to placeholder
     * index 0 in wheel mode.
     */
    private void updateCapacity(WheelView wh_Rating, WheelView wh_Capacity,
                                String[] ratingStringArray, String[] powersportsRatingStringArray,
                                ArrayList<ArrayList<String>> BT_CapacityArrayList,
                                ArrayList<ArrayList<String>> SST_CapacityArrayList,
                                ArrayList<ArrayList<String>> powersportsCapacityArrayList,
                                int ratingTypeIndex, int iTestTypeIndex) {
        try {
            String[] stringArray = null;

            // Test type 0 in standard mode uses the first label array; any other test type, or
            // powersports mode, uses the second.
            if (iTestTypeIndex == 0 && !IsPowerSportsType) {
                stringArray = ratingStringArray;
            } else {
                stringArray = powersportsRatingStringArray;
            }

            /**Rating**/
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(
                    getActivity(), stringArray);
            adapter.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wh_Rating.setViewAdapter(adapter);

            int iRatingType = DecodeRatingType(ratingTypeIndex);
            // The title is switched back only when it currently shows the JIS text, leaving any
            // other text alone.
            if (iRatingType == 4) {
                tvSetCapacity.setText(getActivity().getString(R.string.select_jis_battery));
            } else if (tvSetCapacity.getText().equals(getActivity().getString(R.string.select_jis_battery))) {
                tvSetCapacity.setText(getActivity().getString(R.string.set_capacity));
            }

            String[] ratingArray = null;
            switch (iRatingType) {
                case 0:
                    if (!IsPowerSportsType) {
                        ratingArray = new String[BT_CapacityArrayList.get(0).size()];
                        ratingArray = BT_CapacityArrayList.get(0).toArray(ratingArray);
                        CapacityMinValue = Protocol.EN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.EN_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[powersportsCapacityArrayList.get(1).size()];
                        ratingArray = powersportsCapacityArrayList.get(1).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_EN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_EN_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 1:
                    if (!IsPowerSportsType) {
                        ratingArray = new String[BT_CapacityArrayList.get(1).size()];
                        ratingArray = BT_CapacityArrayList.get(1).toArray(ratingArray);
                        CapacityMinValue = Protocol.DIN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.DIN_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[powersportsCapacityArrayList.get(2).size()];
                        ratingArray = powersportsCapacityArrayList.get(2).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_DIN_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_DIN_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 2:
                    if (!IsPowerSportsType) {
                        ratingArray = new String[BT_CapacityArrayList.get(2).size()];
                        ratingArray = BT_CapacityArrayList.get(2).toArray(ratingArray);
                        CapacityMinValue = Protocol.SAE_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.SAE_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[powersportsCapacityArrayList.get(0).size()];
                        ratingArray = powersportsCapacityArrayList.get(0).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_SAE_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_SAE_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 3:
                    if (!IsPowerSportsType) {
                        ratingArray = new String[BT_CapacityArrayList.get(3).size()];
                        ratingArray = BT_CapacityArrayList.get(3).toArray(ratingArray);
                        CapacityMinValue = Protocol.IEC_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.IEC_MAX_CAPACITY_VALUE;
                    } else {
                        ratingArray = new String[powersportsCapacityArrayList.get(3).size()];
                        ratingArray = powersportsCapacityArrayList.get(3).toArray(ratingArray);
                        CapacityMinValue = Protocol.PS_IEC_MIN_CAPACITY_VALUE;
                        CapacityMaxValue = Protocol.PS_IEC_MAX_CAPACITY_VALUE;
                    }
                    break;

                case 4:
                    if (iTestTypeIndex == 0) {
                        ratingArray = new String[BT_CapacityArrayList.get(4).size()];
                        ratingArray = BT_CapacityArrayList.get(4).toArray(ratingArray);
                    } else {
                        // Start-stop JIS uses list 5 when the battery type decodes to 1 (EFB) and
                        // list 4 otherwise; for example, the battery wheel at index 2 selects list
                        // 5.
                        int iJISListIndex = (DecodeBatteryType_SST(wvBatteryType.getCurrentItem()) == 1) ? 5 : 4;
                        ratingArray = new String[SST_CapacityArrayList.get(iJISListIndex).size()];
                        ratingArray = SST_CapacityArrayList.get(iJISListIndex).toArray(ratingArray);
                    }
                    break;
            }

            ArrayWheelAdapter<String> adapter1 = new ArrayWheelAdapter<String>(
                    getActivity(), ratingArray);
            adapter1.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wh_Capacity.setViewAdapter(adapter1);

            // Both JIS branches move the wheel to index 0; the second one also clears the stored
            // JIS index.
            if (iRatingType == 4) {
                if (CurrentJISSetCapacityIndex == -1) //If the jis capacity value is not set, set it to 0
                {
                    wh_Capacity.setCurrentItem(0);
                } else {
                    wh_Capacity.setCurrentItem(0);
                    CurrentJISSetCapacityIndex = -1;
                }
                ibtnSetCapacity.setVisibility(View.GONE);
            } else {
                wh_Capacity.setCurrentItem(0);
                CurrentSetCapacityValue = CapacityMinValue;
                ibtnSetCapacity.setVisibility(View.VISIBLE);
            }
            ibtnSetScroll.setVisibility(View.GONE);
            tvSetCapacityValue.setVisibility(View.GONE);
            wvSetCapacity.setVisibility(View.VISIBLE);
            isInputCapacity = false;
        } catch (Exception e) {

        }


    }

    /**
     * Fills the capacity wheel with the model labels of the brand at index and moves it to the
     * first model. An index outside the list throws before the adapter is set, and the catch
     * leaves the wheel unchanged.
     */
    private void updateEVBatteryModel(WheelView wh_EV_BatteryModel,
                                      ArrayList<ArrayList<String>> battery_model_list, int index) {
        try {
            String[] stringArray = new String[battery_model_list.get(index).size()];
            stringArray = battery_model_list.get(index).toArray(stringArray);
            ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(getActivity(), stringArray);
            adapter.setTextSize((int) (Protocol.WHEEL_VIEW_TEXTSIZE * mAutoScalePCT_Width_Temp));
            wh_EV_BatteryModel.setViewAdapter(adapter);
            wh_EV_BatteryModel.setCurrentItem(0);
        } catch (Exception e) {

        }
    }

    /**
     * Looks up the selected model in the brand table chosen by the rating wheel, clamping an index
     * past the end to the last row. It reads column 4 as a number and maps 0 to "3", 1 to "0", 2
     * to "2" and 3 to "1"; any other number gives null. A rating index outside 0 to 4 leaves the
     * number at 0 and gives "3".
     */
    private String getGCB_BatteryType() {
        int iSelectedItemIndex = wvSetCapacity.getCurrentItem();

        int icapTertiaryCCA = 0;

        switch (wvRating.getCurrentItem()) {
            case 0: //DEKA
                iSelectedItemIndex = (iSelectedItemIndex >= Protocol.GCB_DEKA.length) ? Protocol.GCB_DEKA.length - 1 : iSelectedItemIndex;
                icapTertiaryCCA = Integer.valueOf(Protocol.GCB_DEKA[iSelectedItemIndex][4]);
                break;

            case 1: //Exide
                iSelectedItemIndex = (iSelectedItemIndex >= Protocol.GCB_EXIDE.length) ? Protocol.GCB_EXIDE.length - 1 : iSelectedItemIndex;
                icapTertiaryCCA = Integer.valueOf(Protocol.GCB_EXIDE[iSelectedItemIndex][4]);
                break;

            case 2: //JCI
                iSelectedItemIndex = (iSelectedItemIndex >= Protocol.GCB_JCI.length) ? Protocol.GCB_JCI.length - 1 : iSelectedItemIndex;
                icapTertiaryCCA = Integer.valueOf(Protocol.GCB_JCI[iSelectedItemIndex][4]);
                break;

            case 3: //TROJAN
                iSelectedItemIndex = (iSelectedItemIndex >= Protocol.GCB_TROJAN.length) ? Protocol.GCB_TROJAN.length - 1 : iSelectedItemIndex;
                icapTertiaryCCA = Integer.valueOf(Protocol.GCB_TROJAN[iSelectedItemIndex][4]);
                break;

            case 4: //US BATTERY
                iSelectedItemIndex = (iSelectedItemIndex >= Protocol.GCB_US_BATTERY.length) ? Protocol.GCB_US_BATTERY.length - 1 : iSelectedItemIndex;
                icapTertiaryCCA = Integer.valueOf(Protocol.GCB_US_BATTERY[iSelectedItemIndex][4]);
                break;
        }

        String sBatteryTypeResult = null;

        switch (icapTertiaryCCA) {
            case 0:
                sBatteryTypeResult = String.valueOf(3);
                break;

            case 1:
                sBatteryTypeResult = String.valueOf(0);
                break;

            case 2:
                sBatteryTypeResult = String.valueOf(2);
                break;

            case 3:
                sBatteryTypeResult = String.valueOf(1);
                break;
        }

        return sBatteryTypeResult;
    }

    /**
     * Brand name from column 0 of the first row of the table picked by the rating wheel; null for
     * a rating index outside 0 to 4.
     */
    private String getEV_BatteryBrand() {
        String sBatteryBrand = null;

        switch (wvRating.getCurrentItem()) {
            case 0: //DEKA
                sBatteryBrand = Protocol.GCB_DEKA[0][0];
                break;

            case 1: //EXIDE
                sBatteryBrand = Protocol.GCB_EXIDE[0][0];
                break;

            case 2: //JCI
                sBatteryBrand = Protocol.GCB_JCI[0][0];
                break;

            case 3: //TROJAN
                sBatteryBrand = Protocol.GCB_TROJAN[0][0];
                break;

            case 4: //US BATTERY
                sBatteryBrand = Protocol.GCB_US_BATTERY[0][0];
                break;
        }

        return sBatteryBrand;
    }

    /**
     * Model label at the capacity wheel index within the brand list picked by the rating wheel,
     * clamped to the last entry; for example, index 9 in a 6-entry list returns entry 5.
     */
    private String getGCB_BatteryModelNum() {
        int iSelectedItemIndex = wvSetCapacity.getCurrentItem();

        String sBatteryModelNum = "";

        iSelectedItemIndex = (iSelectedItemIndex >= EV_BateryList.get(wvRating.getCurrentItem()).size()) ? EV_BateryList.get(wvRating.getCurrentItem()).size() - 1 : iSelectedItemIndex;

        sBatteryModelNum = EV_BateryList.get(wvRating.getCurrentItem()).get(iSelectedItemIndex);

        return sBatteryModelNum;
    }

    /**
     * Saves the raw wheel positions and all four field texts in the battery-test (0) or start-stop
     * (3) table for this tester, updating each existing row by _ID or inserting a new one.
     * Exceptions are logged, and the cursor is closed in finally. Other test types save nothing.
     */
    private void SaveEachTestParameter(int CurrentTestType) {
        Cursor c = null;

        switch (CurrentTestType) {
            case 0:
                try {
                    c =
                            btSqliteDB.query(true, btDB.getBT_SetParameterTABLE(), null, btDB.getBT_TesterAddress() + "=\"" + mCallback.getMainActivity().sTestingDeviceAddress + "\"", null, null, null, null, null, null);
                    if (c.getCount() != 0) {    //Check if the device tester address is in the database
                        c.moveToFirst();
                        do {
                            int deviceID = c.getInt(0);
                            ContentValues cv = new ContentValues();
                            // Positions are stored as wheel indices, not decoded codes, so they
                            // can be put back on the wheels directly.
                            cv.put(btDB.getBT_SetBatteryType(), wvBatteryType.getCurrentItem());
                            cv.put(btDB.getBT_SetRating(), wvRating.getCurrentItem());
                            cv.put(btDB.getBT_SetCapacity(), wvSetCapacity.getCurrentItem());
                            cv.put(btDB.getBT_JobNumber(), String.valueOf(edtxJobNumber.getText()));
                            cv.put(btDB.getBT_VinNumber(), String.valueOf(edtxVinNumber.getText()));
                            cv.put(btDB.getBT_ClubId(), String.valueOf(edtxClubId.getText()));
                            cv.put(btDB.getBT_StationID(), String.valueOf(edtxStationId.getText()));
                            btSqliteDB.update(btDB.getBT_SetParameterTABLE(), cv, "_ID=" + deviceID, null);
                        } while (c.moveToNext());
                    } else {
                        btDB.saveBT_TestParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, String.valueOf(wvBatteryType.getCurrentItem()),
                                String.valueOf(wvRating.getCurrentItem()), String.valueOf(wvSetCapacity.getCurrentItem()),
                                String.valueOf(edtxJobNumber.getText()), String.valueOf(edtxVinNumber.getText()),
                                String.valueOf(edtxClubId.getText()), String.valueOf(edtxStationId.getText())
                        );
                    }
                } catch (Exception e) {
                    Log.d("Sqlite", "Get all scanned device failure to query,", e);
                } finally {
                    c.close();
                }
                break;

            case 3:
                try {
                    c =
                            btSqliteDB.query(true, btDB.getSST_SetParameterTABLE(), null, btDB.getSST_TesterAddress() + "=\"" + mCallback.getMainActivity().sTestingDeviceAddress + "\"", null, null, null, null, null, null);
                    if (c.getCount() != 0) {    //Check if the device tester address is in the database
                        c.moveToFirst();
                        do {
                            int deviceID = c.getInt(0);
                            ContentValues cv = new ContentValues();
                            cv.put(btDB.getSST_SetBatteryType(), wvBatteryType.getCurrentItem());
                            cv.put(btDB.getSST_SetRating(), wvRating.getCurrentItem());
                            cv.put(btDB.getSST_SetCapacity(), wvSetCapacity.getCurrentItem());
                            cv.put(btDB.getSST_JobNumber(), String.valueOf(edtxJobNumber.getText()));
                            cv.put(btDB.getSST_VinNumber(), String.valueOf(edtxVinNumber.getText()));
                            cv.put(btDB.getSST_ClubId(), String.valueOf(edtxClubId.getText()));
                            cv.put(btDB.getSST_Station(), String.valueOf(edtxStationId.getText()));
                            btSqliteDB.update(btDB.getSST_SetParameterTABLE(), cv, "_ID=" + deviceID, null);
                        } while (c.moveToNext());
                    } else {
                        btDB.saveSST_TestParameter(btSqliteDB, mCallback.getMainActivity().sTestingDeviceAddress, String.valueOf(wvBatteryType.getCurrentItem()),
                                String.valueOf(wvRating.getCurrentItem()), String.valueOf(wvSetCapacity.getCurrentItem()),
                                String.valueOf(edtxJobNumber.getText()), String.valueOf(edtxVinNumber.getText()),
                                String.valueOf(edtxClubId.getText()), String.valueOf(edtxStationId.getText())
                        );
                    }
                } catch (Exception e) {
                    Log.d("Sqlite", "Get all scanned device failure to query,", e);
                } finally {
                    c.close();
                }
                break;
        }
    }

    /**
     * Builds the summary shown for the tester from the saved set-parameter row. Column 2 is the
     * test type, 5 the battery type code, 6 the rating code, 7 the capacity index and 8 the typed
     * value. A system test returns the system-test label; battery and start-stop tests also set
     * MainActivity's device icon. The result is null when no row exists or the test type is
     * unknown.
     */
    private String SetParameterContent(String deviceAddress) {
        String SetParameterContent = null;
        String[] SetParameterArray = btDB.querySetTesterParameterAll(btSqliteDB, deviceAddress);

        if (SetParameterArray != null) {
            int iTestType = Integer.valueOf(SetParameterArray[2]);

            if (iTestType == 1) {
                SetParameterContent = getString(R.string.system_test);
                mMainActivity.dTestingDevicePic = R.drawable.system_test_icon;
                return SetParameterContent;
            } else if (iTestType == 0 || iTestType == 3) {
                String sBatteryType = null;
                String sRatingType = null;

                int iBatteryType = Integer.valueOf(SetParameterArray[5]);

                if (iTestType == 0) {
                    mMainActivity.dTestingDevicePic = R.drawable.battery_test_icon;
                    switch (iBatteryType) { //battery type
                        case 0:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);
                            break;

                        case 2:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
                            break;

                        case 3:
                            sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
                            break;

                        case 1:
                            sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
                            break;
                    }
                } else {
                    mMainActivity.dTestingDevicePic = R.drawable.start_stop_test_icon;
                    switch (iBatteryType) { //battery type
                        case 0:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
                            break;

                        case 1:
                            sBatteryType = mMainActivity.getString(R.string.short_for_efb);
                            break;
                    }
                }

                int iRatingType = Integer.valueOf(SetParameterArray[6]);

                switch (iRatingType) {  //rating type

                    case 0:
                        sRatingType = mMainActivity.getString(R.string.rating_en);
                        break;

                    case 1:
                        sRatingType = mMainActivity.getString(R.string.rating_din);
                        break;

                    case 2:
                        sRatingType = mMainActivity.getString(R.string.rating_sae);
                        break;

                    case 3:
                        sRatingType = mMainActivity.getString(R.string.rating_iec);
                        break;

                    default:
                        sRatingType = null;
                        break;
                }

                String sCapacity = "";
                int iCapacity;

                // An empty index column means the capacity was typed, so column 8 is shown as it
                // is.
                if (SetParameterArray[7] == null || SetParameterArray[7].isEmpty()) {
                    iCapacity = Integer.valueOf(SetParameterArray[8]);
                    sCapacity = String.valueOf(iCapacity);
                } else {
                    iCapacity = Integer.valueOf(SetParameterArray[7]);
                }

                // Non-JIS: the index is looked up in a list without a placeholder, so a saved 2
                // gives min + 10. An index past the end is clamped to the last value.
                if (iRatingType != 4) {
                    ArrayList<String> Capacity_Content = null;
                    switch (iRatingType) {
                        case 2:
                            Capacity_Content = SetCommonParameterValue(Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
                            break;

                        case 0:
                            Capacity_Content = SetCommonParameterValue(Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
                            break;

                        case 1:
                            Capacity_Content = SetCommonParameterValue(Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
                            break;

                        case 3:
                            Capacity_Content = SetCommonParameterValue(Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
                            break;
                    }
                    String[] CapacityArrayTemp = Capacity_Content.toArray(new String[Capacity_Content.size()]);

                    if (iCapacity >= CapacityArrayTemp.length) {
                        iCapacity = CapacityArrayTemp.length - 1;
                    } else if (iCapacity < 0) {
                        iCapacity = Integer.valueOf(CapacityArrayTemp[0]);
                    }
                    // The list value is used only when no typed value was found.
                    if (sCapacity.isEmpty()) {
                        sCapacity = CapacityArrayTemp[iCapacity];
                    }
                } else if (iTestType != 3) {
                    // JIS: show the SAE value of the selected battery
                    iCapacity = (iCapacity >= StaticParameter.JIS_BatteryTest_List.length) ? StaticParameter.JIS_BatteryTest_List.length - 2 : iCapacity;
                    // JIS is shown as SAE, using column 1 of row index + 1; the clamp to length -
                    // 2 keeps that row in range. For example, saved index 0 reads row 1, the row
                    // that wheel index 1 pointed at.
                    sRatingType = mMainActivity.getString(R.string.rating_sae);
                    sCapacity = StaticParameter.JIS_BatteryTest_List[iCapacity + 1][1];
                } else {
                    // Start-stop JIS picks the AGM or EFB table by comparing the battery label
                    // just resolved.
                    if (mMainActivity.getString(R.string.short_for_agm_f).equals(sBatteryType)) {
                        iCapacity = (iCapacity >= StaticParameter.JIS_StartStopTest_AGM_List.length) ? StaticParameter.JIS_StartStopTest_AGM_List.length - 2 : iCapacity;
                        sCapacity = StaticParameter.JIS_StartStopTest_AGM_List[iCapacity + 1][1];
                    } else {
                        iCapacity = (iCapacity >= StaticParameter.JIS_StartStopTest_EFB_List.length) ? StaticParameter.JIS_StartStopTest_EFB_List.length - 2 : iCapacity;
                        sCapacity = StaticParameter.JIS_StartStopTest_EFB_List[iCapacity + 1][1];
                    }
                    sRatingType = mMainActivity.getString(R.string.rating_sae);
                }

                // A missing battery label or an unknown rating appears as "null" in the
                // concatenated text.
                SetParameterContent = sBatteryType + " / " + sCapacity + " " + sRatingType;
            }

        }

        return SetParameterContent;
    }

    /**
     * Same values as SetCapacityContent but without the placeholder: MinValue to MaxValue in steps
     * of 5.
     */
    private ArrayList<String> SetCommonParameterValue(int MaxValue, int MinValue) {

        ArrayList<String> temp = new ArrayList<String>();

        for (int i = MinValue; i <= MaxValue; i += 5) {
            temp.add(String.valueOf(i));
        }

        return temp;
    }

    /**
     * Registers the fragment's touch handler on the root view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        view.setOnTouchListener(this);
    }

    /**
     * Any touch reaching the root closes the keyboard. If the job field has focus, it validates
     * the job number (empty or under 3 characters is invalid) and removes that focus, then
     * refreshes the icon. Returning true consumes the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mMainActivity.closeKeyBoard();
        if (edtxJobNumber.hasFocus()) {
            String sJobNum = edtxJobNumber.getText().toString();
            InValidJob = ("".equals(sJobNum) || sJobNum.length() < 3);
            edtxJobNumber.clearFocus();
        }
        updateUI();
        return true;
    }

    /**
     * decode () series
     */
    private int DecodeTestType(int LastType) {
        // Identity mapping for 0 to 3; any other value becomes 999.
        switch (LastType) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            default:
                return 999;
        }
    }

    /**
     * Removes the placeholder offset: wheel index 1 gives 1 (flooded), index 2 gives 2 (AGM flat
     * plate), and 0 or any other index gives 999.
     */
    private int DecodeBatteryType(int LastType) {
        Log.i(TAG, "BatteryTypeDecode:" + LastType);
        switch (LastType - 1) {
            case 0: //Flooded
                return 1;

            case 1: //AGM flat plate
                return 2;

            default:
                return 999;
        }
    }

    /**
     * Start-stop battery types: wheel index 1 gives 0 (AGM), index 2 gives 1 (EFB), and anything
     * else gives 999.
     */
    private int DecodeBatteryType_SST(int LastType) {
        switch (LastType - 1) {
            case 0: //AGM
                return 0;

            case 1: //EFB
                return 1;


            default:
                return 999;
        }
    }

    /**
     * Rating wheel index to code: 0 EN, 1 DIN, 2 SAE, 3 IEC, 4 JIS, matching Rating_BT; other
     * indices give Integer.MAX_VALUE.
     */
    private int DecodeRatingType(int LastType) {
        switch (LastType) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            case 4:
                return 4;

            default:
                return Integer.MAX_VALUE;
        }
    }

    /**
     * Builds the seven-byte command for a battery or start-stop test: test type, a Protocol code
     * combining battery type and rating, four ASCII digits of the capacity, and the end byte.
     * Along the way it sets Rating and inputCapacityValue, which ReadyAndTest sends next. JIS
     * selections are sent with the SAE code of the same battery type and the CCA from column 1 of
     * the JIS row at the wheel index.
     */
    private byte[] setBatteryTest_StartStopTest_TransData() {
        //Analyse the battery type and rating
        Rating = String.valueOf(DecodeRatingType(wvRating.getCurrentItem()));
        int iTestType = this.DecodeTestType(this.CurrentTestTypeTemp);
        int iRatingType = DecodeRatingType(wvRating.getCurrentItem());
        boolean bIsJIS_Parameter = false;
        // Any test type other than 0 is built as a start-stop test.
        if (iTestType == 0) {
            TestType = Protocol.TestType_BatteryTest;

            switch (DecodeBatteryType(wvBatteryType.getCurrentItem())) {
                case 0:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_S_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_S_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_S_IEC;
                            break;

                        // The JIS row index is the wheel index, clamped to the last row; for
                        // example, index 40 in a 30-row table reads row 29.
                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_BatteryTest_List.length) ? StaticParameter.JIS_BatteryTest_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_BatteryTest_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_AGM_S_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;

                case 2:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
                            break;

                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_BatteryTest_List.length) ? StaticParameter.JIS_BatteryTest_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_BatteryTest_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;

                case 1:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_Flooded_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_Flooded_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_Flooded_IEC;
                            break;

                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_BatteryTest_List.length) ? StaticParameter.JIS_BatteryTest_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_BatteryTest_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_Flooded_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;

                case 3:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_VRLA_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_VRLA_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_VRLA_IEC;
                            break;

                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_BatteryTest_List.length) ? StaticParameter.JIS_BatteryTest_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_BatteryTest_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_VRLA_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;
            }
        } else {
            TestType = Protocol.TestType_StartStopTest;
            switch (DecodeBatteryType_SST(wvBatteryType.getCurrentItem())) {
                case 0:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_IEC;
                            break;

                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_StartStopTest_AGM_List.length) ? StaticParameter.JIS_StartStopTest_AGM_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_StartStopTest_AGM_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_AGM_F_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;

                case 1:
                    switch (iRatingType) {
                        case 0:
                            BatteryTypeAndRating = Protocol.type_rating_EFB_EN;
                            break;

                        case 1:
                            BatteryTypeAndRating = Protocol.type_rating_EFB_DIN;
                            break;

                        case 2:
                            BatteryTypeAndRating = Protocol.type_rating_EFB_SAE;
                            break;

                        case 3:
                            BatteryTypeAndRating = Protocol.type_rating_EFB_IEC;
                            break;

                        case 4:
                            int iJISIndex = wvSetCapacity.getCurrentItem();
                            iJISIndex = (iJISIndex >= StaticParameter.JIS_StartStopTest_EFB_List.length) ? StaticParameter.JIS_StartStopTest_EFB_List.length - 1 : iJISIndex;
                            inputCapacityValue = Integer.valueOf(StaticParameter.JIS_StartStopTest_EFB_List[iJISIndex][1]);
                            Rating = String.valueOf(2);
                            BatteryTypeAndRating = Protocol.type_rating_EFB_SAE;
                            bIsJIS_Parameter = true;
                            break;
                    }
                    break;

            }
        }

        // For non-JIS ratings the capacity is the typed value, or else the range entry at the
        // wheel index, with placeholder index 0 treated as 1 and an index past the end clamped.
        if (!bIsJIS_Parameter) {
            int iCurrentSetCapaciyItem = wvSetCapacity.getCurrentItem();
            if (isInputCapacity) {
                inputCapacityValue = Integer.parseInt(tvSetCapacityValue.getText().toString());
            } else {
                switch (iRatingType) {
                    case 0:
                        // Example: the EN wheel at index 0 reads EN_RANGE entry 1, the EN minimum.
                        if (iCurrentSetCapaciyItem >= EN_RANGE.size()) {
                            iCurrentSetCapaciyItem = EN_RANGE.size() - 1;
                        } else if (iCurrentSetCapaciyItem == 0) {
                            iCurrentSetCapaciyItem = 1;
                        }
                        inputCapacityValue = Integer.valueOf(EN_RANGE.get(iCurrentSetCapaciyItem));
                        break;

                    case 1:
                        if (iCurrentSetCapaciyItem >= DIN_RANGE.size()) {
                            iCurrentSetCapaciyItem = DIN_RANGE.size() - 1;
                        } else if (iCurrentSetCapaciyItem == 0) {
                            iCurrentSetCapaciyItem = 1;
                        }
                        inputCapacityValue = Integer.valueOf(DIN_RANGE.get(iCurrentSetCapaciyItem));
                        break;

                    case 2:
                        if (iCurrentSetCapaciyItem >= SAE_RANGE.size()) {
                            iCurrentSetCapaciyItem = SAE_RANGE.size() - 1;
                        } else if (iCurrentSetCapaciyItem == 0) {
                            iCurrentSetCapaciyItem = 1;
                        }
                        inputCapacityValue = Integer.valueOf(SAE_RANGE.get(iCurrentSetCapaciyItem));
                        break;

                    case 3:
                        if (iCurrentSetCapaciyItem >= IEC_RANGE.size()) {
                            iCurrentSetCapaciyItem = IEC_RANGE.size() - 1;
                        } else if (iCurrentSetCapaciyItem == 0) {
                            iCurrentSetCapaciyItem = 1;
                        }
                        inputCapacityValue = Integer.valueOf(IEC_RANGE.get(iCurrentSetCapaciyItem));
                        break;
                }
            }
        }

        // Split the capacity into ASCII digits
        int iRateTertiaryDouble;

        iRateTertiaryDouble = this.inputCapacityValue;

        // Example: 650 gives thousands 0, hundreds 6, tens 5 and ones 0, which plus 0x30 become
        // the ASCII bytes of "0650".
        int CCA_Value_thousands_BT = iRateTertiaryDouble / 1000;
        iRateTertiaryDouble = iRateTertiaryDouble - (CCA_Value_thousands_BT * 1000);
        int CCA_Value_hundreds_BT = iRateTertiaryDouble / 100;
        iRateTertiaryDouble = iRateTertiaryDouble - (CCA_Value_hundreds_BT * 100);
        int CCA_Value_tens_BT = iRateTertiaryDouble / 10;

        CCA_Value_thousands = (byte) (CCA_Value_thousands_BT + 0x30);
        CCA_Value_hundreds = (byte) (CCA_Value_hundreds_BT + 0x30);
        CCA_Value_tens = (byte) (CCA_Value_tens_BT + 0x30);
        CCA_Value_ones = (byte) ((iRateTertiaryDouble - (CCA_Value_tens_BT * 10)) + 0x30);


        End = Protocol.endSignal;

        // Byte order: test type, battery type and rating code, four capacity digits, end signal.
        byte[] mTrandata =
                {this.TestType, this.BatteryTypeAndRating, CCA_Value_thousands,
                        CCA_Value_hundreds, CCA_Value_tens, CCA_Value_ones, End};

        return mTrandata;
    }

    /**
     * Builds the seven-byte command for test type 2 from the brand table picked by the rating
     * wheel and the model row at the capacity wheel index, clamped to the last row. The bytes are
     * the test type, the brand code from column 5, the model code from column 4, the low byte of
     * column 2, column 3 as two bytes with the high byte first, and the end byte. It also sets
     * Rating from column 2 and inputCapacityValue from column 3.
     */
    private byte[] setGCB_Test_TransData() {
        String[][] batteryPack = null;

        this.TestType = Protocol.TestType_EV_BatteryTest;

        switch (wvRating.getCurrentItem()) {
            case 0: //DEKA
                batteryPack = Protocol.GCB_DEKA;
                break;

            case 1: //EXIDE
                batteryPack = Protocol.GCB_EXIDE;
                break;

            case 2: //JCI
                batteryPack = Protocol.GCB_JCI;
                break;

            case 3: //TROJAN
                batteryPack = Protocol.GCB_TROJAN;
                break;

            case 4: //US BATTERY
                batteryPack = Protocol.GCB_US_BATTERY;
                break;
        }

        int iSelectedItemIndex = wvSetCapacity.getCurrentItem();
        iSelectedItemIndex = (iSelectedItemIndex >= batteryPack.length) ? batteryPack.length - 1 : iSelectedItemIndex;

        byte battery_brand = (byte) (Integer.valueOf(batteryPack[iSelectedItemIndex][5]) & 0xFF);
        byte battery_model = (byte) (Integer.valueOf(batteryPack[iSelectedItemIndex][4]) & 0xFF);

        int tertiaryCCA = Integer.valueOf(batteryPack[iSelectedItemIndex][2]);
        int secondaryCCA = Integer.valueOf(batteryPack[iSelectedItemIndex][3]);
        this.End = Protocol.endSignal;

        // Example: a column 3 value of 1234 (0x04D2) is sent as 0x04 followed by 0xD2.
        byte[] mTranData =
                {this.TestType, battery_brand, battery_model, (byte) (tertiaryCCA & 0xFF),
                        (byte) ((secondaryCCA >> 8) & 0xFF),
                        (byte) (secondaryCCA & 0xFF), End};

        int ratingIndex = Integer.MAX_VALUE;
        // Column 2 maps to a rating code: 0 to 0, 1 to 2, 2 to 3 and 3 to 1; any other value
        // leaves Integer.MAX_VALUE.
        switch (tertiaryCCA) {
            case 0:
                ratingIndex = 0;
                break;

            case 1:
                ratingIndex = 2;
                break;

            case 2:
                ratingIndex = 3;
                break;

            case 3:
                ratingIndex = 1;
                break;
        }

        this.Rating = String.valueOf(ratingIndex);
        this.inputCapacityValue = secondaryCCA;

        return mTranData;
    }
}
