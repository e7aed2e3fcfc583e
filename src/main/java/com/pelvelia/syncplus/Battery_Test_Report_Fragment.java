/*
 * Shows one stored battery test record as a report screen and offers follow-up actions from it. On
 * each resume or handled rotation it finds the portrait or landscape widgets and rescales them
 * from a freshly inflated template. It then loads the record, either from BatteryTestDB or from
 * MainActivity's in-memory list, and fills the labels, the curve point and a two-page ViewPager.
 * The buttons can go back for a retest, start a system test from the record's values, open an
 * external app through a custom URI, or post the record to the cloud email endpoint. The email
 * request drives its progress and result dialogs through numbered messages to mSendEmailHandler.
 * The host activity must implement CallbackInterface, because onAttach casts it and onCreateView
 * relies on it.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvelia.syncplus.uploadClasses.TestResult;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 測試結果
 */
public class Battery_Test_Report_Fragment extends BaseFragment {


    /**
     * Static, so every instance of this fragment shares it. GetEveryElement reassigns it to the
     * current orientation's print button, and Rebtn_print re-enables it.
     */
    public static ImageButton btn_PrintResult;
    /**
     * Email, retest and toolbox buttons. GetEveryElement points them at the portrait or landscape
     * variant each time the layout is set up.
     */
    protected Button btn_EmailResult;
    protected Button ibtn_RetestBattery;
    protected Button btn_OpenToolbox;

    /**
     * Widgets resolved by GetEveryElement. They are rescaled by ScreenAutoScale_Port/Land and then
     * filled by showBatteryReport, so both of those calls must run after GetEveryElement.
     */
    private ImageButton ibtn_SystemTest;
    private ImageView ivClockIcon;
    private ImageView ivBlueToothIcon;
    private TextView tv_JobNumber, tv_VinNumber;
    private TextView tvJobNumber, tvVinNumber;
    private TextView tvTestTime;
    private TextView tvUUID;

    /**
     * Layout areas; these four are not looked up or used in this class.
     */
    private LinearLayout ll_MeasureRow;
    private LinearLayout LL_Voltage_Area;
    private LinearLayout LL_SOC_Area;
    private LinearLayout LL_BatteryTypeArea;
    private LinearLayout LL_SetCapacityArea;
    /**
     * Chart whose result point is set by setResultPoint. It is hidden by showBatteryReport when
     * the result code is 3.
     */
    private CurveView curveView;

    /**
     * Pager that shows the curve page and the info page created in showBatteryReport.
     */
    private ViewPager vp;
    /**
     * Host activity cast to the callback contract in onAttach. onCreateView, SetView and
     * showBatteryReport depend on it.
     */
    private CallbackInterface mCallback;

    /**
     * Adapter rebuilt on every showBatteryReport call, so each rotation or reSetUI gives the pager
     * fresh child fragments.
     */
    private Battery_Test_Report_Adapter listAdapter;
    /**
     * Database helper and the writable handle opened in onResume. SetView reads through them, and
     * the system-test button writes through them on a background thread.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    // Model
    private String recordsTime;
    /**
     * One record as a flat string array indexed by column position. Index 0 is the row id, 1 the
     * test type, 2 the result code, 3 the battery type, 8 the SOH and 38 the UUID; the full
     * mapping is in SetView's call to showBatteryReport.
     */
    private String[] queryRecord = null;
    /**
     * The gauge sweeps from -32 to 214 degrees, a span of 32 + 214 = 246 degrees that SetView
     * spreads over SOH 0 to 100.
     */
    final int iRotateLowerBound = -32;
    final int iRotateUpperBound = 214;
    /**
     * Divisor for fIncreaseValue in SetView. For example, SOH 83 gives 83 / 83 = 1.0.
     */
    float fRotateFullGraduation = 83.0F;
    /**
     * Rebuilt by SetView for every record.
     */
    private RotateAnimation animation;
    /**
     * Rotation length in milliseconds. SetView uses 1 ms instead when SOH is 0.
     */
    private static int animationDisplayTime = 1500;
    /**
     * End angle for the current record. SetView derives it from SOH, and fIncreaseValue from SOH
     * divided by fRotateFullGraduation.
     */
    float fThisTimeUpperBound;
    float fIncreaseValue;
    /**
     * Bound to the main looper. onConfigurationChanged clears its pending work before rebuilding
     * the views.
     */
    final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Reset to 0 by SetView for every record.
     */
    float fStartValue = (float) 0;
    /**
     * Selects which ID set GetEveryElement resolves and which scaling method runs.
     */
    private boolean IsLandscape = false;
    /**
     * Detached template inflations. Only their XML layout params and text sizes are read; they are
     * never added to the screen.
     */
    private View LandView;
    private View PortView;
    /**
     * Orientation-specific containers. The scaling methods show one of each pair and hide the
     * other.
     */
    private LinearLayout LL_RotateArea_Port, LL_RotateArea_Land;
    private LinearLayout LL_RetestButtonArea_Port, LL_RetestButtonArea_Land;
    /**
     * Taken from mCallback in onCreateView. Most UI and test state outside this fragment is
     * reached through it.
     */
    private MainActivity mMainActivity;
    /**
     * Title areas for the portrait and landscape variants. The scaling methods toggle their
     * visibility.
     */
    private LinearLayout LL_Combine_Report_Title_Screen_area;
    private LinearLayout LL_Combine_Report_Title_Screen_area_Land;

    private String TAG = "Battery_Test_Report_Fragment";

    /**
     * Filled from a non-2xx email response before message 5 is sent, because the handler builds
     * its dialog from this array.
     */
    private JSONArray blacklistedEmails;
    /**
     * Display strings set by showBatteryReport and sent as one TestResult by sendEmail. Values
     * from a previous record stay if a switch in showBatteryReport matches no case.
     */
    String sJobNumber, sVinNumber, sTestResult, sBatteryType, sRatingValue, sSOC, sSOH, sTime, sTestType;
    //////////　Email Report　
    // UUID
    String sUUID;
    /**
     * More report values for sendEmail. sTimeCloud is the timestamp form given to the cloud,
     * unlike sTime, which is shown on screen.
     */
    String sMeasure, sSetCapacity, sSocVoltage, sTimeCloud, sHybrid;
    /**
     * iRecordId is parsed from queryRecord[0]. iTestResultCode is the raw result code that the
     * toolbox URI converts.
     */
    int iRecordId, iTestResultCode;
    /**
     * Stored by showBatteryReport but not read elsewhere in this class.
     */
    String sClubId, sStationId;

