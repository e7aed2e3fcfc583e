/*
 * Drives the toolbar, the left navigation drawer and a pop-up sub menu for one attached activity,
 * and keeps most views in static fields so other screens can switch toolbar layouts through the
 * static show and hide methods. initActionBar must run first: it finds the views, wires the click
 * listeners, builds the drawer adapter and the pop-up, then rescales the toolbar. Every static
 * method dereferences fields set there and throws NullPointerException if called earlier. Drawer
 * rows and pop-up entries navigate through MainActivity.replaceFragment, and the refresh icon
 * forwards to HomeFragment. The back-button layouts lock the drawer closed, and the home layout
 * unlocks it.
 */
package com.pelvelia.syncplus;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pelvelia.syncplus.CheckCable.CheckCableFragment;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.OTA.OTAPage;
import com.pelvelia.syncplus.TestRecords.TestRecordPage;

import java.util.Arrays;

public class ActionBarController {

    /**
     * All view fields are static, so they are shared by every instance; a second controller
     * running initActionBar overwrites the first one's references.
     */
    public static Toolbar mToolbar = null;

    public static ImageView ivActionbarBack = null;
    public static ImageView ivMenu = null;
    public static LinearLayout llRefresh = null;
    public static ImageView ivHome = null;

    public static View aboutMenuView;
    public static PopupWindow popSubMenuWindow;
    private TextView tvAboutInfo;
    private TextView tvCableDiagnosis;
    private TextView tvFirmwareUpdate;

    public static DrawerLayout mDrawerLayout;
    private ListView lvDrawer;
    public static MyDrawerListAdapter drawerListAdapter;

    /**
     * Set by the constructor and read by every listener; several paths cast it to MainActivity, so
     * those paths throw ClassCastException if a different activity is attached.
     */
    private static AppCompatActivity mAttachActivity = null;

    public static TextView tv_DeleteAll = null;
    public static ImageView ivUpload = null;
    public static ImageView ivWarn = null;
    public static ImageView ivRefreshTester = null;


    /**
     * Created lazily by FindDeviceAnimation.start and reused for every later scan animation.
     */
    ObjectAnimator anim;


    public static ScanFragment scanDialogFragment = null;

    /**
     * Only stores the activity; no view is looked up until initActionBar runs.
     */
    ActionBarController(AppCompatActivity attachActivity){
        mAttachActivity = attachActivity;
    }

    /**
     * The steps must run in this order: view lookup, then listeners, then drawer and pop-up, and
     * finally sizing, because each step uses fields filled by an earlier one.
     */
    public void initActionBar(){
        Logger.append(Logger.eLogType.info, "-initActionBar", "");

        mToolbar = mAttachActivity.findViewById(R.id.ic_toolbar);
        mAttachActivity.setSupportActionBar(mToolbar);

        //調整Toolbar Icon的比例
        ViewGroup.LayoutParams toolbarLP = mToolbar.getLayoutParams();
        // Treats the height as a pixel value, so with a scale of 1.2 a 100 px toolbar becomes 120
        // px; the children are scaled afterwards by fullAutoSizing.
        toolbarLP.height = (int)(toolbarLP.height * BaseActivity.mAutoScalePCT_size);
        mToolbar.setLayoutParams(toolbarLP);


        // getEveryElement must come before setView, which dereferences every field it assigns.
        getEveryElement();
        setView();

        // The drawer listener set in setView calls drawerListAdapter, which is created here; this
        // works because that listener only fires after initialization has finished.
        initDrawer();
        initPopwindow();

        // Scales text, button padding, margins and fixed sizes of every toolbar descendant, but
        // not the toolbar itself; the pop-up view was sized separately because it is not in this
        // tree.
        ViewGroup viewGroup = mAttachActivity.findViewById(R.id.ic_toolbar);
        AutoSizing.fullAutoSizing(viewGroup);
    }

    /**
     * Every id is resolved from the activity's layout, and an id that is missing leaves its field
     * null.
     */
    private void getEveryElement(){
        ivActionbarBack = mAttachActivity.findViewById(R.id.iv_actionbar_back);
        ivMenu = mAttachActivity.findViewById(R.id.iv_menu);
        llRefresh = mAttachActivity.findViewById(R.id.ll_refresh);
        ivWarn = mAttachActivity.findViewById(R.id.iv_warn);
        ivHome = mAttachActivity.findViewById(R.id.iv_home);
        tv_DeleteAll = mAttachActivity.findViewById(R.id.tv_action_bar_delete_all);
        ivUpload = mAttachActivity.findViewById(R.id.iv_upload);

        mDrawerLayout = mAttachActivity.findViewById(R.id.drawer_layout);

        ivRefreshTester = mAttachActivity.findViewById(R.id.iv_refresh_tester);
    }

