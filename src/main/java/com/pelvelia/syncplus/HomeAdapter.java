/*
 * Feeds an adapter view with one row per previously used Bluetooth tester. The testers are read
 * from the used-device table, newest first, into two parallel lists whose size is the row count.
 * getView inflates a fresh row on every call, scales it for the screen, and looks up the tester's
 * saved name and last test settings in the same database. It enables the test button only for the
 * device MainActivity reports as connected. Each row is a horizontal scroller that snaps open or
 * shut to reveal edit and delete buttons. Taps hand the row's name, address, parameter text and
 * icon to MainActivity, and a confirmed delete removes the device from several tables and from
 * both lists before redrawing.
 */
package com.pelvelia.syncplus;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/* This Adapter generates every used Tester item's UI in the device list
 * Use ibtn_Test_OCL, ibtn_Edit_OCL, ibtn_Delete_OCL to Control UI
 * Use BatteryTestDB to get Test Parameter to show on Test Information
 */

public class HomeAdapter extends BaseAdapter implements View.OnClickListener {
    private final static String TAG = "HomeAdapter";
    // For Bluetooth
    private BluetoothAdapter btAdapt;
    // For DB
    private BatteryTestDB btDB;
    /**
     * Writable handle opened once in the constructor and shared by every query and delete in this
     * adapter.
     */
    private SQLiteDatabase btSqliteDB;
    // Context and ScreenSize
    private Context mContext;
    /**
     * Pixel width that each row's content layout is forced to, so the action buttons sit past the
     * right edge until the row is scrolled.
     */
    private int mScreentWidth;
    // Connect to MainActivity
    private MainActivity mMainActivity;
    /**
     * Set by a test tap before MainActivity is asked to open the parameter screen; while it is
     * true, further test or info-bar taps only redraw the list.
     */
    private boolean TestProcedureAlreadyRunning = false;
    /**
     * Device addresses in row order; index i here belongs to index i of DeviceList, and both are
     * removed together on delete so positions stay aligned.
     */
    ArrayList<String> UsedDeviceAddressList;
    /**
     * One entry per row, each holding the blue colour id; its size is what getCount reports, so it
     * must stay the same length as UsedDeviceAddressList.
     */
    private List<Integer> DeviceList;
    /**
     * Chosen once in the constructor; it picks the landscape or portrait row layout and scaling
     * routine for every getView call.
     */
    private boolean IsLandscape = false;

    // Constructor
    public HomeAdapter(Context context, int screenWidth, MainActivity Activity) {
        // Stores the collaborators, opens the database and then builds the row lists; SetView must
        // run after btSqliteDB is assigned because it queries through it.
        this.mContext = context;
        this.mScreentWidth = screenWidth;
        this.mMainActivity = Activity;
        this.btDB = BatteryTestDB.getInstance(context);
        this.btSqliteDB = btDB.getWritableDatabase();
        btAdapt = mMainActivity.getBluetoothAdapter();
        // To check the current orientation of the device for loading proper ui xml
        if (mMainActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
            // Read only here, so this adapter keeps the row layout of the orientation it was built
            // in.
            IsLandscape = true;
        }
        else
            IsLandscape = false;

        SetView();
    }



    // Check the DB and generate the ArrayList for drawing each list
    private void SetView(){
        // Fresh lists on each call, so a repeat call rebuilds the rows rather than appending to
        // them.
        UsedDeviceAddressList = new ArrayList<String>();
        DeviceList = new ArrayList<>();
        Cursor cCursor = null;
        // Distinct rows, all columns, no filter, sorted by id descending, so the most recently
        // added device becomes position 0.
        try {
            // query data according to descending
            cCursor = btSqliteDB.query(true,
                    btDB.getUsedBleDeviceTABLE(),
                    null,
                    null,
                    null,
                    null,
                    null,
                    btDB.getId() + " DESC",
                    null,
                    null);
            // An empty table skips the loop and leaves both lists empty, so getCount returns 0 and
            // no rows are drawn.
            if(cCursor.getCount() != 0) {
                cCursor.moveToFirst();
                do {
                    // Column index 1 is read as the device address; this relies on the used-device
                    // table's column order.
                    String temp_address = cCursor.getString(1);
                    UsedDeviceAddressList.add(temp_address);
                    DeviceList.add(R.color.blue);
                } while (cCursor.moveToNext());
            }
        } catch (Exception ex) {
            Log.d("Sqlite", "Get all scaned device failure to query,", ex);
        }finally {
            cCursor.close();
        }
    }

