/*
 * Runs the login screen, with an online sign-in through a Retrofit API and an offline fallback
 * against locally stored accounts. onResume clears the session fields on MainActivity, wires the
 * views and restores remembered input; on the first launch it may also start a three-step
 * FancyShowCaseView guide whose last step taps the login button. A login tap checks the terms box
 * and the input, then either starts a CheckAccount thread or runs a local lookup on a plain
 * thread. CheckAccount sends numbered messages to a main-looper Handler, which shows every
 * progress and warning dialog. Successful paths either replace this fragment with HomeFragment or
 * open the password-change prompt.
 */
package com.pelvelia.syncplus.Login;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.NetworkUtil;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.RetrofitInt;
import com.pelvelia.syncplus.RetrofitManager;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;
import com.pelvelia.syncplus.UploadTask;
import com.pelvelia.syncplus.uploadClasses.Signin;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import me.toptas.fancyshowcase.AnimationListener;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.OnViewInflateListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Login extends BaseFragment {
    private static final String TAG = "LOGIN";
    /**
     * Local account store, created in onAttach from the application. The offline path reads it,
     * and a successful online sign-in writes to it.
     */
    TesterRepository mRepository;
    private MainActivity mMainActivity;

    private LinearLayout LL_EditText;
    private EditText edtx_Account, edtx_Password;
    private CheckBox ckbx_RememberAccount, ckbx_TermsAndCondition;
    private Button ibtn_Login;
    private Button btn_ForgetPassword;
    private ImageButton ibtn_OpenTerms;

    /**
     * These three flags track the checkboxes and the guide; only the checkbox listeners write the
     * first and third, and login_OCL and setRememberAccount read them.
     */
    private boolean bl_IsRmbPWChecked = false;
    /**
     * True from the moment any guide step is shown until step 3 finishes; onPause and
     * onConfigurationChanged use it to find the visible step.
     */
    private boolean bl_IsUserGuide = false;
    private boolean bl_IsTermsChecked = false;

    /**
     * Bottom inset in pixels used as the margin of the first guide button. It is only updated on
     * API 28 and above, otherwise it keeps its last value, starting at 0.
     */
    int insetButtom = 0;

    /**
     * One view per guide step, kept so that the visible step can be removed on pause or rebuilt
     * after a rotation.
     */
    private FancyShowCaseView fancyShowCaseView;
    private FancyShowCaseView fancyShowCaseView1;
    private FancyShowCaseView fancyShowCaseView2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other activity makes this cast throw
        // ClassCastException.
        mMainActivity = (MainActivity) context;

        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.log_in, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The 200 ms delay lets the views lay out in the new configuration before the visible step
        // is rebuilt. Steps 2 and 3 take their focus rectangle from the current bounds of the
        // edit-text group and the login button. Each user_guideN removes its own old view before
        // it builds a new one.
        getView().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(bl_IsUserGuide){
                    if(fancyShowCaseView != null && fancyShowCaseView.isShown())
                        user_guide1();
                    else if(fancyShowCaseView1 != null && fancyShowCaseView1.isShown())
                        user_guide2();
                    else if(fancyShowCaseView2 != null && fancyShowCaseView2.isShown())
                        user_guide3();
                }
            }
        },200);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ActionBarController.hideActionBar();

        // Clearing the login name and the club, station and level fields means that coming back to
        // this screen drops the previous session.
        MainActivity.sCurrentLoginName = "";


        mMainActivity.ClubId = "";
        mMainActivity.StationId = "";
        mMainActivity.sAccountLevel = "";
        Log.d(this.getClass().getSimpleName(),"onResume");

        // Only sets the cancel flag on the running upload task; the task itself is left for
        // UploadTask to stop.
        if(mMainActivity.uploadTask != null) {
            mMainActivity.uploadTask.isUploadTaskCanceled = true;
        }

        // Order matters here. SetView attaches the checkbox listeners before presetRememberAccount
        // calls setChecked, so those calls also update bl_IsRmbPWChecked and bl_IsTermsChecked.
        GetEveryElement();
        SetView();

        presetRememberAccount();

        // Stays false until CheckAccount gets a successful online response without the 000000
        // password.
        StaticParameter.bl_onlineMode = false;

        // For a toolbox launch, presetRememberAccount has already filled the credentials and
        // ticked both boxes, so performClick goes straight into sign-in. The flag is cleared first
        // so later resumes don't repeat the auto-login.
        if (mMainActivity.bOpenByToolbox) {
            mMainActivity.bOpenByToolbox = false;
            ibtn_Login.performClick();
        } else if (mMainActivity.prefManager.isFirstTimeLaunch()) {
            Log.d(this.getClass().getSimpleName(),"進入FirstTimeLaunch()");
            // The guide appears only on the first launch, and only when gps is set.
            if(mMainActivity.gps) {
                user_guide1();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes whichever guide step is showing, checked in order 1, 2, 3. First-launch stays
        // true until step 3 ends, so the next onResume can start the guide again from step 1.
        if(bl_IsUserGuide) {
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
     * Calls getView, so it only works after onCreateView has returned; onResume calls it on every
     * resume.
     */
    private void GetEveryElement() {
        LL_EditText = getView().findViewById(R.id.ll_login_edtx);
        edtx_Account = getView().findViewById(R.id.edtx_login_account);
        edtx_Password = getView().findViewById(R.id.edtx_login_password);
        ckbx_RememberAccount = getView().findViewById(R.id.cbx_remember_account);
        ibtn_Login = getView().findViewById(R.id.ibtn_login);
        btn_ForgetPassword = getView().findViewById(R.id.btn_forget_password);
        ckbx_TermsAndCondition = getView().findViewById(R.id.ckbx_agree);
        ibtn_OpenTerms = getView().findViewById(R.id.ibtn_open_terms);
    }

    private void SetView() {
        // The length filters cap input at the Protocol limits; text that would go past the cap is
        // cut off as it is typed.
        InputFilter EditTextFilter1[] = { new InputFilter.LengthFilter(Protocol.EmailAddressLimitLength) };
        edtx_Account.setFilters(EditTextFilter1);

        InputFilter EditTextFilter2[] = { new InputFilter.LengthFilter(Protocol.PasswordLimitLength) };
        edtx_Password.setFilters(EditTextFilter2);


        ckbx_RememberAccount.setOnCheckedChangeListener(rmbPW_Check);
        ibtn_Login.setOnClickListener(login_OCL);
        btn_ForgetPassword.setOnClickListener(forget_password_OCL);
        ckbx_TermsAndCondition.setOnCheckedChangeListener(terms_Check);
        ibtn_OpenTerms.setOnClickListener(OpenTerms_OCL);
    }

    /**
     * Step 1 is a full-screen custom layout with no focus rectangle. Any step 1 still showing is
     * removed first, so a call after a rotation replaces it instead of stacking a second view.
     */
    private void user_guide1() {
        Log.d(this.getClass().getSimpleName(),"進入user_guide1");

        if(fancyShowCaseView != null && fancyShowCaseView.isShown()) {
            fancyShowCaseView.removeView();
        }

        fancyShowCaseView = null;
        fancyShowCaseView = new FancyShowCaseView.Builder(mMainActivity)
                .customView(R.layout.user_guide_01, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        // A second, detached copy of the layout is inflated only to read
                        // btn_next1's RelativeLayout params. Those params, with the inset as the
                        // bottom margin, are then set on the button in the view the library
                        // actually shows.
                        View v = getActivity().getLayoutInflater().inflate(R.layout.user_guide_01, null);
                        TextView textView = (TextView) view.findViewById(R.id.btn_next1);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.findViewById(R.id.btn_next1).getLayoutParams();

                        // consumeDisplayCutout needs API 28, which is why the inset is read only
                        // from that level up.
                        if (Build.VERSION.SDK_INT >= 28) {
                            insetButtom = getActivity().getWindow().getDecorView().getRootWindowInsets().
                                    consumeDisplayCutout().getStableInsetBottom();
                        }

                        Log.e("insetButtom", "insetButtom = " + insetButtom);

                        params.setMargins(0, 0, 0, insetButtom);
                        textView.setLayoutParams(params);

                        view.findViewById(R.id.btn_next1).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.d(this.getClass().getSimpleName(),"第一頁按下NEXT");


                                // Disabling the button blocks a second tap while the hide
                                // animation runs.
                                v.setClickable(false);


                                // Next only advances when this step is still showing; otherwise it
                                // just logs.
                                if (fancyShowCaseView != null && fancyShowCaseView.isShown()) {
                                    fancyShowCaseView.hide();
                                    user_guide2();
                                }
                                else{
                                    Log.d(this.getClass().getSimpleName(), "false");
                                }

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
                        // The exit animation of step 1 also leads into step 2, so both the Next
                        // tap and the end of the hide animation call user_guide2.
                        user_guide2();
                    }
                })
                .closeOnTouch(false).build();

        fancyShowCaseView.show();

        bl_IsUserGuide = true;


    }

    private void user_guide2() {
        if(fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
            fancyShowCaseView1.removeView();
        }

        fancyShowCaseView1 = null;
        // The focus rectangle is centred on LL_EditText and sized to it. For example, left 40 and
        // right 680 give a centre x of (680 + 40) / 2 = 360 and a width of 640. The bounds come
        // from the last layout pass, so they are 0 before the group has been laid out.
        fancyShowCaseView1 = new FancyShowCaseView.Builder(mMainActivity)
                .focusRectAtPosition(((LL_EditText.getRight() + LL_EditText.getLeft())/2) , ((LL_EditText.getTop() + LL_EditText.getBottom())/2) , LL_EditText.getWidth(), LL_EditText.getHeight())
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .customView(R.layout.user_guide_02, new OnViewInflateListener() {
                    @Override
                    public void onViewInflated(View view) {
                        View v = getActivity().getLayoutInflater().inflate(R.layout.user_guide_02, null);
                        AutoSizing.textAutoSize(v);

                        view.findViewById(R.id.btn_next2).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("第2頁","按下NEXT");



                                v.setClickable(false);


                                if (fancyShowCaseView1 != null && fancyShowCaseView1.isShown()) {
                                    fancyShowCaseView1.hide();
                                }
                                // Step 3 opens on a Next tap whether or not step 2 was still
                                // showing.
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
                .closeOnTouch(false).build();

        fancyShowCaseView1.show();

        bl_IsUserGuide = true;


    }

    private void user_guide3() {
        if(fancyShowCaseView2 != null && fancyShowCaseView2.isShown()) {
            fancyShowCaseView2.removeView();
        }

        fancyShowCaseView2 = null;

        // Step 3 focuses the login button and shows only a title. It has no custom view and no
        // closeOnTouch call, so how it is dismissed is up to the library default.
        fancyShowCaseView2 = new FancyShowCaseView.Builder(mMainActivity)
                .focusRectAtPosition(((ibtn_Login.getRight() + ibtn_Login.getLeft())/2) , ((ibtn_Login.getTop() + ibtn_Login.getBottom())/2) , ibtn_Login.getWidth(), ibtn_Login.getHeight())
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .title(getString(R.string.user_guide5))
                .animationListener(new AnimationListener() {
                    @Override
                    public void onEnterAnimationEnd() {
                    }

                    @Override
                    public void onExitAnimationEnd() {
                        // Ending the guide taps login for the user, and that tap still stops at
                        // the terms check if the box isn't ticked. Clearing the first-launch
                        // preference afterwards keeps the guide from starting again on later
                        // resumes.
                        ibtn_Login.performClick();
                        bl_IsUserGuide = false;
                        mMainActivity.prefManager.setFirstTimeLaunch(false);
                    }
                }).build();

        fancyShowCaseView2.show();

        bl_IsUserGuide = true;

    }

    // 登入
    private final View.OnClickListener login_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The terms checkbox is checked before anything else; without it no lookup or network
            // call happens.
            if (!bl_IsTermsChecked) {
                checkTermMsg();
                return;
            }

            // The cloud token is cleared up front and set again only by a sign-in response with
            // accountExist 1.
            StaticParameter.cloudToken = null;

            if (checkUserEntered()) {
                // Connectivity picks the path: any connection type goes to the online
                // CheckAccount, no connection goes to the local lookup.
                if (NetworkUtil.getConnectivityStatus(getActivity()) != NetworkUtil.TYPE_NOT_CONNECTED) {
                    // At most one CheckAccount runs at a time. A tap while one is alive is
                    // ignored; a finished thread is replaced, because a Thread can't be started
                    // twice. The credentials are copied from the fields at this moment.
                    if(checkAccount == null)
                        checkAccount = new CheckAccount(edtx_Account.getText().toString(), edtx_Password.getText().toString());
                    else if(!checkAccount.isAlive())
                        checkAccount = new CheckAccount(edtx_Account.getText().toString(), edtx_Password.getText().toString());
                    else
                        return;

                    checkAccount.start();
                } else {
                    // The local lookup runs on its own thread, and every dialog it shows is posted
                    // back with runOnUiThread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean bSelectDefault = false;

                            try {
                                List<UserAccount> userAccount;
                                // An "@" in the account text selects the lookup by email; anything
                                // else is looked up by user name.
                                if (edtx_Account.getText().toString().contains("@")) {
                                    userAccount = mRepository.getUserAccountByEmail(edtx_Account.getText().toString());
                                } else {
                                    userAccount = mRepository.getUserAccountByName(edtx_Account.getText().toString());
                                }

                                // The first match fills the session fields before the password
                                // check. On a mismatch the method returns early, so the remember
                                // settings aren't saved and no offline option is offered.
                                if (userAccount.size() != 0) {
                                    bSelectDefault = true;
                                    UserAccount user = userAccount.get(0);
                                    mMainActivity.SetLoginUserName(user.userName);
                                    mMainActivity.ClubId = user.clubID;
                                    mMainActivity.StationId = user.stationID;
                                    mMainActivity.sAccountLevel = user.accountLevel;

                                    // The stored hash was written with this same md5Hash on an
                                    // earlier online sign-in, so both sides must use the same hex
                                    // formatting for a match.
                                    if (!user.hashPassword.equals(md5Hash(edtx_Password.getText().toString()))) {
                                        mMainActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), mMainActivity.getString(R.string.this_accoount_not_exit), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    }
                                                });
                                            }
                                        });
                                        return;
                                    }
                                }
                            } catch (Exception e) {
                                Log.d("Login", "Get UserAccountTABLE Error,", e);
                            }

                            setRememberAccount();


                            // A found and matching account shows login_error1; no account, or a
                            // lookup failure before the match, shows login_error3. Both dialogs
                            // offer going offline or NO.
                            final String sErrorMessage = bSelectDefault ? getString(R.string.login_error1) : getString(R.string.login_error3);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), sErrorMessage, false, mMainActivity.getString(R.string.offline), mMainActivity.getString(R.string.NO), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                            // Going offline shows the upload-failure icon, leaves
                                            // bl_onlineMode false and opens HomeFragment.
                                            handleUpload(false);
                                            replaceFragment(new HomeFragment(), true, false);
                                        }
                                    }, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                        }
                                    });
                                }
                            });
                        }
                    }).start();
                }

            }
        }
    };

    // 忘記密碼
    private final View.OnClickListener forget_password_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the forgot-password web page in WebViewActivity_AWS, selected through the
            // Protocol page-index extra.
            Intent _intent = new Intent();
            _intent.setClass(mMainActivity, WebViewActivity_AWS.class);
            Bundle _bundle = new Bundle();
            _bundle.putString(Protocol.sPageIndex, Protocol.sPageIndex_AWS_ForgetPassword);
            _intent.putExtras(_bundle);
            startActivity(_intent);
        }
    };

    // 記住密碼
    private final CompoundButton.OnCheckedChangeListener rmbPW_Check = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            bl_IsRmbPWChecked = isChecked;
        }
    };

    private final CompoundButton.OnCheckedChangeListener terms_Check = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            bl_IsTermsChecked = isChecked;
        }
    };

    private final View.OnClickListener OpenTerms_OCL = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Leaving for the terms page means onResume runs again on return.
            // presetRememberAccount then sets the terms box from the saved preference, so a tick
            // that was never saved is lost.
            replaceFragment(new TermsAndConditions(), true, false);
        }
    };

    /**
     * Shown when login is tapped with the terms box unticked.
     */
    private void checkTermMsg() {
        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), mMainActivity.getString(R.string.please_agree_to_terms_and_contiditions), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
            }
        });
    }

    /**
     * The account is checked before the password, so with both empty only the email prompt
     * appears. Returns true only when both fields hold text.
     */
    private boolean checkUserEntered() {
        String sMsg = null;
        if (edtx_Account.getText().toString() == null || edtx_Account.getText().toString().isEmpty()) {
            sMsg = getString(R.string.enter_email_address);
        } else if (edtx_Password.getText().toString() == null || edtx_Password.getText().toString().isEmpty()) {
            sMsg = getString(R.string.please_enter_password);
        }
        if (sMsg != null) {
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), sMsg, false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Saves only while the terms box is ticked. With remember also ticked it stores the account,
     * the terms flag and the password text. With terms alone it clears the saved account and sets
     * the terms flag, leaving any saved password unchanged.
     */
    private void setRememberAccount(){
        if (bl_IsRmbPWChecked && bl_IsTermsChecked) {
            mMainActivity.prefManager.setRememberAccount(edtx_Account.getText().toString());
            mMainActivity.prefManager.setRememberTerms(true);
            mMainActivity.prefManager.setRememberPW(edtx_Password.getText().toString());
        } else if (bl_IsTermsChecked) {
            mMainActivity.prefManager.setRememberAccount("");
            mMainActivity.prefManager.setRememberTerms(true);
        }

    }

    /**
     * For a toolbox launch the credentials come from MainActivity and both boxes are ticked.
     * Otherwise a non-empty saved account fills the account and password fields and ticks
     * remember, and the terms box always follows the saved terms flag.
     */
    private void presetRememberAccount(){
        if (mMainActivity.bOpenByToolbox) {
            edtx_Account.setText(mMainActivity.toolBoxEmail);
            edtx_Password.setText(mMainActivity.toolBoxPassword);
            ckbx_RememberAccount.setChecked(true);
            ckbx_TermsAndCondition.setChecked(true);
        } else {
            if (!mMainActivity.prefManager.getRememberAccount().equals("")) {
                edtx_Account.setText(mMainActivity.prefManager.getRememberAccount());
                ckbx_RememberAccount.setChecked(true);
                String test = mMainActivity.prefManager.getRememberPW();
                edtx_Password.setText(test);
            }
            ckbx_TermsAndCondition.setChecked(mMainActivity.prefManager.getRememberTerms());
        }
    }

    /**
     * Despite its name, it formats the current time in the device's default time zone with that
     * zone's offset appended. The result is sent with every sign-in request.
     */
    public String getLocalUTCFormat() {

        Date currentTime = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        dateFormat.setTimeZone(TimeZone.getDefault());
        String utcTime = dateFormat.format(currentTime);
        Log.d(TAG, utcTime);
        return utcTime;
    }

    /**
     * Returns the MD5 digest of the string's bytes in the platform default charset, written as
     * lowercase hex. Each byte is masked with 0xFF to the range 0..255 and then converted without
     * padding, so 0x0a becomes "a" and 0xff becomes "ff". The result can therefore be shorter than
     * 32 characters. If MD5 is unavailable it returns "".
     */
    public String md5Hash(String st) {

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(st.getBytes());
            byte[] digestAsBytes = digest.digest();

            final StringBuffer buf = new StringBuffer();

            for (int i = 0; i < digestAsBytes.length; ++i) {
                buf.append(Integer.toHexString(digestAsBytes[i] & 0xFF));
            }

            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * With true, it installs a new UploadTask on MainActivity.instance, but only when a login name
     * is set. With false, it only shows the upload-failure icon.
     */
    private void handleUpload(boolean switcher) {
        Log.e("handleUpload", "switcher:" + switcher);

        if (switcher) {
            if (!MainActivity.sCurrentLoginName.isEmpty()) {
                Log.e(this.getClass().getSimpleName(), "MainActivity.sCurrentLoginAccount:" + MainActivity.sCurrentLoginName);
                MainActivity.instance.uploadTask = new UploadTask();

            }
        } else {
            ActionBarController.showUploadFailIcon();

        }
    }

    /**
     * The current sign-in thread; login_OCL replaces it only after it has finished.
     */
    CheckAccount checkAccount = null;

    /**
     * Background sign-in: run shows the progress dialog and enqueues the request. The callbacks
     * then fill eGetBackStatus and sMessage and pick a Handler code, and the Handler turns that
     * code into dialogs on the main thread.
     */
    class CheckAccount extends Thread {
        /**
         * Starts at SUCCESS, so only the failure branches in onResponse change it. A fresh
         * instance per tap means no status carries over between taps.
         */
        LoginBackResultType eGetBackStatus = LoginBackResultType.SUCCESS;
        String sUserAccount, sUserPassword, sUserEmail, sMessage;
        /**
         * The API interface is fetched once, when the thread object is built.
         */
        RetrofitInt retrofitInt = RetrofitManager.getInstance().getAPI();

        public CheckAccount(String sUserAccount, String sUserPassword) {
            this.sUserAccount = sUserAccount;
            this.sUserPassword = sUserPassword;
        }

        /**
         * Bound to the main looper, so the network callbacks and the resend thread can send codes
         * from any thread. The codes are: 1 shows the logging-in dialog, 2 dismisses it, 3 offers
         * a verification resend, 4 asks for a password change, 5 shows sMessage, 6 and 7 report
         * the resend result, and 8 shows a plain progress dialog.
         */
        Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // 1:顯示 "Loging..."
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.Login___));
                        break;
                    case 2:
                        // 2:Dismiss
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                        break;
                    case 3:
                        // 3:顯示 "未驗證"
                        mHandler.sendEmptyMessage(2);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), sMessage, false, mMainActivity.getString(R.string.resend_email), mMainActivity.getString(R.string.NO), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The resend runs on a new thread. It shows the plain progress
                                // dialog with code 8 and posts resendEmail, then sends 7 when the
                                // result is 1, and 6 for any other result, an HTTP error or a
                                // failure.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mHandler.sendEmptyMessage(8);
                                        Signin signin = new Signin(resendEmail);
                                        retrofitInt.postResendEmail(signin).enqueue(new retrofit2.Callback<Signin>() {
                                            @Override
                                            public void onResponse(Call<Signin> call, Response<Signin> response) {
                                                if (!response.isSuccessful()) {
                                                    //伺服器發生錯誤
                                                    mHandler.sendEmptyMessage(6);
                                                    return;
                                                }
                                                if(response.body().getResult() == 1){
                                                    Log.e(TAG, "onResponse: resent ok!");
                                                    mHandler.sendEmptyMessage(7);
                                                }
                                                else{
                                                    Log.e(TAG, "onResponse: resent NOOOO!");
                                                    mHandler.sendEmptyMessage(6);
                                                }

                                            }

                                            @Override
                                            public void onFailure(Call<Signin> call, Throwable t) {
                                                mHandler.sendEmptyMessage(6);
                                            }
                                        });
                                    }
                                }).start();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 4:
                        // 4:顯示 "舊密碼"
                        mHandler.sendEmptyMessage(2);
                        // MainActivity shows the password-change prompt for the email returned by
                        // the server.
                        mMainActivity.ModifyPasswordMsg(sUserEmail, sMessage, true);
                        break;
                    case 5:
                        // 5:顯示 "Message"
                        mHandler.sendEmptyMessage(2);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), sMessage, false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 6:
                        //失敗,重寄提示
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.WARNING), mMainActivity.getString(R.string.resend_email_fail), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 7:
                        //重寄成功,重寄提示
                        DialogHelper.dismissWithCheck(DialogHelper.progressDialog);
                        DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.resend_email_success), false, mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                            }
                        });
                        break;
                    case 8:
                        DialogHelper.ShowProgressBarDialog(mMainActivity);
                        break;    
                }
            }
        };

        @Override
        public void run() {
            // The thread only shows the logging-in dialog and enqueues the request with the app
            // version and the local time. It ends as soon as enqueue returns, and the callbacks
            // run later.
            super.run();
            mHandler.sendEmptyMessage(1);
            Signin signin = new Signin(sUserAccount, sUserPassword, Protocol.Version, getLocalUTCFormat());
            retrofitInt.postSignIn(signin).enqueue(new Callback<Signin>() {
                @Override
                public void onResponse(Call<Signin> call, Response<Signin> response) {
                    Log.e(TAG, "response.isSuccessful: " + response.isSuccessful());
                    // A non-2xx response becomes URL_UNAVAILABLE with the update-app message.
                    // Returning here skips saving the remember settings.
                    if (!response.isSuccessful()) {
                        eGetBackStatus = LoginBackResultType.URL_UNAVAILABLE;
                        sMessage = mMainActivity.getString(R.string.please_update_app);
                        mHandler.sendEmptyMessage(5);
                        return;
                    }
                    // 1:可登入 2:未驗證 其他:無此帳號
                    if (response.body().getAccountExist() == 1) {
                        mMainActivity.sAccountLevel = response.body().getAccountLevel();
                        mMainActivity.ClubId = response.body().getClubId();
                        mMainActivity.StationId = response.body().getStationId();
                        StaticParameter.cloudToken = response.body().getToken();
                        sUserEmail = response.body().getEmail();

                        String sUserName = response.body().getUser();
                        // The hash of the typed password is stored with the account so that a
                        // later offline login can compare against it.
                        String _sHashPswd = md5Hash(sUserPassword);

                        UserAccount user = new UserAccount(mMainActivity.ClubId, mMainActivity.StationId,sUserEmail,
                                sUserName, mMainActivity.sAccountLevel, _sHashPswd);

                        // The local record is upserted by user name on a separate thread: a new
                        // row is inserted, or the existing row's id is copied so the update
                        // replaces it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                List<UserAccount> userAccount = mRepository.getUserAccountByName(sUserName);
                                if (userAccount.size() == 0) {
                                    mRepository.insertUser(user);
                                } else {
                                    user.id = userAccount.get(0).id;
                                    mRepository.updateUser(user);
                                }
                            }
                        }).start();

                        mMainActivity.SetLoginUserName(sUserName);

                        // The password 000000 leads to PASSWORD_MODIFY and code 4 instead of
                        // navigation. Any other password dismisses the dialog, starts the upload
                        // task, turns on online mode and opens HomeFragment.
                        if (sUserPassword.equals("000000")) {
                            eGetBackStatus = LoginBackResultType.PASSWORD_MODIFY;
                        } else {
                            mHandler.sendEmptyMessage(2);
                            handleUpload(true);

                            StaticParameter.bl_onlineMode = true;
                            replaceFragment(new HomeFragment(), true, false);
                        }
                    } else if (response.body().getAccountExist() == 2) {
                        eGetBackStatus = LoginBackResultType.NOT_VERIFIED_YET;
                        resendEmail = response.body().getEmail();
                    } else {
                        eGetBackStatus = LoginBackResultType.NOT_EXIST;
                    }
                    Log.e(TAG, "eGetBackStatus: " + eGetBackStatus);
                    // The remember settings are saved for every parsed response, including
                    // not-verified and not-existing accounts.
                    setRememberAccount();
                    // Maps the final status to a message and a Handler code. SUCCESS sends
                    // nothing, because that branch has already navigated to HomeFragment.
                    if (eGetBackStatus == LoginBackResultType.URL_UNAVAILABLE) {
                        sMessage = mMainActivity.getString(R.string.please_update_app);
                        mHandler.sendEmptyMessage(5);   //更新提示
                    } else if (eGetBackStatus == LoginBackResultType.PASSWORD_MODIFY) {
                        sMessage = mMainActivity.getString(R.string.password_change_on_first);
                        mHandler.sendEmptyMessage(4);  //是否改密碼
                    } else if (eGetBackStatus == LoginBackResultType.NOT_VERIFIED_YET) {
                        sMessage = mMainActivity.getString(R.string.not_verified_yet);
                        mHandler.sendEmptyMessage(3);   //未驗證信箱提示
                    } else if (eGetBackStatus != LoginBackResultType.SUCCESS) {
                        sMessage = mMainActivity.getString(R.string.this_accoount_not_exit);
                        mHandler.sendEmptyMessage(5);   //重試提示
                    }
                }

                @Override
                public void onFailure(Call<Signin> call, Throwable t) {
                    // Any transport failure shows the check-network message through code 5.
                    sMessage = mMainActivity.getString(R.string.please_check_net);
                    mHandler.sendEmptyMessage(5);
                }
            });
        }
    }

    /**
     * Result of one sign-in attempt, set by the CheckAccount callbacks to choose the dialog.
     */
    enum LoginBackResultType {
        SUCCESS,    // 登入成功
        NOT_VERIFIED_YET, // 未驗證
        NOT_EXIST, // 此帳號不存在
        URL_UNAVAILABLE, //連線有問題 or 需要更新新版程式
        PASSWORD_MODIFY,   //重置密碼
        FIRST_TIME   // 第一次使用程式
    }

    /**
     * Filled from the response when accountExist is 2; the resend button in Handler code 3 reads
     * it.
     */
    String resendEmail = "";
}