    private void setView(){
        ivActionbarBack.setOnClickListener(Back_OCL);
        ivMenu.setOnClickListener(ivMenu_OCL);
        llRefresh.setOnClickListener(llRefresh_OCL);
        ivHome.setOnClickListener(ivHome_OCL);

        mDrawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {

            }

            // Only the state-change callback does work: on each drag, settle or idle change it
            // redraws the list so the highlight set through setFocusingPosition becomes visible.
            @Override
            public void onDrawerStateChanged(int newState) {
                Log.e("onDrawerStateChanged", "onDrawerStateChanged");
                drawerListAdapter.notifyDataSetChanged();

            }
        });

        tv_DeleteAll.setOnClickListener(deleteAll_OCL);
    }

    /**
     * The back icon uses the activity's own back handling, so it behaves like the system back
     * button.
     */
    View.OnClickListener Back_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mAttachActivity.onBackPressed();
        }
    };

    /**
     * Also locks the drawer, so it cannot be swiped open while the toolbar is gone.
     */
    public static void hideActionBar(){
        mToolbar.setVisibility(View.GONE);

        lockDrawerList();
    }

    /**
     * Leaves icon visibility and the drawer lock as the previous layout set them.
     */
    public static void showActionBar(){
        mToolbar.setVisibility(View.VISIBLE);  //開起狀態列
    }

    /**
     * Home layout with the menu and refresh icons; this is the only method in this class that
     * unlocks the drawer.
     */
    public static void setHomePageActionBar(){
        mToolbar.setVisibility(View.VISIBLE);
        ivActionbarBack.setVisibility(View.GONE);
        ivMenu.setVisibility(View.VISIBLE);
        llRefresh.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.GONE);

        unLockDrawerList();
    }

    public static void showBackOnly(){
        mToolbar.setVisibility(View.VISIBLE);
        ivActionbarBack.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.GONE);
        llRefresh.setVisibility(View.GONE);
        ivHome.setVisibility(View.GONE);
        lockDrawerList();
    }

    /**
     * Same as showBackOnly, with the home icon also shown so the back stack can be popped in one
     * tap.
     */
    public static void showBackAndHome(){
        mToolbar.setVisibility(View.VISIBLE);
        ivActionbarBack.setVisibility(View.VISIBLE);
        ivHome.setVisibility(View.VISIBLE);
        ivMenu.setVisibility(View.GONE);
        llRefresh.setVisibility(View.GONE);
        lockDrawerList();
    }

    /**
     * None of the layout methods touch ivUpload, so it keeps its state until one of these two
     * methods is called.
     */
    public static void showUploadImage(){
        ivUpload.setVisibility(View.VISIBLE);
    }
    public static void hideUploadImage(){
        ivUpload.setVisibility(View.GONE);
    }

    /**
     * Rows come from the drawer_menu string array, and lvDrawer_OICL switches on the row position,
     * so the array's order must match cases 0 to 3.
     */
    private void initDrawer(){
        lvDrawer = mAttachActivity.findViewById(R.id.left_drawer);
        String[] drawerText = mAttachActivity.getResources().getStringArray(R.array.drawer_menu);
        drawerListAdapter = new MyDrawerListAdapter(App.getAppContext(), Arrays.asList(drawerText));
        lvDrawer.setAdapter(drawerListAdapter);
        lvDrawer.setOnItemClickListener(lvDrawer_OICL);

    }

    /**
     * The pop-up and its view are built once here and reused each time the third drawer row opens
     * it.
     */
    private void initPopwindow(){
        // 載入popwindow
        LayoutInflater inflater = LayoutInflater.from(mAttachActivity);
        // Inflated with no parent so the PopupWindow sizes it; it is auto-sized on its own because
        // the later toolbar pass does not reach it.
        aboutMenuView = inflater.inflate(R.layout.about_sub_menu, null, false);

        AutoSizing.fullAutoSizing(aboutMenuView);


        tvAboutInfo = aboutMenuView.findViewById(R.id.tvInfo);
        tvCableDiagnosis = aboutMenuView.findViewById(R.id.tvCableDiagnosis);
        tvFirmwareUpdate = aboutMenuView.findViewById(R.id.tvFirmwareUpdate);

        // The last argument makes the window focusable, so it takes input focus while shown.
        popSubMenuWindow = new PopupWindow(aboutMenuView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, true);
        popSubMenuWindow.setAnimationStyle(R.anim.anim_pop);
        popSubMenuWindow.setTouchable(true);
        // Any touch on the pop-up clears the drawer row highlight; returning false lets the touch
        // continue to the entries as usual.
        popSubMenuWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                drawerListAdapter.setFocusingPosition(-1);
                drawerListAdapter.notifyDataSetChanged();

                return false;
            }
        });

        tvAboutInfo.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)mAttachActivity).replaceFragment(new AboutFragment(), true, false);
                popSubMenuWindow.dismiss();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });

        tvCableDiagnosis.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An entry counts as disabled when its text colors equal the gray list applied by
                // the drawer's third row; such taps return without navigating.
                TextView tmp = (TextView)v;
                ColorStateList colorStateList = tmp.getTextColors();

                if(colorStateList.equals(mAttachActivity.getResources().getColorStateList(R.color.gray))){
                    return;
                }

                ((MainActivity)mAttachActivity).replaceFragment(new CheckCableFragment(), true, false);
                popSubMenuWindow.dismiss();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
        tvFirmwareUpdate.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tmp = (TextView)v;
                ColorStateList colorStateList = tmp.getTextColors();

                if(colorStateList.equals(mAttachActivity.getResources().getColorStateList(R.color.gray))){
                    return;
                }
                ((MainActivity)mAttachActivity).replaceFragment(new OTAPage(), true, false);
                popSubMenuWindow.dismiss();
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });
    }

    /**
     * LOCKED_CLOSED closes the drawer and stops the user from swiping it open.
     */
    public static void lockDrawerList(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public static void unLockDrawerList(){
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Toggles the drawer, then clears the row highlight; the drawer's state-change listener
     * redraws the list as it moves.
     */
    View.OnClickListener ivMenu_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popDrawer(v);
            ActionBarController.drawerListAdapter.setFocusingPosition(-1);
        }
    };

    /**
     * isDrawerVisible is true even while the drawer is partly open, so a tap during a slide closes
     * it.
     */
    private void popDrawer(View v){
        if(mDrawerLayout.isDrawerVisible(Gravity.LEFT)){
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }else{
            drawerListAdapter.notifyDataSetChanged();
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * Refresh only acts when the fragment in the container is HomeFragment; on any other screen
     * the tap is ignored.
     */
    View.OnClickListener llRefresh_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Fragment currentFragment = mAttachActivity.getSupportFragmentManager().findFragmentById(R.id.container);

            if (currentFragment instanceof HomeFragment) {
                //重新搜尋 跟 BLE內容
                ((HomeFragment)currentFragment).doRefreshScan();
            }
        }
    };

    /**
     * When there are more than two entries, everything from index 1 upward is popped, keeping only
     * entry 0. For example, entries 0 to 3 become just entry 0, and with two or fewer entries
     * nothing happens.
     */
    View.OnClickListener ivHome_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            FragmentManager fm = mAttachActivity.getSupportFragmentManager();
            int stackCount = fm.getBackStackEntryCount();

            if(stackCount > 2) {
                FragmentManager.BackStackEntry firstOne = fm.getBackStackEntryAt(1);
                int stackID = firstOne.getId();

                fm.popBackStack(stackID, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    };


    /**
     * Counting runs on a worker thread, the confirmation dialog runs on the UI thread, and the
     * deletes run on another worker thread after YES.
     */
    View.OnClickListener deleteAll_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    TesterRepository mRepository = new TesterRepository(mAttachActivity.getApplication());
                    // Sums both record kinds for the logged-in user: 3 in-vehicle plus 0 cable
                    // records gives 3 and shows the dialog, while 0 plus 0 shows nothing.
                    int totalCount = mRepository.getInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName).size() + mRepository.getCheckCableRecordsByUser(MainActivity.sCurrentLoginName).size();

                    if(totalCount != 0) {
                        mAttachActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.ShowWarningDialog(mAttachActivity,
                                        mAttachActivity.getString(R.string.NOTICE),
                                        mAttachActivity.getString(R.string.do_you_want_to_delete_all_test_record),
                                        false,
                                        mAttachActivity.getString(R.string.YES),
                                        mAttachActivity.getString(R.string.NO), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mRepository.deleteInVehicleTestRecordsByUser(MainActivity.sCurrentLoginName);
                                                        mRepository.deleteCheckCableRecordsByUser(MainActivity.sCurrentLoginName);

                                                        // Dismisses the dialog only after both deletes have
                                                        // returned.
                                                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                    }
                                                }).start();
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
                }
            }).start();
        }
    };





    /**
     * Unlike showBackOnly, this leaves toolbar visibility, the home icon and the drawer lock
     * unchanged.
     */
    public static void showBackBtn(){
        ivMenu.setVisibility(View.GONE);
        ivActionbarBack.setVisibility(View.VISIBLE);
        llRefresh.setVisibility(View.GONE);
    }


    /**
     * Every row tap locks the drawer and highlights the tapped row before the position is handled.
     */
    AdapterView.OnItemClickListener lvDrawer_OICL = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            lockDrawerList();

            drawerListAdapter.setFocusingPosition(position);

            switch(position){
                case 0:
                    // While a connection is in progress, the scan row does nothing.
                    if(StaticParameter.isConnecting){
                        return;
                    }

                    BluetoothManager bluetoothManager = (BluetoothManager)mAttachActivity.getSystemService(Context.BLUETOOTH_SERVICE);
                    BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
                    // If there is no adapter or Bluetooth is off, the enable request (request code
                    // 1) is sent only when both connect and scan permissions are granted; either
                    // way the code goes on to the scanner check and opens ScanFragment.
                    if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                        if ((ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) &&
                                ActivityCompat.checkSelfPermission(App.getAppContext(), Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            mAttachActivity.startActivityForResult(intent, 1);

                        }

                    }

                    ((MainActivity)mAttachActivity).checkBluetoothLeScanner();
                    ((MainActivity)mAttachActivity).replaceFragment(new ScanFragment(), true, false);

                break;

                case 1:
                    ((MainActivity)mAttachActivity).replaceFragment(new TestRecordPage(), true, false);
                break;

                case 2:

                    // Keeps the drawer open so the sub menu can be shown beside its row.
                    mDrawerLayout.openDrawer(Gravity.LEFT);

                    //禁用的要打灰
                    if(BluetoothLeService.mBleConnected && StaticParameter.isBTW350){
                        @SuppressLint("ResourceType") ColorStateList colorStateList = mAttachActivity.getResources().getColorStateList(R.color.black);
                        tvCableDiagnosis.setTextColor(colorStateList);
                        tvCableDiagnosis.setEnabled(true);

                        tvFirmwareUpdate.setTextColor(colorStateList);
                        tvFirmwareUpdate.setEnabled(true);
                    }else{
                        @SuppressLint("ResourceType") ColorStateList colorStateList = mAttachActivity.getResources().getColorStateList(R.color.gray);
                        tvCableDiagnosis.setTextColor(colorStateList);
                        tvCableDiagnosis.setEnabled(false);

                        tvFirmwareUpdate.setTextColor(colorStateList);
                        tvFirmwareUpdate.setEnabled(false);
                    }



                    // showAsDropDown places the window below its anchor by default. For a 300×60
                    // row, xoff 300 and yoff -60 put the pop-up's top-left corner at the row's
                    // top-right corner.
                    int pop_h = -view.getHeight();

                    popSubMenuWindow.showAsDropDown(view, view.getWidth(), pop_h);
                break;

                case 3:

                    // Logout confirmation: YES starts a disconnect only when no connection is in
                    // progress, and otherwise leaves the dialog open.
                    MainActivity mMainActivity = (MainActivity)mAttachActivity;
                    DialogHelper.ShowWarningDialog(mMainActivity,
                            mMainActivity.getString(R.string.NOTICE),
                            mMainActivity.getString(R.string.do_you_want_to_log_out),
                            false,
                            mMainActivity.getString(R.string.YES),
                            mMainActivity.getString(R.string.NO), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //btn_logout
                                    if(!StaticParameter.isConnecting) {
                                        mMainActivity.waitingDisconnect(new DisconnectCallback() {
                                            @Override
                                            public void onResponse(boolean isSuccess) {
                                                // Runs whether or not the disconnect succeeded, so
                                                // the login view is always shown once the callback
                                                // arrives.
                                                DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                                mMainActivity.setLoginView();
                                            }
                                        });
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                }
                            });

                break;
            }
        }
    };

    public static void hideUploadFailIcon(){
        ivWarn.setVisibility(View.GONE);
    }

    public static void showUploadFailIcon(){
        ivWarn.setVisibility(View.VISIBLE);
    }


    /**
     * Creates the animation helper on first use; true starts the spin, and false stops it.
     */
    public void scanningAnimate(boolean bIsScanning){
        Log.d("scanningAnimate", "bIsScanning = " + bIsScanning);
        if(findDeviceAnimation == null){
            findDeviceAnimation = new FindDeviceAnimation();
        }

        if(bIsScanning){
            findDeviceAnimation.start();
        }else{
            findDeviceAnimation.stop();
        }
    }

    FindDeviceAnimation findDeviceAnimation;

    /**
     * Spins ivRefreshTester through one full turn per second, repeating forever, using the shared
     * anim field.
     */
    class FindDeviceAnimation{

        void start(){
            Log.d("FindDeviceAnimation", "start!");

            if(anim == null) {
                // The animator keeps the view it was created with, so a later reassignment of
                // ivRefreshTester is not picked up.
                anim = ObjectAnimator.ofFloat(ivRefreshTester, "rotation", 0.0F, 360.0F);
                anim.setRepeatCount(ObjectAnimator.INFINITE);
                anim.setDuration(1000);
            }
            anim.start();
        }

        void stop(){
            Log.d("FindDeviceAnimation", "cancel!");
            if(anim != null) {
                // cancel stops the rotation at its current angle, unlike end, which would jump to
                // the final value.
                anim.cancel();
            }
            ivRefreshTester.clearAnimation();
        }

    }
}
