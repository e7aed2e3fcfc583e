/*
 * Fills a ListView with saved testers from a DeviceInfo list that the adapter shares with its
 * caller. Each row is a horizontal scroll view: sliding it left uncovers edit and delete buttons,
 * and a touch listener snaps the row fully open or closed. Row looks depend on global Bluetooth
 * state (`BluetoothLeService.mBleConnected`, `StaticParameter.connectedDeviceMacAddress`), and
 * getView writes the connected tester's name back to StaticParameter. Delete asks for
 * confirmation, tells the callback, requests a disconnect if that tester is connected, deletes it
 * from the database on a worker thread, and then removes it from the list on the UI thread.
 */
package com.pelvelia.syncplus.Home;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvelia.syncplus.AutoSizing;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.Converter;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.DisconnectCallback;
import com.pelvelia.syncplus.InVehicleTest.BTW300InVehicleTestPageFragment;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestPageFragment;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

import java.util.List;

public class HomeDeviceAdapter extends BaseAdapter {
    /**
     * The constructor casts this same context to MainActivity, so it must be a MainActivity or
     * construction throws ClassCastException.
     */
    private final Context mContext;
    private final MainActivity mMainActivity;
    /**
     * The caller's own list, not a copy; confirming a delete removes the entry from it directly.
     */
    private final List<DeviceInfo> deviceInfoList;
    /**
     * Called with the deleted tester's MAC before the database delete starts.
     */
    public DeleteDeviceCallback mCallback;
    public  interface DeleteDeviceCallback{
        void deleteWishDevices(String mac);
    }
    public HomeDeviceAdapter(Context context, List<DeviceInfo> objects, DeleteDeviceCallback callback) {
        this.mContext = context;
        this.mMainActivity = (MainActivity) context;
        this.deviceInfoList = objects;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return deviceInfoList.size();
    }
    @Override
    public Object getItem(int position) { return deviceInfoList.get(position); }
    @Override
    public long getItemId(int position) { return 0; }
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // A row view is inflated only the first time. A recycled view brings back the holder
        // stored in its tag.
        if(view == null) {
            view =  LayoutInflater.from(mContext).inflate(R.layout.device_item_list, null);

            holder.itemHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv);
            holder.ll_DeviceList = (RelativeLayout) view.findViewById(R.id.ll_device_list);

            holder.actionLayout = view.findViewById(R.id.ll_action);
            holder.tv_btn_Test = (TextView)view.findViewById(R.id.tv_tester_test);
            holder.tv_btn_Edit = (TextView)view.findViewById(R.id.tv_tester_edit);
            holder.tv_btn_Delete = (TextView)view.findViewById(R.id.tv_tester_delete);
            holder.iv_BluetoothIcon = (ImageView) view.findViewById(R.id.iv_clock_icon);
            holder.iv_DeviceIcon = (ImageView) view.findViewById(R.id.iv_tester_test_type);
            holder.tv_DeviceIcon = (TextView) view.findViewById(R.id.tv_tester_test_type);
            holder.tvTesterName = (TextView) view.findViewById(R.id.tv_tester_name);
            holder.tvTesterParameter = (TextView) view.findViewById(R.id.tv_last_test_parameter);

            // Applied once, right after inflation, so recycled rows are not scaled a second time.
            AutoSizing.fullAutoSizing(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        // Converts the screen width from dp to pixels, e.g. 360 dp at density 3.0 gives 1080 px.
        // The info area then fills the whole screen width, leaving the action buttons off-screen
        // to the right until the row is slid.
        int widthDp = mContext.getResources().getConfiguration().screenWidthDp;
        int width = (int) (widthDp * mContext.getResources().getDisplayMetrics().density);

        ViewGroup.LayoutParams params = holder.ll_DeviceList.getLayoutParams();
        Log.e("Adapter","widthDp: " + widthDp );
        params.width = width;
        holder.ll_DeviceList.setLayoutParams(params);

        String inMac=deviceInfoList.get(position).mac;
        // The row is shown as connected only when a BLE link is up and this tester's MAC equals
        // the connected MAC. The MAC is compared by calling equals on the StaticParameter value.
        if (BluetoothLeService.mBleConnected && StaticParameter.connectedDeviceMacAddress.equals(inMac)){
            Log.e("HomeAdapter getView", "position" + position +"bluetooth_light");
            holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_light);
            holder.tv_btn_Test.setTextColor(mMainActivity.getResources().getColor(R.color.white));
            // A disabled info area does not fire its click listener, so only the connected
            // tester's row opens the test page when tapped.
            holder.ll_DeviceList.setEnabled(true);
            //If Bluetooth is connected and MacAddress is the same, and add the "Connected Device Name" into public parameter.
            StaticParameter.connectedDeviceName = deviceInfoList.get(position).deviceName;
        }else{
            Log.e("HomeAdapter getView", "position" + position +"bluetooth_dark");
            holder.iv_BluetoothIcon.setImageResource(R.drawable.bluetooth_dark);
            holder.tv_btn_Test.setTextColor(mMainActivity.getResources().getColor(R.color.homeBtnDisableBgDark));
            holder.ll_DeviceList.setEnabled(false);
        }
        holder.tvTesterName.setText(deviceInfoList.get(position).deviceName);