    @Override
    public int getCount() {
        // The row count comes from DeviceList, but getView indexes UsedDeviceAddressList with the
        // same position, so the two lists must be kept the same length.
        return DeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, and item ids equal positions too, so ids shift after a
        // delete.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder and a newly inflated row are made on every call; convertView is not reused,
        // so slide state and bindings do not carry over between redraws.
        final ViewHolder holder = new ViewHolder();
        // To make each item for different kind of Layout
        final View item;
        if (IsLandscape){
            item = LayoutInflater.from(mContext).inflate(R.layout.device_item_list_land, parent, false);
        }
        else {
            item = LayoutInflater.from(mContext).inflate(R.layout.device_item_list, parent, false);
        }

        // Find the item HorizontalScrollView
        holder.itemHorizontalScrollView = (HorizontalScrollView)item.findViewById(R.id.hsv);

        // Find every element
        GetEveryElement(holder, item);

        // Set width, height, and size
        if (IsLandscape){
            // Scaling multiplies the XML sizes of this freshly inflated row once; it needs
            // GetEveryElement to have filled the holder first.
            ScreenAutoScale_Land(holder,item);
        }
        else {
            ScreenAutoScale_Port(holder,item);
        }

        //Set Status
        // Set font - boldOblique
        holder.tvTesterParameter.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 77 Bold Condensed Oblique.ttf"));
        holder.tvTesterName.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed Oblique.ttf"));
        // Defaults before the checks below are not connected and closed. The address links this
        // holder to its database rows and to the MainActivity calls made by the handlers.
        holder.bConnectStatus = false;
        holder.sDeviceAddress = UsedDeviceAddressList.get(position);
        holder.bSlideOpen = false;

        //Set tag for btn
        holder.ibnt_Test.setTag(position);
        // Every tagged view carries its row position; the delete handler reads its own button's
        // tag as the index to remove from both lists.
        holder.ibtn_Edit.setTag(position);
        holder.ibtn_Delete.setTag(position);
        holder.iv_BluetoothIcon.setTag(position);
        holder.iv_DeviceIcon.setTag(position);
        holder.ll_DeviceInfo.setTag(position);
        holder.ll_DeviceInfoTop.setTag(position);
        holder.ll_DeviceInfoDown.setTag(position);
        holder.tvTesterName.setTag(position);
        holder.tvTesterParameter.setTag(position);

        // Check the current status, used to show the test button enable or not
        if (mMainActivity.CurrentConnectedDevice != null){
            // A row counts as connected only when its address equals the address of MainActivity's
            // current device; that row keeps the layout's default Bluetooth image and enabled test
            // button.
            if (UsedDeviceAddressList.get(position).equals(mMainActivity.CurrentConnectedDevice.getAddress())){
                // should be blue LED, and test button able to press
                holder.bConnectStatus = true;
            }
            else {
                // should be white LED, and test button disable
                holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
                holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
                holder.ibnt_Test.setEnabled(false);
            }
        }
        else {
            // With no connected device every row gets the disconnected look and a disabled test
            // button, which also blocks starting a test from the info bar and icon.
            holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
            holder.ibnt_Test.setImageResource(R.drawable.device_test_disconnect);
            holder.ibnt_Test.setEnabled(false);
        }

        //Get SaveDeviceNameTABLE to set Test Name
        Cursor cCursor = null;
        // Looks up the user-chosen name stored for this address.
        try {
            // query the saved name of this device
            cCursor = btSqliteDB.query(true,
                    btDB.getSaveDeviceNameTABLE(),
                    null,
                    btDB.getSaveDeviceNameAddress() + "=?",
                    new String[]{String.valueOf(holder.sDeviceAddress)},
                    null,
                    null,
                    null,
                    null,
                    null);
            // If several name rows match, the loop keeps overwriting the text, so the last row
            // read wins; column index 2 holds the name.
            if (cCursor.getCount() != 0) {
                cCursor.moveToFirst();
                do {
                    String sName = cCursor.getString(2);
                    holder.tvTesterName.setText(sName);
                } while (cCursor.moveToNext());
            } else {
                // With no saved name, the row falls back to the generic tester string.
                holder.tvTesterName.setText(mMainActivity.getString(R.string.tester));
            }
        } catch (Exception ex) {
            Log.d("Sqlite", "Get the Tester Address Error in MyAdapter.java,", ex);
        }finally {
            cCursor.close();
        }

        //Set test parameter and icon
        String[] sTestParameter = SetParameterContent(holder.sDeviceAddress);
        // Index 0 is the display text and index 1 is the test-type code as a string; both are null
        // when the device has no stored parameters.
        holder.tvTesterParameter.setText(sTestParameter[0]);
        // The icon is switched by test type only when parameters exist; a code outside 0 to 3
        // leaves the layout's image and i_DeviceIconID at its default of 0.
        if (sTestParameter[0] != null){
            // Display Test Information
            switch (Integer.valueOf(sTestParameter[1])){
                case 0: //BattertTest
                    holder.i_DeviceIconID = R.drawable.battery_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.battery_test_icon);
                    break;
                case 1: //System Test
                    holder.i_DeviceIconID = R.drawable.system_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.system_test_icon);
                    break;
                case 2: //EV Test
                    holder.i_DeviceIconID = R.drawable.ev_battery_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.ev_battery_test_icon);
                    break;
                case 3: //Start/Stop Test
                    holder.i_DeviceIconID = R.drawable.start_stop_test_icon;
                    holder.iv_DeviceIcon.setImageResource(R.drawable.start_stop_test_icon);
                    break;
            }
        }
        else {
            // Without parameters the label shows empty text, and the icon id later passed to
            // MainActivity is the battery-test icon while the ImageView keeps its layout image.
            holder.i_DeviceIconID = R.drawable.battery_test_icon;
        }

        // Keep the holder in the item's tag
        item.setTag(holder);
        // The holder stored on the root view just above is how this listener and the button
        // listeners find it. On ACTION_UP the row snaps fully open, scrolled by the action
        // layout's width, or fully shut. The other actions return false so the scroller keeps
        // handling the drag.
        item.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean isIntercept;// isIntercept is used for ListView, true can prevent the propagation of event to ListView, false can pass the event to ListView.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                    case MotionEvent.ACTION_UP:
                        // The threshold is a tenth of the action width. For example, a 200 px
                        // action area gives 20 px: a closed row released at scrollX 15 springs
                        // back, and at 25 it opens.
                        ViewHolder holder = (ViewHolder) v.getTag();
                        //getScrollX()是指当前View左边超出view的左边界的像素值
                        int scrollX = holder.itemHorizontalScrollView.getScrollX();
                        //actionLayout is ll_action
                        int actionViewWidth = holder.actionLayout.getWidth();
                        //bSlideOpen marks whether the item is currently slid open
                        if (holder.bSlideOpen == false) {
                            if (scrollX < actionViewWidth / 10) {
                                holder.bSlideOpen = false;
                                holder.itemHorizontalScrollView.smoothScrollTo(0, 0);//手动触发回弹效果
                                isIntercept = false;
                            }
                            else {
                                holder.bSlideOpen = true;
                                holder.itemHorizontalScrollView.smoothScrollTo(actionViewWidth, 0);//手动触发回弹效果
                                isIntercept = true;
                            }
                        }
                        else {
                            // An open row stays open only if it is released within the threshold
                            // of fully open. For example, with a width of 200, scrollX 190 stays
                            // open (difference 10) and 150 closes.
                            if (Math.abs(scrollX - actionViewWidth) < actionViewWidth / 10){
                                holder.bSlideOpen = true;
                                holder.itemHorizontalScrollView.smoothScrollTo(actionViewWidth, 0);//手动触发回弹效果
                                isIntercept = false;
                            }
                            else {
                                holder.bSlideOpen = false;
                                holder.itemHorizontalScrollView.smoothScrollTo(0,0);//手动触发回弹效果
                                isIntercept = true;
                            }
                        }
                        // Returns true, reporting the release as consumed by this listener, when
                        // the open or shut state changed; when the state is kept it returns false
                        // so the view's normal handling still gets the event.
                        return isIntercept;
                }
                return false;

            }
        });

        // A freshly inflated row normally starts at 0; this keeps the actions hidden whenever the
        // row is bound.
        if (holder.itemHorizontalScrollView.getScrollX() != 0) {
            holder.itemHorizontalScrollView.scrollTo(0, 0);
        }

        // To make the Device to Test
        holder.ibnt_Test.setOnClickListener(ibtn_Test_OCL);
        // To Make the Editor works
        holder.ibtn_Edit.setOnClickListener(ibtn_Edit_OCL);
        // To make the Delete works
        holder.ibtn_Delete.setOnClickListener(ibtn_Delete_OCL);

        // Tapping the info area or the device icon goes through the same start-test path as the
        // test button, gated on that button being enabled.
        holder.ll_DeviceInfo.setOnClickListener(ibtn_InfoBarAndIcon_OCL);
        holder.iv_DeviceIcon.setOnClickListener(ibtn_InfoBarAndIcon_OCL);

        return item;
    }

    /**
     * Per-row set of view references and row state, stored as the root view's tag; the handlers
     * reach it through the root rather than through the position.
     */
    class ViewHolder{
        public View normalItemContentLayout; // The normal contnet with picture, information, etc such as test button on the right side
        public TextView tvTesterName, tvContent, tvTesterParameter;
        public boolean bConnectStatus;
        public String sDeviceAddress;
        /**
         * Drawable id handed to MainActivity as the test picture when a test starts from this row.
         */
        public int i_DeviceIconID;
        public LinearLayout ll_DeviceInfo, ll_DeviceInfoTop, ll_DeviceInfoDown;
        public ImageView iv_BluetoothIcon, iv_DeviceIcon;
        public View actionLayout;
        public ImageButton ibnt_Test, ibtn_Edit, ibtn_Delete;
        public HorizontalScrollView itemHorizontalScrollView;
        /**
         * Whether the row is currently snapped open; the touch handler reads it to choose which
         * threshold test applies.
         */
        public boolean bSlideOpen;
    }

    /**
     * Fills the holder from the inflated row; both layout files must define all these ids, and the
     * casts assume each id's view has the type it is cast to.
     */
    private void GetEveryElement(ViewHolder holder, View convertView){
        holder.normalItemContentLayout = (View) convertView.findViewById(R.id.ll_device_list);
        holder.iv_DeviceIcon = (ImageView)convertView.findViewById(R.id.image_view_tester);
        holder.ll_DeviceInfo = (LinearLayout)convertView.findViewById(R.id.ll_device_status);
        holder.ll_DeviceInfoTop = (LinearLayout)convertView.findViewById(R.id.ll_device_info_top);
        holder.tvTesterParameter = (TextView) convertView.findViewById(R.id.tv_last_test_parameter);
        holder.ll_DeviceInfoDown = (LinearLayout)convertView.findViewById(R.id.ll_device_info_down);
        holder.tvTesterName = (TextView)convertView.findViewById(R.id.tv_tester_name);
        holder.iv_BluetoothIcon = (ImageView)convertView.findViewById(R.id.iv_clock_icon);
        holder.ibnt_Test=(ImageButton)convertView.findViewById(R.id.ibtn_tester_test);
        holder.actionLayout=(View) convertView.findViewById(R.id.ll_action);
        holder.ibtn_Edit=(ImageButton)convertView.findViewById(R.id.ibtn_tester_edit);
        holder.ibtn_Delete=(ImageButton)convertView.findViewById(R.id.ibtn_tester_delete);
    }

    /**
     * Sets the content width to the screen width and multiplies the XML sizes by MainActivity's
     * portrait factor; the LayoutParams casts assume each view's parent is the layout type shown.
     * For example, with a factor of 1.5 a 40 px icon becomes 60 px, while 33 px becomes 49 because
     * the int cast truncates 49.5.
     */
    private void ScreenAutoScale_Port( ViewHolder holder,View convertView){

        // main layout
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
        params.width = mScreentWidth;
        holder.normalItemContentLayout.setLayoutParams(params);

        // Device Icon
        RelativeLayout.LayoutParams imageParams =  (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
        imageParams.height = (int) (imageParams.height * MainActivity.mAutoScalePCT_Width_Port);
        imageParams.width = (int) (imageParams.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.iv_DeviceIcon.setLayoutParams(imageParams);

        // First information
        params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoTop.setLayoutParams(params);
        //Test Parameter
        params = (LinearLayout.LayoutParams) holder.tvTesterParameter.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterParameter.setLayoutParams(params);
        //Font Size
        float fFontSize = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(), mMainActivity);
        // getTextSize is in pixels, so the size is converted to dp, scaled and set back in dip
        // units; for example, 14 dp at a factor of 1.5 becomes 21 dp.
        holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(fFontSize * MainActivity.mAutoScalePCT_Width_Port));

        // Two information
        params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoDown.setLayoutParams(params);
        // Tester Name
        fFontSize = MainActivity.pxToDp(holder.tvTesterName.getTextSize(), mMainActivity);
        holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(fFontSize * MainActivity.mAutoScalePCT_Width_Port));
        params = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterName.setLayoutParams(params);

        // BT icon
        params = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
        // The Bluetooth icon's params are re-applied unchanged, so this icon is not scaled.
        holder.iv_BluetoothIcon.setLayoutParams(params);

        // Test btn
        imageParams =  (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
        imageParams.height = (int) (imageParams.height * MainActivity.mAutoScalePCT_Width_Port);
        imageParams.width = (int) (imageParams.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibnt_Test.setLayoutParams(imageParams);

        // Edit btn
        params =  (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Edit.setLayoutParams(params);
        // Delete btn
        params =  (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Delete.setLayoutParams(params);
    }

    /**
     * Same steps as the portrait routine, applied to the landscape layout's views with the same
     * portrait scale factor.
     */
    private void ScreenAutoScale_Land( ViewHolder holder,View convertView){
        // main layout
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.normalItemContentLayout.getLayoutParams();
        params.width = mScreentWidth;
        holder.normalItemContentLayout.setLayoutParams(params);

        // Device Icon
        RelativeLayout.LayoutParams imageParams =  (RelativeLayout.LayoutParams) holder.iv_DeviceIcon.getLayoutParams();
        imageParams.height = (int) (imageParams.height * MainActivity.mAutoScalePCT_Width_Port);
        imageParams.width = (int) (imageParams.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.iv_DeviceIcon.setLayoutParams(imageParams);

        // First information
        params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoTop.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoTop.setLayoutParams(params);
        //Test Parameter
        params = (LinearLayout.LayoutParams) holder.tvTesterParameter.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterParameter.setLayoutParams(params);
        //Font Size
        float fFontSize = MainActivity.pxToDp(holder.tvTesterParameter.getTextSize(), mMainActivity);
        holder.tvTesterParameter.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(fFontSize * MainActivity.mAutoScalePCT_Width_Port));

        // Two information
        params = (LinearLayout.LayoutParams) holder.ll_DeviceInfoDown.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        holder.ll_DeviceInfoDown.setLayoutParams(params);
        // Tester Name
        fFontSize = MainActivity.pxToDp(holder.tvTesterName.getTextSize(), mMainActivity);
        holder.tvTesterName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,(float)(fFontSize * MainActivity.mAutoScalePCT_Width_Port));
        params = (LinearLayout.LayoutParams) holder.tvTesterName.getLayoutParams();
        params.leftMargin = (int) (params.leftMargin * MainActivity.mAutoScalePCT_Width_Port);
        holder.tvTesterName.setLayoutParams(params);

        // BT icon
        params = (LinearLayout.LayoutParams) holder.iv_BluetoothIcon.getLayoutParams();
        holder.iv_BluetoothIcon.setLayoutParams(params);

        // Test btn
        imageParams =  (RelativeLayout.LayoutParams) holder.ibnt_Test.getLayoutParams();
        imageParams.height = (int) (imageParams.height * MainActivity.mAutoScalePCT_Width_Port);
        imageParams.width = (int) (imageParams.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibnt_Test.setLayoutParams(imageParams);

        // Edit btn
        params =  (LinearLayout.LayoutParams) holder.ibtn_Edit.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Edit.setLayoutParams(params);
        // Delete btn
        params =  (LinearLayout.LayoutParams) holder.ibtn_Delete.getLayoutParams();
        params.height = (int) (params.height * MainActivity.mAutoScalePCT_Width_Port);
        params.width = (int) (params.width * MainActivity.mAutoScalePCT_Width_Port);
        holder.ibtn_Delete.setLayoutParams(params);
    }

    /**
     * Clicks are handled by the listener fields below, which getView attaches per button; this
     * interface method has an empty body.
     */
    @Override
    public void onClick(View v) {

    }

    // Make the Test Image work
    private View.OnClickListener ibtn_Test_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The enabled state set in getView marks the connected row, so only that row's button
            // passes this check.
            if (v.isEnabled()){
                // To prevent the user press the test button again after press runTest at home menu wwithout going to input parameter menu
                if (!TestProcedureAlreadyRunning)
                {
                    // The flag is set before MainActivity is called, so a second tap on this or
                    // any other row is ignored while it stays true.
                    TestProcedureAlreadyRunning = true;
                    // Three getParent steps reach the row's root view, whose tag is the holder;
                    // this depends on the test button's nesting depth in both layout files.
                    ViewHolder vviewholder = (ViewHolder)((View) v.getParent().getParent().getParent()).getTag();
                    // pass to get test image
                    mMainActivity.sTestingDeviceParameter = vviewholder.tvTesterParameter.getText().toString();
                    mMainActivity.dTestingDevicePic = vviewholder.i_DeviceIconID;
                    mMainActivity.setTestparameterUI(vviewholder.tvTesterName.getText().toString(), vviewholder.sDeviceAddress);
                }
            }
            // Runs even when the tap was ignored and rebuilds every row, which also snaps any open
            // row shut because getView makes fresh holders.
            notifyDataSetChanged();
        }
    };

    private View.OnClickListener ibtn_InfoBarAndIcon_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finds the test button from the row root and reuses its enabled state as the gate;
            // the rest mirrors the test-button handler.
            if (((View) v.getParent().getParent().getParent()).findViewById(R.id.ibtn_tester_test).isEnabled()) {
                // To prevent the user press the test button again after press runTest at home menu wwithout going to input parameter menu
                if (!TestProcedureAlreadyRunning) {
                    TestProcedureAlreadyRunning = true;
                    ViewHolder vviewholder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                    // pass to get test image
                    mMainActivity.sTestingDeviceParameter = vviewholder.tvTesterParameter.getText().toString();
                    mMainActivity.dTestingDevicePic = vviewholder.i_DeviceIconID;
                    mMainActivity.setTestparameterUI(vviewholder.tvTesterName.getText().toString(), vviewholder.sDeviceAddress);
                }
            }
            notifyDataSetChanged();
        }
    };

    // Make the Edit btn works
    private View.OnClickListener ibtn_Edit_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same three-level climb to the row root as the test handler, relying on the edit
            // button's nesting depth.
            ViewHolder vviewholder = (ViewHolder)((View) v.getParent().getParent().getParent()).getTag();
            // The address is stored first so the rename screen opened next knows which device to
            // rename.
            mMainActivity.setNeedToChangeNameDeviceAddress(vviewholder.sDeviceAddress);
            mMainActivity.setSaveTesterNewNameUI();
        }
    };

    // Delete the Device from UI and DB
    private View.OnClickListener ibtn_Delete_OCL = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // Prepares MainActivity's shared dialog builder and its title and content views; the
            // buttons are then attached to that builder before create is called.
            mMainActivity.SetCustomAlertDialog();
            mMainActivity.tv_CustomDialogTitle.setText(R.string.Notice);
            mMainActivity.tv_CustomDialogContent.setText(R.string.do_you_want_to_delete_this_device);

            // Set Yes, No
            mMainActivity.CustomAlertDialogBuilder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The row index comes from the delete button's tag, set to the position at the
                    // last bind; notifyDataSetChanged below rebinds the tags, so later deletes see
                    // the shifted positions.
                    int iTtmpPosition = (int)v.getTag();
                    ViewHolder vviewholder = (ViewHolder)((View) v.getParent().getParent().getParent()).getTag();
                    // Check whether the device has been connected
                    if (mMainActivity.CurrentConnectedDevice != null) {
                        if (vviewholder.sDeviceAddress.equals(mMainActivity.CurrentConnectedDevice.getAddress())) {
                            // The connected device is disconnected before its records are removed.
                            mMainActivity.set_BLE_ManualDisconnection();
                            // Disconnect the current Device and Delete from DB
                            try {
                                // Removes the address from the used-device and name tables and
                                // from the four parameter tables; the same six deletes appear in
                                // each branch.
                                btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vviewholder.sDeviceAddress);
                                // Delete test parameter
                                btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vviewholder.sDeviceAddress);
                            } catch (Exception ex) {
                                // A database failure is only logged, and the row is still dropped
                                // from both lists below.
                                Log.d("Sqlite", "Get all scaned device failure to query,", ex);
                            }

                            // Both lists drop the same index so they stay aligned for getCount and
                            // getView.
                            DeviceList.remove(iTtmpPosition);
                            UsedDeviceAddressList.remove(iTtmpPosition);
                        }
                        else {
                            try {
                                btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vviewholder.sDeviceAddress);
                                // Delete test parameter
                                btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vviewholder.sDeviceAddress);
                                btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vviewholder.sDeviceAddress);
                            } catch (Exception ex) {
                                Log.d("Sqlite", "Get all scaned device failure to query,", ex);
                            }

                            DeviceList.remove(iTtmpPosition);
                            UsedDeviceAddressList.remove(iTtmpPosition);
                        }
                    }
                    else {
                        try {
                            btDB.deldetRecord(btSqliteDB, btDB.getUsedBleDeviceTABLE(), btDB.getUsedBleDeviceAddress(), vviewholder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getSaveDeviceNameTABLE(), btDB.getSaveDeviceNameAddress(), vviewholder.sDeviceAddress);
                            // Delete test parameter
                            btDB.deldetRecord(btSqliteDB, btDB.getSetParameterTABLE(), btDB.getTesterAddress(), vviewholder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getBT_SetParameterTABLE(), btDB.getBT_TesterAddress(), vviewholder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getSST_SetParameterTABLE(), btDB.getSST_TesterAddress(), vviewholder.sDeviceAddress);
                            btDB.deldetRecord(btSqliteDB, btDB.getEV_SetParameterTABLE(), btDB.getEV_TesterAddress(), vviewholder.sDeviceAddress);
                        } catch (Exception ex) {
                            Log.d("Sqlite", "Get all scaned device failure to query,", ex);
                        }

                        DeviceList.remove(iTtmpPosition);
                        UsedDeviceAddressList.remove(iTtmpPosition);
                    }
                    notifyDataSetChanged();
                }
            });
            // Declining only scrolls the row back to hide its action buttons; nothing is deleted.
            mMainActivity.CustomAlertDialogBuilder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ViewHolder vviewholder = (ViewHolder) ((View) v.getParent().getParent().getParent()).getTag();
                    if (vviewholder.itemHorizontalScrollView.getScrollX() != 0) {
                        vviewholder.itemHorizontalScrollView.scrollTo(0, 0);
                    }
                }
            });

            // create alert dialog
            mMainActivity.HomeErrorDialog = mMainActivity.CustomAlertDialogBuilder.create();

            // change button style
            mMainActivity.HomeErrorDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Styling is done on show, when the dialog's buttons exist and can be fetched
                    // with getButton.
                    AlertDialog tempDialog = (AlertDialog) dialog;
                    Button btnPositive = tempDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnPositive.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btnPositive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                    Button btnNegative = tempDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    btnNegative.setTypeface(Typeface.createFromAsset(mMainActivity.getAssets(), "fonts/Neue Helvetica 97 Black Condensed.ttf"));
                    btnNegative.setTextSize(TypedValue.COMPLEX_UNIT_DIP, MainActivity.fCustomDialogButtonSize);
                }
            });
            // Cancelable, so dismissing it with back runs neither button handler and leaves the
            // row as it is.
            mMainActivity.HomeErrorDialog.setCancelable(true);
            mMainActivity.HomeErrorDialog.show();

        }
    };

    // Make the Device parameter
    private String[] SetParameterContent(String DeviceAddr){
        // The result array holds the display text and the test-type code; both stay null when no
        // parameter record exists for the address.
        String[] sTestParameter = new String[2];
        // Record fields used below: 2 is the test type, 5 the battery type or EV maker, 6 the
        // rating type or EV battery row, 7 the set capacity index and 8 the default capacity.
        String[] item = btDB.querySetTesterParameterAll(btSqliteDB, DeviceAddr);
        if(item != null) {
            // Type 1 shows only a label, type 2 takes the EV branch, and every other type builds
            // the text battery / capacity rating.
            int iTestType = Integer.valueOf(item[2]);
            sTestParameter[1] = String.valueOf(iTestType);
            if (iTestType == 1) {
                //System test
                sTestParameter[0] = mMainActivity.getString(R.string.system_test);
            }
            else if (iTestType != 2) {
                //Battery test and Start/Stop test
                int iBatteryType = Integer.valueOf(item[5]);
                String sBatteryType = null;
                // Type 0 maps battery codes 0 to 3 to four short names, while other types map only
                // codes 0 and 1.
                if (iTestType == 0) {
                    switch (iBatteryType) {
                        case 0:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);
                            break;
                        case 1:
                            sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
                            break;
                        case 2:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
                            break;
                        case 3:
                            sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
                            break;
                    }
                }
                else {
                    switch (iBatteryType) {
                        case 0:
                            sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
                            break;
                        case 1:
                            sBatteryType = mMainActivity.getString(R.string.short_for_efb);
                            break;
                    }
                }
                // EN or DIN or SAE or IEC, 4 is JIS
                int iRatingType = Integer.valueOf(item[6]);
                // Rating codes 0 to 3 pick a name here; code 4 leaves sTestTech null and is
                // handled by the JIS branches below, which set it.
                String sTestTech = null;
                switch (iRatingType) {
                    case 0:
                        sTestTech = mMainActivity.getString(R.string.rating_en);
                        break;
                    case 1:
                        sTestTech = mMainActivity.getString(R.string.rating_din);
                        break;
                    case 2:
                        sTestTech = mMainActivity.getString(R.string.rating_sae);
                        break;
                    case 3:
                        sTestTech = mMainActivity.getString(R.string.rating_iec);
                        break;
                }
                // Set capacity is used when present, otherwise the default capacity
                boolean bSetCapacity = item[7] != null && !item[7].isEmpty();
                // A non-empty item[7] is an index into the rating's capacity list; otherwise
                // item[8] is used as the capacity number itself.
                int iCapacity;
                if (bSetCapacity) {
                    iCapacity = Integer.valueOf(item[7]);
                }
                else {
                    iCapacity = Integer.valueOf(item[8]);
                }
                String sCapacity;
                if (iRatingType != 4) {
                    if (bSetCapacity) {
                        // Set capacity is an index into the capacity list of the rating
                        ArrayList<String> sCapacityList = null;
                        switch (iRatingType) {
                            case 0:
                                sCapacityList = SetCommonParameterValue(Protocol.EN_MAX_CAPACITY_VALUE, Protocol.EN_MIN_CAPACITY_VALUE);
                                break;
                            case 1:
                                sCapacityList = SetCommonParameterValue(Protocol.DIN_MAX_CAPACITY_VALUE, Protocol.DIN_MIN_CAPACITY_VALUE);
                                break;
                            case 2:
                                sCapacityList = SetCommonParameterValue(Protocol.SAE_MAX_CAPACITY_VALUE, Protocol.SAE_MIN_CAPACITY_VALUE);
                                break;
                            case 3:
                                sCapacityList = SetCommonParameterValue(Protocol.IEC_MAX_CAPACITY_VALUE, Protocol.IEC_MIN_CAPACITY_VALUE);
                                break;
                        }
                        // The list runs from the rating's minimum to its maximum in steps of 5, so
                        // index i means minimum plus 5i, and an index past the end is clamped to
                        // the last entry. For example, with a minimum of 100, index 3 gives 115.
                        String[] sCapacityArray = sCapacityList.toArray(new String[sCapacityList.size()]);
                        if (iCapacity >= sCapacityArray.length) {
                            iCapacity = sCapacityArray.length - 1;
                        }
                        else if (iCapacity < 0) {
                            iCapacity = Integer.valueOf(sCapacityArray[0]);
                        }
                        sCapacity = sCapacityArray[iCapacity];
                    }
                    else {
                        // Without a set index, the default capacity value is shown as stored.
                        sCapacity = String.valueOf(iCapacity);
                    }
                }
                else if (iTestType != 3) {
                    //JIS battery test
                    int iCapacityValue = iCapacity >= StaticParameter.JIS_BatteryTest_List.length ? StaticParameter.JIS_BatteryTest_List.length - 2 : iCapacity;
                    // For JIS the capacity index is clamped to length minus 2 and then shifted by
                    // one, so row 0 of the table is skipped and column 1 supplies the text. For
                    // example, with 10 rows, index 3 reads row 4 and index 12 reads row 9.
                    sTestTech = mMainActivity.getString(R.string.rating_sae);
                    sCapacity = StaticParameter.JIS_BatteryTest_List[iCapacityValue+1][1];
                }
                else {
                    //JIS Start/Stop test
                    if (mMainActivity.getString(R.string.short_for_agm_f).equals(sBatteryType)) {
                        // For Start/Stop JIS the AGM table is used when the battery name matches
                        // the AGM string and the EFB table otherwise, with the same clamp and
                        // one-row offset.
                        int iCapacityValue = iCapacity >= StaticParameter.JIS_StartStopTest_AGM_List.length ? StaticParameter.JIS_StartStopTest_AGM_List.length - 2 : iCapacity;
                        sCapacity = StaticParameter.JIS_StartStopTest_AGM_List[iCapacityValue+1][1];
                    }
                    else {
                        int iCapacityValue = iCapacity >= StaticParameter.JIS_StartStopTest_EFB_List.length ? StaticParameter.JIS_StartStopTest_EFB_List.length - 2 : iCapacity;
                        sCapacity = StaticParameter.JIS_StartStopTest_EFB_List[iCapacityValue+1][1];
                    }
                    sTestTech = mMainActivity.getString(R.string.rating_sae);
                }

                // For example, battery name A, capacity 115 and rating name B give A / 115 B.
                sTestParameter[0] = sBatteryType + " / " + sCapacity + " " + sTestTech;
            }
            else {
                //EV battery test
                String[][] sBatteryList = null;
                // item[5] picks one manufacturer table and item[6] picks a row within it.
                switch (Integer.valueOf(item[5])) {
                    case 0:
                        sBatteryList = Protocol.GCB_DEKA;
                        break;
                    case 1:
                        sBatteryList = Protocol.GCB_EXIDE;
                        break;
                    case 2:
                        sBatteryList = Protocol.GCB_JCI;
                        break;
                    case 3:
                        sBatteryList = Protocol.GCB_TROJAN;
                        break;
                    case 4:
                        sBatteryList = Protocol.GCB_US_BATTERY;
                        break;
                }
                // Setting Parameter
                int iUserSelectBattery = Integer.valueOf(item[6]);
                // A stored row index past the end is clamped to the last row.
                if (iUserSelectBattery >= sBatteryList.length) {
                    iUserSelectBattery = sBatteryList.length - 1;
                }
                // Battery type
                String sBatteryType = null;
                // Columns 4 and 2 of the chosen row are mapped to battery-type and rating names,
                // and column 3 is read as capacity text.
                switch (Integer.valueOf(sBatteryList[iUserSelectBattery][4])) {
                    case 0:
                        sBatteryType = mMainActivity.getString(R.string.short_for_vrla);
                        break;
                    case 1:
                        sBatteryType = mMainActivity.getString(R.string.short_for_agm_s);
                        break;
                    case 2:
                        sBatteryType = mMainActivity.getString(R.string.short_for_agm_f);
                        break;
                    case 3:
                        sBatteryType = mMainActivity.getString(R.string.short_for_flooded);
                        break;
                }
                // Capacity
                String sCapVolt = String.valueOf(sBatteryList[iUserSelectBattery][3]);
                // Test Tech
                String sTestTech = null;
                switch (Integer.valueOf(sBatteryList[iUserSelectBattery][2])) {
                    case 0:
                        sTestTech = mMainActivity.getString(R.string.rating_en);
                        break;
                    case 1:
                        sTestTech = mMainActivity.getString(R.string.rating_sae);
                        break;
                    case 2:
                        sTestTech = mMainActivity.getString(R.string.rating_iec);
                        break;
                    case 3:
                        sTestTech = mMainActivity.getString(R.string.rating_din);
                        break;
                }

                // The EV text is the row's columns 0 and 1 joined by a slash.
                sTestParameter[0] = sBatteryList[iUserSelectBattery][0] + " / " + sBatteryList[iUserSelectBattery][1];
            }
        }
        return sTestParameter;
    }

    /**
     * Builds the string list Min, Min+5 and so on, up to and including Max; for example, (112,
     * 100) gives 100, 105, 110, and a Min greater than Max gives an empty list.
     */
    private ArrayList<String> SetCommonParameterValue(int MaxValue, int MinValue){
        ArrayList<String> sParameterList = new ArrayList<String>();
        while(MinValue <= MaxValue){
            sParameterList.add(String.valueOf(MinValue));
            MinValue += 5;
        }

        return sParameterList;
    }
}