    /**
     * Binds the host activity to the callback contract as soon as the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            mCallback = (CallbackInterface) activity;

        } catch (ClassCastException e) {
            // An activity without the interface fails here at attach time rather than later with a
            // null mCallback; the message names the required interface.
            throw new ClassCastException(activity.toString() + "implement" + " Battery_Test_Report_Fragment.CallbackInterface");
        }
    }

    /**
     * Prepares the host activity's chrome and returns the report layout; the widgets themselves
     * are found later, in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        // Cached for all later calls. Everything below that uses mMainActivity depends on this
        // assignment having run.
        mMainActivity = mCallback.getMainActivity();

        mCallback.ResetTestParameterForPopOutDialog();
        // Closes a progress dialog that may still be open from the test that produced this report.
        if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.aCustomProgressDialog.dismiss();
        }

        // The layout is inflated without a parent; the fragment manager attaches it. Portrait and
        // landscape parts are shown or hidden later by the scaling methods.
        return inflater.inflate(R.layout.bt_sst_report, null);

    }

    /**
     * Only calls the superclass; all setup happens in onResume.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Rebuilds the whole report each time the fragment resumes. The steps run in a fixed order:
     * find the widgets, scale them, then fill them from the record.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Shared helper from getInstance. The writable handle is used both for reading in SetView
        // and for the stage-one update.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();

        // check if it is portrait or landscape

        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        } else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
    }

    /**
     * Runs when the host activity handles the orientation change itself instead of being
     * recreated. It repeats the onResume sequence for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Drops callbacks and messages still queued on the UI handler, so nothing scheduled for
        // the previous layout runs against the new one.
        mUIHandler.removeCallbacksAndMessages(null);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e(TAG, "LANDSCAPE");
        } else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e(TAG, "PORTRAIT");
        }

    }

    /**
     * Resolves each widget field for the current orientation. getView() searches only this
     * fragment's tree; getActivity() and mMainActivity search the whole window.
     */
    private void GetEveryElement() {

        // Both the portrait and landscape containers are looked up regardless of orientation,
        // because each scaling method sets the visibility of both.
        LL_RotateArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area);
        LL_RotateArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_rotate_area_land);
        LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area);
        LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_bt_report_screen_retest_area_land);

        if (IsLandscape) {

            // Landscape IDs end in _land. If an ID is missing from the inflated view, the field
            // becomes null and the scaling step that follows fails.
            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon_land);
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon_land);
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time_land);

            tvUUID = (TextView) getActivity().findViewById(R.id.tv_test_result_uuid_land);
            tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title_land);
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number_land);
            tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title_land);
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number_land);

            ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery_land);
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox_land);
            ibtn_SystemTest = (ImageButton) getView().findViewById(R.id.btn_system_test_land);
            btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result_land);
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result_land);

        } else {

            ivClockIcon = (ImageView) getView().findViewById(R.id.ct_iv_clock_icon);
            ivBlueToothIcon = (ImageView) getActivity().findViewById(R.id.ct_iv_bluetooth_icon);
            tvTestTime = (TextView) getActivity().findViewById(R.id.ct_tv_test_time);

            tvUUID = (TextView) getActivity().findViewById(R.id.tv_test_result_uuid);
            tv_JobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_title);
            tvJobNumber = (TextView) getView().findViewById(R.id.ct_tv_job_number);
            tv_VinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_title);
            tvVinNumber = (TextView) getView().findViewById(R.id.ct_tv_vin_number);

            ibtn_RetestBattery = (Button) getView().findViewById(R.id.btn_retest_battery);
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_open_toolbox);
            ibtn_SystemTest = (ImageButton) getView().findViewById(R.id.btn_system_test);
            btn_EmailResult = (Button) getView().findViewById(R.id.btn_email_result);
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_print_result);
        }

        if (IsLandscape) {
            // The chart is looked up through the activity, while the pager comes from the
            // fragment's own view.
            curveView = (CurveView) mMainActivity.findViewById(R.id.curveView_land);
            vp = (ViewPager) getView().findViewById(R.id.vp_land);
        } else {
            curveView = (CurveView) mMainActivity.findViewById(R.id.curveView);
            vp = (ViewPager) getView().findViewById(R.id.vp);
        }

        // Both title areas are resolved every time, for the same reason as the rotate and retest
        // areas above.
        LL_Combine_Report_Title_Screen_area = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area);
        LL_Combine_Report_Title_Screen_area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_combine_report_title_screen_area_land);

    }

    /**
     * Rescales the portrait widgets by MainActivity.mAutoScalePCT_Width_Port. Base sizes come from
     * a fresh template inflation, so repeated calls on each resume or rotation do not compound the
     * scaling.
     */
    private void ScreenAutoScale_Port() {

        // This copy is never shown. Its unscaled XML values are the starting point for every
        // multiplication below.
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);

        // Shows the portrait rotate and retest areas and hides the landscape ones before any sizes
        // are applied.
        LL_RotateArea_Port.setVisibility(View.VISIBLE);
        LL_RotateArea_Land.setVisibility(View.GONE);
        LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Land.setVisibility(View.GONE);

        // Each LayoutParams object is taken from the template, scaled in place and handed to the
        // live view. The cast requires the view's parent in the template to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) PortView.findViewById(R.id.vp).getLayoutParams();
        // The (int) casts truncate. For example, a 300 px height with factor 0.9 becomes 270, and
        // a 45 px margin becomes 40 (from 40.5).
        layoutParams.height = (int) (layoutParams.height * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams.width = (int) (layoutParams.width * MainActivity.mAutoScalePCT_Width_Port);
        vp.setLayoutParams(layoutParams);


        // getTextSize() returns pixels, so the size is converted to dp, scaled, and set back with
        // COMPLEX_UNIT_DIP. For example, 16 dp times 1.25 gives 20 dp.
        float fTemp = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ct_tv_job_title)).getTextSize(), mMainActivity);
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        // Only the left margin is scaled for the text rows; width and height keep their template
        // values.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
        layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(layoutParams1);

        fTemp = MainActivity.pxToDp((((TextView) PortView.findViewById(R.id.ct_tv_job_number)).getTextSize()), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
        layoutParams2.leftMargin = (int) (layoutParams2.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(layoutParams2);

        fTemp = MainActivity.pxToDp((((TextView) PortView.findViewById(R.id.ct_tv_vin_title)).getTextSize()), mMainActivity);
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
        layoutParams3.leftMargin = (int) (layoutParams3.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(layoutParams3);

        fTemp = MainActivity.pxToDp((((TextView) PortView.findViewById(R.id.ct_tv_vin_number)).getTextSize()), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
        layoutParams4.leftMargin = (int) (layoutParams4.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(layoutParams4);

        // Icons have no text, so only their margin, width and height are scaled.
        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_clock_icon).getLayoutParams();
        layoutParams5.leftMargin = (int) (layoutParams5.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams5.width = (int) (layoutParams5.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams5.height = (int) (layoutParams5.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(layoutParams5);

        fTemp = MainActivity.pxToDp((((TextView) PortView.findViewById(R.id.ct_tv_test_time)).getTextSize()), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_test_time).getLayoutParams();
        layoutParams6.leftMargin = (int) (layoutParams6.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(layoutParams6);


        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_iv_bluetooth_icon).getLayoutParams();
        layoutParams7.leftMargin = (int) (layoutParams7.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams7.width = (int) (layoutParams7.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams7.height = (int) (layoutParams7.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(layoutParams7);


        // The system-test button is scaled in size only; its text size is left unchanged.
        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_system_test).getLayoutParams();
        layoutParams8.width = (int) (layoutParams8.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams8.height = (int) (layoutParams8.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_SystemTest.setLayoutParams(layoutParams8);

        // Button extends TextView, so the retest button's template text size can be read through a
        // TextView cast.
        fTemp = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_retest_battery)).getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery).getLayoutParams();
        layoutParams9.width = (int) (layoutParams9.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams9.height = (int) (layoutParams9.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(layoutParams9);

        fTemp = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_email_result)).getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result).getLayoutParams();
        layoutParams10.width = (int) (layoutParams10.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams10.height = (int) (layoutParams10.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(layoutParams10);

        fTemp = MainActivity.pxToDp((((Button) PortView.findViewById(R.id.btn_open_toolbox)).getTextSize()), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_open_toolbox).getLayoutParams();
        layoutParams11.height = (int) (layoutParams11.height * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams11.width = (int) (layoutParams11.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(layoutParams11);

        // The print icon is scaled, and its drawable is reassigned from R.drawable.image_print on
        // every layout pass.
        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result).getLayoutParams();
        layoutParams12.width = (int) (layoutParams12.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams12.height = (int) (layoutParams12.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(layoutParams12);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));

        // Shows the portrait title area and hides the landscape one.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.VISIBLE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.GONE);

    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port. The pager and the text and icon rows are read
     * from the bt_sst_report_land template. The system-test, retest, email and print button params
     * are looked up in PortView, using their _land IDs.
     */
    private void ScreenAutoScale_Land() {


        // Inflates a fresh portrait template here as well, because four of the landscape button
        // lookups below search it.
        PortView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report, null);

        // Port to land
        LandView = getActivity().getLayoutInflater().inflate(R.layout.bt_sst_report_land, null);

        // Hides the portrait rotate and retest areas and shows the landscape ones.
        LL_RotateArea_Port.setVisibility(View.GONE);
        LL_RotateArea_Land.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Port.setVisibility(View.GONE);
        LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);

        // Only the pager uses mAutoScalePCT_Width_Land; every other item below is multiplied by
        // mAutoScalePCT_Width_Port.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.vp_land).getLayoutParams();
        layoutParams.height = (int) (layoutParams.height * MainActivity.mAutoScalePCT_Width_Land);
        layoutParams.width = (int) (layoutParams.width * MainActivity.mAutoScalePCT_Width_Land);
        vp.setLayoutParams(layoutParams);


        float fTemp = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ct_tv_job_title_land)).getTextSize(), mMainActivity);
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_title_land).getLayoutParams();
        layoutParams1.leftMargin = (int) (layoutParams1.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(layoutParams1);

        fTemp = MainActivity.pxToDp((((TextView) LandView.findViewById(R.id.ct_tv_job_number_land)).getTextSize()), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_number_land).getLayoutParams();
        layoutParams2.leftMargin = (int) (layoutParams2.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(layoutParams2);

        fTemp = MainActivity.pxToDp((((TextView) LandView.findViewById(R.id.ct_tv_vin_title_land)).getTextSize()), mMainActivity);
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_title_land).getLayoutParams();
        layoutParams3.leftMargin = (int) (layoutParams3.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(layoutParams3);

        fTemp = MainActivity.pxToDp((((TextView) LandView.findViewById(R.id.ct_tv_vin_number_land)).getTextSize()), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_number_land).getLayoutParams();
        layoutParams4.leftMargin = (int) (layoutParams4.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(layoutParams4);

        LinearLayout.LayoutParams layoutParams5 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_clock_icon_land).getLayoutParams();
        layoutParams5.leftMargin = (int) (layoutParams5.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams5.width = (int) (layoutParams5.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams5.height = (int) (layoutParams5.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(layoutParams5);

        fTemp = MainActivity.pxToDp((((TextView) LandView.findViewById(R.id.ct_tv_test_time_land)).getTextSize()), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams6 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_test_time_land).getLayoutParams();
        layoutParams6.leftMargin = (int) (layoutParams6.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(layoutParams6);

        LinearLayout.LayoutParams layoutParams7 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_iv_bluetooth_icon_land).getLayoutParams();
        layoutParams7.leftMargin = (int) (layoutParams7.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams7.width = (int) (layoutParams7.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams7.height = (int) (layoutParams7.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(layoutParams7);


        // These four lookups use _land IDs in PortView, so PortView must contain them or the cast
        // or getLayoutParams fails.
        LinearLayout.LayoutParams layoutParams8 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_system_test_land).getLayoutParams();
        layoutParams8.width = (int) (layoutParams8.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams8.height = (int) (layoutParams8.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_SystemTest.setLayoutParams(layoutParams8);

        fTemp = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_retest_battery_land)).getTextSize(), mMainActivity);
        ibtn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams9 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_retest_battery_land).getLayoutParams();
        layoutParams9.width = (int) (layoutParams9.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams9.height = (int) (layoutParams9.height * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_RetestBattery.setLayoutParams(layoutParams9);

        fTemp = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_email_result_land)).getTextSize(), mMainActivity);
        btn_EmailResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams10 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_email_result_land).getLayoutParams();
        layoutParams10.width = (int) (layoutParams10.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams10.height = (int) (layoutParams10.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_EmailResult.setLayoutParams(layoutParams10);

        fTemp = MainActivity.pxToDp((((Button) LandView.findViewById(R.id.btn_open_toolbox_land)).getTextSize()), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTemp * MainActivity.mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams layoutParams11 = (LinearLayout.LayoutParams) LandView.findViewById(R.id.btn_open_toolbox_land).getLayoutParams();
        layoutParams11.height = (int) (layoutParams11.height * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams11.width = (int) (layoutParams11.width * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(layoutParams11);

        LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_print_result_land).getLayoutParams();
        layoutParams12.width = (int) (layoutParams12.width * MainActivity.mAutoScalePCT_Width_Port);
        layoutParams12.height = (int) (layoutParams12.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(layoutParams12);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));

        // Hides the portrait title area and shows the landscape one.
        LL_Combine_Report_Title_Screen_area.setVisibility(View.GONE);
        LL_Combine_Report_Title_Screen_area_Land.setVisibility(View.VISIBLE);

    }

    /**
     * Loads the selected record and passes it to showBatteryReport. It also adjusts the activity's
     * toolbar for a report screen and prepares the gauge rotation from the record's SOH.
     */
    private void SetView() {

        // Toolbar state for the report screen: drawer, refresh, scan text and delete-all are
        // hidden, while back and home are shown.
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        // The record time chosen by the host is the key for the database lookup below.
        recordsTime = mCallback.getSelectedRecordTime();

        // When MainActivity.IsJustShowWhenRecordFull is set, the report shows
        // MainActivity.ParameterListForNonsaveData instead of a stored row; onDestroy clears the
        // flag again.
        if (mMainActivity.IsJustShowWhenRecordFull) {
            queryRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        } else {
            // The returned array must have at least 40 entries, since indices up to 39 are read
            // below.
            queryRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);
        }

        fStartValue = 0;
        //由資料庫讀取SOH來做 決定方向的轉動 必須讀完數值才能執行動畫
        String fSOH = sSOH = queryRecord[8];
        // Maps SOH to an angle: SOH / 100 × 246 − 32. For example, SOH 80 gives 196.8 − 32 =
        // 164.8, which rounds to 165; SOH 100 reaches 214 and SOH 0 stays at −32. A non-numeric
        // SOH throws NumberFormatException.
        fThisTimeUpperBound = (float) ((float) (Float.valueOf(fSOH) / 100) * (Math.abs(iRotateLowerBound) + Math.abs(iRotateUpperBound))
                - Math.abs(iRotateLowerBound));

        // Math.round keeps the end angle on a whole degree.
        fThisTimeUpperBound = Math.round(fThisTimeUpperBound);

        // SOH per unit of fRotateFullGraduation; for example, SOH 41.5 gives 0.5.
        fIncreaseValue = (float) (Float.valueOf(fSOH) / fRotateFullGraduation);

        //ToAngle你要轉到多大
        animation = new RotateAnimation(iRotateLowerBound, fThisTimeUpperBound, 1, 0.5f, 1, 0.5f);
        // At SOH 0 the start and end angles are both −32, so the duration is cut to 1 ms instead
        // of 1500.
        if (Float.valueOf(fSOH) == 0) {
            animation.setDuration(1);
        } else {
            animation.setDuration(animationDisplayTime);
        }
        // setFillAfter keeps the view at the end angle once the rotation finishes.
        animation.setFillAfter(true);


        // Passes columns in parameter order: 1 to 10 for type through voltage, 20 to 22 for job,
        // VIN and time, 28 to 30 for upload flag, club and station, 0 for the id, and 38 and 39
        // for UUID and charge state.
        showBatteryReport(queryRecord[1], queryRecord[2], queryRecord[3],
                queryRecord[4], queryRecord[5], queryRecord[6], queryRecord[7], queryRecord[8], queryRecord[9],
                queryRecord[10], queryRecord[20], queryRecord[21], queryRecord[22],
                queryRecord[28], queryRecord[29], queryRecord[30], queryRecord[0], queryRecord[38], queryRecord[39]);

    }


    /**
     * 測試報告 主要顯示資料內容
     *
     * @param testType         測試類型
     * @param testResult       測試結果
     * @param batteryType      電池類型
     * @param hybrid           電池混合型
     * @param setCapacity      設定容量
     * @param measure          量測值
     * @param rating           額定標準
     * @param sohNumber        SOH
     * @param socNumber        SOC
     * @param voltage          電壓
     * @param jobNumber        工作編號
     * @param vinNumber        VIN編號
     * @param testTime         測試時間
     * @param uploadFlag       上傳標識
     * @param clubId           俱樂部ID
     * @param stationId        站名ID
     * @param ID               記錄ID
     * @param uuid             UUID
     * @param isBatteryCharged 是否已充電
     */

    public void showBatteryReport(String testType, String testResult, String batteryType, String hybrid, String setCapacity,
                                  String measure, String rating, String sohNumber, String socNumber, String voltage,
                                  String jobNumber, String vinNumber, String testTime, String uploadFlag, String clubId,
                                  String stationId, String ID, String uuid, String isBatteryCharged) {

        // Stores the record's fields for sendEmail and the button handlers, writes the visible
        // labels, and builds the pager pages. The widget fields must already point at the current
        // orientation's views.
        sUUID = uuid;
        // The record id must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        iRecordId = Integer.parseInt(ID);

        /// Job Number
        sJobNumber = jobNumber;
        // Typefaces are loaded from assets on every call and applied to both the titles and the
        // values.
        tv_JobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setText(sJobNumber);

        sVinNumber = vinNumber;
        tv_VinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvVinNumber.setText(sVinNumber);

        sClubId = clubId;
        sStationId = stationId;

        /// Hybrid
        if (hybrid != null) {
            // A null hybrid value falls back to the localized error string in the emailed report.
            sHybrid = hybrid;
        } else {
            sHybrid = getString(R.string.error);
        }

        /// Period
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
        // format the date to yyyy-MM-dd hh:mm:ss aa
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        // testTime holds epoch milliseconds as text. Long.parseLong throws on anything else.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(testTime));
        String tempString = sdf.format(calendar.getTime());
        // The US-locale format splits on spaces into date, time and AM/PM marker. For example,
        // "<date> 03:15:42 PM" becomes "<date> | 03:15:42 PM".
        String[] mString = tempString.split(" ");
        String final2 = mString[0] + " | " + mString[1];
        // Any pieces after the time are re-joined with single spaces after the bar, so the marker
        // stays beside the time.
        for (int i = 2; i < mString.length; i++) {
            final2 += " " + mString[i];
        }
        sTime = final2;
        tvTestTime.setText(sTime);

        // The cloud payload gets its own timestamp format from MainActivity, separate from the
        // on-screen one.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(testTime));

        // Test Result Content
        int testResultInt = Integer.valueOf(testResult);
        // Keeps the raw code for the toolbox URI. Codes other than 1–5 and 7 match no case below,
        // so sTestResult keeps its earlier value and the comment text stays null.
        iTestResultCode = testResultInt;
        String ensuingTestResultSpanned = null;
        /// Test Result
        switch (testResultInt) {
            // Each result code picks a title and a comment string; a talking-point string is also
            // read into a local.
            case 1:
                sTestResult = getString(R.string.good_and_pass);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.good_and_pass_comment);
                String goodAndPass_talkingPoint = getString(R.string.good_and_pass_talking_point);
                break;
            case 2:
                sTestResult = getString(R.string.good_and_recharge);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.good_and_recharge_comment);
                String goodAndRecharge_talkingPoint = getString(R.string.good_and_recharge_talking_point);
                break;
            case 3:
                sTestResult = getString(R.string.recharge_and_retest);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.recharge_and_retest_comment);
                String rechargeAndRetest_talkingPoint = getString(R.string.recharge_and_retest_talking_point);

                // Result code 3 hides the chart, and setResultPoint sets no point for it either.
                curveView.setVisibility(View.GONE);
                break;
            case 4:
                sTestResult = getString(R.string.bad_and_replace);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.bad_and_replace_comment);
                String badAndReplace_talkingPoint = getString(R.string.bad_and_replace_talking_point);
                break;
            case 5:
                sTestResult = getString(R.string.bad_cell_replace);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.bad_cell_replace_comment);
                String badcellReplace_talkingPoint = getString(R.string.bad_cell_replace_talking_point);
                break;
            case 7:
                sTestResult = getString(R.string.caution);
                // 連上底線
                ensuingTestResultSpanned = getString(R.string.caution_comment);
                String caution_talkingPoint = getString(R.string.caution_talking_point);
                break;
        }
        // Uses the error log level for this diagnostic of SOH and result code.
        Log.e("Battery_Test_Report", "fSOH: " + sohNumber + " testResult:" + testResultInt);


        // Curve Point
        setResultPoint(Integer.valueOf(sohNumber), testResultInt);
        // 連上底線
        Spannable objectsToSpannable_ensuingTestResult = Spannable.Factory.getInstance().newSpannable(ensuingTestResultSpanned);
        // The underline covers the whole comment text, from 0 to its length. The spannable stays
        // local to this method.
        objectsToSpannable_ensuingTestResult.setSpan(new UnderlineSpan(), 0, ensuingTestResultSpanned.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ///SOC
        sSOC = socNumber;
        ///Voltage
        sSocVoltage = voltage;
        /// Rating Type
        int test = Integer.valueOf(rating);
        // Rating codes: 0 EN, 1 DIN, 2 SAE, 3 IEC. Any other code leaves sRatingValue unchanged.
        switch (test) {
            case 0:
                sRatingValue = getString(R.string.rating_en);
                break;

            case 1:
                sRatingValue = getString(R.string.rating_din);
                break;

            case 2:
                sRatingValue = getString(R.string.rating_sae);
                break;
            case 3:
                sRatingValue = getString(R.string.rating_iec);
        }


        /// Test Type
        test = Integer.valueOf(testType);
        // The variable test is reused here for the test type, which also selects the battery-type
        // table below. Type 0 is a battery test and 3 is a start-stop test.
        sSetCapacity = setCapacity;
        switch (test) {
            case 0:
                sTestType = getString(R.string.battery_test);
                break;
            case 3:
                sTestType = getString(R.string.start_stop_test);
                break;
        }

        // A null batteryType skips the mapping and keeps the previous sBatteryType.
        if (batteryType != null) {
            int type = Integer.valueOf(batteryType);
            // Battery tests use four types: 0 AGM spiral, 1 flooded, 2 AGM flat plate, 3 VRLA gel.
            // Every other test type uses 0 AGM and 1 EFB.
            if (test == 0) {
                switch (type) {
                    case 0:
                        sBatteryType = getString(R.string.battery_type_agm_spiral);
                        break;
                    case 1:
                        sBatteryType = getString(R.string.battery_type_flooded);
                        break;
                    case 2:
                        sBatteryType = getString(R.string.battery_type_agm_flat_plate);
                        break;
                    case 3:
                        sBatteryType = getString(R.string.battery_type_vrla_gel);
                        break;
                }
            } else {
                switch (type) {
                    case 0:
                        sBatteryType = getString(R.string.battery_type_agm);
                        break;
                    case 1:
                        sBatteryType = getString(R.string.battery_type_efb);
                        break;
                    default:
                        break;
                }
            }
        }

        // The measured value is stored as given, without conversion.
        sMeasure = measure;

        // According to item number to add fragment
        ArrayList<Fragment> fragments = new ArrayList<>();

        // The curve page gets the SOH as an int, the result code, the UUID and the whole record;
        // the info page is created without arguments.
        Battery_Test_Report_Curve btRptCurve = new Battery_Test_Report_Curve();
        Bundle bundle = new Bundle();
        // Integer.valueOf needs a whole-number SOH string here, while SetView accepted it as a
        // float.
        bundle.putInt("fSOH", Integer.valueOf(sohNumber));
        bundle.putInt("testResult", testResultInt);
        bundle.putString("uuid", uuid);
        bundle.putStringArray("queryRecord", queryRecord);
        btRptCurve.setArguments(bundle);

        fragments.add(btRptCurve);
        fragments.add(new Battery_Test_Report_Info());
        // The adapter uses the child fragment manager because the pages are nested inside this
        // fragment.
        listAdapter = new Battery_Test_Report_Adapter(getChildFragmentManager(),
                fragments);

        // Setting a new adapter replaces the pages built by any earlier call.
        vp.setAdapter(listAdapter);

        // Onclick
        ibtn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // When the host reports a history view, the Bluetooth icon is hidden along with the
        // retest, system-test and toolbox buttons.
        if (mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.INVISIBLE);

            ibtn_RetestBattery.setVisibility(View.GONE);
            ibtn_SystemTest.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            // The toolbox button is hidden in this branch as well, although its listener is
            // attached below.
            ivBlueToothIcon.setVisibility(View.VISIBLE);

            btn_OpenToolbox.setVisibility(View.GONE);
            ibtn_RetestBattery.setOnClickListener(RetestBattery_OCL);

            ibtn_SystemTest.setVisibility(View.VISIBLE);
            ibtn_SystemTest.setOnClickListener(SystemTest_OCL);

            // Records shown from the in-memory list cannot start a system test, so its button is
            // hidden again.
            if (mMainActivity.IsJustShowWhenRecordFull) {
                ibtn_SystemTest.setVisibility(View.GONE);
            }
        }


        btn_EmailResult.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // The listener is attached, but the button is then hidden, so it only acts if made visible
        // elsewhere.
        btn_EmailResult.setOnClickListener(EmailResult_OCL);
        btn_EmailResult.setVisibility(View.GONE);

        btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

    }

    /**
     * Opens another app through a custom-scheme URI that carries the job number, the converted
     * result code and the record UUID. The values are concatenated as-is, not URL-encoded.
     */
    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Uri uri = Uri.parse("toolboxuniversal://open?CallId=" + sJobNumber + "&Vin=null"
                        + "&TestResult=" + mMainActivity.ConvertDBTestResultToToolboxTestResult(iTestResultCode)
                        + "&TestID=" + sUUID + "&Service=TestResults&Vendor=MBC-1000");
                Log.e("OpenToolbox_OCL", "uri:" + String.valueOf(uri));
                Intent toolBoxIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(toolBoxIntent);
            } catch (ActivityNotFoundException anfe) {
                DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice)
                        , mMainActivity.getString(R.string.fail_to_open_toolbox), true, mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.noticeAlertDialog.dismiss();
                            }
                        });
            }
        }
    };


    /**
     * Starts a system test based on this record. It flags a combined test, copies the record's
     * stored values into MainActivity's test state, marks the row's stage-one column, and then
     * sends the start command.
     */
    private View.OnClickListener SystemTest_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            mMainActivity.bIsTestingCombineTest = true;
            // The reset runs before the copies, so anything it sets for these fields is replaced
            // by the record's values.
            mMainActivity.ResetTestParameterForPopOutDialog();

            // Same column indices as SetView; the result code must parse as an int.
            mMainActivity.testType = queryRecord[1];
            mMainActivity.setTestResult = Integer.parseInt(queryRecord[2]);
            mMainActivity.setBatteryType = queryRecord[3];
            mMainActivity.setHybrid = queryRecord[4];
            mMainActivity.inputCapacityValue = queryRecord[5];
            mMainActivity.testedCCA = queryRecord[6];
            mMainActivity.setCapacityRating = queryRecord[7];
            mMainActivity.testedSOH = queryRecord[8];
            mMainActivity.testedSOC = queryRecord[9];
            mMainActivity.sBatteryTestVoltage = queryRecord[10];
            mMainActivity.setsCallId(queryRecord[20]);
            mMainActivity.sUUid = queryRecord[38];

            // The database update runs on its own thread and is not joined, so it may finish after
            // SetStartTestInfo has been called.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ContentValues values = new ContentValues();
                    values.put(btDB.getStageOne(), "1");
                    // Marks stage one as "1" on the row whose _ID equals queryRecord[0]; c is the
                    // number of rows updated.
                    int c = btSqliteDB.update(btDB.getTestRecordTABLE(), values, "_ID=" + queryRecord[0], null);
                    Log.e(TAG, "run: column id:" + c);

                }
            }).start();

            // Passes the Protocol.requestCrankingVolt bytes together with the
            // SYSTEM_TEST_START_TEST type to MainActivity.
            byte[] byteTemp = Protocol.requestCrankingVolt;
            mMainActivity.SetStartTestInfo(SetTestParameter.StartTestType.SYSTEM_TEST_START_TEST, byteTemp);
        }
    };

    /**
     * Returns to the previous screen by popping the activity's fragment back stack.
     */
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mMainActivity.getSupportFragmentManager().popBackStack();

        }
    };

    /**
     * Builds an address dialog with MainActivity's shared builder and view. SEND passes the raw
     * input text to sendEmail, which sends it as one string without splitting on commas.
     */
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            mMainActivity.SetSendEmailAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");

            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    EditText et = mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);
                    String sEmail = et.getText().toString();

                    sendEmail(sEmail);

                }
            });
            // CANCEL needs no action; the dialog closes when its button is pressed.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            // The created dialog is stored in MainActivity's shared RegistrationErrorDialog field,
            // replacing any previous dialog held there.
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // The positive button exists only once the dialog is shown, so its typeface and size
            // are set in the show listener.
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Handles the email UI steps by message code: 1 shows a progress dialog, 2 dismisses it, 3
     * reports success, 4 reports failure, and 5 lists blacklisted addresses. The no-argument
     * Handler uses the looper of the thread that builds the fragment.
     */
    Handler mSendEmailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // The progress dialog is not cancelable, so it stays up until a message 2
                    // dismisses it.
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                }
                break;
                case 2: {
                    // Safe to receive more than once: it dismisses only while the dialog exists
                    // and is showing.
                    if (mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                }
                break;
                case 3: {
                    // Each result code rebuilds the shared dialog view before setting its title
                    // and text.
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
                break;
                // Message 4 covers an unsuccessful result value, an error body without a
                // blacklist, an unreadable error body, and a network failure.
                case 4: {
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
                break;
                case 5: {
                    mMainActivity.SetCustomAlertDialog();

                    LinearLayout llDialogContent = (LinearLayout) mMainActivity.CustomAlertDialogView.findViewById(R.id.ll_dialog_content);
                    LinearLayout.LayoutParams llDialogContentLayoutParams = (LinearLayout.LayoutParams) llDialogContent.getLayoutParams();
                    // Makes the content area taller for the address list: 1300 scaled by the
                    // portrait factor, so factor 0.8 gives 1040 px.
                    llDialogContentLayoutParams.height = (int) (1300 * MainActivity.mAutoScalePCT_Width_Port);
                    llDialogContent.setLayoutParams(llDialogContentLayoutParams);

                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    String content = mMainActivity.getString(R.string.Blacklisted_email_detected) + "\n";
                    // Each blacklisted entry becomes a bulleted line. An entry that cannot be read
                    // is logged and skipped, and the loop continues.
                    for (int i = 0; i < blacklistedEmails.length(); i++) {
                        try {
                            content += "◾" + blacklistedEmails.get(i).toString() + "\n";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    content += "\n" + mMainActivity.getString(R.string.tried_to_deliver_but_fail);
                    mMainActivity.tv_CustomDialogContent.setText(content);
                    // Left alignment keeps the bulleted list readable, while the other dialogs
                    // keep the builder's default gravity.
                    mMainActivity.tv_CustomDialogContent.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button btn = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            btn.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                }
                break;
            }
        }
    };


    /**
     * Posts the report to the cloud email endpoint and reports the outcome through
     * mSendEmailHandler. showBatteryReport must have run first, because every field of the
     * TestResult comes from it.
     */
    void sendEmail(String sEmail) {

        // Shows the progress dialog before the request is queued.
        mSendEmailHandler.sendEmptyMessage(1);
        // Packs the stored report strings together with the fixed value "btw300" and false.
        final TestResult postEmailObject =
                new TestResult(sEmail, sUUID, sTestType, sTestResult, sBatteryType, sSetCapacity, sMeasure,
                        sRatingValue, sSOH, sSOC, sSocVoltage, sJobNumber, sVinNumber, sTimeCloud, "btw300", false);

        RetrofitInt myInterface = RetrofitManager.getInstance().getAPI();

        // The token from StaticParameter is sent as a Bearer authorization header. enqueue runs
        // the call asynchronously.
        myInterface.postEmail("Bearer " + StaticParameter.cloudToken, postEmailObject).enqueue(new retrofit2.Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                if (response.isSuccessful()) {
                    Log.e(TAG, "response.isSuccessful()");
                    Log.e(TAG, response.body().getResult());
                    // An HTTP success counts only when the body's result is "1"; any other value
                    // is a server-side failure and leads to 2 then 4.
                    if (response.body().getResult().equals("1")) {
                        Log.e(TAG, "onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        // Message 2 is queued before 3, so the progress dialog closes before the
                        // success notice opens.
                        mSendEmailHandler.sendEmptyMessage(3);
                    } else {
                        Log.d(TAG, "send fail");
                        String sError = response.body().getError();
                        Log.e(TAG, "error:" + sError);
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }
                } else {
                    Log.e(TAG, "!response.isSuccessful()");
                    try {
                        // For a non-2xx response, the error body is parsed as JSON. A "blacklist"
                        // key leads to the address dialog; anything else leads to the generic
                        // failure.
                        JSONObject object = new JSONObject(response.errorBody().string());
                        if (object.has("blacklist")) {
                            // The array must be stored before message 5 is sent, because the
                            // handler reads this field when it builds the dialog.
                            blacklistedEmails = object.getJSONArray("blacklist");
                            mSendEmailHandler.sendEmptyMessage(5);
                        } else {
                            mSendEmailHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        mSendEmailHandler.sendEmptyMessage(4);
                        e.printStackTrace();
                    } catch (IOException e) {
                        mSendEmailHandler.sendEmptyMessage(4);
                        e.printStackTrace();
                    } finally {
                        // The finally block queues the dismissal after message 4 or 5 in every
                        // branch, so the progress dialog closes once the result dialog is queued.
                        mSendEmailHandler.sendEmptyMessage(2);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Captures the window's decor view through its drawing cache and crops it to the content area.
     * On API 29 and above it also drops the navigation bar height when the system dimension is
     * found.
     */
    public Bitmap screenShot(View view) {
        View screenView = getActivity().getWindow().getDecorView().getRootView();
        screenView.setDrawingCacheEnabled(true);

        Bitmap bitmap = screenView.getDrawingCache();

        int iTemp = 0;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Resources resources = mMainActivity.getResources();
            // getIdentifier returns 0 when the resource is absent, and the bar height then stays
            // 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                iTemp = resources.getDimensionPixelSize(resourceId);
            }
        }
        // top is the offset of the content view within the window, so everything above it is
        // excluded.
        int top = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        // 扣除上下UI繪製的高，只取Content的高
        bitmap = Bitmap.createBitmap(bitmap, 0, top, bitmap.getWidth(), bitmap.getHeight() - top - iTemp, null, true);
        // The crop is taken while the cache is still enabled; for example, a 2400 px capture with
        // top 200 and bar 130 yields rows 200 to 2270.
        screenView.setDrawingCacheEnabled(false);

        return bitmap;
    }


    /**
     * Writes the bitmap as a PNG to "Pictures/Test Record.png" under the app's external files
     * directory, then hands the file to sendMail. The Pictures folder is not created here, so if
     * it is missing a FileNotFoundException is logged and no mail is sent.
     */
    public void saveBitmap(Bitmap bitmap) {

        String filePath = App.getAppContext().getExternalFilesDir(null) + File.separator + "Pictures/Test Record.png";
        File file = new File(filePath);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            //按照png的格式配置输出的bitmap必须使用 Bitmap.CompressFormat.PNG 字段
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Flushing and closing before sendMail lets the receiving app read the complete file.
            fos.flush();
            fos.close();
            sendMail(file, filePath);

        } catch (FileNotFoundException e) {
            // Write errors are only logged; in that case sendMail is not reached.
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }

    /**
     * Opens the system chooser to share the PNG with a subject stamped with the current time and a
     * body taken from the job and VIN labels.
     */
    public void sendMail(File file, String filePath) {
        Intent email = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        String dateString = sdf.format(new Date());
        email.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record) + "-" + dateString);
        // The job number and VIN are read from the on-screen labels, not from the stored strings.
        String body = "" + getString(R.string.mail_content) + "\n" + getString(R.string.job_number) + " " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText();
        email.putExtra(Intent.EXTRA_TEXT, body);
        email.setType("image/png");
        Uri uri;
        if (Build.VERSION.SDK_INT >= 24) {
            email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(mMainActivity, mMainActivity.getApplicationContext().getPackageName() + ".provider", file);
        } else { // < 24
            uri = Uri.parse("file://" + filePath);
        }

        email.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(email, "Send mail by:"));

//接下來清空資料夾內容
        File dir = new File(App.getAppContext().getExternalFilesDir(null) + File.separator + "Pictures/Test Record.png");
        // Only a directory has children to delete. Each direct child is removed with File.delete,
        // which does not remove non-empty subdirectories.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                new File(dir, children[i]).delete();
            }
        }
    }

    /**
     * Re-enables the shared static print button.
     */
    public void Rebtn_print() {
        btn_PrintResult.setEnabled(true);
    }

    /**
     * Reloads the record and refills the views through SetView, without rescaling the layout.
     */
    public void reSetUI() {
        SetView();
    }

    /**
     * Contract the host activity must implement. This class calls ShowActionBar, HideDrawerList,
     * getMainActivity, ResetTestParameterForPopOutDialog, getSelectedRecordTime and
     * getReportShowingPage. It calls SetStartTestInfo on MainActivity directly.
     */
    public interface CallbackInterface {
        void ShowActionBar();

        void HideActionBar_DrawerList();

        void HideDrawerList();

        String GetCurrentLoginAccount();

        String getSelectedRecordTime();

        boolean getReportShowingPage();

        MainActivity getMainActivity();

        void getBackAction();

        void SetStartTestInfo(SetTestParameter.StartTestType startVoltByte, byte[] byteCrankingTest);

        void ResetTestParameterForPopOutDialog();

        void cancelReportShowing();

    }

    /**
     * Clears the in-memory display flag, so the next report screen reads from the database unless
     * the flag is set again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMainActivity.IsJustShowWhenRecordFull = false;
    }

    /**
     * Moves the chart's marker to a preset point chosen by result code and SOH, then redraws the
     * chart. When no case or range matches, the marker keeps its previous position.
     */
    private void setResultPoint(int fSOH, int testResultInt) {
        // 每四個SOH有一個Curve point
        switch (testResultInt) {
            // Code 1 uses steps of three SOH points: 97 and above gives point 0, 94–96 point 1,
            // 91–93 point 2, 88–90 point 3, and 85–87 point 4. Below 85 the marker is not moved.
            case 1:
                if (fSOH >= 97) {
                    curveView.resultPointX = curveView.goodPointXY[0][0];
                    curveView.resultPointY = curveView.goodPointXY[0][1];
                    curveView.invalidate();
                } else if (fSOH >= 94) {
                    curveView.resultPointX = curveView.goodPointXY[1][0];
                    curveView.resultPointY = curveView.goodPointXY[1][1];
                    curveView.invalidate();
                } else if (fSOH >= 91) {
                    curveView.resultPointX = curveView.goodPointXY[2][0];
                    curveView.resultPointY = curveView.goodPointXY[2][1];
                    curveView.invalidate();
                } else if (fSOH >= 88) {
                    curveView.resultPointX = curveView.goodPointXY[3][0];
                    curveView.resultPointY = curveView.goodPointXY[3][1];
                    curveView.invalidate();
                } else if (fSOH >= 85) {
                    curveView.resultPointX = curveView.goodPointXY[4][0];
                    curveView.resultPointY = curveView.goodPointXY[4][1];
                    curveView.invalidate();
                }
                break;
            // Code 2 always uses goodPointXY[5], whatever the SOH.
            case 2:
                curveView.resultPointX = curveView.goodPointXY[5][0];
                curveView.resultPointY = curveView.goodPointXY[5][1];
                curveView.invalidate();
                break;
            case 4:
                // The threshold 80 − i falls from 76 to 0 in steps of 4 while j counts 0 to 19,
                // and the first threshold met wins. For example, SOH 70 fails 76 and 72, meets 68,
                // and gives j = 2. A negative SOH matches no threshold.
                for (int i = 4, j = 0; i <= 80; i += 4, j++) {
                    if (fSOH >= (80 - i)) {
                        curveView.resultPointX = curveView.badPointXY[j][0];
                        curveView.resultPointY = curveView.badPointXY[j][1];
                        curveView.invalidate();
                        break;
                    }
                }
                break;
            // Code 5 always uses the last bad point, badPointXY[19], so that array needs at least
            // 20 rows.
            case 5:
                curveView.resultPointX = curveView.badPointXY[19][0];
                curveView.resultPointY = curveView.badPointXY[19][1];
                curveView.invalidate();
                break;
            // Code 7 uses one point per SOH unit: 84 and above gives 0, 83 gives 1, 82 gives 2, 81
            // gives 3 and 80 gives 4. Below 80 the marker is not moved.
            case 7:

                if (fSOH >= 84) {
                    curveView.resultPointX = curveView.cautionPointXY[0][0];
                    curveView.resultPointY = curveView.cautionPointXY[0][1];
                    curveView.invalidate();
                } else if (fSOH >= 83) {
                    curveView.resultPointX = curveView.cautionPointXY[1][0];
                    curveView.resultPointY = curveView.cautionPointXY[1][1];
                    curveView.invalidate();
                } else if (fSOH >= 82) {
                    curveView.resultPointX = curveView.cautionPointXY[2][0];
                    curveView.resultPointY = curveView.cautionPointXY[2][1];
                    curveView.invalidate();
                } else if (fSOH >= 81) {
                    curveView.resultPointX = curveView.cautionPointXY[3][0];
                    curveView.resultPointY = curveView.cautionPointXY[3][1];
                    curveView.invalidate();
                } else if (fSOH >= 80) {
                    curveView.resultPointX = curveView.cautionPointXY[4][0];
                    curveView.resultPointY = curveView.cautionPointXY[4][1];
                    curveView.invalidate();
                }
                break;
            default:
                break;
        }

    }
}