        // A capacity of 0 is taken to mean no test parameters are stored, so the second line is
        // left blank.
        if(deviceInfoList.get(position).batteryCapacity == 0){
            holder.tvTesterParameter.setText("");
        }else{
            //Set test information
            holder.tvTesterName.setText(deviceInfoList.get(position).deviceName);

            String strBatType = Converter.convertBatteryType_ProtocolToShortString(deviceInfoList.get((position)).batteryType);
            String strBatterStandard = Converter.convertRating_ProtocolToString(deviceInfoList.get(position).batteryRating);
            String strBatterCapacity = String.valueOf(deviceInfoList.get(position).batteryCapacity);

            // A JIS rating is shown as the CCA_SAE label instead, e.g. capacity 600 gives "<type>
            // / 600 <CCA_SAE label>".
            if (strBatterStandard.equals(mContext.getResources().getString(R.string.JIS))){
                //If the string is JIS, It should be CCA_SAE if the app displays the information in the list in the home page.
                strBatterStandard = mContext.getResources().getString(R.string.CCA_SAE);
            }
            holder.tvTesterParameter.setText(strBatType + " / " + strBatterCapacity + " " + strBatterStandard);
        }

        // The listeners are set again on every bind because the view may be a recycled row.
        view.setOnTouchListener(device_OTL);
        // A recycled row may still be slid open from its last use, so it is scrolled back to
        // closed here.
        if(holder.itemHorizontalScrollView.getScrollX() !=  0) {
            holder.itemHorizontalScrollView.scrollTo(0, 0);
        }
        holder.tv_btn_Edit.setOnClickListener(ibtn_Edit_OCL);
        holder.tv_btn_Delete.setOnClickListener(ibtn_Delete_OCL);
        holder.ll_DeviceList.setOnClickListener(ibtn_InfoBarAndIcon_OCL);

        // Each button stores its row position in its tag, so one shared listener per action can
        // tell which tester was tapped. The row view itself holds the ViewHolder tag.
        holder.tv_btn_Edit.setTag(position);
        holder.tv_btn_Delete.setTag(position);
        holder.ll_DeviceList.setTag(position);

