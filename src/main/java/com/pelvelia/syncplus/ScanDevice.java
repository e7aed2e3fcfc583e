/*
 * Lists Bluetooth LE devices whose advertised name equals one of two names held in Protocol, lets
 * the user connect to one, switch to another or disconnect, and scales its layout to the screen in
 * either orientation. onResume finds the views, rescales them from a freshly inflated copy of the
 * layout and calls SetView, which ends in ScanDevice. ScanDevice either shows the device that is
 * already connected or starts a throttled LE scan that a 15-second timer stops. Scan results are
 * moved to the UI thread, named from the saved-name table in the local database and appended to
 * listDeviceName. Both list adapters share that list, row by row with mdeviceList (or mprintList
 * in print mode), and row clicks hand the chosen address to MainActivity, while the public
 * setConnected_BG and setDisconnect methods update rows and buttons after the link changes.
 */
package com.pelvelia.syncplus;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.pelvelia.syncplus.MainActivity.DrawerListItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import static com.pelvelia.syncplus.MainActivity.fCustomDialogButtonSize;
import static com.pelvelia.syncplus.MainActivity.isPrintAction;
import static com.pelvelia.syncplus.MainActivity.mAutoScalePCT_Width_Land;
import static com.pelvelia.syncplus.MainActivity.mAutoScalePCT_Width_Port;
import static com.pelvelia.syncplus.Protocol.RestartBLEFlag;
import static com.pelvelia.syncplus.Protocol.availableDeviceName;
import static com.pelvelia.syncplus.Protocol.availableDeviceName_2;

/**
 * Several fields below are static so the static nested adapters can read them; they outlive any
 * one instance and hold whatever the last onResume or row click stored.
 */
public class ScanDevice extends BaseFragment {
	/**
	 * When a device is connected, the scan button starts a disconnect instead of a scan (see
	 * scan_OCL); the continue button replaces it after setConnected_BG.
	 */
	public ImageButton ibtnScan,ibtnConnectedContinue;
    /**
     * Set true when the user clicks a different device while one is connected, and false on a
     * click while connected; setConnected_BG reads it to decide whether the old connected row must
     * get its normal background back.
     */
    public boolean IsDisconnectForChangeDevice = false;
    public boolean IsDisconnectForChangePrintDevice = false;

    // scan setup
    private static final long SCAN_PERIOD = 15000; //15 seconds

    //刷新設定，每6秒只準刷新一次 6secs
    private static final String TAG = "ScanDevice";
    /**
     * One instance is kept so mHandler.removeCallbacks can find and cancel the pending timeout.
     */
    Runnable ScanDeviceTimePeriod = new ScanTimePeriod();

    /**
     * Elapsed-realtime of the last accepted row click, the base of the two-second click debounce.
     */
    private long mLastTimeClick = 0;

	// BLUETOOTH SYNC
    private static MainActivity mMainActivity;
    /**
     * Supplied by the host activity in onCreateView; starting and stopping LE scans both go
     * through it.
     */
    private BluetoothAdapter btAdapt;
    private Bitmap bitmapBg;

	private ArrayAdapter<String> mDeviceArrayAdapter;
	/**
	 * One display name per list row; both adapters wrap this same list, so clearing either adapter
	 * empties it for the other.
	 */
	ArrayList<String> listDeviceName = new ArrayList<String>();
	/**
	 * Devices behind the rows outside print mode; the click listener indexes it by row position,
	 * so each add here is paired with an add to listDeviceName in the same order.
	 */
	ArrayList<BluetoothDevice> mdeviceList = new ArrayList<BluetoothDevice>();
    /**
     * Print-mode counterpart of mdeviceList, filled by ShowCurrentConnectedDevice when
     * isPrintAction is set.
     */
    ArrayList<BluetoothDevice> mprintList = new ArrayList<BluetoothDevice>();
    /**
     * Shown while nothing is connected; highlights the row at tempSelectedDevicePosition.
     */
    private UnconnectDeviceListAdapter DeviceAdapter;
    /**
     * Shown while a device is connected; every row gets the connected background.
     */
    private ConncetedDeviceListAdapter ConnectedDeviceAdapter;
	private SimpleAdapter listSimpAdt;
    private ListView deviceListView;

    private CallbackInterface mCallback;
	/**
	 * Carries the scan timeout posted by ScanDevice.
	 */
	private Handler mHandler = new Handler();

    /**
     * Carries the deferred rescan posted by scanLeDevice; its whole queue is cleared before each
     * new post and in onDestroyView.
     */
    private Handler m6secsHandler = new Handler();
    /**
     * True while a scan runs and also while a deferred rescan is pending, which keeps scanLeDevice
     * from posting a second one.
     */
    private boolean mScanning = false;
    /**
     * Cached permission result; ScanDevice stops early while it is false.
     */
    private boolean permission = false;
    /**
     * Makes ScanDevice request permission only on its first call for this instance; scan_OCL
     * requests it again on each press.
     */
    private boolean askPermission = false;

    /**
     * Row view last marked as connected, reset to the normal background by setConnected_BG when
     * the user switches devices.
     */
    private static View TempConnectedDeviceView;
    /**
     * Row view the user last clicked; setConnected_BG needs it set before it runs.
     */
    private static View tempSelectedDeviceView;
    /**
     * Position of the clicked row; Integer.MAX_VALUE after ScanDevice, a value no row position
     * equals, so no row is highlighted.
     */
    private static int tempSelectedDevicePosition;
    private static int tempPriviousSelectedDevicePosition;
    /**
     * Set true once UnconnectDeviceListAdapter draws a row, and reset in onCreateView and
     * onConfigurationChanged.
     */
    static boolean DrawerListInitialed;
    /**
     * Row height in pixels last computed by UnconnectDeviceListAdapter for the current
     * orientation.
     */
    static int DeviceListHeight;

    /**
     * Left padding of the row template layouts, read by the scaling methods and later multiplied
     * by the scale factor in UnconnectDeviceListAdapter.
     */
    private static int iDeviceItemTextLeftPaddingPort,iDeviceItemTextLeftPaddingLand;

    /**
     * Template copies of the layouts, inflated only to read their unscaled sizes.
     */
    private View LandView,ProtView;
    private LinearLayout LL_UpperArea,LL_DeviceList,LL_BottomArea;
    private LinearLayout ll_scan_set_up,ll_scan_set_up_land;
    private ImageView scanDevice_ProgreesBar_iOS_Type;
    private ImageView iv_ble_icon,iv_ble_icon_land,iv_battery_icon;
    private ImageButton ib_BackArrow;
    private TextView tv_MyDevices,tv_set_up_ble,tv_set_up_ble_land,tv_connect_battery;
    private ProgressBar scanDevice_ProgreesBar;

