package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.pelvelia.syncplus.uploadClasses.TestResult;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Every dialog this fragment raises is built through builder and dialog fields that live on
 * MainActivity, so only one reference of each kind is held at a time and each new dialog replaces
 * the reference to the one before it.
 */
public class System_Test_Report_Fragment extends BaseFragment {

    /**
     * Log tag used by most of the log calls below, including the upload and email outcomes and the
     * chosen printer address.
     */
    private static final String TAG = "System_Test_Report";
    /**
     * Host activity, taken from the callback in onCreateView. It stays null until then, and the
     * later methods dereference it without a check, so nothing here may run before onCreateView.
     */
    private MainActivity mMainActivity = null;
    /**
     * Each of these button fields is bound by GetEveryElement to either the portrait or the
     * landscape copy of the button, depending on IsLandscape at the moment of binding.
     */
    protected Button btn_OpenToolbox;
    protected Button btn_SendEmail;
    protected Button btn_RetestBattery;
    private ImageButton btn_PrintResult;
    /**
     * Opened in onResume from the BatteryTestDB singleton. The writable handle serves the record
     * query, the upload-status update in UploadTestResult and the wipe of the used-print-device
     * table on long press.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    /**
     * Entries returned by citizenPrinter.Search(). Written on the CitizenScan thread and read by
     * that thread's handler to fill the picker, where the tapped entry is turned into printerMAC.
     */
    private CharSequence[] searchResultList;
    /**
     * Printer and scan objects are replaced on every choice in the print dialog; onDestroy can
     * only cancel the scans still referenced here, i.e. the latest of each kind.
     */
    private CitizenScan citizenScan;
    private CitizenPrinter citizenPrinter;
    private DppScan dppScan;
    private DppPrinter dppPrinter;
    /**
     * Message returned by dppPrinter.connect. An empty string is treated as a successful
     * connection; any other text is shown as the body of the error dialog by DppConnectThread's
     * handler.
     */
    private String connectDppResult = "";
    /**
     * Entry picked in the search picker, formatted with %s. CitizenConnectThread reads it when it
     * connects, so it must be set before that thread starts.
     */
    private String printerMAC;
    /**
     * Result of citizenPrinter.Connect. Zero is treated as connected and leads to printing; any
     * other value is passed to citizenPrinter.showMessage to build the error text.
     */
    private int connectResult = 1102;
    /**
     * Scratch holders reused by the scaling methods. Each assignment takes the params object of a
     * child in a throwaway inflated layout and hands that object to the live view, so the live
     * view ends up owning the template's params.
     */
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;

    /**
     * Throwaway inflations of the portrait and landscape layouts. They are never attached to the
     * window and serve only as the source of designed sizes, margins and text sizes.
     */
    private View PortView;
    private View LandView;

    /**
     * Only one of the two title areas is visible at a time; the scaling method for the current
     * orientation sets GONE on the other.
     */
    private LinearLayout LL_Sys_Report_Title_Screen_Area;
    private LinearLayout LL_Sys_Report_Title_Screen_Area_Land;
    /**
     * Containers whose layout params are swapped between the portrait and landscape templates when
     * the orientation changes.
     */
    private LinearLayout LL_TestTimeAndNameArea;
    private LinearLayout LL_TestTimeArea;
    private LinearLayout LL_ResultInfo;
    private LinearLayout LL_CrankingVoltArea;
    private LinearLayout LL_IdleVoltArea;
    private LinearLayout LL_LoadVoltArea;
    private LinearLayout LL_RippleArea;
    /**
     * The two retest button rows; whichever is visible must match the button copies that
     * GetEveryElement bound, since listeners and text are set on those copies.
     */
    private LinearLayout LL_RetestButtonArea_Port;
    private LinearLayout LL_RetestButtonArea_Land;

    private TextView tv_RecordTitle;
    private TextView tv_JobNumber;
    /**
     * tv_JobNumber and tv_VinNumber hold the captions, tvJobNumber and tvVinNumber the values;
     * sendMail and sendText read the value views' text when building messages.
     */
    private TextView tvJobNumber;
    private TextView tv_VinNumber;
    private TextView tvVinNumber;
    private TextView tvTestTime;
    /**
     * Shows "UUID:" followed by the record's UUID; sendText copies this exact text into the shared
     * message.
     */
    private TextView tv_st_uuid;
    /**
     * Bound to the iv_sys_clock_icon view or its landscape twin; SetView hides it in
     * report-viewing mode and shows it otherwise.
     */
    private ImageView ivBlueToothIcon;
    /**
     * Bound to the iv_sys_small_battery_icon view or its landscape twin; both scaling methods
     * resize it.
     */
    private ImageView ivClockIcon;
    private ImageView ivCloudDone, ivCloudUnupload, ivCloudNoupload;
    private LinearLayout LL_JobNumberArea;
    /**
     * Measurement titles, values and judgement labels each have a single id used in both
     * orientations, so GetEveryElement binds them without checking IsLandscape.
     */
    private TextView CrankingVoltTitle;
    private TextView AltIdleVoltTitle;
    private TextView AltLoadVoltTitle;
    private TextView RippleVoltTitle;
    private TextView crankingVoltTextview;
    private TextView altIdleVoltTextview;
    private TextView altLoadVoltTextview;
    private TextView LoadRippleVoltTextview;
    /**
     * Judgement labels: showSystemReport sets their text and colour from the numeric code stored
     * with the record.
     */
    private TextView setCranlingVoltHighLow;
    private TextView altIdleVoltHighLow;
    private TextView altLoadVoltHighLow;
    private TextView LoadRippleVoltHighLow;

    /**
     * Must be set before GetEveryElement runs, because that method picks the landscape or portrait
     * view ids from it.
     */
    private boolean IsLandscape = false;
    /**
     * Report values cached by showSystemReport. The upload, email and print paths read these
     * instead of the TextViews. sTime holds the on-screen time text and sTimeCloud the form
     * returned by getLocalUTCFormat; sClubId and sStationId are only sent in the form upload.
     */
    String sUUID, sCrankingVolt, sCrankingHighLow, sAltIdleVolt,sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow,
            sRippleVolt, sRippleHighLow, sTestType, sJobNumber, sVinNumber, sTime, sTimeCloud, sClubId, sStationId ;
    /**
     * Database _ID of the shown record, parsed from column 0 of the row; the upload uses it as the
     * key when marking the record as uploaded.
     */
    int iRecordId;
    /**
     * Record key from the callback, passed to queryTestRecordAll to fetch the row.
     */
    private String recordsTime;
    /**
     * Scratch for the text size of the template view currently being scaled, after pxToDp.
     */
    float getDP;
    /**
     * Assigned in onAttach; every lifecycle step after that calls through it.
     */
    private CallbackInterface mCallback;

    /**
     * Interface for interact with main activity
     */
    public interface CallbackInterface {
        String getTestSystemStatus();
        String  GetCurrentLoginAccount();
        MainActivity getMainActivity();
        void ShowActionBar();
        void getBackAction();
        void HideDrawerList();
        /**
         * Key of the record to show; readyToShowReport passes it to the database query.
         */
        String  getSelectedRecordTime();
        /**
         * True when the page is opened as a report viewer. It switches the column indices used in
         * readyToShowReport and hides the retest and toolbox buttons in SetView.
         */
        boolean getReportShowingPage();
        /**
         * Called by closeBtn before it asks the host to step back.
         */
        void cancelReportShowing();
    }   // CallbackInterface