        return view;
    }

    // Snaps the swiped row fully open or closed when the finger is lifted.
    private final View.OnTouchListener device_OTL = new View.OnTouchListener(){
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Acts only when the finger lifts. The threshold is a tenth of the action area's
            // width: with a 300 px action area, a closed row released at scrollX 25 snaps closed
            // and at 40 snaps open; an open row released at 280 (off by 20) stays open and at 200
            // closes. Returning true uses up the event; returning false leaves it for the scroll
            // view.
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                ViewHolder myHolder = (ViewHolder) view.getTag();
                int nowX = myHolder.itemHorizontalScrollView.getScrollX();
                int maxRightX = myHolder.actionLayout.getWidth();

                if(myHolder.bSlideOpen == false){
                    if(nowX < maxRightX/10){
                        myHolder.bSlideOpen = false;
                        myHolder.itemHorizontalScrollView.smoothScrollTo(0,0);
                        Log.e("onTouch", "return false");
                        return false;
                    }else{
                        myHolder.bSlideOpen = true;
                        myHolder.itemHorizontalScrollView.smoothScrollTo(maxRightX,0);
                        Log.e("onTouch", "return true");
                        return true;
                    }
                }else{
                    if(Math.abs(nowX - maxRightX) < maxRightX/10){
                        myHolder.bSlideOpen = true;
                        myHolder.itemHorizontalScrollView.smoothScrollTo(maxRightX,0);
                        Log.e("onTouch", "return false");
                        return false;
                    }else{
                        myHolder.bSlideOpen = false;
                        myHolder.itemHorizontalScrollView.smoothScrollTo(0,0);
                        Log.e("onTouch", "return true");
                        return true;
                    }
                }
            }else{
                Log.e("onTouch", "return false");
                return false;
            }
        }
    };

    private final View.OnClickListener ibtn_InfoBarAndIcon_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The global isBTW350 flag chooses which of the two test-page fragments opens.
            if(StaticParameter.isBTW350){
                ((MainActivity) mContext).replaceFragment(new InVehicleTestPageFragment(),"InVehicleTestPageFragment", true,false);
            }else{
                ((MainActivity) mContext).replaceFragment(new BTW300InVehicleTestPageFragment(),"BTW300InVehicleTestPageFragment", true,false);
            }
        }
    };

    private final View.OnClickListener ibtn_Edit_OCL = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position comes from the tag set in getView. The tester's MAC and name are passed
            // to the rename screen under the keys "deviceAddress" and "deviceName".
            int position = (int)view.getTag();
            String strDeviceMacAddress = deviceInfoList.get(position).mac; //Get the Mac Address of the clicked device from deviceInfoList
            Bundle myBundle = new Bundle();
            myBundle.putString("deviceAddress", strDeviceMacAddress);
            myBundle.putString("deviceName", deviceInfoList.get(position).deviceName); //Get the Device Name of the clicked device from deviceInfoList
            mMainActivity.replaceFragment(new RenameTesterName(), true, false, myBundle);
        }
    };

    private final View.OnClickListener ibtn_Delete_OCL = new View.OnClickListener() {
        @Override
        public void onClick(final  View view) {
            // The first listener handles the confirming button and the second the declining one.
            // Nothing is deleted until the user confirms.
            DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.do_you_want_to_delete_this_device), false,
                mMainActivity.getString(R.string.YES),mMainActivity.getString(R.string.NO),new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TesterRepository mRepository = new TesterRepository(mMainActivity.getApplication());
                        // The position is read from the Delete button's tag only when the user
                        // confirms.
                        final int position = (Integer) view.getTag(); //Get the Tag, which was set to each 'Delete' button in getView()
                        final DeviceInfo deleteInfo = (DeviceInfo) getItem(position);
                        String strDeleteMac=deleteInfo.mac;
                        mCallback.deleteWishDevices(strDeleteMac);

                        // Deleting the tester that is currently connected first asks MainActivity
                        // to disconnect; the result passed to onResponse is ignored.
                        if (BluetoothLeService.mBleConnected && StaticParameter.connectedDeviceMacAddress.equals(strDeleteMac)){
                            mMainActivity.waitingDisconnect(new DisconnectCallback() {
                                @Override
                                public void onResponse(boolean result) {

                                }
                            });
                        }

                        // The database delete runs off the UI thread. Removing the entry from the
                        // list and refreshing the ListView run on the UI thread afterward, so the
                        // list changes only after the database delete returns.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mRepository.deleteDeviceInfo(deleteInfo);
                                //After deleting the device from the database, show the new device list on the home page.
                                mMainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceInfoList.remove(position); //Remove the position for the clicked 'Delete' button in the ListView
                                        notifyDataSetChanged();//To reconstruct the device list, which makes the app show the new device list.
                                        //Close the AlertDialog.
                                        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                                    }
                                });
                            }
                        }).start();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                         // Walks three parents up from the Delete button to reach the row view
                         // that holds the ViewHolder tag, so this depends on how device_item_list
                         // nests its views. It then slides the row closed.
                         View viewGroup = (View) view.getParent().getParent().getParent();
                         final ViewHolder myHolder = (ViewHolder) viewGroup.getTag();
                         int nowX = myHolder.itemHorizontalScrollView.getScrollX();
                         if(nowX !=  0) {
                            myHolder.itemHorizontalScrollView.scrollTo(0, 0);
                         }
                         //Close the AlertDialog.
                         DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                    }
                });
        }
    };

    /**
     * Caches one row's child views plus its slide state. It is stored as the row view's tag so
     * that recycled rows and the touch listener can find it.
     */
    class ViewHolder {
        public RelativeLayout ll_DeviceList;

        /**
         * Records whether the row was last snapped open; the next ACTION_UP reads it to choose
         * which threshold check to use.
         */
        public boolean bSlideOpen;
        public HorizontalScrollView itemHorizontalScrollView;
        public View actionLayout;

        public TextView tv_btn_Test;
        public TextView tv_btn_Edit;
        public TextView tv_btn_Delete;

        public ImageView iv_BluetoothIcon;
        public ImageView iv_DeviceIcon;
        public TextView tv_DeviceIcon;

        public TextView tvTesterName;
        public TextView tvTesterParameter;
    }
}