    // DB
    private BatteryTestDB btDB;
    /**
     * Writable database opened on each resume and queried by both name lookups.
     */
    private SQLiteDatabase btSqliteDB;
    /**
     * Address of the row last clicked, passed on to MainActivity to connect.
     */
    private String sDeviceAddress = null;
    private Boolean noPrintDevice = false;

	@Override
	public void onAttach(Activity activity) {
		// The superclass call comes first so the fragment is attached before the cast below.
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The host activity has to implement CallbackInterface; anything else fails here with
            // a message naming the interface.
            mCallback = (CallbackInterface) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + "implement ScanDevice.CallbackInterface");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The action bar and drawer are shown before the view exists, so the page opens with the
        // drawer available.
        mCallback.ShowActionBar_DrawerList();
        btAdapt = mCallback.getBluetoothAdapter();

        // Cleared so the flag only turns true after this new view draws a device row.
        DrawerListInitialed = false;

        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        return inflater.inflate(R.layout.scan_device, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    }

	@Override
	public void onResume() {
		super.onResume();
        // The singleton helper is fetched and the database reopened on every resume, so the name
        // lookups work after the fragment returns.
        btDB = BatteryTestDB.getInstance(getActivity());
        btSqliteDB = btDB.getWritableDatabase();
        // mMainActivity has to be set before the scaling methods, which pass it to
        // MainActivity.pxToDp, and before the static adapters draw rows.
        mMainActivity = mCallback.getMainActivity();
        // GetEveryElement has to run first in both branches, since scaling and SetView write to
        // the fields it fills.
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            GetEveryElement();
            ScreenAutoScale_Land();
            SetView();
        }
        else{
            GetEveryElement();
            ScreenAutoScale_Port();
            SetView();
        }
    }

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // A NullPointerException in this block, for example from stopScanLeDevice when the view
        // fields or btAdapt were never filled, is printed and skips the steps after it.
        try {
            Log.i("ScanDevice", "6sec onDestroyView將改變mScanning:" + mScanning);
            if (mScanning) {
                mScanning = false;
                stopScanLeDevice();
                // Removing the timeout keeps ScanTimePeriod from calling stopScanLeDevice after
                // the view is gone.
                mHandler.removeCallbacks(ScanDeviceTimePeriod);
            }
            // A null token removes every pending deferred rescan, so ScanDevice is not called on a
            // destroyed view.
            m6secsHandler.removeCallbacksAndMessages(null);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reset so the flag turns true again only after rows are drawn in the new orientation.
        DrawerListInitialed = false;
        // Runs only when the host activity handles orientation changes itself; the existing views
        // are kept and only rescaled from the other orientation's template layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ScreenAutoScale_Land();
            Log.e("On Config Change","LANDSCAPE");
        }else{
            ScreenAutoScale_Port();
            Log.e("On Config Change","PORTRAIT");
        }
    }

    /**
     * Caches views from the fragment's root; the layout holds both a portrait and a landscape
     * setup block, and the scaling methods choose which one is visible.
     */
    private void GetEveryElement() {
        LL_UpperArea = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_upper);
        LL_DeviceList = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_device_list);
        LL_BottomArea = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_bottom_area);

        ib_BackArrow = (ImageButton) getView().findViewById(R.id.ib_scanpage_back_arrow);
        tv_MyDevices = (TextView) getView().findViewById(R.id.tv_my_devices);
        scanDevice_ProgreesBar_iOS_Type = (ImageView) getView().findViewById(R.id.iv_setup_screen_device_icon);
        ibtnScan = (ImageButton)getView().findViewById(R.id.ibtn_scan_device);
        ibtnConnectedContinue = (ImageButton)getView().findViewById(R.id.ibtn_connected_continue);
        deviceListView = (ListView)getView().findViewById(R.id.lv_deviceList);

        ll_scan_set_up = (LinearLayout) getView().findViewById(R.id.ll_scan_set_up);
        tv_set_up_ble = (TextView) getView().findViewById(R.id.tv_set_up_ble);
        tv_connect_battery = (TextView) getView().findViewById(R.id.tv_connect_battery);
        iv_ble_icon = (ImageView) getView().findViewById(R.id.iv_ble_icon);
        iv_battery_icon = (ImageView) getView().findViewById(R.id.iv_battery_icon);


        ll_scan_set_up_land = (LinearLayout) getView().findViewById(R.id.ll_scan_set_up_land);
        tv_set_up_ble_land = (TextView) getView().findViewById(R.id.tv_set_up_ble_land);
        iv_ble_icon_land = (ImageView) getView().findViewById(R.id.iv_ble_icon_land);

    }

    private void ScreenAutoScale_Port() {
        // A fresh template is inflated on each call so every size is read from the unscaled XML;
        // scaling the live views' own params instead would compound on each rotation.
        ProtView = getActivity().getLayoutInflater().inflate(R.layout.scan_device,null);
        // The row template's left padding is stored for UnconnectDeviceListAdapter, which scales
        // it when sizing rows.
        iDeviceItemTextLeftPaddingPort = getActivity().getLayoutInflater().inflate(R.layout.device_custom_list,null).getPaddingLeft();
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_main);
        ((LinearLayout.LayoutParams) LL_UpperArea.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)ProtView.findViewById(R.id.ll_scan_screen_upper)).getLayoutParams()).weight;
        ((LinearLayout.LayoutParams) LL_DeviceList.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)ProtView.findViewById(R.id.ll_scan_screen_device_list)).getLayoutParams()).weight;
        ((LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)ProtView.findViewById(R.id.ll_scan_screen_bottom_area)).getLayoutParams()).weight;

        /*
        * 因為每張圖除了按鈕外都是滿版的，所以都使用這個寬度的變數
        */

        LinearLayout.LayoutParams BackArrowParams = (LinearLayout.LayoutParams) ((ImageButton)ProtView.findViewById(R.id.ib_scanpage_back_arrow)).getLayoutParams();
        // Each size is the template size times the portrait factor, truncated by the int cast; for
        // example a 60-pixel height with a factor of 1.5 becomes 90.
        BackArrowParams.height = (int) ((float) BackArrowParams.height*mAutoScalePCT_Width_Port);
        BackArrowParams.width = (int) ((float) BackArrowParams.width*mAutoScalePCT_Width_Port);
        // The template's params object itself is assigned to the live view, so the live view takes
        // the template's margins and gravity as well.
        ib_BackArrow.setLayoutParams(BackArrowParams);
        // Only the top padding is scaled; the other three sides are set to zero.
        ib_BackArrow.setPadding(0,(int) ((float) ((ImageButton)ProtView.findViewById(R.id.ib_scanpage_back_arrow)).getPaddingTop()*mAutoScalePCT_Width_Port),0,0);

        // getTextSize reports pixels; MainActivity.pxToDp converts that value, which is then
        // scaled and applied in DIP units.
        float tv_my_devices_font_size_InPx = MainActivity.pxToDp(((TextView)ProtView.findViewById(R.id.tv_my_devices)).getTextSize(),mMainActivity);
        tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_my_devices_font_size_InPx*mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams tv_MyDevices_LL_Params = (LinearLayout.LayoutParams) ((TextView)ProtView.findViewById(R.id.tv_my_devices)).getLayoutParams();
        tv_MyDevices_LL_Params.leftMargin = (int) ((float) tv_MyDevices_LL_Params.leftMargin*mAutoScalePCT_Width_Port);
        tv_MyDevices.setLayoutParams(tv_MyDevices_LL_Params);

        LinearLayout.LayoutParams scanDevice_ProgreesBar_iOS_Type_Params = (LinearLayout.LayoutParams) ((ImageView)ProtView.findViewById(R.id.iv_setup_screen_device_icon)).getLayoutParams();
        scanDevice_ProgreesBar_iOS_Type_Params.height = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.height*mAutoScalePCT_Width_Port);
        scanDevice_ProgreesBar_iOS_Type_Params.width = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.width*mAutoScalePCT_Width_Port);
        scanDevice_ProgreesBar_iOS_Type_Params.leftMargin = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.leftMargin*mAutoScalePCT_Width_Port);
        scanDevice_ProgreesBar_iOS_Type.setLayoutParams(scanDevice_ProgreesBar_iOS_Type_Params);

        LinearLayout.LayoutParams ibtnScan_LL_Params = (LinearLayout.LayoutParams) ((ImageButton)ProtView.findViewById(R.id.ibtn_scan_device)).getLayoutParams();
        ibtnScan_LL_Params.height = (int) ((float) ibtnScan_LL_Params.height*mAutoScalePCT_Width_Port);
        // Only the button heights are scaled; their widths stay at the template values.
        ibtnScan.setLayoutParams(ibtnScan_LL_Params);
        LinearLayout.LayoutParams ibtn_connected_continueParams = (LinearLayout.LayoutParams) ((ImageButton)ProtView.findViewById(R.id.ibtn_connected_continue)).getLayoutParams();
        ibtn_connected_continueParams.height = (int) ((float) ibtn_connected_continueParams.height*mAutoScalePCT_Width_Port);
        ibtnConnectedContinue.setLayoutParams(ibtn_connected_continueParams);

        // Portrait shows the ll_scan_set_up block and hides the landscape one;
        // ScreenAutoScale_Land does the reverse.
        ll_scan_set_up_land.setVisibility(View.GONE);
        ll_scan_set_up.setVisibility(View.VISIBLE);
        float tv_set_up_ble_font_size_InPx = MainActivity.pxToDp(((TextView)ProtView.findViewById(R.id.tv_set_up_ble)).getTextSize(),mMainActivity);
        tv_set_up_ble.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_set_up_ble_font_size_InPx*mAutoScalePCT_Width_Port));

        LinearLayout.LayoutParams iv_ble_icon_params = (LinearLayout.LayoutParams) ((ImageView)ProtView.findViewById(R.id.iv_ble_icon)).getLayoutParams();
        iv_ble_icon_params.height = (int) ((float) iv_ble_icon_params.height*mAutoScalePCT_Width_Port);
        iv_ble_icon.setLayoutParams(iv_ble_icon_params);
        float tv_connect_battery_font_size_InPx = MainActivity.pxToDp(((TextView)ProtView.findViewById(R.id.tv_connect_battery)).getTextSize(),mMainActivity);
        tv_connect_battery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_connect_battery_font_size_InPx*mAutoScalePCT_Width_Port));
        LinearLayout.LayoutParams iv_battery_icon_params = (LinearLayout.LayoutParams) ((ImageView)ProtView.findViewById(R.id.iv_battery_icon)).getLayoutParams();
        iv_battery_icon_params.height = (int) ((float) iv_battery_icon_params.height*mAutoScalePCT_Width_Port);
        iv_battery_icon.setLayoutParams(iv_battery_icon_params);

    }

    private void ScreenAutoScale_Land() {
        // Sizes are read from the landscape layout, and the row padding from the landscape row
        // template.
        LandView = getActivity().getLayoutInflater().inflate(R.layout.scan_device_land,null);
        iDeviceItemTextLeftPaddingLand = getActivity().getLayoutInflater().inflate(R.layout.device_custom_list_land,null).getPaddingLeft();
        LinearLayout layout = (LinearLayout) getView().findViewById(R.id.ll_scan_screen_main);
        ((LinearLayout.LayoutParams) LL_UpperArea.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_scan_screen_upper)).getLayoutParams()).weight;
        ((LinearLayout.LayoutParams) LL_DeviceList.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_scan_screen_device_list)).getLayoutParams()).weight;
        ((LinearLayout.LayoutParams) LL_BottomArea.getLayoutParams()).weight = ((LinearLayout.LayoutParams) ((LinearLayout)LandView.findViewById(R.id.ll_scan_screen_bottom_area)).getLayoutParams()).weight;

        LinearLayout.LayoutParams BackArrowParams = (LinearLayout.LayoutParams) ((ImageButton)LandView.findViewById(R.id.ib_scanpage_back_arrow)).getLayoutParams();
        BackArrowParams.height = (int) ((float) BackArrowParams.height*mAutoScalePCT_Width_Port);
        BackArrowParams.width = (int) ((float) BackArrowParams.width*mAutoScalePCT_Width_Port);
        ib_BackArrow.setLayoutParams(BackArrowParams);
        ib_BackArrow.setPadding(0,(int) ((float) ((ImageButton)LandView.findViewById(R.id.ib_scanpage_back_arrow)).getPaddingTop()*mAutoScalePCT_Width_Port),0,0);

        float tv_my_devices_font_size_InPx = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_my_devices)).getTextSize(),mMainActivity);
        // Text and margins here use the landscape factor.
        tv_MyDevices.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_my_devices_font_size_InPx*mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams tv_MyDevices_LL_Params = (LinearLayout.LayoutParams) ((TextView)LandView.findViewById(R.id.tv_my_devices)).getLayoutParams();
        tv_MyDevices_LL_Params.leftMargin = (int) ((float) tv_MyDevices_LL_Params.leftMargin*mAutoScalePCT_Width_Land);
        tv_MyDevices.setLayoutParams(tv_MyDevices_LL_Params);

        LinearLayout.LayoutParams scanDevice_ProgreesBar_iOS_Type_Params = (LinearLayout.LayoutParams) ((ImageView)LandView.findViewById(R.id.iv_setup_screen_device_icon)).getLayoutParams();
        scanDevice_ProgreesBar_iOS_Type_Params.height = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.height*mAutoScalePCT_Width_Land);
        scanDevice_ProgreesBar_iOS_Type_Params.width = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.width*mAutoScalePCT_Width_Land);
        scanDevice_ProgreesBar_iOS_Type_Params.leftMargin = (int) ((float) scanDevice_ProgreesBar_iOS_Type_Params.leftMargin*mAutoScalePCT_Width_Land);
        scanDevice_ProgreesBar_iOS_Type.setLayoutParams(scanDevice_ProgreesBar_iOS_Type_Params);

        LinearLayout.LayoutParams ibtnScan_LL_Params = (LinearLayout.LayoutParams) ((ImageButton)LandView.findViewById(R.id.ibtn_scan_device)).getLayoutParams();
        ibtnScan_LL_Params.height = (int) ((float) ibtnScan_LL_Params.height*mAutoScalePCT_Width_Land);
        ibtnScan.setLayoutParams(ibtnScan_LL_Params);
        LinearLayout.LayoutParams ibtn_connected_continueParams = (LinearLayout.LayoutParams) ((ImageButton)LandView.findViewById(R.id.ibtn_connected_continue)).getLayoutParams();
        ibtn_connected_continueParams.height = (int) ((float) ibtn_connected_continueParams.height*mAutoScalePCT_Width_Land);
        ibtnConnectedContinue.setLayoutParams(ibtn_connected_continueParams);

        // Landscape shows its own setup block and hides the portrait one.
        ll_scan_set_up_land.setVisibility(View.VISIBLE);
        ll_scan_set_up.setVisibility(View.GONE);
        // The landscape heading size comes from its own view id in the landscape template.
        float tv_set_up_ble_font_size_InPx = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_set_up_ble_land)).getTextSize(),mMainActivity);
        tv_set_up_ble_land.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_set_up_ble_font_size_InPx*mAutoScalePCT_Width_Land));


        LinearLayout.LayoutParams iv_ble_icon_params = (LinearLayout.LayoutParams) ((ImageView)LandView.findViewById(R.id.iv_ble_icon_land)).getLayoutParams();
        iv_ble_icon_params.height = (int) ((float) iv_ble_icon_params.height*mAutoScalePCT_Width_Land);
        iv_ble_icon_land.setLayoutParams(iv_ble_icon_params);
        // The battery label is still looked up by its shared id in the landscape template.
        float tv_connect_battery_font_size_InPx = MainActivity.pxToDp(((TextView)LandView.findViewById(R.id.tv_connect_battery)).getTextSize(),mMainActivity);
        tv_connect_battery.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (tv_connect_battery_font_size_InPx*mAutoScalePCT_Width_Land));
        LinearLayout.LayoutParams iv_battery_icon_params = (LinearLayout.LayoutParams) ((ImageView)LandView.findViewById(R.id.iv_battery_icon)).getLayoutParams();
        iv_battery_icon_params.height = (int) ((float) iv_battery_icon_params.height*mAutoScalePCT_Width_Land);
        iv_battery_icon.setLayoutParams(iv_battery_icon_params);

    }

	private void SetView() {
        // Marks the pairing entry as the current page in the drawer list.
        mCallback.SetDrawerListBG(DrawerListItem.PAIR);
        // MainActivity's refresh, scan-text and delete-all controls are hidden, since this page
        // has no use for them.
        mMainActivity.ibtn_RefreshTester.setVisibility(View.GONE);
        mMainActivity.tv_ScanText.setVisibility(View.GONE);
        mMainActivity.tv_DeleteAll.setVisibility(View.GONE);
        // The animation runs from here on but stays invisible; scanLeDevice shows it during a scan
        // and stopScanLeDevice hides it again.
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        AnimationDrawable scan_anim =  (AnimationDrawable)scanDevice_ProgreesBar_iOS_Type.getBackground();
        scan_anim.start();

        ibtnScan.setOnClickListener(scan_OCL);
        ibtnConnectedContinue.setOnClickListener(connected_Continue_OCL);
        // The continue button stays hidden until setConnected_BG or ShowScanButton(false) shows
        // it.
        ibtnConnectedContinue.setVisibility(View.GONE);


        tv_MyDevices.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Neue Helvetica 67 Medium Condensed.ttf"));
        tv_set_up_ble.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_set_up_ble_land.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
        tv_connect_battery.setTypeface(Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));

        // The scan starts only after the listeners and fonts are in place, so results arrive in a
        // fully set up list.
        ScanDevice();

        ib_BackArrow.setOnClickListener(back_OCL);

        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(
                R.drawable.device_list_bg);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int wPixels = dm.widthPixels;
        int hPixels = dm.heightPixels;
        int dens = dm.densityDpi;
        double wDpi = (double) wPixels / (double) dens;
        double hDpi = (double) hPixels / (double) dens;
        double screenDiagonal = Math
                .sqrt((wDpi * wDpi) + (hDpi * hDpi));
        int bdHeight = bd.getBitmap().getHeight();
        int bdWidth = bd.getBitmap().getWidth();

        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        LayoutInflater aInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mDeviceView = aInflater.inflate(R.layout.device_custom_list, null);


	}

    /**
     * Decodes a raw resource with purgeable and shareable options; these two options only affect
     * older platform versions and newer ones ignore them.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        // A null padding rectangle is passed because only the bitmap is needed.
        return BitmapFactory.decodeStream(is, null, opt);
    }

    public void ScanDevice() {
        Log.i(TAG, "ScanDevice()");
        // Permission is requested only on the first call for this instance; later calls reuse the
        // cached value unless scan_OCL refreshed it.
        if (!askPermission) {
            askPermission = true;
            // The static flag is read right after the request, so it holds whatever MainActivity
            // had stored at that moment.
            mMainActivity.checkPermission(2);
            permission = MainActivity.getBluetoothPermission;
        }
        // Without permission the lists, adapters and timers are left as they were.
        if (!permission)
            return;
        // When Protocol's restart flag is set, the Bluetooth adapter is switched on before the
        // scan.
        if (RestartBLEFlag) {
            MainActivity.setBluetooth(true);
        }

        /* check if exist connected devices */
        mMainActivity.mBluetoothManager.getConnectedDevices(7);
        // Integer.MAX_VALUE never equals a row position, so no unconnected row is highlighted
        // until a click stores a real one.
        tempSelectedDevicePosition = Integer.MAX_VALUE;
        // Both branches show the scan button, so it is visible after each call outside print mode.
        if (mMainActivity.getConnectStatus()) {
            ShowScanButton(true);
        } else {
             ShowScanButton(true);
        }
        // mprintList is not cleared here; setDisconnect clears it in print mode.
        mdeviceList.clear();
        listDeviceName.clear();
        // Both adapters wrap listDeviceName, and the row layout follows the current orientation.
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(),R.layout.device_custom_list_land,listDeviceName);
        else
            ConnectedDeviceAdapter = new ConncetedDeviceListAdapter(getActivity(),R.layout.device_custom_list,listDeviceName);
        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))
            DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list_land, listDeviceName);
        else
            DeviceAdapter = new UnconnectDeviceListAdapter(getActivity(), R.layout.device_custom_list, listDeviceName);
        deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);
        // While connected, the list shows only the connected device and no scan is started.
        if (mMainActivity.getConnectStatus()) {
            deviceListView.setAdapter(ConnectedDeviceAdapter);
            DoShowCurrentConnectedDevice();
        } else {
            deviceListView.setAdapter(DeviceAdapter);
            deviceListView.setOnItemClickListener(DeviceList_OnItemClickListener);

            // Remove-then-post keeps a single pending timeout; calls at 0 and 5 seconds stop the
            // scan at 20 seconds, not 15.
            mHandler.removeCallbacks(ScanDeviceTimePeriod);
            mHandler.postDelayed(ScanDeviceTimePeriod, SCAN_PERIOD);
            // askPermission is already true at this point, so the test comes down to the cached
            // permission.
            if (askPermission && permission) {
                scanLeDevice();
            }
        }

    }

    public void DoShowCurrentConnectedDevice(){
        // The name lookup runs inside the constructor, so it happens on this calling thread; the
        // thread started next runs an empty run method.
        ShowCurrentConnectedDevice sd = new ShowCurrentConnectedDevice(mMainActivity.CurrentConnectedDevice);
        new Thread(sd).start();
    }

