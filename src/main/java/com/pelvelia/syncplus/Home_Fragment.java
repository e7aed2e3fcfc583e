/*
 * Shows the home screen, a device list and a website-link button, and re-lays out those views for
 * the current orientation each time the fragment resumes or its configuration changes. onAttach
 * stores the hosting activity as the callback. onResume uses that callback to reach MainActivity,
 * set which toolbar controls are visible, and request Bluetooth permission once per fragment
 * instance. When permission is held, StartAutoConnection picks an auto-connect strategy from
 * MainActivity.AutoConnectType and reads previously used device addresses from the BatteryTestDB
 * table. onDestroyView stops any auto-scan that MainActivity still has flagged as running.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Home_Fragment extends BaseFragment {

    private final static String TAG = "Home_Fragment";
    private boolean IsLandscape = false;
    LinearLayout.LayoutParams LL_Params;
    RelativeLayout.LayoutParams RL_Params;
    private int ScreenDisplayHeight;
    private int mWidthPixels, mHeightPixels;
    private View PortView,LandView;
    private HomeAdapter mAdapter;
    private int mNavigationBarHeight;
    private LinearLayout LL_DeviceList, LL_WebsiteLink;
    private ListView deviceListView;
    private ImageButton ibtnVisitWebSite;
    /**
     * Assigned in onAttach; every later call to the host goes through it, so onAttach must run
     * before onResume or SetView.
     */
    private Home_Fragment.CallbackInterface mCallback;
    private MainActivity mMainActivity;
    private BatteryTestDB btDB;
    private SQLiteDatabase btSqliteDB;
    float getDP;
    /**
     * askPermission guards the one-time request, and permission keeps the flag value read at that
     * moment, so later resumes reuse it without asking again.
     */
    boolean permission = false ;
    boolean askPermission = false;

    /**
     * Contract the hosting activity must implement; onAttach enforces it with a cast.
     */
    public static interface CallbackInterface{
        public void ShowActionBar_DrawerList() ;
        public void SetDrawerListBG(MainActivity.DrawerListItem item);
        public MainActivity getMainActivity() ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement the interface fails here with a ClassCastException naming
        // the required interface, instead of failing later at the first callback.
        try {
            mCallback = (Home_Fragment.CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()+ "implement Home_Fragment.CallbackInterface");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.home, null);
        return myView ;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG,"onResume");

        // The helper and its writable database are fetched on every resume so the auto-connect
        // queries below always have a handle.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        mCallback.ShowActionBar_DrawerList(); //確認ActionBar與DrawerList有顯示出來
        mMainActivity = mCallback.getMainActivity() ;
        mMainActivity.IsScanClick = false ;

        //Check Orientation
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land() ;
            SetView();
        }else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port() ;
            SetView();
        }

        Log.i(TAG,"askPermission:"+askPermission);

        // Ask for the permission only once
        if (!askPermission){
            askPermission = true ;
            mMainActivity.checkPermission(2);
            permission = MainActivity.getBluetoothPermission;
        }
        Log.i(TAG,"permission:"+permission);

        // Auto-connection is attempted on every resume while permission is true, not just the
        // first one.
        if (permission){
            StartAutoConnection();
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the orientation-specific relayout from onResume, so a rotation delivered here
        // still swaps layout params and the link image without a resume.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            IsLandscape = true;
            GetEveryElement();
            ScreenAutoScale_Land() ;
            SetView();
            Log.e("On Config Change", "LANDSCAPE");

        }else {
            IsLandscape = false;
            GetEveryElement();
            ScreenAutoScale_Port() ;
            SetView();
            Log.e("On Config Change", "PORTRAIT");
        }

    }

    @Override
    public void onDestroyView() {
        // mMainActivity is only assigned in onResume, so destroying the view before any resume
        // throws here and the catch lets super.onDestroyView still run.
        try {
            if (mMainActivity.IsAutoScanning){
                mMainActivity.IsAutoScanning = false ;
                mMainActivity.CloseAutoConnectionLeSCAN();
                // A null token makes the Handler drop every pending message and runnable, not just
                // the scan-related ones.
                mMainActivity.mHandler.removeCallbacksAndMessages(null);
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        super.onDestroyView();

        Log.i("Home","onDestroyView");
    }

    /**
     * Uses getView(), so it is only valid after onCreateView has returned a view.
     */
    private void GetEveryElement(){
        LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_device_listview) ;
        LL_WebsiteLink = (LinearLayout) getView().findViewById(R.id.ll_website_link) ;
        deviceListView = (ListView) getView().findViewById(R.id.device_listview) ;
        ibtnVisitWebSite = (ImageButton) getView().findViewById(R.id.ibtn_visit_website_link) ;

    }

    /**
     * A fresh portrait layout is inflated only to borrow its XML layout params; the casts require
     * each of these views to sit inside a LinearLayout in that layout.
     */
    private void ScreenAutoScale_Port(){
        // Copy the layout params of the portrait layout onto the current views
        PortView = getActivity().getLayoutInflater().inflate(R.layout.home,null);
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_device_listview).getLayoutParams() ;
        LL_DeviceList.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ll_website_link).getLayoutParams() ;
        LL_WebsiteLink.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) PortView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams() ;
        ibtnVisitWebSite.setLayoutParams(LL_Params);
        ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link);

    }



    /**
     * Mirror of ScreenAutoScale_Port using home_land, also swapping the button image for its
     * landscape drawable.
     */
    private void ScreenAutoScale_Land(){
        // Copy the layout params of the landscape layout onto the current views
        LandView = getActivity().getLayoutInflater().inflate(R.layout.home_land,null);
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_device_listview).getLayoutParams() ;
        LL_DeviceList.setLayoutParams(LL_Params);

        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ll_website_link).getLayoutParams() ;
        LL_WebsiteLink.setLayoutParams(LL_Params);
        LL_Params = (LinearLayout.LayoutParams) LandView.findViewById(R.id.ibtn_visit_website_link).getLayoutParams() ;
        ibtnVisitWebSite.setLayoutParams(LL_Params);
        ibtnVisitWebSite.setImageResource(R.drawable.schumacher_link_land);
    }

    /**
     * Sets the drawer highlight and toolbar controls for the home screen, then builds a new
     * adapter with the current screen width in pixels, so a rotation gives the list the new width.
     */
    private void SetView(){
        mCallback.SetDrawerListBG(MainActivity.DrawerListItem.HOME);
        mMainActivity.tv_OpenDrawer.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_RefreshTester.setVisibility(View.VISIBLE);
        mMainActivity.tv_ScanText.setVisibility(View.VISIBLE);
        mMainActivity.ibtn_BackArrow.setVisibility(View.INVISIBLE);
        mMainActivity.ibtn_GoToHome.setVisibility(View.GONE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);

        ibtnVisitWebSite.setOnClickListener(VisitWebsite_OCL);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mAdapter = new HomeAdapter(getActivity(), displayMetrics.widthPixels, mCallback.getMainActivity()) ;
        deviceListView.setAdapter(mAdapter);



    }

    /**
     * Opens the fixed URL through ACTION_VIEW, letting the system pick an app that can show it.
     */
    private View.OnClickListener VisitWebsite_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Rect mRect = new Rect();
            Window mWindow = mMainActivity.getWindow();
            mWindow.getDecorView().getWindowVisibleDisplayFrame(mRect);

            View mView = mWindow.findViewById(Window.ID_ANDROID_CONTENT);
            Math.abs(mRect.top - mView.getTop());

            String url = "http://www.vendor-site.example/";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        }
    };

    /**
     * Rebuilds only the list adapter with the current screen width, leaving layout params
     * untouched; deviceListView must already be set by GetEveryElement.
     */
    public void reSetUI(){

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mAdapter = new HomeAdapter(getActivity(), displayMetrics.widthPixels, mCallback.getMainActivity()) ;
        deviceListView.setAdapter(mAdapter);
    }

    /**
     * Only acts when MainActivity reports no connection; it takes the address of the most recently
     * used device and asks the activity to scan for it.
     */
    private void AutoConnectLatestUsedDevice(){
        // if already connect device , no need to do auto connect
        String BleDeviceAddressFromDatabase = null ;
        if (!mMainActivity.getConnectStatus()){

            //Get Latest Used Device Address From DataBase
            Cursor mCursor = null ;
            try {
                // Rows come back distinct and newest first; e.g. rows with last-use times 100 and
                // 200 put the 200 row first, and column 1 of that row becomes the address.
                mCursor = btSqliteDB.query(
                        true,
                        btDB.getUsedBleDeviceTABLE(),
                        null,
                        null,
                        null,
                        null, // groupBy
                        null, // having
                        btDB.getUsedBleDeviceLastUseTime() + " DESC", // orderBy
                        null,                   // limit
                        null // cancellationSignal
                );

            }catch (Exception e){
                Log.d("Sqlite", "failure to query getUsedBleDeviceTABLE(),", e);
            }

            // With an empty table the address stays null and is still passed to
            // SetAutoConnectAddress before the search starts.
            if (mCursor.getCount() != 0 ){
                mCursor.moveToFirst();
                BleDeviceAddressFromDatabase = mCursor.getString(1);
            }

            mMainActivity.SetAutoConnectAddress(BleDeviceAddressFromDatabase);
            mMainActivity.SearchingLastUsedDeviceForAutoConnect();
        }
    }

    /**
     * Collects column 1 of every used-device row in table order and asks MainActivity to connect
     * to whichever of them it finds first; if already connected, it only stops the scanning
     * animation.
     */
    private void AutoConnectToTheFirstFindedDevice(){
        if (!mMainActivity.getConnectStatus()){
          //Get the UsedDevice ArrayList , if ArrayList is empty , then do nothing
            ArrayList<String> UsedDevicesList = new ArrayList<>() ;
            Cursor mCursor = btSqliteDB.query(true,
                    btDB.getUsedBleDeviceTABLE(),
                    null,
                    null,
                    null,
                    null, // groupBy
                    null, // having
                    null, // orderBy
                    null, // limit
                    null // cancellationSignal
            );

            // An empty table returns before any scan flag is changed, so nothing is started.
            if (mCursor.getCount() == 0){
                return ;

            }else{
                mCursor.moveToFirst();
                do{
                    UsedDevicesList.add(mCursor.getString(1));
                }while(mCursor.moveToNext());
                mCursor.close();
            }
            Log.d("UsedDevicesList", String.valueOf(UsedDevicesList));

            mMainActivity.IsAutoConnecting = false ;
            // Setting IsAutoScanning is what lets onDestroyView later stop this scan and clear the
            // handler.
            mMainActivity.IsAutoScanning = true ;
            mMainActivity.SearchingFirstFindedDeviceForAutoConnect(UsedDevicesList,true);


        }else{
            mMainActivity.scanningAnimate(false);
        }
    }

    /**
     * Runs only while the static isAutoConnectionAvailable flag is set; AutoConnectType 1 selects
     * the latest-used device, 2 the first found device, and any other value does nothing.
     */
    public void StartAutoConnection(){
        if (MainActivity.isAutoConnectionAvailable){
            switch (mMainActivity.AutoConnectType){
                case 1 : //Auto Connect Lastest Used Device
                    AutoConnectLatestUsedDevice();
                    break ;
                case 2 : //Auto Connect To The First Finded Device
                    AutoConnectToTheFirstFindedDevice();
                    break ;
            }
        }

    }

}