    // Notice shown while an upload is still running
    private View.OnClickListener UnUpload_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Acts only while online mode is on and MainActivity reports an upload in progress; in
            // every other state a tap does nothing at all.
            if (StaticParameter.bl_onlineMode && MainActivity.bl_isUploading) {
                mMainActivity.SetCustomAlertDialog();
                mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                mMainActivity.tv_CustomDialogContent.setText(R.string.isUploading);
                // The OK button carries no action; pressing it only closes the notice.
                mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {}
                });
                // Stored in MainActivity's shared dialog field, replacing whatever dialog that
                // field referenced before.
                mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                // AlertDialog.getButton only returns the button once the dialog has been created
                // by show(), so the button font and size are applied in this show listener rather
                // than before show.
                mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        // Typeface.createFromAsset loads the font file from the app assets again
                        // on each call; nothing is cached between dialogs here.
                        positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    }
                });
                mMainActivity.RegistrationErrorDialog.setCancelable(true);
                mMainActivity.RegistrationErrorDialog.show();
            }
        }
    };

    /**
     * Clears the report-showing state through the callback, then steps back through getBackAction.
     */
    private View.OnClickListener closeBtn = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // cancelReportShowing runs first, so the page mode is reset through the host before
            // navigation happens.
            mCallback.cancelReportShowing();
            if (!mCallback.getReportShowingPage()) {
                mCallback.getBackAction();
            } else {
                mCallback.getBackAction();
            }
        }
    };

    /**
     * Casts the host to CallbackInterface. A host that doesn't implement it fails here, at attach
     * time, with a ClassCastException that names the activity, instead of later on first use of
     * mCallback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "implement System_Test_Report_Fragment.CallbackInterface");
        }
    }

    /**
     * Adjusts the action bar and drawer through the callback, caches MainActivity, then inflates
     * the portrait layout, which also contains the landscape areas that the scaling methods switch
     * on. No views are bound here; binding waits for onResume, when getView() returns this tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mCallback.ShowActionBar();
        mCallback.HideDrawerList();
        mMainActivity = mCallback.getMainActivity();
        View rootView = inflater.inflate(R.layout.system_test_report, null);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Opens the database and rebuilds the whole screen every time the fragment comes back, so the
     * record is read again and any values changed while it was hidden are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        // IsLandscape must be set before GetEveryElement, which picks view ids from it, and
        // GetEveryElement must come before scaling and SetView, which use the fields it fills.
        int orientation = mMainActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        }else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        // Blanks values and labels first, so a judgement code that showSystemReport doesn't match
        // leaves an empty label instead of text from an earlier pass or orientation.
        formatAllTextView();
        readyToShowReport();
    }

    /**
     * Runs the same bind, rescale, set-up and reload sequence as onResume for the new orientation,
     * reusing btDB and btSqliteDB opened there. The log lines record which branch ran.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        formatAllTextView();
        readyToShowReport();
    }

    /**
     * Looks up every view the screen uses. Areas, the test time and the clock-id icon are found
     * through the activity, the rest through the fragment's own view; the activity lookup covers
     * the fragment's tree too while it is attached. Where portrait and landscape have separate
     * copies, IsLandscape picks the id.
     */
    private void GetEveryElement() {
        tv_st_uuid = (TextView)getActivity().findViewById(R.id.tv_st_uuid);
        LL_Sys_Report_Title_Screen_Area = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_title_screen_area);
        LL_Sys_Report_Title_Screen_Area_Land = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_title_screen_area_land);
        LL_TestTimeAndNameArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_name_and_time_area);
        LL_TestTimeArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_test_time_area);
        LL_ResultInfo = (LinearLayout) getActivity().findViewById(R.id.ll_sys_result_info_area);
        LL_CrankingVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_cranking_volt_area);
        LL_IdleVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_idle_volt_area);
        LL_LoadVoltArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_load_volt_area);
        LL_RippleArea = (LinearLayout) getActivity().findViewById(R.id.ll_st_report_screen_ripple_area);
        LL_RetestButtonArea_Port = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_screen_retest_area);
        LL_RetestButtonArea_Land = (LinearLayout) getActivity().findViewById(R.id.ll_sys_report_screen_retest_area_land);

        // The record title has one id and is used in both orientations.
        tv_RecordTitle = (TextView) getView().findViewById(R.id.tv_sys_record_title);

        // Each of these pairs picks the landscape id when IsLandscape is set, otherwise the
        // portrait id; the unchosen copy stays in the tree, hidden by its area's visibility.
        if (IsLandscape)
            tv_JobNumber = (TextView)getView().findViewById(R.id.ct_tv_job_title_land);
        else
            tv_JobNumber = (TextView)getView().findViewById(R.id.ct_tv_job_title);
        if (IsLandscape)
            tvJobNumber = (TextView)getView().findViewById(R.id.ct_tv_job_number_land);
        else
            tvJobNumber = (TextView)getView().findViewById(R.id.ct_tv_job_number);
        if (IsLandscape)
            tv_VinNumber = (TextView)getView().findViewById(R.id.ct_tv_vin_title_land);
        else
            tv_VinNumber = (TextView)getView().findViewById(R.id.ct_tv_vin_title);
        if (IsLandscape)
            tvVinNumber = (TextView)getView().findViewById(R.id.ct_tv_vin_number_land);
        else
            tvVinNumber = (TextView)getView().findViewById(R.id.ct_tv_vin_number);
        if (IsLandscape)
            ivClockIcon = (ImageView)getView().findViewById(R.id.iv_sys_small_battery_icon_land);
        else
            ivClockIcon = (ImageView)getView().findViewById(R.id.iv_sys_small_battery_icon);
        // The test time view is searched through the activity rather than getView(), unlike the
        // job and VIN views above.
        if (IsLandscape)
            tvTestTime = (TextView)getActivity().findViewById(R.id.tv_sys_test_time_land);
        else
            tvTestTime = (TextView)getActivity().findViewById(R.id.tv_sys_test_time);
        if (IsLandscape)
            ivBlueToothIcon = (ImageView)getActivity().findViewById(R.id.iv_sys_clock_icon_land);
        else
            ivBlueToothIcon = (ImageView)getActivity().findViewById(R.id.iv_sys_clock_icon);

        CrankingVoltTitle = (TextView)getView().findViewById(R.id.cranking_volt_title);
        crankingVoltTextview = (TextView) getView().findViewById(R.id.cranking_volt_textview);
        setCranlingVoltHighLow = (TextView) getView().findViewById(R.id.crankling_high_low);
        AltIdleVoltTitle = (TextView)getView().findViewById(R.id.idle_volt_title);
        altIdleVoltTextview = (TextView) getView().findViewById(R.id.alt_idle_volt_textview);
        altIdleVoltHighLow = (TextView)getView().findViewById(R.id.alt_idle_highlow_textview);
        AltLoadVoltTitle = (TextView)getView().findViewById(R.id.alt_load_title);
        altLoadVoltTextview = (TextView) getView().findViewById(R.id.alt_load_volt_textview);
        altLoadVoltHighLow = (TextView)getView().findViewById(R.id.alt_load_highlow_textview);
        RippleVoltTitle = (TextView)getView().findViewById(R.id.ripple_volt_title);
        LoadRippleVoltTextview = (TextView) getView().findViewById(R.id.tv_ripple_volt_value_load);
        LoadRippleVoltHighLow = (TextView)getView().findViewById(R.id.tv_ripple_highlow_value_load);

        // Buttons are bound to the copy inside the retest row that the matching scaling method
        // makes visible, so a tap always reaches a listener set by SetView.
        if (IsLandscape)
            btn_RetestBattery = (Button) getView().findViewById(R.id.btn_sys_retest_battery_land);
        else
            btn_RetestBattery = (Button) getView().findViewById(R.id.btn_sys_retest_battery);


        if (IsLandscape)
            btn_SendEmail = (Button) getView().findViewById(R.id.btn_sys_email_result_land);
        else
            btn_SendEmail = (Button) getView().findViewById(R.id.btn_sys_email_result);

        if (IsLandscape)
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_sys_open_toolbox_land);
        else
            btn_OpenToolbox = (Button) getView().findViewById(R.id.btn_sys_open_toolbox);

        if (IsLandscape)
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_sys_print_result_land);
        else
            btn_PrintResult = (ImageButton) getView().findViewById(R.id.btn_sys_print_result);

    }

    /**
     * Reads each view's designed size, margin and text size from a fresh, unattached inflation of
     * the portrait layout and applies it, multiplied by MainActivity.mAutoScalePCT_Width_Port, to
     * the live view. Because it starts from the XML values each time, repeated calls don't
     * compound: with a factor of 1.5, a 40-pixel icon becomes 60 on every call, not 90 on the
     * second.
     */
    private void ScreenAutoScale_Port() {
        // A new template is inflated on each call; it is never attached, so its params hold the
        // layout's designed values untouched by earlier scaling.
        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
        LL_Sys_Report_Title_Screen_Area.setVisibility(View.VISIBLE);
        LL_Sys_Report_Title_Screen_Area_Land.setVisibility(View.GONE);

        // Container areas take the template's params unscaled. This restores their portrait
        // positions and weights after a landscape pass has replaced them with the landscape
        // template's params.
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_test_name_and_time_area)).getLayoutParams();
        LL_TestTimeAndNameArea.setLayoutParams(LL_Params);
        // Orientation is a property of the LinearLayout itself, not of its layout params, so it
        // has to be set explicitly after the params are swapped.
        LL_TestTimeAndNameArea.setOrientation(LinearLayout.VERTICAL);

        // The test time and result info areas are only restored in portrait; the landscape pass
        // leaves their params as they are.
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_test_time_area)).getLayoutParams();
        LL_TestTimeArea.setLayoutParams(LL_Params);
        
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_sys_result_info_area)).getLayoutParams();
        LL_ResultInfo.setLayoutParams(LL_Params);

        // The four measurement areas are the ones both orientations swap, so each of them is
        // restored here from the portrait template.
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)PortView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);

        // Only one of the two button rows is visible at a time, and this choice must agree with
        // the button copies GetEveryElement bound for portrait.
        LL_RetestButtonArea_Port.setVisibility(View.VISIBLE);
        LL_RetestButtonArea_Land.setVisibility(View.GONE);

        // Casting to LinearLayout.LayoutParams requires the view's parent in the layout to be a
        // LinearLayout; any other parent type would throw ClassCastException here.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_small_battery_icon).getLayoutParams();
        // Width and height are truncated to int after scaling: a 45-pixel width with a factor of
        // 1.5 gives 67.5, which becomes 67.
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(LL_Params);

        // getTextSize returns pixels. pxToDp converts the template's size and the product with the
        // factor is set in DIP units: if pxToDp gives 20 and the factor is 1.2, the title is drawn
        // at 24 dip.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_sys_record_title)).getTextSize(), mMainActivity);
        tv_RecordTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        // The title's right margin is scaled with the same factor, so spacing grows in step with
        // the text.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_record_title).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_RecordTitle.setLayoutParams(LL_Params);


        // Caption and value views for job and VIN scale their text size and left margin only;
        // width and height come unscaled from the template.
        getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.ct_tv_job_title)).getTextSize(), mMainActivity);
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_title).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.ct_tv_job_number)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_job_number).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.ct_tv_vin_title)).getTextSize(), mMainActivity);
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_title).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.ct_tv_vin_number)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ct_tv_vin_number).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(LL_Params);

        // The test time keeps its right margin in proportion, like the record title.
        getDP = MainActivity.pxToDp(((TextView)PortView.findViewById(R.id.tv_sys_test_time)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.tv_sys_test_time).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        // The clock-id icon is resized like the battery-id icon, from its template size times the
        // factor.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.iv_sys_clock_icon).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);


        // The UUID line scales its text size and its left padding; the other three padding sides
        // are set to zero.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_st_uuid)).getTextSize(), mMainActivity);
        tv_st_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_st_uuid.setPadding((int)(PortView.findViewById(R.id.tv_st_uuid).getPaddingLeft()* MainActivity.mAutoScalePCT_Width_Port),0,0,0);

        // Measurement titles, values and labels only get scaled text sizes; their layout params
        // stay as already set on the live views.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        // Button text sizes are read through a TextView cast, which works because Button extends
        // TextView.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);

        // The email and toolbox buttons scale width, height, left margin and top margin; the
        // retest button scales its right margin instead.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);


        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_open_toolbox)).getTextSize(), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_open_toolbox).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(LL_Params);

        // The print button scales only its box; its image is reset to the print drawable on every
        // call.
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_print_result).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(LL_Params);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));
    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port. The four measurement areas and the header
     * views take their params from a landscape template, while the retest, email, toolbox and
     * print button sizes are read from the portrait template, whose layout also holds the
     * landscape button row. The factor applied is the same mAutoScalePCT_Width_Port used in
     * portrait.
     */
    private void ScreenAutoScale_Land() {
        // Both templates are inflated on each call: the landscape one for the areas and header
        // views, the portrait one for the landscape button copies.
        PortView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report, null);
        LandView = getActivity().getLayoutInflater().inflate(R.layout.system_test_report_land, null);
        // The title areas swap visibility here; the name-and-time, test time and result info areas
        // keep the params and orientation they already have.
        LL_Sys_Report_Title_Screen_Area.setVisibility(View.GONE);
        LL_Sys_Report_Title_Screen_Area_Land.setVisibility(View.VISIBLE);

        // The measurement areas take the landscape template's params, which the next portrait pass
        // replaces again.
        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_st_report_screen_cranking_volt_area)).getLayoutParams();
        LL_CrankingVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_st_report_screen_idle_volt_area)).getLayoutParams();
        LL_IdleVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_st_report_screen_load_volt_area)).getLayoutParams();
        LL_LoadVoltArea.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams)((LinearLayout)LandView.findViewById(R.id.ll_st_report_screen_ripple_area)).getLayoutParams();
        LL_RippleArea.setLayoutParams(LL_Params);

        // Shows the landscape button row, matching the _land button copies GetEveryElement bound.
        LL_RetestButtonArea_Port.setVisibility(View.GONE);
        LL_RetestButtonArea_Land.setVisibility(View.VISIBLE);

        // Icon sizes in landscape start from the landscape template's values, not the portrait
        // ones.
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_small_battery_icon_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivClockIcon.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.ct_tv_job_title_land)).getTextSize(), mMainActivity);
        tv_JobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_title_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_JobNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.ct_tv_job_number_land)).getTextSize(), mMainActivity);
        tvJobNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_job_number_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvJobNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.ct_tv_vin_title_land)).getTextSize(), mMainActivity);
        tv_VinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_title_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tv_VinNumber.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.ct_tv_vin_number_land)).getTextSize(), mMainActivity);
        tvVinNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ct_tv_vin_number_land).getLayoutParams();
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvVinNumber.setLayoutParams(LL_Params);

        // The landscape time view scales its text and right margin from the landscape template, as
        // in portrait.
        getDP = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_sys_test_time_land)).getTextSize(), mMainActivity);
        tvTestTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.tv_sys_test_time_land).getLayoutParams();
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        tvTestTime.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.iv_sys_clock_icon_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        ivBlueToothIcon.setLayoutParams(LL_Params);


        // The UUID text size comes from the landscape template; its left padding is read from the
        // portrait template's copy.
        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_st_uuid)).getTextSize(), mMainActivity);
        tv_st_uuid.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        tv_st_uuid.setPadding((int)(PortView.findViewById(R.id.tv_st_uuid).getPaddingLeft()* MainActivity.mAutoScalePCT_Width_Port),0,0,0);

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_title)).getTextSize(), mMainActivity);
        CrankingVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cranking_volt_textview)).getTextSize(), mMainActivity);
        crankingVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.crankling_high_low)).getTextSize(), mMainActivity);
        setCranlingVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.idle_volt_title)).getTextSize(), mMainActivity);
        AltIdleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_volt_textview)).getTextSize(), mMainActivity);
        altIdleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_idle_highlow_textview)).getTextSize(), mMainActivity);
        altIdleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_title)).getTextSize(), mMainActivity);
        AltLoadVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_volt_textview)).getTextSize(), mMainActivity);
        altLoadVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.alt_load_highlow_textview)).getTextSize(), mMainActivity);
        altLoadVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ripple_volt_title)).getTextSize(), mMainActivity);
        RippleVoltTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_volt_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        getDP = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.tv_ripple_highlow_value_load)).getTextSize(), mMainActivity);
        LoadRippleVoltHighLow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));

        // The _land button ids are looked up in PortView because the portrait layout contains the
        // landscape button row as well as the portrait one.
        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_retest_battery_land)).getTextSize(), mMainActivity);
        btn_RetestBattery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_retest_battery_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.rightMargin = (int)(LL_Params.rightMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_RetestBattery.setLayoutParams(LL_Params);

        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_email_result_land)).getTextSize(), mMainActivity);
        btn_SendEmail.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_email_result_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_SendEmail.setLayoutParams(LL_Params);


        getDP = MainActivity.pxToDp(((TextView) PortView.findViewById(R.id.btn_sys_open_toolbox_land)).getTextSize(), mMainActivity);
        btn_OpenToolbox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (getDP * MainActivity.mAutoScalePCT_Width_Port));
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_open_toolbox_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.leftMargin = (int)(LL_Params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.topMargin = (int)(LL_Params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        btn_OpenToolbox.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.btn_sys_print_result_land).getLayoutParams();
        LL_Params.width = (int)(LL_Params.width * MainActivity.mAutoScalePCT_Width_Port);
        LL_Params.height = (int)(LL_Params.height * MainActivity.mAutoScalePCT_Width_Port);
        btn_PrintResult.setLayoutParams(LL_Params);
        btn_PrintResult.setImageDrawable(getResources().getDrawable(R.drawable.image_print));
    }

    /**
     * Applies action-bar state, typefaces, click listeners and button visibility. It changes no
     * sizes and reads no record data, so reSetUI can call it on its own.
     */
    private void SetView() {
        // Set action bar setting
        mMainActivity.tv_OpenDrawer.setVisibility(View.INVISIBLE);
        // The action-bar controls belong to MainActivity; this page shows the back and home
        // buttons and hides the refresh, scan and delete controls.
        mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.VISIBLE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        // Set text typeface
        tv_RecordTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // Each view gets its own Typeface.createFromAsset call; value fields use a different font
        // file from titles and labels.
        tv_JobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_VinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvVinNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tvJobNumber.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_st_uuid.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        CrankingVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        crankingVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        setCranlingVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        AltIdleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altIdleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altIdleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        AltLoadVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        altLoadVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        altLoadVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        RippleVoltTitle.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        LoadRippleVoltTextview.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        LoadRippleVoltHighLow.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        btn_RetestBattery.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_SendEmail.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_OpenToolbox.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        // Listeners are reattached on every call because GetEveryElement may just have bound the
        // other orientation's button copies.
        btn_RetestBattery.setOnClickListener(RetestBattery_OCL);

        btn_SendEmail.setOnClickListener(EmailResult_OCL);
        // The email button is hidden on every call, in both page modes, after its listener has
        // been set.
        btn_SendEmail.setVisibility(View.GONE);

        btn_OpenToolbox.setOnClickListener(OpenToolbox_OCL);

        // In report-viewing mode the clock-id icon, retest and toolbox buttons are hidden;
        // otherwise the icon is shown and only the toolbox button stays hidden.
        if(mCallback.getReportShowingPage()) {
            ivBlueToothIcon.setVisibility(View.INVISIBLE);
            btn_RetestBattery.setVisibility(View.GONE);
            btn_OpenToolbox.setVisibility(View.GONE);
        } else {
            ivBlueToothIcon.setVisibility(View.VISIBLE);
            btn_OpenToolbox.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the record row as a String array and maps fixed column positions onto
     * showSystemReport's parameters.
     */
    private void readyToShowReport() {
        // The record key comes from the host on each call, so a rotation or resume shows whichever
        // record the host reports as selected at that moment.
        recordsTime = mCallback.getSelectedRecordTime();

        String[] testRecord;
        // When IsJustShowWhenRecordFull is set, the values come from MainActivity's in-memory list
        // instead of the database, so both sources must use the same column layout.
        if (mMainActivity.IsJustShowWhenRecordFull)
            testRecord = mMainActivity.ParameterListForNonsaveData.toArray(new String[mMainActivity.ParameterListForNonsaveData.size()]);
        else
            testRecord = btDB.queryTestRecordAll(btSqliteDB, recordsTime);

        // Outside report-viewing mode: 1 is the type, 11 to 22 the readings, codes, category, job,
        // VIN and time, 24 and 25 the no-load ripple pair, 28 to 30 upload status, club and
        // station, 0 the record id and 38 the UUID. The array must hold at least 39 entries or
        // this throws ArrayIndexOutOfBoundsException.
        if (!mCallback.getReportShowingPage()) {
            showSystemReport(testRecord[1], testRecord[11], testRecord[12], testRecord[13], testRecord[14], testRecord[15],
                    testRecord[16], testRecord[17], testRecord[18], testRecord[19], testRecord[20], testRecord[21],
                    testRecord[22], testRecord[24], testRecord[25], testRecord[28], testRecord[29], testRecord[30], testRecord[0],testRecord[38]);
        } else {
            // The report-viewing call is identical except that the no-load ripple pair is read
            // from columns 25 and 26 instead of 24 and 25.
            showSystemReport(testRecord[1], testRecord[11], testRecord[12], testRecord[13], testRecord[14], testRecord[15],
                    testRecord[16], testRecord[17], testRecord[18], testRecord[19], testRecord[20], testRecord[21],
                    testRecord[22], testRecord[25], testRecord[26], testRecord[28], testRecord[29], testRecord[30], testRecord[0],testRecord[38]);
        }
    }

    /**
     * Fills the screen from one record and caches each value in the s-fields for the upload, email
     * and print paths, then wires the print button. Judgement codes arrive as numeric text and are
     * parsed with Integer.valueOf, so a null or non-numeric code throws NumberFormatException;
     * recordId and time are parsed the same way.
     */
    public void showSystemReport(String testType, String crankingVolt, String crankingHighLow, String altIdleVolt, String altIdleHighLow,
                                   String LoadRippleVolt, String LoadRippleHighLow, String altLoadVolt, String altLoadHighLow,
                                   String V_category, String JobNumber, String VinNumber, String time,
                                   String NoLoadRippleVolt, String NoLoadRippleHighLow, String uploadstatus, String clubID, String stationID, String recordId, String uuid) {

        // The UUID is shown with a "UUID:" prefix and cached unprefixed for the email request and
        // the printers.
        sUUID = uuid;
        tv_st_uuid.setText("UUID:"+sUUID);
        // recordId must be numeric; it later keys the upload-status update in UploadTestResult.
        iRecordId = Integer.parseInt(recordId);

        // Only type 1 sets sTestType. For any other value the field keeps its earlier value, which
        // is null before the first call.
        if (Integer.valueOf(testType) == 1)
            sTestType = getString(R.string.system_test);

        // Job and VIN numbers are shown and cached exactly as stored, with no formatting.
        sJobNumber = JobNumber;
        tvJobNumber.setText(JobNumber);
        sVinNumber = VinNumber;
        tvVinNumber.setText(VinNumber);

        // Club and station ids are only cached; they go into the form upload and nowhere on
        // screen.
        sClubId = clubID;
        sStationId = stationID;

        // Loaded Engine Cranking Volt
        sCrankingVolt = crankingVolt;
        // A null reading is handed straight to setText, which shows an empty field, instead of
        // appending " V" to it.
        if (crankingVolt!=null) {
            crankingVoltTextview.setText(crankingVolt + " " + "V");
        }else{
            crankingVoltTextview.setText(crankingVolt);
        }
        // Cranking codes: 2 shows NORMAL in green, 1 shows low in orange, 4 shows NONE DETECTED in
        // red. Any other code leaves the label blank from formatAllTextView and leaves
        // sCrankingHighLow as it was on an earlier call.
        if (Integer.valueOf(crankingHighLow) == 2) {
            sCrankingHighLow = "NORMAL";
            setCranlingVoltHighLow.setText("NORMAL");
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (Integer.valueOf(crankingHighLow) == 1) {
            sCrankingHighLow = getString(R.string.low);
            setCranlingVoltHighLow.setText(getString(R.string.low));
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        }else if (Integer.valueOf(crankingHighLow) == 4) {
            sCrankingHighLow = "NONE DETECTED";
            setCranlingVoltHighLow.setText("NONE DETECTED");
            setCranlingVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

        // Alternator --> idle
        sAltIdleVolt = altIdleVolt;
        if (altIdleVolt!=null) {
            altIdleVoltTextview.setText(altIdleVolt + " " + "V");
        }else{
            altIdleVoltTextview.setText(altIdleVolt);
        }
        // Idle codes: 2 is NORMAL in green, 1 low and 3 high are both red. Code 4 has no case
        // here, unlike cranking, so it leaves the label blank.
        if (Integer.valueOf(altIdleHighLow) == 2) {
            sAltIdleHighLow = "NORMAL";
            altIdleVoltHighLow.setText("NORMAL");
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (Integer.valueOf(altIdleHighLow) == 1) {
            sAltIdleHighLow = getString(R.string.low);
            altIdleVoltHighLow.setText(getString(R.string.low));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        } else if (Integer.valueOf(altIdleHighLow) == 3) {
            sAltIdleHighLow = getString(R.string.high);
            altIdleVoltHighLow.setText(getString(R.string.high));
            altIdleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

        // Alternator --> load
        sAltLoadVolt = altLoadVolt;
        if (altLoadVolt!=null) {
            altLoadVoltTextview.setText(altLoadVolt + " " + "V");
        }else{
            altLoadVoltTextview.setText(altLoadVolt);
        }
        // Load uses the same 2, 1 and 3 mapping and the same colours as idle.
        if (Integer.valueOf(altLoadHighLow) == 2) {
            sAltLoadHighLow = "NORMAL";
            altLoadVoltHighLow.setText("NORMAL");
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (Integer.valueOf(altLoadHighLow) == 1) {
            sAltLoadHighLow = getString(R.string.low);
            altLoadVoltHighLow.setText(getString(R.string.low));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        } else if (Integer.valueOf(altLoadHighLow) == 3) {
            sAltLoadHighLow =getString(R.string.high);
            altLoadVoltHighLow.setText(getString(R.string.high));
            altLoadVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }

        // sRippleVolt holds the loaded ripple reading, which is the one uploaded, emailed and
        // printed.
        sRippleVolt = LoadRippleVolt;
        if (LoadRippleVolt!=null) {
            LoadRippleVoltTextview.setText(LoadRippleVolt+" V");
        }else{
            LoadRippleVoltTextview.setText(LoadRippleVolt);
        }
        // Ripple codes: 2 is NORMAL in green, 3 high in orange, 4 NONE DETECTED in red; there is
        // no low case.
        if (Integer.valueOf(LoadRippleHighLow) == 2) {
            sRippleHighLow = "NORMAL";
            LoadRippleVoltHighLow.setText("NORMAL");
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_green));
        } else if (Integer.valueOf(LoadRippleHighLow) == 3) {
            sRippleHighLow = getString(R.string.high);
            LoadRippleVoltHighLow.setText(getString(R.string.high));
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_orange));
        } else if (Integer.valueOf(LoadRippleHighLow) == 4) {
            sRippleHighLow = "NONE DETECTED";
            LoadRippleVoltHighLow.setText("NONE DETECTED");
            LoadRippleVoltHighLow.setTextColor(getResources().getColor(R.color.color_red));
        }


        // Convert the stored milliseconds into a displayed date and time
        tvTestTime.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 57 Condensed.ttf"));
        // hh gives a 12-hour clock and aa the AM/PM marker; Locale.US keeps the marker in English
        // regardless of the device language.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // time holds epoch milliseconds as text; a non-numeric value throws NumberFormatException
        // here.
        calendar.setTimeInMillis(Long.parseLong(time));
        String result = sdf.format(calendar.getTime());
        // Splitting on spaces yields the date, the time and the marker; the loop rejoins
        // everything after the time with single spaces, so the only change is a " | " between date
        // and time.
        String[] sDate = result.split(" ");
        String s1 = sDate[0] + " | " + sDate[1];
        for (int i = 2 ; i < sDate.length ; i++)
            s1 += " " +sDate[i];

        // sTime keeps the same text as the screen and is what the printers receive.
        sTime = s1;
        tvTestTime.setText(s1);
        // A separate UTC-formatted time from MainActivity is cached for the form upload and the
        // email request.
        sTimeCloud = mMainActivity.getLocalUTCFormat(Long.parseLong(time));

        // Set clickable image button
        btn_PrintResult.setOnClickListener(PrintResult_OCL);
        // The print listeners are attached only after the s-fields are filled, because the tap
        // handler builds the printer objects from them.
        btn_PrintResult.setOnLongClickListener(PrintResult_OLCL);
    }

    /**
     * Reports whether NetworkUtil sees any connection: any status other than TYPE_NOT_CONNECTED
     * counts as online.
     */
    private boolean checkNetwork(){
        if (NetworkUtil.getConnectivityStatus(mMainActivity) == NetworkUtil.TYPE_NOT_CONNECTED){
            return false;
        }else{    // TYPE_WIFI 、TYPE_MOBILE
            return true;
        }
    }

    // Go to system test screen
    private View.OnClickListener RetestBattery_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Pops this report off the fragment back stack; none of the cached values or scan
            // threads are touched here.
            mMainActivity.getSupportFragmentManager().popBackStack();
        }
    };

    // Ask for recipients and send the report by email
    private View.OnClickListener EmailResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // The SEND handler reads et_dialog_input from MainActivity.CustomAlertDialogView, so
            // the dialog view prepared by SetSendEmailAlertDialog must contain that field.
            mMainActivity.SetSendEmailAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText("EMAIL");
            mMainActivity.tv_CustomDialogContent.setText("Please enter email address and use commas to separate email addresses.");
            // The button labels and prompt text are literal strings here rather than string
            // resources.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton("SEND", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The text is passed to sendEmail exactly as typed; no splitting on commas,
                    // trimming or address check happens in this class.
                    EditText getEmailAccount = (EditText) mMainActivity.CustomAlertDialogView.findViewById(R.id.et_dialog_input);

                    // Send the report to the entered addresses
                    sendEmail(getEmailAccount.getText().toString());
                }
            });

            // CANCEL has no action beyond closing the dialog.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //Cancel Dialog
                }
            });

            // The email dialog takes the same shared field as the other notices, replacing any
            // dialog it referenced.
            mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.RegistrationErrorDialog.setCancelable(true);
            mMainActivity.RegistrationErrorDialog.show();
        }
    };

    /**
     * Shows a notice asking for a full test; OK dismisses it through DialogHelper's shared
     * noticeAlertDialog field.
     */
    private View.OnClickListener OpenToolbox_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {

            DialogHelper.ShowNoticeDialog(mMainActivity, mMainActivity.getString(R.string.Notice), mMainActivity.getString(R.string.plz_perform_full_test), true, mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DialogHelper.noticeAlertDialog.dismiss();
                }
            });
        }
    };

    /**
     * Drives the email dialogs from sendEmail's callback with four codes: 1 opens a
     * non-cancellable progress dialog, 2 dismisses it if showing, 3 reports success and 4 failure.
     * sendEmail sends 2 before 3 or 4 on every path, so the progress dialog is gone before the
     * result notice appears.
     */
    Handler mSendEmailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unknown codes fall through the switch and do nothing.
            switch (msg.what){
                case 1:
                    mMainActivity.SetCustomProgressDialog();
                    mMainActivity.tv_CustomProgressDialogContent.setText("Sending email...");
                    mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                    mMainActivity.aCustomProgressDialog.setCancelable(false);
                    mMainActivity.aCustomProgressDialog.show();
                    break;

                case 2:
                    // The null and isShowing checks let code 2 arrive after the progress dialog
                    // has already been closed or was never created.
                    if(mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()){
                        mMainActivity.aCustomProgressDialog.dismiss();
                    }
                    break;

                // Success uses the finish_send_email text; its OK button only closes the notice.
                case 3:
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(getString(R.string.finish_send_email));
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;

                // Failure shows retest_for_db, the same text UploadTestResult uses for server
                // errors it doesn't recognise.
                case 4:
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                    mMainActivity.tv_CustomDialogContent.setText(R.string.retest_for_db);
                    mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok),new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    });
                    mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                            positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    mMainActivity.RegistrationErrorDialog.setCancelable(true);
                    mMainActivity.RegistrationErrorDialog.show();
                    break;
            }
        }
    };

    /********** Uploads the test result to the server **********/
    class UploadTestResult extends AsyncTask<String, String, String> {
        /**
         * Starts at 1; only a readable integer "result" field in the reply replaces it.
         * onPostExecute reads it together with sMessage.
         */
        int success = 1;
        /**
         * Set only when the reply is a failure and carries an "error" string; while it stays null,
         * onPostExecute shows no dialog.
         */
        String sMessage = null;

        /**
         * Reuses the progress dialog if one is already open, changing only its text; otherwise
         * builds a new non-cancellable one. aCustomProgressDialog must already exist, because
         * isShowing is called on it without a null check.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if(mMainActivity.aCustomProgressDialog.isShowing()){
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
            }else {
                mMainActivity.SetCustomProgressDialog();
                mMainActivity.tv_CustomProgressDialogContent.setText("Uploading...");
                mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                mMainActivity.aCustomProgressDialog.setCancelable(false);
                mMainActivity.aCustomProgressDialog.show();
            }
        }

        /**
         * Runs off the UI thread, so it only posts the request, updates the database and sets
         * fields; all dialog work is left to onPostExecute.
         */
        protected String doInBackground(String... args) {

            // Building Parameters
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The form fields come from the s-fields cached by showSystemReport, so this task must
            // run after a report has been shown.
            params.add(new BasicNameValuePair("tstTyp", sTestType));
            params.add(new BasicNameValuePair("crnkVol", sCrankingVolt));
            params.add(new BasicNameValuePair("crnkVolJdg", sCrankingHighLow));
            params.add(new BasicNameValuePair("altIdleVol", sAltIdleVolt));
            params.add(new BasicNameValuePair("altIdleVolJdg", sAltIdleHighLow));
            params.add(new BasicNameValuePair("altLoadVol", sAltLoadVolt));
            params.add(new BasicNameValuePair("altLoadVolJdg", sAltLoadHighLow));
            params.add(new BasicNameValuePair("ripVol", sRippleVolt));
            params.add(new BasicNameValuePair("ripVolJdg", sRippleHighLow));
            params.add(new BasicNameValuePair("callId", sJobNumber));
            params.add(new BasicNameValuePair("vin", sVinNumber));
            params.add(new BasicNameValuePair("time", sTimeCloud));

            // Club, station and the current login name are sent alongside the readings.
            params.add(new BasicNameValuePair("clubId", sClubId));
            params.add(new BasicNameValuePair("stationId", sStationId));
            params.add(new BasicNameValuePair("account", MainActivity.sCurrentLoginName));

            JSONObject json;
            JSONParser jsonParser = new JSONParser();
            // The target URL comes from Protocol and the token from StaticParameter; the token is
            // passed as stored.
            json = jsonParser.makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, StaticParameter.cloudToken);
            Log.d("Create Response", json.toString());

            try {
                // A JSONException here is only logged, leaving success at its previous value.
                success = json.getInt("result");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On success the record's upload-status column is set to "1" in the local table,
            // matched by iRecordId from showSystemReport.
            if (success == 1) {
                ContentValues values = new ContentValues();
                values.put(btDB.getUpload_status(), "1");    // Mark the record as uploaded in the database
                // The update runs from this background thread through the shared writable handle
                // opened in onResume.
                btSqliteDB.update(btDB.getTestRecordTABLE(), values, "_ID=" + iRecordId, null);
                Log.e(TAG, "Complete uploading event and modifying database");
            }else{
                Log.d("System_Test_Report","upload fail");
                String errorMsg = null;
                try {
                    errorMsg = json.getString("error");
                    Log.e(TAG, "error:" + errorMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // "verify error" maps to token_overdue, "token missing" to token_missing, any
                // other text to retest_for_db; a failure reply without "error" leaves sMessage
                // null and no dialog is shown.
                if (errorMsg!=null) {
                    if (errorMsg.equals("verify error")) {
                        sMessage = getString(R.string.token_overdue);
                        Log.e(TAG, "TOKEN_OVERDUE");
                    } else if (errorMsg.equals("token missing")) {
                        sMessage = getString(R.string.token_missing);
                        Log.e(TAG, "TOKEN_MISSING");
                    } else {
                        sMessage = getString(R.string.retest_for_db);
                    }
                }
            }
            return null;
        }

        /**
         * After completing background task
         */
        protected void onPostExecute(String file_url) {
            // Dismissed unconditionally, relying on onPreExecute having created or reused
            // aCustomProgressDialog.
            mMainActivity.aCustomProgressDialog.dismiss();
            // Nothing is shown on success; the marker in the database is the only trace.
            if (success != 1 && sMessage!= null) {
                mMainActivity.SetCustomAlertDialog();
                mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                mMainActivity.tv_CustomDialogContent.setText(sMessage);
                // Whichever of the three messages is shown, OK logs the user out, closes all
                // dialogs and returns to the login view.
                mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mMainActivity.SetLogoutProcess(null);
                        mMainActivity.CancelAllDialogDisplay();
                        mMainActivity.setLoginView();
                    }
                });
                mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                        positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    }
                });
                mMainActivity.RegistrationErrorDialog.setCancelable(true);
                mMainActivity.RegistrationErrorDialog.show();
            }
        }
    }

    /**
     * Shows the progress dialog, builds a TestResult from the cached report values and the
     * recipient text, and posts it asynchronously through Retrofit. Every outcome sends code 2 to
     * close progress, then 3 when the body's result is "1" and 4 otherwise, including HTTP errors
     * and transport failures.
     */
    void sendEmail(String recipients) {
        // Code 1 is sent before the request is queued, so the progress dialog is up before any
        // response can arrive.
        mSendEmailHandler.sendEmptyMessage(1);

        // RetrofitManager supplies the shared API interface; postEmail is the call used here.
        RetrofitInt anInterface = RetrofitManager.getInstance().getAPI();
        // The recipient text goes first, followed by the cached values; the final "btw300" is
        // passed as a fixed string.
        TestResult testResult = new TestResult(recipients, sUUID, sTestType, sJobNumber, sVinNumber, sTimeCloud, sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sAltLoadVolt, sAltLoadHighLow,
                sRippleVolt, sRippleHighLow, "btw300");
        // The token is prefixed with "Bearer " here, unlike the form upload, which passes it to
        // JSONParser as stored.
        Call<TestResult> call = anInterface.postEmail("Bearer "+StaticParameter.cloudToken, testResult);
        call.enqueue(new retrofit2.Callback<TestResult>() {
            @Override
            public void onResponse(Call<TestResult> call, Response<TestResult> response) {
                // An HTTP error status skips the body check and goes straight to the failure
                // notice.
                if(response.isSuccessful()){
                    Log.e(TAG, "response.isSuccessful()");

                    // Only a body result of exactly "1" counts as sent; any other value logs the
                    // body's error and shows the failure notice.
                    if(response.body().getResult().equals("1")) {
                        Log.e(TAG, "onResponse: resent ok!");
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(3);
                    }else{
                        Log.d("System_Test_Report","send fail");
                        Log.e(TAG, "error:"+response.body().getError());
                        mSendEmailHandler.sendEmptyMessage(2);
                        mSendEmailHandler.sendEmptyMessage(4);
                    }
                }else{
                    Log.e(TAG, "!response.isSuccessful()");
                    mSendEmailHandler.sendEmptyMessage(2);
                    mSendEmailHandler.sendEmptyMessage(4);
                }
            }

            // Transport failures, such as no connection or a timeout, take the same
            // close-then-failure path as a rejected request.
            @Override
            public void onFailure(Call call, Throwable t) {
                mSendEmailHandler.sendEmptyMessage(2);
                mSendEmailHandler.sendEmptyMessage(4);
            }
        });
    }

    /**
     * Captures the window's decor view through its drawing cache and crops off the area above the
     * content view and, from API level Q, the navigation bar height. For a 2000-pixel cache with
     * content starting at 100 and a 120-pixel bar, the crop keeps 1780 rows starting at row 100.
     */
    public Bitmap screenShot(View view) {
        View rootview = getActivity().getWindow().getDecorView().getRootView();
        // The drawing cache is enabled only for this capture; the crop is taken before disabling
        // it, since disabling releases the cache bitmap.
        rootview.setDrawingCacheEnabled(true);
        Bitmap fullScreen = rootview.getDrawingCache();
        int nVirtualBarHeight = 0;
        // Below API level Q the bar height stays 0, so only the area above the content view is
        // removed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Resources resources = mMainActivity.getResources();
            // The bar height is looked up by its framework resource name; if the resource is
            // absent the id is 0 and the height stays 0.
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                nVirtualBarHeight = resources.getDimensionPixelSize(resourceId);
            }
        }
        int nFullHeight = fullScreen.getHeight();

        // The top of android.R.id.content marks where the app's content starts inside the decor
        // view.
        int screenShotTop = getActivity().getWindow().findViewById(android.R.id.content).getTop();
        int screenShotbottom = nFullHeight - screenShotTop - nVirtualBarHeight;
        Bitmap screenShot = null;
        // createBitmap with a sub-rectangle returns a new bitmap, so the result survives the cache
        // being released on the next line.
        screenShot = Bitmap.createBitmap(fullScreen, 0, screenShotTop, fullScreen.getWidth(), screenShotbottom, null, true);
        rootview.setDrawingCacheEnabled(false);

        return screenShot;
    }

    /**
     * Writes the bitmap as PNG to a fixed file name under the app's external Pictures folder,
     * overwriting any earlier report, then hands the file to sendMail. I/O errors are only logged
     * and skip the share.
     */
    public void saveBitmap(Bitmap snap){
        // The path is built from getExternalFilesDir, so no storage permission is needed for this
        // app-private folder.
        String sdPath = App.getAppContext().getExternalFilesDir(null) + File.separator + Environment.DIRECTORY_PICTURES + "/" + "Test Record.png";
        File reportFile = new File(sdPath);
        try {
            FileOutputStream fos = new FileOutputStream(reportFile);
            // The quality argument is ignored for PNG, which is lossless.
            snap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // sendMail runs only after the stream has been flushed and closed, so the file handed
            // to other apps is complete.
            sendMail(reportFile, sdPath);
        } catch (FileNotFoundException e) {
            Log.e("GREC", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("GREC", e.getMessage(), e);
        }

    }

    /**
     * Opens a share chooser with a subject stamped with the current time, a body holding the job
     * and VIN numbers from the screen, and the PNG attached.
     */
    public void sendMail(File file, String sdPath){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The subject uses the current time, not the record's test time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+sdf.format(new Date()));
        // Job and VIN are read from the value TextViews, so they match what is shown, including
        // empty text.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + "\n" + getString(R.string.job_number) + " " + tvJobNumber.getText() + "\n" + getString(R.string.vin) + tvVinNumber.getText());
        sendIntent.setType("image/png");
        Uri uriToImage;
        if(Build.VERSION.SDK_INT >= 24) {
            sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uriToImage = FileProvider.getUriForFile(mMainActivity, mMainActivity.getApplicationContext().getPackageName() + ".provider", file);
        } else {
            uriToImage = Uri.parse("file://" + sdPath);
        }
        sendIntent.putExtra(Intent.EXTRA_STREAM, uriToImage);
        // Intent.createChooser lets the user pick the target app; the file must still exist when
        // that app reads it.
        startActivity(Intent.createChooser(sendIntent, "Send mail by:"));

        File sdreportdelete = new File(App.getAppContext().getExternalFilesDir(null) + File.separator + Environment.DIRECTORY_PICTURES + "/" + "Test Record.png");
        if(sdreportdelete.isDirectory()) {
            String[] child = sdreportdelete.list();
            for(int i = 0 ; i < child.length ; i++) {
                new File(sdreportdelete, child[i]).delete();
            }
        }
    }

    /**
     * Shares the report as plain text built from the live TextViews, so the message matches what
     * is on screen, including the job, VIN and UUID lines.
     */
    public void sendText(){
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.US);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.test_record)+"-"+sdf.format(new Date()));
        // Each measurement line is title, value and judgement separated by spaces, one line per
        // measurement, with the record title first.
        String sendContent = "\n" + tv_RecordTitle.getText() + "\n"
                            + CrankingVoltTitle.getText() + " " + crankingVoltTextview.getText() + " " + setCranlingVoltHighLow.getText() + "\n"
                            + AltIdleVoltTitle.getText() + " " + altIdleVoltTextview.getText() + " " + altIdleVoltHighLow.getText() + "\n"
                            + AltLoadVoltTitle.getText() + " " + altLoadVoltTextview.getText() + " " + altLoadVoltHighLow.getText() + "\n"
                            + RippleVoltTitle.getText() + " " + LoadRippleVoltTextview.getText() + " " + LoadRippleVoltHighLow.getText() + "\n";
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.mail_content) + "\n" + getString(R.string.job_number) + " " + tvJobNumber.getText() +
                                                "\nVin number: " + tvVinNumber.getText() + "\n" + tv_st_uuid.getText() + "\n" + sendContent);
        // The type is text/plain and no attachment is added, unlike sendMail.
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, "Send mail by:"));
    }

    /**
     * Asks which printer kind to use; either button builds a printer object from the cached
     * s-fields and starts its scan thread. The run of empty strings fills constructor slots this
     * report has no values for.
     */
    private View.OnClickListener PrintResult_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.printer_select_brand);
            // The positive button leads to the citizenPrinter path, the negative button to the
            // dppPrinter path.
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.printer_citizen, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Each tap replaces citizenPrinter and citizenScan, so onDestroy only reaches
                    // the latest scan thread.
                    citizenPrinter = new CitizenPrinter(mMainActivity, sTestType, "", "", "", "", "", "", "", "",
                                                sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow,
                                                sJobNumber, sVinNumber, sTime, "", "", 2,sUUID);
                    citizenScan = new CitizenScan();
                    citizenScan.start();
                }
            });

            // The DPP path passes the same values in the same order as the other printer path.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.printer_dpp, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dppPrinter = new DppPrinter(mMainActivity, sTestType, "", "", "", "", "", "", "", "",
                        sCrankingVolt, sCrankingHighLow, sAltIdleVolt, sAltIdleHighLow, sRippleVolt, sRippleHighLow, sAltLoadVolt, sAltLoadHighLow,
                        sJobNumber, sVinNumber, sTime, "", "", 2,sUUID);
                    dppScan = new DppScan();
                    dppScan.start();
                }
            });

            // Stored in MainActivity.DissconnectPrintDevice, the same field the long-press dialog
            // uses.
            mMainActivity.DissconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DissconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog alertDialog = (AlertDialog)dialog;
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // This dialog can be cancelled, which starts no scan.
            mMainActivity.DissconnectPrintDevice.setCancelable(true);
            mMainActivity.DissconnectPrintDevice.show();
        }
    };

    /**
     * Long press disables the print button and offers to empty the stored list of used print
     * devices; both answers re-enable the button through Rebtn_print. The dialog is not
     * cancellable, so those two answers are the only way the button becomes usable again.
     */
    private View.OnLongClickListener PrintResult_OLCL = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            // Disabled first so no other print action can start while the question is open.
            btn_PrintResult.setEnabled(false);
            // An open progress dialog is dismissed before the question is shown.
            if(mMainActivity.aCustomProgressDialog != null && mMainActivity.aCustomProgressDialog.isShowing()) {
                mMainActivity.aCustomProgressDialog.dismiss();
            }
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText("Do you want to clean the past print device record?");
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // The used-print-device table is emptied through the shared writable handle
                    // before the button comes back.
                    btDB.deldetALLRecord(btSqliteDB,btDB.getUsedPrintDeviceTABLE());
                    Rebtn_print();
                }
            });

            // NO keeps the table and only re-enables the button.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Rebtn_print();
                }
            });

            mMainActivity.DissconnectPrintDevice = mMainActivity.CustomAlertDialogBuilder.create();
            mMainActivity.DissconnectPrintDevice.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    AlertDialog alertDialog = (AlertDialog)dialog;
                    Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Not cancellable, matching the rule that the button is re-enabled only through an
            // answer.
            mMainActivity.DissconnectPrintDevice.setCancelable(false);
            mMainActivity.DissconnectPrintDevice.show();
            // Returns false, leaving the long press unconsumed.
            return false;
        }
    };

    /**
     * Re-enables the print button after the long-press question is answered.
     */
    public void Rebtn_print(){
        btn_PrintResult.setEnabled(true);
    }

    /**
     * Runs citizenPrinter.Search() off the UI thread and reports through its own handler: 1 shows
     * the searching progress, 2 offers the found entries, 3 reports that none were found.
     */
    private class CitizenScan extends Thread {
        /**
         * Cleared by cancel so a search that returns after cancellation posts no result.
         */
        private boolean isCitizenScan = true;

        /**
         * Code 1 is posted before the search starts, so the searching dialog appears while Search
         * blocks this thread.
         */
        @Override
        public void run() {
            //Search
            btSearchingHandler.sendEmptyMessage(1);
            // The result is stored in the fragment field so the handler, on the UI thread, can
            // read it for the picker.
            searchResultList = citizenPrinter.Search();
            // An empty result posts 3 and a non-empty one posts 2; when cancelled, neither is
            // posted.
            if(isCitizenScan) {
                if (searchResultList.length > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(3);
                }
            }
        }

        /**
         * Called from onDestroy: clears isCitizenScan so run() skips its result messages, then
         * interrupts the scan thread.
         */
        private void cancel() {
            if(!currentThread().isInterrupted()) {
                isCitizenScan = false;
                interrupt();
            }
        }

        /**
         * Created as a field of the thread object, so it binds to the Looper of the thread that
         * constructs CitizenScan, the UI thread running the print dialog's click handler; its
         * cases therefore run on the UI thread.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Case 2 and 3 close the searching dialog before showing the picker or the notice.
                switch (msg.what) {
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                        // The picker lists searchResultList as returned; the tapped entry becomes
                        // printerMAC and the connect step starts.
                        builder.setTitle(R.string.printer_select).setItems(searchResultList, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position of the selected item
                                printerMAC = String.format("%s", searchResultList[which]);
                                Log.e(TAG, "printerMAC:" + printerMAC);
                                CitizenConnectMsg();
                            }
                        }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancellable, so the picker closes only through an entry or the
                        // Cancel button.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    // An empty search result replaces the progress dialog with the
                    // printer_scan_fail notice.
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };
    }

    /**
     * Connects to printerMAC, prints on success and reports through its handler: 1 switches the
     * progress text to printing, 2 closes it after a good print, 3 shows
     * citizenPrinter.showMessage for the connect code, 4 shows the printer_status notice when
     * printing fails.
     */
    private class CitizenConnectThread extends Thread {
        @Override
        public void run() {
            //Connect
            connectResult = citizenPrinter.Connect(printerMAC);
            // Zero from Connect is the only value that leads to printing.
            if(connectResult == 0) {
                // The printing text is posted only while a progress dialog is showing, since case
                // 1 changes that dialog's text rather than opening one.
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                // printTestRecord returning true counts as a successful print and only closes the
                // progress dialog.
                if(citizenPrinter.printTestRecord()) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Bound to the UI thread for the same reason as CitizenScan's handler: the thread object
         * is constructed in CitizenConnectMsg on the UI thread.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Only the text changes; the dialog stays open until case 2, 3 or 4.
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        break;
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        // connectResult was written by the worker before this message was sent, so
                        // the text matches the failed attempt.
                        mMainActivity.tv_CustomDialogContent.setText(citizenPrinter.showMessage(connectResult));
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    // Print failure after a good connect shows the fixed printer_status text.
                    case 4:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_status);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };
    }

    /**
     * Opens the connecting progress dialog before starting the thread, so the worker's isShowing
     * check finds it when connect succeeds.
     */
    void CitizenConnectMsg() {
        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        // A new thread is started for every pick; nothing stops an earlier connect thread.
        new CitizenConnectThread().start();
    }

    /**
     * Starts discovery, waits, then stops it and collects names and addresses. The picker index is
     * used to read dppScanResultAddress, so the two lists must be in the same order. Results go to
     * its handler with the same 1, 2 and 3 codes as CitizenScan.
     */
    private class DppScan extends Thread {
        /**
         * Filled by run() on the scan thread and read by the handler's picker on the UI thread.
         */
        ArrayList<String> dppScanResultList, dppScanResultAddress;
        @Override
        public void run() {
            // Code 1 shows the searching dialog while discovery runs.
            btSearchingHandler.sendEmptyMessage(1);
            // Discovery runs in the background during the sleep that follows; results are only
            // read after cancelDiscovery.
            dppPrinter.startDiscovery();

            try {
                // Scan for 10 seconds, then stop discovery and collect the results
                sleep(StaticParameter.Delay_10_Second);
                // Discovery is stopped before the lists are read.
                dppPrinter.cancelDiscovery();
                dppScanResultList = dppPrinter.getSearchResultName();
                dppScanResultAddress = dppPrinter.getSearchResultAddress();
                // With no results the printer is closed and its receiver unregistered before the
                // fail notice; with results both stay open for the connect step.
                if(dppScanResultList.size() > 0) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    dppPrinter.close();
                    dppPrinter.unregisterReceiver();
                    btSearchingHandler.sendEmptyMessage(3);
                }
            } catch (InterruptedException e) {
                // An interrupt during the wait, as from cancel(), stops discovery and posts no
                // message.
                dppPrinter.cancelDiscovery();
                e.printStackTrace();
            }

        }



        /*** For DppScan Interrupted ***/
        private void cancel() {
            // Interrupting wakes the thread from its sleep, which leads to the catch block in
            // run().
            if(!currentThread().isInterrupted()) {
                interrupt();
            }
        }

        /**
         * Bound to the UI thread like the other handlers: the thread object is constructed in the
         * print dialog's click handler.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.DiaplayCustomProgressDialog(getString(R.string.device_searching));
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(mMainActivity);
                        // The picker shows the device names; the addresses are kept in the
                        // parallel list.
                        builder.setTitle(R.string.printer_select).setItems(dppScanResultList.toArray(new CharSequence[dppScanResultList
                                .size()]), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped index picks the address at the same position in
                                // dppScanResultAddress.
                                String address = dppScanResultAddress.get(which);
                                Log.e(TAG, "printerMAC:" + address );
                                DppConnectMsg(address);
                            }
                        }).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Closes the printer only while this fragment is the visible one
                                // in R.id.container; any exception from the lookup or close is
                                // swallowed.
                                try {
                                    System_Test_Report_Fragment DppPrinterFragment = (System_Test_Report_Fragment) mMainActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                                    if (DppPrinterFragment != null && DppPrinterFragment.isVisible()) {
                                        dppPrinter.close();
                                        dppPrinter.unregisterReceiver();
                                    }
                                } catch (Exception e) { }
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog = builder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        // Not cancellable, so the picker closes only through an entry or Cancel,
                        // one of which decides whether the printer is closed.
                        mMainActivity.DeviceNotFoundDialog.setCancelable(false);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        mMainActivity.tv_CustomDialogContent.setText(R.string.printer_scan_fail);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };
    }

    /**
     * Connects to the chosen address and prints. Both dppPrinter calls return an empty string on
     * success and message text otherwise; the handler shows that text for codes 3 and 4.
     */
    private class DppConnectThread extends Thread {
        /**
         * Read by the handler for code 4; set on this thread before that message is sent.
         */
        String printResult = "";
        String address;

        public DppConnectThread(String address) {
            this.address = address;
        }

        @Override
        public void run() {
            //Connect
            Log.d("System_Test_Report", "Connecting to " + address + "...");
            // The result goes into the fragment field so the handler can show it as the error
            // text.
            connectDppResult = dppPrinter.connect(address);
            // An empty string from connect is the only case that leads to printing.
            if(connectDppResult.isEmpty()) {
                if (mMainActivity.aCustomProgressDialog.isShowing()) {
                    btSearchingHandler.sendEmptyMessage(1);
                }
                // printTestRecord's empty return means a good print; any other text is shown as
                // the print error.
                printResult = dppPrinter.printTestRecord();
                if(printResult.equals("")) {
                    btSearchingHandler.sendEmptyMessage(2);
                } else {
                    btSearchingHandler.sendEmptyMessage(4);
                }
            } else {
                // On connect failure the printer is closed and its receiver unregistered; after a
                // successful connect it is left open.
                dppPrinter.close();
                dppPrinter.unregisterReceiver();
                btSearchingHandler.sendEmptyMessage(3);
            }
        }

        /**
         * Same four codes as CitizenConnectThread's handler, with the error texts taken from
         * dppPrinter's return values instead.
         */
        Handler btSearchingHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        mMainActivity.tv_CustomProgressDialogContent.setText(R.string.printing);
                        break;
                    case 2:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        break;
                    case 3:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        // Shows the message returned by connect.
                        mMainActivity.tv_CustomDialogContent.setText(connectDppResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;

                    case 4:
                        if (mMainActivity.aCustomProgressDialog.isShowing()) {
                            mMainActivity.aCustomProgressDialog.dismiss();
                        }
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
                        // Shows the message returned by printTestRecord.
                        mMainActivity.tv_CustomDialogContent.setText(printResult);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(mMainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {}
                        });
                        mMainActivity.DeviceNotFoundDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        mMainActivity.DeviceNotFoundDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                Button positiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
                                positiveButton.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(),  "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.DeviceNotFoundDialog.setCancelable(true);
                        mMainActivity.DeviceNotFoundDialog.show();
                        break;
                }
            }
        };
    }

    /**
     * Reuses the progress dialog left by the scan if it is still open, otherwise opens one, then
     * starts the connect thread.
     */
    void DppConnectMsg(String address) {
        if (mMainActivity.aCustomProgressDialog.isShowing()) {
            mMainActivity.tv_CustomProgressDialogContent.setText(getString(R.string.printer_connecting));
        } else {
            mMainActivity.DiaplayCustomProgressDialog(getString(R.string.printer_connecting));
        }
        // The address comes from the picker and is passed through the constructor rather than a
        // shared field.
        new DppConnectThread(address).start();
    }

    /**
     * Encodes a system test result into three 20-byte packets stored in MainActivity.SendPacket1
     * to SendPacket3 and then referenced from LastSendPrinterData. Each packet starts with byte
     * 0x22 and has 0xFF at index 19; the first carries the test date and time, the second the four
     * readings with their codes and the job number, the third the VIN as ASCII.
     */
    public void transSysPrintDataSequence(String testTypeStr, String socVoltageStr, String socStr, String measureCCA, String sohStr,
                                          String resultStr, String batteryTypeStr, String rattingStr,
                                          String setCapacityStr, String timeStr, String crankingVoltStr, String crankingHighLowStr, String altIdleVoltStr, String altIdleHighLowStr,
                                          String altLoadVoltStr, String altLoadHighLowStr, String rippleVoltStr, String rippleHighLowStr, String jobNumberStr, String vinNumberStr) {

        byte[] by;int k;String s1;
        int temp_month, temp_day;

        //First Packet.
        MainActivity.SendPacket1 = new byte[20];
        MainActivity.SendPacket1[0] = (byte)0x22;
        // Bytes 1 to 11 of the first packet are zero.
        for(int i = 1; i < 12; i++) {
            MainActivity.SendPacket1[i] = (byte) 0x0 ;
        }

        // timeStr holds epoch milliseconds as text; a non-numeric value throws
        // NumberFormatException.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(Long.parseLong(timeStr));

        // The year is stored as an offset from 2000. Each date part then goes through a hex parse
        // of its decimal digits and back, which leaves the number unchanged: minute 45 reads as
        // 0x45 = 69, prints back as "45" and is parsed as decimal 45.
        temp_month = calendar.get(Calendar.YEAR) - 2000 ;
        temp_month = Integer.parseInt(String.valueOf(temp_month),16);
        // The cast keeps the low 8 bits; every date part here is below 100 and fits.
        MainActivity.SendPacket1[12] = (byte)Integer.parseInt(Integer.toHexString(temp_month));

        // Calendar months are 0-based, hence the +1.
        temp_month = calendar.get(Calendar.MONTH) + 1 ;
        temp_month = Integer.parseInt(String.valueOf(temp_month),16);
        MainActivity.SendPacket1[13] = (byte)Integer.parseInt(Integer.toHexString(temp_month));

        temp_day = calendar.get(Calendar.DATE) ;  //日期
        temp_day = Integer.parseInt(String.valueOf(temp_day),16);
        MainActivity.SendPacket1[14] = (byte)Integer.parseInt(Integer.toHexString(temp_day));

        // HOUR_OF_DAY is the 24-hour value, unlike the 12-hour on-screen time.
        temp_day = calendar.get(Calendar.HOUR_OF_DAY) ;
        temp_day = Integer.parseInt(String.valueOf(temp_day),16);
        MainActivity.SendPacket1[15] = (byte)Integer.parseInt(Integer.toHexString(temp_day));

        temp_day = Integer.parseInt(String.valueOf(calendar.get(Calendar.MINUTE)),16);
        MainActivity.SendPacket1[16] = (byte)Integer.parseInt(Integer.toHexString(temp_day));

        temp_day = Integer.parseInt(String.valueOf(calendar.get(Calendar.SECOND)),16);
        MainActivity.SendPacket1[17] = (byte)Integer.parseInt(Integer.toHexString(temp_day));

        // Bytes 18 and 19 of the first packet are both 0xFF.
        MainActivity.SendPacket1[18] = (byte)0xFF;
        MainActivity.SendPacket1[19] = (byte)0xFF;


        // Logs the packet as two-digit lowercase hex; masking with 0xff makes negative bytes print
        // as 80 to ff instead of sign-extended values.
        StringBuffer stringBuffer = new StringBuffer();
        for (byte b : MainActivity.SendPacket1) {
            stringBuffer.append((b & 0xff) < 0x10 ? "0" : "").append(Integer.toHexString(b & (0xff))).append(" ");
        }
        Log.e("Packet", "PrintDataSequence => Size: " + MainActivity.SendPacket1.length + " Content: "+stringBuffer.toString());


        //Second Packet. Data region 1
        MainActivity.SendPacket2 = new byte[20];
        // The second packet starts with the same leading byte as the first.
        MainActivity.SendPacket2[0] = (byte)0x22;
        MainActivity.SendPacket2[1] = (byte)0x03;       //packet type.
                //Cranking Volt
        s1 = parDecoStr(crankingVoltStr);
        // parDecoStr gives four decimal digits; the first two and last two go into separate bytes,
        // so "12.6" becomes "1260" and the bytes 12 and 60. After the pair, cranking code 4 is
        // sent as 0 and any other code as its own value.
        String cri1 = s1.substring(0, 2);
        String cri2 = s1.substring(2, 4);
        // Byte.parseByte reads each pair as decimal, so every pair is in 0 to 99 and fits.
        MainActivity.SendPacket2[2] = (byte)Byte.parseByte(cri1);
        MainActivity.SendPacket2[3] = (byte)Byte.parseByte(cri2);
                //Cranking Volt Status
        if (Integer.parseInt(crankingHighLowStr) == 4)
            MainActivity.SendPacket2[4] = (byte)0x00;
        else
            MainActivity.SendPacket2[4] = (byte)Integer.parseInt(crankingHighLowStr);

                //Alternator --> Idle Volt
        s1 = parDecoStr(altIdleVoltStr);
        cri1 = s1.substring(0, 2);
        cri2 = s1.substring(2, 4);
        MainActivity.SendPacket2[5] = (byte)Byte.parseByte(cri1);
        MainActivity.SendPacket2[6] = (byte)Byte.parseByte(cri2);
                //Alternator --> Idle Volt Status
        MainActivity.SendPacket2[7] = (byte)Integer.parseInt(altIdleHighLowStr);
                //Alternator --> Load Volt
        s1 = parDecoStr(altLoadVoltStr);
        cri1 = s1.substring(0, 2);
        cri2 = s1.substring(2, 4);
        MainActivity.SendPacket2[8] = (byte)Byte.parseByte(cri1);
        MainActivity.SendPacket2[9] = (byte)Byte.parseByte(cri2);
                //Alternator --> Load Volt Status
        MainActivity.SendPacket2[10] = (byte)Integer.parseInt(altLoadHighLowStr);
                //Alternator --> Ripple Volt
        s1 = parDecoStr(rippleVoltStr);
        cri1 = s1.substring(0, 2);
        cri2 = s1.substring(2, 4);
        MainActivity.SendPacket2[11] = (byte)Byte.parseByte(cri1);
        // After this pair, ripple code 4 is sent as 0, as for cranking; idle and load codes at
        // indices 7 and 10 go out unchanged.
        MainActivity.SendPacket2[12] = (byte)Byte.parseByte(cri2);
                //Alternator --> Ripple Volt Status
        if (Integer.parseInt(rippleHighLowStr) == 4)
            MainActivity.SendPacket2[13] = (byte)0x00;
        else
            MainActivity.SendPacket2[13] = (byte)Integer.parseInt(rippleHighLowStr);
                //Job Number
        if (!"".equals(jobNumberStr)){
            // The job number is parsed as a decimal long, converted to hex and left-padded to
            // eight digits, then split into four bytes at indices 14 to 17: 1234 gives "000004d2"
            // and bytes 0, 0, 4 and 0xd2. A non-numeric job number throws NumberFormatException;
            // one above 0xFFFFFFFF gives more than eight hex digits and only the first eight are
            // used.
            String sa_jobNumberStr = Long.toHexString(Long.valueOf(jobNumberStr)); //轉為16進製
            for(int i = sa_jobNumberStr.length(); i < 8; i++){
                sa_jobNumberStr = "0".concat(sa_jobNumberStr); //轉成8碼
            }
            for(int i = 0; i < 8; i+= 2) {
                k = i +2;
                s1 = sa_jobNumberStr.substring(i, k);
                s1 = Integer.toString(Integer.parseInt(s1,16));
                // (int)(14 + i*0.5) maps i = 0, 2, 4, 6 to indices 14, 15, 16, 17.
                MainActivity.SendPacket2[(int)(14+ i*0.5)] = (byte)Integer.parseInt(String.valueOf(s1));
            }
            // Index 18 holds the number of characters of the job number as typed, so "0012" counts
            // 4 even though it encodes as 12.
            MainActivity.SendPacket2[18] = (byte)jobNumberStr.length();
        } else {
            // An empty job number zeroes indices 14 to 18.
            for (int i = 14; i < 19; i++)
                MainActivity.SendPacket2[i] = (byte) 0x00;
        }
        // The final byte is 0xFF, as in the other two packets.
        MainActivity.SendPacket2[19] = (byte)0xFF;

        stringBuffer = new StringBuffer();
        for (byte b : MainActivity.SendPacket2) {
            stringBuffer.append((b & 0xff) < 0x10 ? "0" : "").append(Integer.toHexString(b & (0xff))).append(" ");
        }
        Log.e("Packet", "PrintSystemDataSequence => Size: " + MainActivity.SendPacket2.length + " Content: "+stringBuffer.toString());


        // The third packet starts with the same leading byte; its unset bytes remain zero.
        MainActivity.SendPacket3 = new byte[20];
        MainActivity.SendPacket3[0] = (byte)0x22;
        MainActivity.SendPacket3[1] = (byte)0x0F;
        try {
            by = vinNumberStr.getBytes("US-ASCII");
            // VIN bytes fill from index 2: 17 bytes reach index 18, an 18th is overwritten by the
            // 0xFF at 19 and a 19th throws ArrayIndexOutOfBoundsException. A null VIN throws
            // NullPointerException at getBytes.
            for(int j = 0; j < by.length; j++) {
                MainActivity.SendPacket3[j+2] = by[j];
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Set after the copy, so it wins over a VIN byte that reached index 19.
        MainActivity.SendPacket3[19] = (byte)0xFF;

        stringBuffer = new StringBuffer();
        for (byte b : MainActivity.SendPacket3) {
            stringBuffer.append((b & 0xff) < 0x10 ? "0" : "").append(Integer.toHexString(b & (0xff))).append(" ");
        }
        Log.e("Packet", "PrintVinDataSequence => Size: " + MainActivity.SendPacket3.length + " Content: "+stringBuffer.toString());

        // LastSendPrinterData stores references to the same three arrays, not copies.
        MainActivity.LastSendPrinterData[0] = MainActivity.SendPacket1;
        MainActivity.LastSendPrinterData[1] = MainActivity.SendPacket2;
        MainActivity.LastSendPrinterData[2] = MainActivity.SendPacket3;
    }

    /**
     * Turns a reading into a four-digit decimal string: a value with a decimal point is multiplied
     * by 100, one without is used as a whole number, and the result is left-padded with zeros.
     * "12.6" gives "1260", "8" gives "0008", and extra decimals are truncated, so "12.345" gives
     * "1234"; 100.00 or more gives five digits, of which the packer uses only the first four.
     */
    public String parDecoStr(String strNum) {
        if(!strNum.contains(".")) {
            // A value without a point is still parsed as a double and truncated to int, so "8"
            // becomes 8; a null input throws at contains.
            double num =  Double.parseDouble(strNum);
            strNum = Integer.toString((int)(num));
        } else if(strNum.contains(".")) {
            // Multiplying by 100 keeps two decimals, and the int cast drops the rest.
            double num =  Double.parseDouble(strNum);
            num = num * 100;
            strNum = Integer.toString((int)(num));
        }
        //要轉2byte int成hexII，共四個hex
        for(int i = strNum.length(); i < 4; i++)
            strNum = "0".concat(strNum);
        return strNum;
    }

    /**
     * Blanks the readings, labels and time so nothing from an earlier record or orientation
     * remains when showSystemReport leaves a field unset.
     */
    private void formatAllTextView() {
        crankingVoltTextview.setText("");
        setCranlingVoltHighLow.setText("");
        altIdleVoltTextview.setText("");
        altIdleVoltHighLow.setText("");
        altLoadVoltTextview.setText("");
        altLoadVoltHighLow.setText("");
        LoadRippleVoltTextview.setText("");
        LoadRippleVoltHighLow.setText("");
        tvTestTime.setText("");
    }

    /**
     * Returns the display width in pixels, preferring the full physical size including system
     * bars: getRawWidth on API 14 to 16 and getRealSize from 17, both called by reflection.
     */
    private int GetCurrentScreenDisplayWidth() {
        int Width;
        Display display = mMainActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        Width = metrics.widthPixels;

        // If either reflective call fails, the exception is ignored and the width from
        // DisplayMetrics is kept.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                Width = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            } catch (Exception e) {}
        }

        // From API 17 getRealSize fills the Point, and its x becomes the result.
        if (Build.VERSION.SDK_INT >= 17){
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                Width = realSize.x;
            } catch (Exception e) {}
        }
        return Width;


    }

    /**
     * Public entry for refreshing action-bar state, fonts, listeners and button visibility without
     * rebinding, rescaling or reloading the record.
     */
    public void reSetUI() {
        SetView();
    }

    /**
     * Clears IsJustShowWhenRecordFull, so the next report read in readyToShowReport goes to the
     * database, and cancels any scan thread still referenced.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset here because readyToShowReport reads the in-memory list whenever this flag is set.
        mMainActivity.IsJustShowWhenRecordFull = false;
        // Only scans are cancelled; connect threads started for printing are left to finish.
        if(dppScan != null) {
            Log.i(TAG, "D_dppScan");
            dppScan.cancel();
        }
        if(citizenScan != null){
            Log.i(TAG, "D_citizenScan");
            citizenScan.cancel();
        }
    }

} // public class System_Test_Report_Fragment extends BaseFragment