/*  Scan Device setting  */
	public void scanLeDevice() {
        // Milliseconds since the last scan started; the timestamp is a static field in
        // BluetoothLeService, so the throttle spans every caller that updates it.
        float timeInterval = (SystemClock.elapsedRealtime() - BluetoothLeService.mLastTimeScan);//MILLISECONDS
        final float mSecond = 6000;
        // Time left in the six-second window; a scan started 2000 ms ago leaves 4000 ms.
        float tInterval = mSecond - timeInterval;

        if(!mScanning)
        {
            Log.i(TAG, "6sec timeInterval: "+timeInterval);
            // Not scanning but inside the window: the scan is deferred instead of started.
            if (timeInterval < mSecond) {
                /*6秒內停止並在<輪循>時間後呼叫掃描method*/
                mScanning = true;
                Log.i(TAG, "6sec in 6 secs");
                // Any earlier retry is dropped so only one is pending.
                m6secsHandler.removeCallbacksAndMessages(null);
                m6secsHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.i(TAG, "6sec in 6 secs, mHandler.postDelayed");
                        // The retry reruns ScanDevice, which reposts the timeout and comes back
                        // here with mScanning true; once the window has passed it falls through to
                        // a real scan.
                        ScanDevice();
                    }
                }, (long) tInterval);
                return;
            }
        }
        else
        {
            Log.i(TAG, "6sec mScanning:true, timeInterval: "+timeInterval);
            // Already scanning and inside the window: nothing more to do.
            if (timeInterval < mSecond) {
                Log.i(TAG, "6sec in 6 secs, mScanning:true");
                return;
            }
        }

        // Any running scan is stopped first so the same callback is not registered twice; this
        // also clears mScanning before it is set again.
        stopScanLeDevice();
        Log.i(TAG, "6sec Scan前先停止, 已改成mScanning:" + mScanning);
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.VISIBLE);
        mScanning = true;
        Log.i(TAG, "6sec start to scan mScanning:" + mScanning);
        btAdapt.startLeScan(mLeScanCallback);
        // The timestamp is recorded only after startLeScan, so the next six-second window is
        // measured from this start.
        BluetoothLeService.mLastTimeScan = SystemClock.elapsedRealtime();
	}

    protected void stopScanLeDevice() {
        // Hides the scan animation and clears mScanning before stopping the scan itself.
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        mScanning = false;
        Log.i(TAG, "6sec stopScan 已改變mScanning:" + mScanning);
        btAdapt.stopLeScan(mLeScanCallback);
    }

    /**
     * Needs tempSelectedDeviceView set by a row click, and TempConnectedDeviceView set as well
     * whenever IsDisconnectForChangeDevice is true.
     */
    public void setConnected_BG(){

        if(IsDisconnectForChangeDevice)
        {
            // The previously connected row gets the normal background for the current orientation.
            TextView tx_device_name = (TextView) TempConnectedDeviceView.findViewById(R.id.tx_device_name);
            if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                tx_device_name.setBackground(getResources().getDrawable(R.drawable.device_list_bg_land));
            else
                tx_device_name.setBackground(getResources().getDrawable(R.drawable.device_list_bg));
        }

        // The clicked row gets the connected background.
        TextView tx_device_name = (TextView) tempSelectedDeviceView.findViewById(R.id.tx_device_name);
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            tx_device_name.setBackground(getResources().getDrawable(R.drawable.device_list_connected_bg_land));
        else
            tx_device_name.setBackground(getResources().getDrawable(R.drawable.device_list_connected_bg));

        // The clicked row becomes the connected one, for the next switch.
        tempPriviousSelectedDevicePosition = tempSelectedDevicePosition;
        TempConnectedDeviceView = tempSelectedDeviceView;
        // Outside print mode the scan button gives way to the continue button.
        ShowScanButton(false);
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the rows and stops scanning so the page returns to its scan-ready state.
     */
    public void setDisconnect(){
        ShowScanButton(true);
        // Only the list for the current mode is cleared.
        if(!isPrintAction)
        {
            mdeviceList.clear();
        }  else{
            mprintList.clear();
        }
        listDeviceName.clear();
        // Both adapters wrap listDeviceName, which is already empty; their clear calls also
        // refresh the attached list view.
        DeviceAdapter.clear();
        ConnectedDeviceAdapter.clear();
        stopScanLeDevice();
        Log.i(TAG, "6sec SetDisconnect已改成mScanning:" + mScanning);
    }

    /**
     * In print mode only the continue button is hidden, and the scan button keeps its visibility.
     */
    private void ShowScanButton(boolean IsShow){
        if (!isPrintAction) {
            if (IsShow) {
                ibtnScan.setVisibility(View.VISIBLE);
                ibtnConnectedContinue.setVisibility(View.GONE);
            } else {
                ibtnScan.setVisibility(View.GONE);
                ibtnConnectedContinue.setVisibility(View.VISIBLE);
            }
        }else {
            ibtnConnectedContinue.setVisibility(View.GONE);
        }
    }

    /**
     * Divides by density relative to 160 dpi; 48 px at 320 dpi gives 48 / 2.0 = 24 dp, and the
     * float divisor avoids integer truncation.
     */
    public static float pxToDp(float px,Context context) {
        float dp = px / (context.getResources().getDisplayMetrics().densityDpi / 160.0F);
        return dp;
    }

/* INTERFACE */
	public interface CallbackInterface {
		/**
		 * The host activity that onAttach requires supplies these; the fragment reaches
		 * MainActivity's fields and methods through getMainActivity.
		 */
		public MainActivity getMainActivity();
		public boolean getConnectStatus();
		public void ShowActionBar_DrawerList();
        public void HideActionBar_DrawerList();
        public void getBackAction();
        /**
         * Used by a row click when nothing is connected yet.
         */
        public void ConnectToDevice(String sDeviceAddress);
        public void setDrawerLayout();
        public void SetDrawerListBG(DrawerListItem item);
        public BluetoothAdapter getBluetoothAdapter();
        public BluetoothGattService getBluetoothGattService();
        public boolean getPrinterStatus();
        public void set_BLE_ManualDisconnection();
	}

/* CALLBACK */
	private OnClickListener scan_OCL = new OnClickListener(){
		@Override
		public void onClick(final View v) {
	            // While connected the button disconnects: IsOneDviceIsClicked is cleared and
	            // MainActivity waits for the disconnect.
	            if (mMainActivity.getConnectStatus()) {
                    mMainActivity.IsOneDviceIsClicked = false;
                    mMainActivity.WaitingDisconnect();

                } else {
                    // Permission is requested again on each press, so a grant given after an
                    // earlier refusal takes effect here.
                    mMainActivity.checkPermission(2);
                    permission = MainActivity.getBluetoothPermission;
                    if (permission)
                        ScanDevice();
                }
		}
	};

	private OnClickListener back_OCL = new OnClickListener(){
		@Override
		public void onClick(final View v) {
	        // Print mode is cleared after the back action, so the next visit opens in normal mode.
	        mCallback.getBackAction();
            isPrintAction = false;
		}
	};

	private OnClickListener connected_Continue_OCL = new OnClickListener(){
		@Override
		public void onClick(final View v) {
            // Moves to the first drawer entry and leaves print mode.
            mMainActivity.DrawerListSelectedItem(0);
            isPrintAction = false;
		}
	};

    /**
     * The database lookup and list update run in the constructor; run is empty.
     */
    public class ShowScannedDevice implements Runnable {
        private int deviceRssi;
        private BluetoothDevice bleDevice;

        public ShowScannedDevice(final BluetoothDevice device, final int rssi) {
            bleDevice = device;
            deviceRssi = rssi;
            // Appending '#' and splitting on it gives the plain address as the first element.
            String sBleAddress = bleDevice.getAddress() + "#";
            String sBtDeviceAddressArray[] = sBleAddress.split("#");

            Cursor cBtSqliteDB = null;
            // Distinct rows of address and saved name whose address matches, with the address
            // bound as a query argument.
            try {
                // Look up the saved device name for this address
                cBtSqliteDB = btSqliteDB.query(true, btDB
                                .getSaveDeviceNameTABLE(),
                        new String[] { btDB.getSaveDeviceNameAddress(),
                                btDB.getSaveDeviceNameDeviceName() },
                        btDB.getSaveDeviceNameAddress() + " = ? ",
                        new String[] { sBtDeviceAddressArray[0] }, null, null,
                        null, null, null);
                // With several matching rows, the contains check lets only the first row's name
                // into the list.
                if (cBtSqliteDB.getCount() != 0) {
                    cBtSqliteDB.moveToFirst();
                    do {
                        String sDeviceName = cBtSqliteDB.getString(1);
                        if (!mdeviceList.contains(bleDevice)) {
                            mdeviceList.add(bleDevice);
                            listDeviceName.add(sDeviceName);
                        }
                    } while (cBtSqliteDB.moveToNext());
                } else {
                    // A device with no saved name is listed under the tester string.
                    noSaveBleDeviceRecord(bleDevice, deviceRssi);

                }
                // The caller runs this on the UI thread inside runOnUiThread, so the adapter is
                // notified from the UI thread.
                DeviceAdapter.notifyDataSetChanged();
            } finally {
                cBtSqliteDB.close();
            }
        }

        /**
         * Adds the device held by this object under the tester label, unless that device is
         * already listed.
         */
        private void noSaveBleDeviceRecord(final BluetoothDevice device, final int rssi){
            if(!mdeviceList.contains(bleDevice)) {
                mdeviceList.add(bleDevice);
                listDeviceName.add(getString(R.string.tester));
            }
        }

        /**
         * Does nothing; all the work takes place when the object is built.
         */
        @Override
        public void run() {
        }
    }

    /**
     * Same lookup as ShowScannedDevice, but for the connected device, and it writes to mprintList
     * in print mode.
     */
    public class ShowCurrentConnectedDevice implements Runnable {
        private BluetoothDevice bleDevice;

        public ShowCurrentConnectedDevice(final BluetoothDevice device) {
            bleDevice = device;
            String sBleAddress = bleDevice.getAddress() + "#";
            String sBtDeviceAddressArray[] = sBleAddress.split("#");

            Cursor cBtSqliteDB = null;
            try {
                // Look up the saved device name for this address
                cBtSqliteDB = btSqliteDB.query(true, btDB
                                .getSaveDeviceNameTABLE(),
                        new String[] { btDB.getSaveDeviceNameAddress(),
                                btDB.getSaveDeviceNameDeviceName() },
                        btDB.getSaveDeviceNameAddress() + " = ? ",
                        new String[] { sBtDeviceAddressArray[0] }, null, null,
                        null, null, null);
                if (cBtSqliteDB.getCount() != 0) {
                    cBtSqliteDB.moveToFirst();
                    do {
                        String sDeviceName = cBtSqliteDB.getString(1);

                        // The device goes into whichever list matches the current mode, paired
                        // with its name.
                        if (!isPrintAction) {
                            if (!mdeviceList.contains(bleDevice)) {
                                mdeviceList.add(bleDevice);
                                listDeviceName.add(sDeviceName);
                            }
                        } else {
                            if (!mprintList.contains(bleDevice)) {
                                mprintList.add(bleDevice);
                                listDeviceName.add(sDeviceName);
                            }
                        }
                    } while (cBtSqliteDB.moveToNext());
                } else {
                    // The fallback label depends on the mode, as shown in noSaveBleDeviceRecord.
                    noSaveBleDeviceRecord(bleDevice);
                }
                // Both modes refresh the connected adapter.
                if(!isPrintAction)
                {
                    ConnectedDeviceAdapter.notifyDataSetChanged();

                }else {
                    ConnectedDeviceAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            } finally {
                cBtSqliteDB.close();
            }
        }

        private void noSaveBleDeviceRecord(final BluetoothDevice device){
           // Outside print mode the fallback name is the tester string; in print mode it is the
           // literal label used for printers.
           if(!isPrintAction)
           {
               if(!mdeviceList.contains(bleDevice)) {
                   mdeviceList.add(bleDevice);
                   listDeviceName.add(getString(R.string.tester));
               }
           }
           else
           {
               if(!mprintList.contains(bleDevice)) {
                   mprintList.add(bleDevice);
                   listDeviceName.add("Printer");
               }
           }

        }

        @Override
        public void run() {
        }
    }

	/**
	 * Called for each advertisement received, so the same device arrives many times during one
	 * scan.
	 */
	private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            try {
                // getActivity returns null once the fragment is detached; the outer catch then
                // drops the result.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.i(TAG, "device:" + device.getName()+device.getAddress());
                            // An advertisement with no name makes equals throw, and the inner
                            // catch skips that device.
                            if ((device.getName().equals(availableDeviceName)|| device.getName().equals(availableDeviceName_2)))
                                if (!mdeviceList.contains(device)) {
                                updateScannedDevice(device, rssi);
                            }
                        } catch (NullPointerException ne) {
                            // avoid crash test reader or printer
                        }
                    }
                });
            } catch (NullPointerException e) {
                // avoid crash test reader or printer
            }

        }
    };


    AdapterView.OnItemClickListener DeviceList_OnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicks within two seconds of the last accepted one are ignored; accepted at 10000
            // ms, a click at 11500 is dropped, and since dropped clicks do not update
            // mLastTimeClick, one at 12001 is accepted.
            if (SystemClock.elapsedRealtime() - mLastTimeClick < 2000) {
                return;
            }
            mLastTimeClick = SystemClock.elapsedRealtime();
            // In print mode a row click does nothing.
            if (!isPrintAction) {
                if (mMainActivity.getConnectStatus()) {
                    IsDisconnectForChangeDevice = false;
                    // The row position indexes mdeviceList, which is filled in the same order as
                    // the visible names.
                    if (mdeviceList.get(position).getAddress().equals(mMainActivity.CurrentConnectedDevice.getAddress())) {
                        Log.i(TAG,"click conn device after connection other device");
                        TextView tv_item = (TextView)view;
                        // The dialog is built on MainActivity's shared builder, titled with the
                        // clicked row's text and with its content area hidden.
                        mMainActivity.SetCustomAlertDialog();
                        mMainActivity.tv_CustomDialogTitle.setText(tv_item.getText());

                        mMainActivity.LL_CustomDialogContent.setVisibility(View.GONE);

                        // Confirming clears IsOneDviceIsClicked and starts MainActivity's
                        // disconnect wait.
                        mMainActivity.CustomAlertDialogBuilder.setPositiveButton(getString(R.string.disconnect),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        mMainActivity.IsOneDviceIsClicked = false;
                                        mMainActivity.WaitingDisconnect();

                                    }
                                });
                        // Cancel does nothing beyond the button's default dismissal.
                        mMainActivity.CustomAlertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        // Dismissing the dialog with back or a touch outside also clears
                        // IsOneDviceIsClicked.
                        mMainActivity.CustomAlertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                mMainActivity.IsOneDviceIsClicked = false;
                            }
                        });

                        mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();
                        // The buttons are styled in onShow because an AlertDialog only returns its
                        // buttons once it is shown.
                        mMainActivity.HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialog) {
                                AlertDialog LowBatteryAlert = (AlertDialog) dialog;
                                Button bOK = (Button) LowBatteryAlert.getButton(AlertDialog.BUTTON_POSITIVE);
                                bOK.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bOK.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fCustomDialogButtonSize);
                                Button bCancel = (Button) LowBatteryAlert.getButton(AlertDialog.BUTTON_NEGATIVE);
                                bCancel.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                                bCancel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fCustomDialogButtonSize);
                            }
                        });

                        // Cancelable, so the cancel listener above can run.
                        mMainActivity.HomeErrorDialog.setCancelable(true);
                        mMainActivity.HomeErrorDialog.show();

                    } else {
                        Log.i(TAG,"click unconn device after connection other device");
                        // Read by setConnected_BG to reset the old row after the new connection.
                        IsDisconnectForChangeDevice = true;
                        // Any classic discovery is cancelled and the LE scan stopped before the
                        // switch begins.
                        btAdapt.cancelDiscovery();
                        stopScanLeDevice();
                        Log.i(TAG, "6sec 點LV已改成mScanning:" + mScanning);
                        Log.i(TAG, "mdeviceList.size:" + mdeviceList.size());
                        if( mdeviceList.size()>0)
                        {
                            // The scan button stays visible while the switch is under way.
                            ShowScanButton(true);
                            mMainActivity.iConnectionFrom = 2;
                            sDeviceAddress = mdeviceList.get(position).getAddress();
                            // The clicked row is stored for setConnected_BG and for highlighting
                            // in UnconnectDeviceListAdapter.
                            tempSelectedDeviceView = view;
                            tempSelectedDevicePosition = position;
                            // MainActivity is told to disconnect, then connect to the new address
                            // on its own thread.
                            mCallback.getMainActivity().bl_StartDisconnectDevice = true;
                            mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress);
                            mCallback.getMainActivity().new WaitDisconnectingAndConnect().start();
                        }
                    }

                } else {
                    try {
                        btAdapt.cancelDiscovery();
                        stopScanLeDevice();
                        if( mdeviceList.size()>0)
                        {
                            mMainActivity.iConnectionFrom = 2;
                            sDeviceAddress = mdeviceList.get(position).getAddress();
                            tempSelectedDeviceView = view;
                            tempSelectedDevicePosition = position;
                            // The status is checked again; if a connection appeared since the
                            // outer test, the switch path is used instead of a direct connect.
                            if (mCallback.getConnectStatus()) {
                                mCallback.getMainActivity().bl_StartDisconnectDevice = true;
                                mCallback.getMainActivity().setChangeConnectAddress(sDeviceAddress);
                                mCallback.getMainActivity().new WaitDisconnectingAndConnect().start();
                            } else {
                                Log.d(TAG,"no connect - list view click ");
                                mCallback.ConnectToDevice(sDeviceAddress);
                            }
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.toString();
                    }

                }

            }
        }
    };

	/**
	 * The lookup runs in the constructor on this calling thread, which is the UI thread when the
	 * scan callback calls it.
	 */
	void updateScannedDevice(final BluetoothDevice device, final int rssi){

        ShowScannedDevice sd = new ShowScannedDevice(device, rssi);
        new Thread(sd).start();
    }

    /**
     * Static, so it reads the static mMainActivity and scale factors; onResume has to have run
     * before it draws rows.
     */
    public static class ConncetedDeviceListAdapter extends ArrayAdapter<String> {

        /**
         * Field initializers run after the superclass constructor, so getContext already returns
         * the context passed in.
         */
        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");

        private ConncetedDeviceListAdapter(Context context, int resource,List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DisplayMetrics metrics = new DisplayMetrics();
            mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //取行
            View view = super.getView(position, convertView, parent);
            TextView tv = (TextView) view;
            tv.setTypeface(font);
            android.view.ViewGroup.LayoutParams params = tv.getLayoutParams();

            // Landscape rows are 55 dp times the factor; at density 2.0 and factor 1.0 that gives
            // 110 px, with a left padding of 80 px.
            if ((mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                tv.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                int adjusted_width = (int) ((metrics.density * 55) * mAutoScalePCT_Width_Land);
                params.height = adjusted_width;

                tv.setPadding((int) (metrics.density * 40 * mAutoScalePCT_Width_Land),
                        0,
                        0,
                        0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26 * mAutoScalePCT_Width_Land));
            } else {
                tv.setBackgroundResource(R.drawable.device_list_connected_bg);
                // Portrait rows are 77.5 dp times the factor; at density 3.0 and factor 1.2, 232.5
                // × 1.2 = 279 px.
                int adjusted_width = (int) ((metrics.density*77.5)  * mAutoScalePCT_Width_Port);
                params.height = adjusted_width;

                tv.setPadding((int) ((metrics.density * 10 ) * mAutoScalePCT_Width_Port),
                        0,
                        0,
                        0);
                // Text size is 26 times the factor, in DIP.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26 * mAutoScalePCT_Width_Port));
            }

            // Height and padding are applied on every draw, unlike in UnconnectDeviceListAdapter.
            tv.setLayoutParams(params);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Drop-down rows only get the font.
            View view = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) view;
            tv.setTypeface(font);
            return view;
        }
    }

    /**
     * Static adapter for the list shown while nothing is connected; highlights the row the user
     * clicked.
     */
    public static class UnconnectDeviceListAdapter extends ArrayAdapter<String> {

        Typeface font = Typeface.createFromAsset(getContext().getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf");

        private UnconnectDeviceListAdapter(Context context, int resource,List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DisplayMetrics metrics = new DisplayMetrics();
            mMainActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            //取行
            View view = super.getView(position, convertView, parent);
            TextView tv = (TextView) view;
            tv.setTypeface(font);
            android.view.ViewGroup.LayoutParams params = tv.getLayoutParams();

            // Static flag that other code can read to know the list has drawn a row.
            DrawerListInitialed = true;

            if ((mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                // A row is highlighted only when a clicked view exists and its stored position
                // equals this row's position.
                if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                    tv.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                } else {
                    tv.setBackgroundResource(R.drawable.device_list_bg_land);
                }
                // The height is stored in the static field and compared with the row's current
                // height below.
                DeviceListHeight = (int) ((metrics.density*55) * mAutoScalePCT_Width_Land);
            } else {
                if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                    tv.setBackgroundResource(R.drawable.device_list_connected_bg);
                } else {
                    tv.setBackgroundResource(R.drawable.device_list_bg);
                }
                DeviceListHeight = (int) ((metrics.density*77.5)  * mAutoScalePCT_Width_Port);
            }



            // Only rows whose height differs get the new params, padding and text size; recycled
            // rows that already match keep the values from their first sizing.
            if (params.height != DeviceListHeight) {
                params.height = DeviceListHeight;
                tv.setLayoutParams(params);
                if ((mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
                    if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                        tv.setBackgroundResource(R.drawable.device_list_connected_bg_land);
                    } else {
                        tv.setBackgroundResource(R.drawable.device_list_bg_land);
                    }
                    // Padding is the template padding times the factor; 30 px at 1.5 gives 45 px.
                    tv.setPadding((int) (iDeviceItemTextLeftPaddingLand * mAutoScalePCT_Width_Land),
                            0,
                            0,
                            0);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26 * mAutoScalePCT_Width_Land));
                } else {
                    if (tempSelectedDeviceView != null && tempSelectedDevicePosition == position) {
                        tv.setBackgroundResource(R.drawable.device_list_connected_bg);
                    } else {
                        tv.setBackgroundResource(R.drawable.device_list_bg);
                    }
                    tv.setPadding((int) (iDeviceItemTextLeftPaddingPort * mAutoScalePCT_Width_Port),
                            0,
                            0,
                            0);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float) (26 * mAutoScalePCT_Width_Port));
                }
            }
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            View view = super.getDropDownView(position, convertView, parent);
            TextView tv = (TextView) view;
            tv.setTypeface(font);
            return view;
        }

    }

    /**
     * Runs on the main looper whatever thread posts to it; message 1 is accepted and does nothing.
     */
    Handler mHeadler = new Handler(Looper.getMainLooper()) {
            /**
            *@see android.os.Handler#handleMessage(android.os.Message)
            */
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 1:

                        break;
                }

            }
        };

    /**
     * Blocks the calling thread for 15 ms, then posts message 1 to mHeadler.
     */
    public void run() {
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHeadler.sendEmptyMessage(1);
    }

/* Time response */
	public class ScanTimePeriod implements Runnable {
		/**
		 * Ends the scan when the SCAN_PERIOD timeout fires; it leaves any deferred rescan on
		 * m6secsHandler in place.
		 */
		public void run() {
			stopScanLeDevice();
            Log.i(TAG, "6secs ScanTimePeriod已改成mScanning"+mScanning);

		}
	}

}
