/*
 * Drives the sign-in screen: onResume binds the widgets, rescales them from freshly inflated
 * layout templates for the current orientation, wires listeners, prefills remembered credentials,
 * then either clicks Login automatically or starts a three-step FancyShowCaseView tutorial on
 * first launch. Pressing Login requires the terms box to be checked and both fields to be filled.
 * With a network it starts a CheckAccount thread that posts a Retrofit sign-in and reports
 * progress and results to the main thread through message codes; without one it checks the local
 * user table and the remembered password for offline entry. Both paths keep the remember-me choice
 * in a single remember-user row plus a temporary password held by prefManager. A successful online
 * login, or choosing offline, replaces this fragment with Home_Fragment.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.InputFilter;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import me.toptas.fancyshowcase.AnimationListener;
import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.OnViewInflateListener;

import retrofit2.Call;
import retrofit2.Response;

public class Login extends BaseFragment {
    private static final String TAG = "Login";

    /**
     * Host activity cast in onAttach; it supplies MainActivity, the database and the login-account
     * setter, so the fragment must be attached before onResume uses it.
     */
    private CallbackInterface mCallback;
    private MainActivity mMainActivity;
    /**
     * Database helper and its writable handle, both fetched again on every onResume and shared by
     * the offline lookup, CheckAccount and the remember-me methods.
     */
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;

    /**
     * Email returned by the server when the account is not yet verified; the resend button in
     * handler message 3 sends it back, so it stays empty until such a response arrives.
     */
    String resendEmail = "";

    /**
     * Widget references rebound by GetEveryElement on each resume and rotation, so they point at
     * the current view tree rather than a discarded one.
     */
    private LinearLayout LL_MainLayout, LL_EditText, LL_LoginButtonArea, LL_BottomSpaceArea;
    private ImageView iv_Logo;
    private EditText edtx_Account, edtx_Password;
    private Button btn_ForgetPassword;
    private CheckBox ckbx_RememberAccount, ckbx_TermsAndCondition;
    private ImageButton ibtn_Login, ibtn_OpenTerms;

    /**
     * Throwaway layouts inflated only to read their default layout parameters and text sizes
     * before scaling; they are never attached to the screen.
     */
    private View LandView, ProtView;

    /**
     * The first and third mirror the remember and terms checkboxes through their listeners and are
     * written back to the new checkboxes after each rebuild; bl_IsUserGuide is true while a
     * tutorial step has been shown and not finished.
     */
    private boolean bl_IsRmbPWChecked, bl_IsUserGuide, bl_IsTermsChecked;

    private Bitmap bitmapBg;
    /**
     * Stamped by the first tutorial step on entry and by each NEXT tap.
     */
    private long mLoginLastTimeClick;

    /**
     * One view per tutorial step: the first full-screen page, the account and password block, then
     * the Login button.
     */
    private FancyShowCaseView fancyShowCaseView, fancyShowCaseView1, fancyShowCaseView2;
    private FancyShowCaseQueue fancyShowCaseQueue;
    /**
     * Set to true when an offline attempt finds no matching local account.
     */
    public static boolean bIsNeverLogin;

    /**
     * Bottom stable inset used as the bottom margin of the tutorial NEXT buttons; it is read only
     * on API 28 and later, so it stays 0 on older systems.
     */
    int insetButtom = 0;
    /**
     * Current sign-in worker; login_OCL creates a new one only when none exists or the previous
     * thread is no longer alive.
     */
    CheckAccount checkAccount = null;
    JSONParser jsonParser = new JSONParser();

    public interface CallbackInterface {
        void HideActionBar_DrawerList();

        MainActivity getMainActivity();

        BatteryTestDB getBatteryTestDataBase();

        SQLiteDatabase getSQLiteDataBase();

        void SetLoginAccount(String str);
    }

    /**
     * Outcome of a sign-in attempt; CheckAccount maps each value it sets to a message text and a
     * handler code, and SUCCESS maps to no dialog at all.
     */
    enum LoginBackResultType {SUCCESS, NOT_VERIFIED_YET, NOT_EXIST, URL_UNAVAILABLE, PASSWORD_MODIFY, FIRST_TIME}

    /**
     * Casts the host to CallbackInterface and rethrows a ClassCastException naming the host when
     * it does not implement it, so the failure shows at attach time rather than at first use.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {

            mCallback = (CallbackInterface) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement StartTest_frg.CallbackInterface");
        }
    }

    /**
     * Inflates log_in without a parent; widgets are not bound here, because that happens in
     * onResume once getView() returns this tree.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.log_in, null);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Runs on every return to the screen: database, host, widgets, scaling and listeners are set
     * up again before the remembered account is applied, because presetRememberAccount writes into
     * the widgets and relies on the listeners to update the mirrored flags.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(getClass().getSimpleName(), "onResume");

        //取Database
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        mMainActivity = mCallback.getMainActivity();

        mCallback.HideActionBar_DrawerList();
        // Both orientations run the same three steps in the same order; only the scaling template
        // and factors differ.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        } else {
            //如果為肖像
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
        //如果有記住帳號密碼先預設置
        presetRememberAccount();

        // Each visit starts in offline mode; only a successful online sign-in in CheckAccount sets
        // it true again.
        MainActivity.bl_onlineMode = false;

        // 如是從Toolbox開啟則直接登入
        if (mMainActivity.bOpenByToolbox) {
            // Cleared before the click so a later resume does not log in again on its own; the
            // fields were already filled from the toolbox values by presetRememberAccount.
            mMainActivity.bOpenByToolbox = false;
            ibtn_Login.performClick();
        } else {
            //判斷是否為第一次開啟App，是則啟動教學
            if (mMainActivity.prefManager.isFirstTimeLaunch()) {
                Log.d(getClass().getSimpleName(), "進入FirstTimeLaunch()");
                // The tutorial starts only when MainActivity's gps flag is also set, in addition
                // to the first-launch check.
                if (mMainActivity.gps)
                    user_guide1();
            }
        }
    }

    /**
     * Rebinds and rescales the widgets for the new orientation, then restarts or hides whichever
     * tutorial step is showing so its highlight is not left pointing at old positions.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
            Log.e("On Config Change", "LANDSCAPE");
        } else {

            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }
        //判斷是否啟動教學模式，是則畫面旋轉時重製
        if (bl_IsUserGuide) {
            // A showing first page is removed and rebuilt from scratch; steps two and three are
            // only hidden, and each builder's exit-animation listener is what advances the
            // tutorial.
            if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                fancyShowCaseView.removeView();
                user_guide1();
            } else if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                fancyShowCaseView1.hide();
            } else if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
                fancyShowCaseView2.hide();
            }
        }
    }

    /**
     * Writes nothing into outState; widget state comes back from the mirrored flags, the remember
     * row and prefManager on the next onResume instead.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Removes whichever tutorial view is on screen with removeView, unlike onConfigurationChanged,
     * which calls hide for steps two and three; bl_IsUserGuide is left as it was.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (bl_IsUserGuide) {
            if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                fancyShowCaseView.removeView();
            } else if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                fancyShowCaseView1.removeView();
            } else if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
                fancyShowCaseView2.removeView();
            }
        }
    }

    /**
     * Looks up every widget in the fragment's current root; it needs getView() to be non-null, so
     * it is only called from onResume and onConfigurationChanged.
     */
    private void GetEveryElement() {
        LL_MainLayout = getView().findViewById(R.id.registration_screen);
        LL_EditText = getView().findViewById(R.id.ll_login_edtx);
        LL_LoginButtonArea = getView().findViewById(R.id.ll_login_screen_button_area);
        LL_BottomSpaceArea = getView().findViewById(R.id.ll_login_screen_bottom_space);
        iv_Logo = getView().findViewById(R.id.iv_login_logo);
        edtx_Account = getView().findViewById(R.id.edtx_login_account);
        edtx_Password = getView().findViewById(R.id.edtx_login_password);
        ckbx_RememberAccount = getView().findViewById(R.id.cbx_remember_account);
        ibtn_Login = getView().findViewById(R.id.ibtn_login);
        btn_ForgetPassword = getView().findViewById(R.id.btn_forget_password);
        ckbx_TermsAndCondition = getView().findViewById(R.id.ckbx_agree);
        ibtn_OpenTerms = getView().findViewById(R.id.ibtn_open_terms);
    }

    /**
     * Resizes widgets from the portrait template: each size is read from a fresh, unscaled copy of
     * log_in, so repeated calls never compound the factor. For example, a 100 px logo with
     * mAutoScalePCT_Width_Port of 1.2 becomes 120 px every time, not 144 after a second rotation.
     * Checkbox states are also written back from the mirrored flags here.
     */
    private void ScreenAutoScale_Port() {
        LinearLayout.LayoutParams LLparams;

        //重新讀取XML
        ProtView = getActivity().getLayoutInflater().inflate(R.layout.log_in, null);
        // Container params are copied from the template unchanged; only the inner widgets get
        // scaled.
        LL_EditText.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_edtx)).getLayoutParams());
        LL_LoginButtonArea.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams());
        LL_BottomSpaceArea.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) ProtView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams());

        LLparams = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.iv_login_logo).getLayoutParams();
        // The int casts truncate: 75 px times 1.25 is 93.75, stored as 93.
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
        iv_Logo.setLayoutParams(LLparams);

        LLparams = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.edtx_login_account).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        // Field width ignores the template and takes 80 percent of the screen width: 1080 px gives
        // 864 px.
        LLparams.width = (int) (((int) MainActivity.mWidthPixels) * 0.8);
        edtx_Account.setLayoutParams(LLparams);
        // getTextSize returns pixels, so the value is turned into dp, scaled and set back in dp
        // units: a 16 dp template size with factor 1.1 becomes 17.6 dp.
        float fTextSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
        edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Port));

        LLparams = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.edtx_login_password).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (((int) MainActivity.mWidthPixels) * 0.8);
        LLparams.topMargin = (int) (LLparams.topMargin * MainActivity.mAutoScalePCT_Width_Port);
        edtx_Password.setLayoutParams(LLparams);
        fTextSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.edtx_login_password)).getTextSize(), mMainActivity);
        edtx_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Port));

        //reset status
        ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
        fTextSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
        ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Port));

        LLparams = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_login).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Login.setLayoutParams(LLparams);

        fTextSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.btn_forget_password)).getTextSize(), mMainActivity);
        btn_ForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Port));

        // 隱私權政策
        ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
        fTextSize = MainActivity.pxToDp(((TextView) ProtView.findViewById(R.id.ckbx_agree)).getTextSize(), mMainActivity);
        ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Port));

        LLparams = (LinearLayout.LayoutParams) ProtView.findViewById(R.id.ibtn_open_terms).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_OpenTerms.setLayoutParams(LLparams);

    }

    /**
     * Landscape counterpart of ScreenAutoScale_Port using log_in_land as the template; the field
     * widths follow screen height, and the logo keeps its template size because it is not touched
     * here.
     */
    private void ScreenAutoScale_Land() {
        LinearLayout.LayoutParams LLparams;

        //重新讀取XML
        LandView = getActivity().getLayoutInflater().inflate(R.layout.log_in_land, null);
        LL_EditText.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_edtx)).getLayoutParams());
        LL_LoginButtonArea.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_screen_button_area)).getLayoutParams());
        LL_BottomSpaceArea.setLayoutParams(LLparams = (LinearLayout.LayoutParams) ((LinearLayout) LandView.findViewById(R.id.ll_login_screen_bottom_space)).getLayoutParams());

        LLparams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.edtx_login_account).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Land);
        // 70 percent of mHeightPixels: with a 1080 px height, both fields get 756 px.
        LLparams.width = (int) (((int) mMainActivity.mHeightPixels) * 0.7);
        edtx_Account.setLayoutParams(LLparams);
        float fTextSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_login_account)).getTextSize(), mMainActivity);
        edtx_Account.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Land));

        LLparams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.edtx_login_password).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Land);
        LLparams.width = (int) (((int) mMainActivity.mHeightPixels) * 0.7);
        LLparams.topMargin = (int) (LLparams.topMargin * MainActivity.mAutoScalePCT_Width_Land);
        edtx_Password.setLayoutParams(LLparams);
        fTextSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.edtx_login_password)).getTextSize(), mMainActivity);
        edtx_Password.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Land));

        //reset status
        ckbx_RememberAccount.setChecked(bl_IsRmbPWChecked);
        fTextSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.cbx_remember_account)).getTextSize(), mMainActivity);
        ckbx_RememberAccount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Land));

        LLparams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_login).getLayoutParams();
        // The login and terms buttons here are scaled by the portrait factor, while the fields and
        // texts use the landscape factor.
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_Login.setLayoutParams(LLparams);

        fTextSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.btn_forget_password)).getTextSize(), mMainActivity);
        btn_ForgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Land));

        // 隱私權政策
        ckbx_TermsAndCondition.setChecked(bl_IsTermsChecked);
        fTextSize = MainActivity.pxToDp(((TextView) LandView.findViewById(R.id.ckbx_agree)).getTextSize(), mMainActivity);
        ckbx_TermsAndCondition.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize * MainActivity.mAutoScalePCT_Width_Land));

        LLparams = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_open_terms).getLayoutParams();
        LLparams.height = (int) (LLparams.height * MainActivity.mAutoScalePCT_Width_Port);
        LLparams.width = (int) (LLparams.width * MainActivity.mAutoScalePCT_Width_Port);
        ibtn_OpenTerms.setLayoutParams(LLparams);
    }

    /**
     * Applies length limits, fonts and listeners to the freshly bound widgets; it must run after
     * GetEveryElement and before presetRememberAccount so checkbox changes reach bl_IsRmbPWChecked
     * and bl_IsTermsChecked.
     */
    private void SetView() {

        //account
        InputFilter[] a_data = new InputFilter[1];
        // Caps the account field at Protocol.EmailAddressLimitLenght characters; the password gets
        // Protocol.PasswordLimitLenght below.
        a_data[0] = new InputFilter.LengthFilter(Protocol.EmailAddressLimitLenght);
        edtx_Account.setFilters(a_data);
        // Each call loads the font asset again; typefaces are not cached by this class.
        edtx_Account.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        //password
        InputFilter[] p_data = new InputFilter[1];
        p_data[0] = new InputFilter.LengthFilter(Protocol.PasswordLimitLenght);
        edtx_Password.setFilters(p_data);
        edtx_Password.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        //ckbx, btn
        ckbx_RememberAccount.setOnCheckedChangeListener(rmbPW_Check);
        ckbx_RememberAccount.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        // Login, forget-password and open-terms clicks go to the listener fields defined further
        // down.
        ibtn_Login.setOnClickListener(login_OCL);
        btn_ForgetPassword.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        btn_ForgetPassword.setOnClickListener(forget_password_OCL);
        ckbx_TermsAndCondition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Neue Helvetica 77 Bold Condensed.ttf"));
        ckbx_TermsAndCondition.setOnCheckedChangeListener(terms_Check);
        ibtn_OpenTerms.setOnClickListener(OpenTerms_OCL);
    }

    // 使用指南：使用FancyShowCaseView導引流程
    private void user_guide1() {
        Log.d(getClass().getSimpleName(), "進入user_guide1");
        mLoginLastTimeClick = SystemClock.elapsedRealtime();

        if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
            fancyShowCaseView.removeView();
        }
        // The old reference is dropped before building, so the field is never left pointing at a
        // removed view.
        fancyShowCaseView = null;
        fancyShowCaseView = new FancyShowCaseView.Builder(mMainActivity)
                .fitSystemWindows(true)
                .customView(R.layout.user_guide_01, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        // A second, unattached copy of the page supplies untouched layout params,
                        // so the margin set below starts from the XML values rather than from an
                        // already adjusted view.
                        View DisplayView = getActivity().getLayoutInflater().inflate(R.layout.user_guide_01, null);

                        //按鈕位置處理
                        TextView text_tv = view.findViewById(R.id.btn_next1);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) DisplayView.findViewById(R.id.btn_next1).getLayoutParams();
                        // Stable bottom inset after consuming any display cutout, available from
                        // API 28; it keeps the NEXT button clear of the bottom system area.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            insetButtom = getActivity().getWindow().getDecorView().getRootWindowInsets().consumeDisplayCutout().getStableInsetBottom();
                        }
                        Log.e("insetButtom", "insetButtom = " + insetButtom);
                        // Only the bottom margin carries a value; the left, top and right margins
                        // from the XML are replaced with 0.
                        params.setMargins(0, 0, 0, insetButtom);
                        text_tv.setLayoutParams(params);

                        view.findViewById(R.id.btn_next1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(getClass().getSimpleName(), "第一頁按下NEXT");
                                // Disabled at once so a second tap on the same button cannot
                                // advance twice.
                                v.setClickable(false);
                                //紀錄最後觸發時間
                                mLoginLastTimeClick = SystemClock.elapsedRealtime();

                                // Hides the page and opens step two directly; the exit-animation
                                // listener below also calls user_guide2, which first removes any
                                // step-two view already showing before building a new one.
                                if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                                    fancyShowCaseView.hide();
                                    user_guide2();
                                }else Log.d(getClass().getSimpleName(),"false");
                            }
                        });
                    }
                })
                .animationListener(new AnimationListener() {
                    @Override
                    public void onEnterAnimationEnd() {
                    }

                    @Override
                    public void onExitAnimationEnd() {
                        user_guide2();
                    }
                })
                .closeOnTouch(false)
                .build();
        fancyShowCaseView.show();
        bl_IsUserGuide = true;
    }

    /**
     * Second tutorial page, highlighting the account and password block with a rounded rectangle;
     * NEXT, or the end of its exit animation, leads to user_guide3.
     */
    private void user_guide2() {
        if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
            fancyShowCaseView1.removeView();
        }
        fancyShowCaseView1 = null;
        fancyShowCaseView1 = new FancyShowCaseView.Builder(mMainActivity)
                .focusOn(LL_EditText)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .customView(R.layout.user_guide_02, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        View DisplayView = getActivity().getLayoutInflater().inflate(R.layout.user_guide_02, null);

                        //說明位置處理
                        TextView text2_tv = view.findViewById(R.id.tv_guide);
                        RelativeLayout.LayoutParams text2params = (RelativeLayout.LayoutParams) DisplayView.findViewById(R.id.tv_guide).getLayoutParams();
                        float fTextSize1 = MainActivity.pxToDp(text2_tv.getTextSize(), mMainActivity);
                        // In landscape both the description's top margin and its text size are
                        // scaled; in portrait only the margin is, and the text keeps its inflated
                        // size.
                        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            text2params.topMargin = (int) (text2params.topMargin * MainActivity.mAutoScalePCT_Width_Land);
                            text2_tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (fTextSize1 * MainActivity.mAutoScalePCT_Width_Land));
                        }else {
                            text2params.topMargin = (int) (text2params.topMargin * MainActivity.mAutoScalePCT_Width_Port);
                        }
                        text2_tv.setLayoutParams(text2params);

                        //按鈕位置處理
                        TextView text_tv = view.findViewById(R.id.btn_next2);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) DisplayView.findViewById(R.id.btn_next2).getLayoutParams();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            insetButtom = getActivity().getWindow().getDecorView().getRootWindowInsets().consumeDisplayCutout().getStableInsetBottom();
                        }
                        Log.e("insetButtom", "insetButtom = " + insetButtom);
                        params.setMargins(0, 0, 0, insetButtom);
                        text_tv.setLayoutParams(params);
                        view.findViewById(R.id.btn_next2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("第2頁", "按下NEXT");
                                v.setClickable(false);
                                //紀錄最後觸發時間
                                mLoginLastTimeClick = SystemClock.elapsedRealtime();
                                //關閉教學
                                if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                                    fancyShowCaseView1.hide();
                                }
                                // Called whether or not the page was still showing, so every NEXT
                                // tap that gets through opens step three.
                                user_guide3();
                            }
                        });
                    }
                })
                .animationListener(new AnimationListener() {
                    @Override
                    public void onEnterAnimationEnd() {
                    }

                    @Override
                    public void onExitAnimationEnd() {
                        user_guide3();
                    }
                })
                .closeOnTouch(false)
                .build();
        fancyShowCaseView1.show();
        bl_IsUserGuide = true;
    }

    /**
     * Last step: it highlights the Login button with a title and no custom view. When its exit
     * animation ends, the login is clicked, the tutorial flag is cleared and prefManager records
     * that the first launch is over, so the tutorial does not start again.
     */
    private void user_guide3() {
        if (fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
            fancyShowCaseView2.removeView();
        }
        fancyShowCaseView2 = null;
        fancyShowCaseView2 = new FancyShowCaseView.Builder(mMainActivity)
                .focusOn(ibtn_Login)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .fitSystemWindows(true)
                .title(getString(R.string.user_guide5))
                .animationListener(new AnimationListener() {
                    @Override
                    public void onEnterAnimationEnd() {
                    }

                    @Override
                    public void onExitAnimationEnd() {
                        // performClick goes through login_OCL, so the debounce, terms check and
                        // field checks still apply.
                        ibtn_Login.performClick();
                        bl_IsUserGuide = false;
                        //首次登錄使用教學將會關閉
                        mMainActivity.prefManager.setFirstTimeLaunch(false);
                    }
                })
                .build();
        fancyShowCaseView2.show();
        bl_IsUserGuide = true;
    }

    /**
     * Sign-in worker. run shows the progress dialog and enqueues a Retrofit sign-in; the callback
     * records the result, updates the local account and remember rows, and posts message codes to
     * mHandler so dialogs are built on the main looper. The thread's own run returns right after
     * enqueue.
     */
    class CheckAccount extends Thread {
        /**
         * Stays SUCCESS unless the response sets another status; SUCCESS shows no dialog.
         */
        LoginBackResultType eGetBackStatus = LoginBackResultType.SUCCESS;
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();
        String sMessage;
        String sUserEmail, sUserName, sUserAccount, sUserPassword;

        /**
         * An id containing @ is kept as the email and any other as the user name; the full id is
         * always sent as the account, and both fields are overwritten from the response when the
         * account exists.
         */
        public CheckAccount(String userid, String password) {
            if (userid.contains("@"))
                sUserEmail = userid;
            else
                sUserName = userid;
            sUserAccount = userid;
            sUserPassword = password;
        }

        /**
         * Main-looper handler for the message codes: 1 shows the progress dialog, 2 dismisses it,
         * 3 shows the unverified notice with a resend option, 4 asks for a password change, 5
         * shows sMessage as a warning. sMessage must be set before 3, 4 or 5 is sent.
         */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                switch (message.what) {
                    case 1:
                        //設定、顯示計時視窗
                        mMainActivity.SetCustomProgressDialog();
                        mMainActivity.tv_CustomProgressDialogContent.setText("Login...");
                        mMainActivity.aCustomProgressDialog = mMainActivity.CustomProgressDialogBuilder.create();
                        mMainActivity.aCustomProgressDialog.setCancelable(false);    //按後退鍵不關閉計時視窗
                        // The progress dialog is not shown once the activity is finishing, so no
                        // window is opened on an activity that is going away.
                        if (!mMainActivity.isFinishing())
                            mMainActivity.aCustomProgressDialog.show();
                        break;
                    case 2:
                        //隱藏計時視窗
                        mMainActivity.aCustomProgressDialog.dismiss();
                        break;
                    case 3:
                        //帳號尚未啟用提示視窗
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(getString(R.string.Notice));
                        mMainActivity.tv_CustomDialogContent.setText(sMessage);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.resend_email),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The resend request runs on a new thread and is enqueued
                                        // asynchronously; its outcome is only logged, and the user
                                        // sees no further dialog.
                                        new Thread(() -> {
                                            Signin signin = new Signin(resendEmail);
                                            retrofitInt.postResendEmail(signin).enqueue(new retrofit2.Callback<Signin>() {  //重寄確認信
                                                @Override
                                                public void onResponse(Call<Signin> call, Response<Signin> response) {
                                                    if (!response.isSuccessful()) {
                                                        return;
                                                    }
                                                    // A result of 1 is logged as an accepted resend; any
                                                    // other value is logged as refused.
                                                    if (response.body().getResult() == 1) {
                                                        Log.e(TAG, "resent.onResponse: ok!");
                                                    } else {
                                                        Log.e(TAG, "resent.onResponse: NO!");
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<Signin> call, Throwable t) {

                                                }
                                            });
                                        }).start();
                                    }
                                });
                        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
                                (dialog, whichButton) -> {
                                });
                        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        // 改字體、大小
                        mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                AlertDialog dialog = (AlertDialog) dialogInterface;
                                // Buttons are restyled in onShow because getButton returns null
                                // until the dialog has been shown.
                                Button btn_Cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                Button btn_Send = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                btn_Send.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn_Send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.LogInErrorDialog.setCancelable(false);
                        mMainActivity.LogInErrorDialog.show();
                        break;
                    // Case 4 hands off to MainActivity.ModifyPasswordMsg with the email taken from
                    // the sign-in response and the first-login message.
                    case 4:
                        //先修改密碼
                        mMainActivity.ModifyPasswordMsg(sUserEmail, sMessage, true);
                        break;
                    // Case 5 shows sMessage under a warning title with a single OK button that
                    // only closes the dialog.
                    case 5:
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(getString(R.string.warning));
                        mMainActivity.tv_CustomDialogContent.setText(sMessage);
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                        mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        // 改字體、大小
                        mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                AlertDialog dialog = (AlertDialog) dialogInterface;
                                Button btn_Cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                                Button btn_Send = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                btn_Send.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn_Send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                        });
                        mMainActivity.LogInErrorDialog.setCancelable(false);
                        mMainActivity.LogInErrorDialog.show();
                        break;
                }
            }
        };

        /**
         * Sends 1 at once so the progress dialog appears before the request; every outcome below
         * sends 2 before its own dialog code.
         */
        @Override
        public void run() {
            super.run();
            mHandler.sendEmptyMessage(1);
            // The request carries the typed account and password, the app protocol version and the
            // device time with its offset from getLocalUTCFormat.
            Signin signin = new Signin(sUserAccount, sUserPassword, Protocol.Version, getLocalUTCFormat());
            retrofitInt.postSignIn(signin).enqueue(new retrofit2.Callback<Signin>() {
                @Override
                public void onResponse(Call<Signin> call, Response<Signin> response) {
                    Log.e(TAG, "CheckAccount.response.isSuccessful: " + response.isSuccessful());
                    // HTTP error: reported as a network problem, and the method returns before any
                    // account or remember-me update.
                    if (!response.isSuccessful()) {  // 伺服器回應失敗
                        eGetBackStatus = LoginBackResultType.URL_UNAVAILABLE;
                        sMessage = getString(R.string.please_check_net);
                        mHandler.sendEmptyMessage(2);
                        mHandler.sendEmptyMessage(5);
                        return;
                    }

                    // Account code 1 means the account exists: level, club, station and token from
                    // the body become the session values, and the email and name replace what the
                    // constructor derived.
                    if (response.body().getAccountExist() == 1) {   // 有此帳號
                        mMainActivity.sAccountLevel = response.body().getAccountLevel();
                        mMainActivity.ClubId = response.body().getClubId();
                        mMainActivity.StationId = response.body().getStationId();
                        MainActivity.token = response.body().getToken();
                        sUserEmail = response.body().getEmail();
                        sUserName = response.body().getUser();

                        // Upsert of the local account: null means no row matches the name or
                        // email, so one is inserted; otherwise the row whose _ID is userResults[0]
                        // is updated, which keeps the data the offline path later reads by column.
                        String[] userResults = btDB.queryUserAccountAll(btSqliteDB, sUserName, sUserEmail);

                        if (userResults == null) {
                            btDB.saveUserAccount(btSqliteDB, sUserEmail, sUserName, mMainActivity.sAccountLevel, mMainActivity.ClubId, mMainActivity.StationId);
                        } else {
                            ContentValues newValues = new ContentValues();
                            newValues.put(btDB.getAccountLevel(), mMainActivity.sAccountLevel);
                            newValues.put(btDB.getClubID(), mMainActivity.ClubId);
                            newValues.put(btDB.getStationId(), mMainActivity.StationId);
                            newValues.put(btDB.getUserEmailAddress(), sUserEmail);
                            newValues.put(btDB.getUserName(), sUserName);
                            btSqliteDB.update(btDB.getUserAccountTABLE(), newValues, "_ID=" + userResults[0], null);
                        }

                        // The name from the response becomes MainActivity's login account before
                        // the password check, so it is set even when a change is required.
                        mCallback.SetLoginAccount(sUserName);

                        // A password equal to the literal 000000 is treated as needing a change,
                        // so the user is sent to the change prompt instead of Home_Fragment.
                        if (sUserPassword.equals("000000")) {  //密碼是原始密碼要修改密碼
                            eGetBackStatus = LoginBackResultType.PASSWORD_MODIFY;
                        } else {
                            // Marks the session online and swaps Home_Fragment into content_frame
                            // without a back-stack entry, so Back does not return to the login
                            // screen.
                            MainActivity.bl_onlineMode = true;
                            Home_Fragment tab_frag = new Home_Fragment();
                            FragmentTransaction transaction = mMainActivity.getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.content_frame, tab_frag);
                            transaction.commit();
                        }
                    } else if (response.body().getAccountExist() == 2) {  //帳號尚未啟用
                        eGetBackStatus = LoginBackResultType.NOT_VERIFIED_YET;
                        String userName = response.body().getUser();
                        mCallback.SetLoginAccount(userName);
                        resendEmail = response.body().getEmail();
                    } else {
                        // Any other account code means no such account, shown later with the
                        // not-exist message.
                        eGetBackStatus = LoginBackResultType.NOT_EXIST;
                    }
                    Log.e(TAG, "CheckAccount.eGetBackStatus: " + eGetBackStatus);
                    // Reached for every successful HTTP reply, so the remember row and temporary
                    // password are updated even when the account does not exist or is unverified.
                    setRememberAccount(sUserAccount);
                    mHandler.sendEmptyMessage(2);
                    // Maps the status to a message and a dialog code; SUCCESS matches no branch
                    // and shows nothing, leaving Home_Fragment in place.
                    if (eGetBackStatus == LoginBackResultType.URL_UNAVAILABLE) {
                        sMessage = getString(R.string.please_update_app);
                        mHandler.sendEmptyMessage(5);
                    } else if (eGetBackStatus == LoginBackResultType.PASSWORD_MODIFY) {
                        sMessage = getString(R.string.password_change_on_first);
                        mHandler.sendEmptyMessage(4);
                    } else if (eGetBackStatus == LoginBackResultType.NOT_VERIFIED_YET) {
                        sMessage = getString(R.string.not_verified_yet);
                        mHandler.sendEmptyMessage(3);
                    } else if (eGetBackStatus != LoginBackResultType.SUCCESS) {
                        sMessage = getString(R.string.this_accoount_not_exit);
                        mHandler.sendEmptyMessage(5);
                    }
                }

                // Transport failure, such as no connection or a timeout: progress is hidden and
                // the network warning is shown; nothing is stored.
                @Override
                public void onFailure(Call<Signin> call, Throwable t) {
                    mHandler.sendEmptyMessage(2);
                    sMessage = getString(R.string.please_check_net);
                    mHandler.sendEmptyMessage(5);
                }
            });

        }
    }

    /**
     * Login click handler: it debounces, requires agreed terms and filled fields, then goes online
     * through CheckAccount or, with no connection, checks the local tables and offers offline
     * mode.
     */
    private View.OnClickListener login_OCL = new View.OnClickListener() {
        // Per-listener timestamp for the one-second debounce, separate from mLoginLastTimeClick.
        private long mLastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Taps within 1000 ms of the last accepted one are dropped: after an accepted tap at
            // 4800 ms, one at 5400 ms is ignored and one at 5900 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {

                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();

            // Terms must be agreed first; otherwise the warning dialog is shown and nothing else
            // happens.
            if (!bl_IsTermsChecked) {
                checkTermMsg();
                return;
            }

            // Any token from an earlier session is cleared before a new attempt.
            MainActivity.token = null;

            Cursor mCursor = null;
            String sTemp = null;
            // bIsPasswordChecked starts true, so when no local account is found, or the lookup
            // throws, the dialog below still offers the offline button.
            boolean bIsUserAccountChecked = false, bIsPasswordChecked = true;
            // 檢查帳號密碼欄位輸入資訊
            if (checkUserEntered()) { //帳密皆已恰當輸入

                // 有網路時向伺服器檢查資訊
                if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    // Skipped while an earlier CheckAccount thread is still alive.
                    if (checkAccount == null || !checkAccount.isAlive()) {
                        checkAccount = new CheckAccount(edtx_Account.getText().toString(), edtx_Password.getText().toString());
                        checkAccount.start();
                    }
                } else {  // 登入沒網路,開啟離線模式

                    // 判斷輸入為使用者名稱或email信箱
                    sTemp = btDB.getUserName();
                    // Chooses the column to match: email address when the input contains @, user
                    // name otherwise, mirroring the CheckAccount constructor.
                    if (edtx_Account.getText().toString().contains("@"))
                        sTemp = btDB.getUserEmailAddress();

                    try {
                        mCursor = btSqliteDB.query(true, btDB.getUserAccountTABLE(),
                                null, sTemp + " = ? ", new String[]{edtx_Account.getText().toString()},
                                null, null, null, null, null);
                        // No matching local account; the remember row is still refreshed with
                        // MainActivity's current login account.
                        if (mCursor.getCount() == 0) {
                            bIsUserAccountChecked = false;
                            setRememberAccount(mMainActivity.sCurrentLoginAccount);
                        } else {
                            bIsUserAccountChecked = true;
                            mCursor.moveToFirst();
                            // Reads columns by position: 4 is passed to SetLoginAccount, 1 becomes
                            // ClubId, 2 StationId and 5 sAccountLevel, restoring the session
                            // values stored by an earlier online login.
                            mCallback.SetLoginAccount(mCursor.getString(4));
                            mMainActivity.ClubId = mCursor.getString(1);
                            mMainActivity.StationId = mCursor.getString(2);
                            mMainActivity.sAccountLevel = mCursor.getString(5);

                            //判斷密碼正確性
                            String[] rmbResult = btDB.queryRememberUserAll(btSqliteDB);
                            // The password is accepted only when the remember row holds a
                            // non-empty account equal to the typed text or to column 4, and the
                            // typed password equals the stored temporary one; without remember-me
                            // no password is stored, so the check fails.
                            String rmbAccount = rmbResult == null ? null : rmbResult[1];
                            boolean bIsRmbAccount = rmbAccount != null && !rmbAccount.isEmpty()
                                    && (rmbAccount.equals(edtx_Account.getText().toString()) || rmbAccount.equals(mCursor.getString(4)));
                            bIsPasswordChecked = bIsRmbAccount && mMainActivity.prefManager.getTempPW().equals(edtx_Password.getText().toString());
                            // Saves sCurrentLoginAccount rather than the typed text, and
                            // setRememberAccount keeps it only when the remember box is checked.
                            setRememberAccount(mMainActivity.sCurrentLoginAccount);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "Get UserAccountTABLE Error,", e);
                    } finally {
                        mCursor.close();
                    }

                    String sMsg = null;
                    // Three outcomes: account and password matched give login_error1 with an
                    // offline button; a matched account with a wrong password gives the not-exist
                    // text with OK only; no account sets bIsNeverLogin and shows login_error3,
                    // still with the offline button.
                    if (bIsUserAccountChecked) {   //有此账号

                        sMsg = bIsPasswordChecked ? getString(R.string.login_error1) : getString(R.string.this_accoount_not_exit);
                    } else {                    // 沒有此帳號
                        bIsNeverLogin = true;
                        sMsg = getString(R.string.login_error3);
                    }

                    // 自訂義字體的對話盒
                    mMainActivity.SetCustomAlertDialog();
                    mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
                    mMainActivity.tv_CustomDialogContent.setText(sMsg);
                    if (bIsPasswordChecked) {
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.offline),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        //資料判斷正確
                                        MainActivity.bl_onlineMode = false;
                                        // Offline entry: online mode stays false and Home_Fragment
                                        // replaces login without a back-stack entry.
                                        Home_Fragment tab_frag = new Home_Fragment();
                                        FragmentTransaction transaction = mMainActivity.getSupportFragmentManager().beginTransaction();
                                        transaction.replace(R.id.content_frame, tab_frag);
                                        transaction.commit();
                                    }
                                });
                        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.no),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                    } else {
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                    }
                                });
                    }
                    mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                    // 改字體、大小
                    final boolean tempIsPWcorrect = bIsPasswordChecked;
                    mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialogInterface) {
                            AlertDialog dialog = (AlertDialog) dialogInterface;
                            // The final copy taken above tells this listener whether the negative
                            // button was added, since it exists only in the offline-offer variant.
                            if (tempIsPWcorrect) {
                                Button btn_Cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                            }
                            Button btn_Send = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                            btn_Send.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                            btn_Send.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                        }
                    });
                    // This dialog can be dismissed with Back, unlike the online result dialogs,
                    // which are not cancelable.
                    mMainActivity.LogInErrorDialog.setCancelable(true);
                    mMainActivity.LogInErrorDialog.show();
                }
            }
        }
    };

    /**
     * Shows a warning and returns false when the account is empty, or else when the password is
     * empty, so only the first missing field is reported; returns true with no dialog otherwise.
     */
    private boolean checkUserEntered() {
        String sMessage = null;

        // 確認帳號有填寫資訊
        if (edtx_Account.getText().toString() == null || edtx_Account.getText().toString().isEmpty()) {
            sMessage = getString(R.string.enter_email_address);
            // 確認密碼有填寫資訊
        } else if (edtx_Password.getText().toString() == null || edtx_Password.getText().toString().isEmpty()) {
            sMessage = getString(R.string.please_enter_password);
        }

        // 未通過檢查回傳false
        if (sMessage != null) {
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
            mMainActivity.tv_CustomDialogContent.setText(sMessage);
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });
            mMainActivity.LogInErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
            // 改字體、大小
            mMainActivity.LogInErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    AlertDialog dialog = (AlertDialog) dialogInterface;
                    Button btn_Cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            mMainActivity.LogInErrorDialog.setCancelable(true);
            mMainActivity.LogInErrorDialog.show();

            return false;
        } else {
            return true;
        }

    }

    /**
     * Stores the remember-me state. With no remember row, one is inserted holding id only when the
     * remember box is checked; otherwise the existing row's email and agree columns are updated.
     * The typed password goes to prefManager as the temporary password when remembering and is set
     * to empty otherwise.
     */
    private void setRememberAccount(String id) {
        String[] ruResult = btDB.queryRememberUserAll(btSqliteDB);

        if (ruResult == null) {
            if (bl_IsRmbPWChecked) {
                btDB.saveRememberuser(btSqliteDB, id, "true");
                mMainActivity.prefManager.setTempPW(edtx_Password.getText().toString());
            } else {
                // Even without remember-me a row is created, with an empty account and agree set
                // to true, so later calls take the update branch.
                btDB.saveRememberuser(btSqliteDB, "", "true");
                mMainActivity.prefManager.setTempPW("");
            }
        } else {
            String sTempRU_ID = ruResult[0];
            String useremail_address = id;
            String agree = "true";
            if (bl_IsRmbPWChecked) {
                mMainActivity.prefManager.setTempPW(edtx_Password.getText().toString());
            } else {
                mMainActivity.prefManager.setTempPW("");
                useremail_address = "";
            }

            // On update, agree follows the terms checkbox; on insert it is always true.
            if (!bl_IsTermsChecked) {
                agree = "false";
            }

            ContentValues newValues = new ContentValues();
            newValues.put(btDB.getRmbUserEmailAddress(), useremail_address);
            newValues.put(btDB.getRmbUserAgree(), agree);
            // Updates the one row addressed by its _ID from ruResult[0].
            btSqliteDB.update(btDB.getRememberUserTABLE(), newValues, "_ID" + "=" + sTempRU_ID, null);
        }
    }


    /**
     * Fills the form before any user input: from MainActivity's toolbox values when opened that
     * way, otherwise from the remember row and the stored temporary password. Setting a checkbox
     * fires the listener bound in SetView when its state changes, so the mirrored flags follow.
     */
    private void presetRememberAccount() {
        // 從Toolbox開啟時使用Toolbox提供的帳密
        if (mMainActivity.bOpenByToolbox) {
            edtx_Account.setText(mMainActivity.toolBoxEmail);
            edtx_Password.setText(mMainActivity.toolBoxPassword);
            // Both boxes are checked so the automatic click in onResume passes the terms check and
            // the credentials get remembered.
            ckbx_RememberAccount.setChecked(true);
            ckbx_TermsAndCondition.setChecked(true);
        } else {
            // Indexes used: 0 is the row id, 1 the remembered account and 2 the agree value; a
            // missing row or an empty id leaves the form as it is.
            String[] result = btDB.queryRememberUserAll(btSqliteDB);

            // 沒有資料不做
            if (result == null || result[0].equals(""))
                return;

            // 有記住帳號嗎
            if (result[1] != null && !result[1].equals("")) {
                edtx_Account.setText(result[1]);
                ckbx_RememberAccount.setChecked(true);
                // The password comes from prefManager, not from the database row.
                String pw = mMainActivity.prefManager.getTempPW();
                edtx_Password.setText(pw);
            }
            // 有記住是否同意過同意條款了嗎
            if (result[2] != null && !result[2].equals(""))
                ckbx_TermsAndCondition.setChecked(true);
        }
    }

    /**
     * Opens WebViewActivity_AWS with the forget-password page index passed under the
     * Protocol.sPageIndex key.
     */
    private View.OnClickListener forget_password_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 開啟Web網頁
            Intent intent = new Intent();
            intent.setClass(mMainActivity, WebViewActivity_AWS.class);
            Bundle bundle = new Bundle();
            bundle.putString(Protocol.sPageIndex, Protocol.sPageIndex_AWS_ForgetPassword);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    /**
     * Keeps bl_IsRmbPWChecked equal to the checkbox so setRememberAccount and the rebuild code
     * read the current choice.
     */
    private CompoundButton.OnCheckedChangeListener rmbPW_Check = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            bl_IsRmbPWChecked = isChecked;
        }
    };

    /**
     * Keeps bl_IsTermsChecked equal to the checkbox; login_OCL blocks sign-in while it is false.
     */
    private CompoundButton.OnCheckedChangeListener terms_Check = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            bl_IsTermsChecked = isChecked;
        }
    };

    /**
     * Shows TermsAndConditions in content_frame with a back-stack entry, so Back returns to this
     * login screen, where onResume runs again.
     */
    private View.OnClickListener OpenTerms_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            TermsAndConditions terms = new TermsAndConditions();
            FragmentTransaction transaction = mMainActivity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame, terms);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    };

    /**
     * Warning with one OK for a login attempt without agreed terms; it is stored in
     * RegistrationErrorDialog, not LogInErrorDialog.
     */
    private void checkTermMsg() {
        mMainActivity.SetCustomAlertDialog();
        mMainActivity.tv_CustomDialogTitle.setText(R.string.warning);
        mMainActivity.tv_CustomDialogContent.setText(getString(R.string.please_agree_to_terms_and_contiditions));
        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        mMainActivity.RegistrationErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
        // 改字體、大小
        mMainActivity.RegistrationErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button btn_Cancel = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                btn_Cancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                btn_Cancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
            }
        });
        mMainActivity.RegistrationErrorDialog.setCancelable(true);
        mMainActivity.RegistrationErrorDialog.show();
    }

    /**
     * Returns a new random version 4 UUID string on each call.
     */
    private String getUUID() {
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /**
     * Formats the current time in the device's default time zone as date, T, time to the second
     * and a numeric zone offset; CheckAccount sends it with every sign-in request.
     */
    public String getLocalUTCFormat() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(date);
    }
}
