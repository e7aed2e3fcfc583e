/*
 * Lists nearby Bluetooth LE testers found by a timed scan and connects to the one the user taps.
 * onResume either starts scanLeDevice or shows the device that is already connected. scanLeDevice
 * waits until 6 seconds have passed since BluetoothLeService.mLastTimeScan, and each scan it
 * starts is stopped after 15 seconds. Scan results pass through modifyScannedList into two
 * parallel lists, which ScanListAdapter renders when message 6 reaches mHandler. A tap hands the
 * address to connectDevice, which runs a DeviceConnectProcess and reports progress and outcome as
 * mHandler messages, while RSSI 999 marks the connected entry throughout.
 */
package com.pelvelia.syncplus;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bugfender.sdk.Bugfender;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.OTA.OTAPage;
import com.pelvelia.syncplus.Services.OTAService;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanFragment extends BaseFragment {
    private final String TAG = this.getClass().getSimpleName();

    private ViewGroup container;
    /**
     * Wrapper returned as the fragment's view, so onConfigurationChanged can swap the inflated
     * layout inside it without replacing the fragment's root view.
     */
    private FrameLayout frameLayout; /*設置autoSize所需要的編輯view*/
    private DeviceConnectProcess mDeviceConnectProcess;
    private ListView deviceListView;
    public Button ibtnScan;
    public RelativeLayout rlConnectedButton;
    /**
     * True while a scan is treated as running: scan_OCL sets it before calling scanLeDevice,
     * closeScan clears it, and onResume and onPause test it.
     */
    private Boolean mScanning = false;
    private Boolean isConnecting = false;
    /**
     * Carries the delayed stop and the delayed retry of scanLeDevice; closeScan and onResume drop
     * whatever is still pending on it.
     */
    private Handler mScanHandler = new Handler();
    /**
     * Length of one scan in milliseconds, after which closeScan runs.
     */
    private final long SCAN_PERIOD = 15000;
    /**
     * Parallel to availableDeviceList: the index of a MAC address here is the index of its
     * BTWBleDevice there, which modifyScannedList relies on to replace entries in place.
     */
    private final ArrayList<String> scannedAddress = new ArrayList<>();
    private final ArrayList<BTWBleDevice> availableDeviceList = new ArrayList<>();
    /**
     * Maps a MAC address to its saved name; filled from the device table in onCreateView and used
     * as the display name when that device shows up in a scan.
     */
    private final Map<String, String> everConnectedDeviceNames = new HashMap<>();
    private ScanListAdapter scanListAdapter;
    /**
     * Makes checkPermission run only on the first scanLeDevice call of this fragment instance.
     */
    boolean askPermission = false;
    private MainActivity mMainActivity;
    TesterRepository mRepository;
    private ImageView scanDevice_ProgreesBar_iOS_Type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment assumes its host is MainActivity; any other host throws a
        // ClassCastException here.
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // load the names of devices that were connected before
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread because it reads the repository; nothing waits for it, so
                // the map can still be filling when the first scan results arrive.
                List<DeviceInfo> deviceInfoList = mRepository.getDeviceInfo();
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    everConnectedDeviceNames.put(deviceInfoList.get(i).mac, deviceInfoList.get(i).deviceName);
                }
            }
        }).start();
        /*========================================================*/

        /*設置autoSize所需要的編輯程式碼*/
        frameLayout = new FrameLayout(getActivity());
        this.container = container;
        /*========================================================*/

        View rootView = inflater.inflate(R.layout.scan_device, null);
        frameLayout.addView(rootView);
        return frameLayout;
    }


    /*設置autoSize所需要的編輯程式碼*/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Drops the old layout and inflates a fresh one for the new configuration; the view
        // references, listeners and adapter must then be looked up and bound again because the old
        // views are gone.
        frameLayout.removeAllViews();
        View view = getLayoutInflater().inflate(R.layout.scan_device, null);
        frameLayout.addView(view);
        AutoSizing.fullAutoSizing(frameLayout);
        GetEveryElement();
        SetView();
    }
    /*========================================================*/

    @Override
    public void onResume() {
        super.onResume();
        ActionBarController.showBackOnly();
        GetEveryElement();
        SetView();
        // A fresh scan starts only when no device is connected and no scan is marked running;
        // pending delayed stops or retries are removed first so they cannot cut the new scan
        // short.
        if (!BluetoothLeService.mBleConnected && !mScanning) {
            mScanHandler.removeCallbacksAndMessages(null);
            showScanButton(true);
            scanLeDevice();
        } else {
            // Otherwise the list is reset to one entry built from the StaticParameter connection
            // fields with RSSI 999, so the adapter shows it as connected and a tap offers to
            // disconnect.
            clearScanListData();
            BTWBleDevice device = new BTWBleDevice(StaticParameter.connectedDeviceMacAddress, StaticParameter.connectedDeviceName, 999, StaticParameter.isBTW350);
            modifyScannedList(StaticParameter.connectedDeviceMacAddress, device);
            scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running scan when the screen is left; the service null check keeps stopScan from
        // being called before the service exists.
        if (mScanning && MainActivity.mBluetoothLeService != null) {
            mScanning = false;
            closeScan();
        }
    }

    /**
     * Needs getView to be non-null. Each call builds a new adapter over the same
     * availableDeviceList, so the listed devices survive a re-inflate.
     */
    private void GetEveryElement() {
        scanDevice_ProgreesBar_iOS_Type = getView().findViewById(R.id.iv_setup_screen_device_icon);
        ibtnScan = getView().findViewById(R.id.ibtn_scan_device);
        rlConnectedButton = getView().findViewById(R.id.rl_connected_continue);
        deviceListView = getView().findViewById(R.id.lv_scan_list);
        scanListAdapter = new ScanListAdapter(getContext(), mMainActivity, availableDeviceList);
    }

    private void SetView() {
        // Assumes the icon's background is an AnimationDrawable; the animation is restarted on
        // every bind.
        AnimationDrawable frameAnimation = (AnimationDrawable) scanDevice_ProgreesBar_iOS_Type.getBackground();
        frameAnimation.start();
        ibtnScan.setOnClickListener(scan_OCL);
        rlConnectedButton.setOnClickListener(btnContinue_OCL);
        deviceListView.setAdapter(scanListAdapter);
        deviceListView.setOnItemClickListener(lvScanList_OCL);
    }

    /**
     * true shows the scan button and hides the continue button; false does the reverse.
     */
    private void showScanButton(boolean IsShow) {
        if (IsShow) {
            ibtnScan.setVisibility(View.VISIBLE);
            rlConnectedButton.setVisibility(View.GONE);
        } else {
            ibtnScan.setVisibility(View.GONE);
            rlConnectedButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing while MainActivity.getBluetoothPermission is false; the permission request
     * itself is made only once per fragment.
     */
    private void scanLeDevice() {
        if (!askPermission) {
            askPermission = true;
            mMainActivity.checkPermission(2);
        }
        if (MainActivity.getBluetoothPermission) {
            float scanFrequently = 6000;
            // Milliseconds since the service's last scan. Example: if 2500 ms have passed, t is
            // 2500 and t2 is 3500, so the call retries itself 3500 ms later unless a connection
            // has started or exists by then.
            float t = SystemClock.elapsedRealtime() - BluetoothLeService.mLastTimeScan;
            float t2 = scanFrequently - t;
            if (t < scanFrequently) {
                Log.d(TAG, "Cannot scan frequently, still need:" + t);
                // This new Handler replaces mScanHandler, so later removeCallbacksAndMessages
                // calls act on this one.
                mScanHandler = new Handler();
                mScanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!StaticParameter.isConnecting && !BluetoothLeService.mBleConnected)
                            scanLeDevice();
                    }
                }, (long) t2);
            } else {
                // The stop is scheduled first, so a started scan ends after SCAN_PERIOD unless
                // closeScan runs earlier. The list is cleared so only devices seen in this scan
                // are shown.
                mScanHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeScan();
                    }
                }, SCAN_PERIOD);
                clearScanListData();
                scanDevice_ProgreesBar_iOS_Type.setVisibility(View.VISIBLE);
                // Results arrive in mLeScanCallback.
                MainActivity.mBluetoothLeService.startScan(mLeScanCallback);
            }
        }
    }

    /*-------------------------OnClickListener--------------------------*/
    private final OnClickListener scan_OCL = new OnClickListener() {
        public void onClick(View v) {
            // While connected or already scanning, a press first waits for MainActivity to
            // disconnect, then restarts the scan from an empty list; otherwise it marks scanning
            // and scans at once.
            if (BluetoothLeService.mBleConnected || mScanning) {     //scan device already available
                mMainActivity.waitingDisconnect(new DisconnectCallback() {
                    @Override
                    public void onResponse(boolean isSuccess) {
                        clearScanListData();
                        mScanning = true;
                        scanLeDevice();
                        showScanButton(true);
                    }
                });
            } else {
                mScanning = true;
                scanLeDevice();
            }
        }
    };

    private final OnClickListener btnContinue_OCL = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Continue just leaves this screen through the activity's back handling.
            mMainActivity.onBackPressed();
        }
    };



    private final AdapterView.OnItemClickListener lvScanList_OCL = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            // Taps are ignored while a connection attempt is in progress.
            if (StaticParameter.isConnecting) {
                return;
            }
            Logger.append(Logger.eLogType.user_event, this.getClass().getSimpleName(), "lvScanList_OCL");
            final BTWBleDevice clickItem = (BTWBleDevice) scanListAdapter.getItem(position);

            // RSSI 999 marks the connected entry, so tapping it offers to disconnect. Confirming
            // waits for the disconnect, then rescans and shows the scan button again.
            if (clickItem.getRssi() == 999) {
                //The BLE is connected and will pop out this dialog
                DialogHelper.ShowScanDisconnectDialog(mMainActivity, clickItem.getDeviceName(), true, getString(R.string.Disconnect), getString(R.string.CANCEL), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMainActivity.waitingDisconnect(new DisconnectCallback() {
                            @Override
                            public void onResponse(boolean isSuccess) {
                                clearScanListData();
                                scanLeDevice();
                                showScanButton(true);
                                DialogHelper.dismissWithCheck(DialogHelper.scanDisconnectDialog);
                            }
                        });
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.dismissWithCheck(DialogHelper.scanDisconnectDialog);
                    }
                });
            } else {
                //no connect before
                StaticParameter.isConnecting = true;
                //can not scan when connecting
                if (BluetoothLeService.mBleConnected) {
                    // Connected to another device: disconnect first, then turn the old device's
                    // 999 entry back into a normal one with RSSI -70. Because its address is
                    // already listed, the entry is replaced in place. The tapped position is
                    // connected after that.
                    mMainActivity.waitingDisconnect(new DisconnectCallback() {
                        @Override
                        public void onResponse(boolean isSuccess) {
                            String displayMAC = StaticParameter.connectedDeviceMacAddress;
                            BTWBleDevice device = new BTWBleDevice(displayMAC, StaticParameter.connectedDeviceName, -70, StaticParameter.isBTW350);
                            modifyScannedList(displayMAC, device);
                            // Address and name are read from availableDeviceList at the tapped
                            // position as it stands when the disconnect finishes, while the BTW350
                            // flag comes from the item captured at tap time.
                            String deviceAddress = availableDeviceList.get(position).getDeviceAddress();
                            String deviceName = availableDeviceList.get(position).getDeviceName();
                            StaticParameter.isBTW350 = clickItem.getIsBTW350();
                            Log.e("isBTW350_click", StaticParameter.isBTW350 + "");
                            connectDevice(deviceAddress, deviceName);
                        }
                    });
                } else {
                    // Not connected: a running scan is stopped before connecting.
                    if (mScanning == true) {
                        closeScan();

                    }
                    String deviceAddress = availableDeviceList.get(position).getDeviceAddress();
                    String deviceName = availableDeviceList.get(position).getDeviceName();
                    StaticParameter.isBTW350 = clickItem.getIsBTW350();
                    Log.e("isBTW350_click", StaticParameter.isBTW350 + "");
                    connectDevice(deviceAddress, deviceName);
                }
            }
        }
    };

    /*----------------------------Scan Call back----------------------------------*/
    private final ScanCallback mLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            try {
                String deviceName = result.getScanRecord().getDeviceName();
                String address = result.getDevice().getAddress();
                String displayName = null;

                // When manufacturer data is present but lacks the marker, the advertised-name
                // check below is not tried, so the result is dropped.
                if (result.getScanRecord().getManufacturerSpecificData() != null && result.getScanRecord().getManufacturerSpecificData().size() > 0 && result.getScanRecord().getManufacturerSpecificData().valueAt(0) != null) {
                    // The bytes are decoded with the platform default charset before the substring
                    // check.
                    String ad = new String(result.getScanRecord().getManufacturerSpecificData().valueAt(0), Charset.defaultCharset());
                    if (ad.contains(Protocol.availableDeviceName_3)) {
                        displayName = everConnectedDeviceNames.containsKey(address) ? everConnectedDeviceNames.get(address) : mMainActivity.getString(R.string.wireless_tester);
                        BTWBleDevice device = new BTWBleDevice(address, displayName, result.getRssi(), true);
                        modifyScannedList(address, device);
                    }
                } else if (deviceName != null && (deviceName.equals(Protocol.availableDeviceName) || deviceName.equals(Protocol.availableDeviceName_2))) {
                    // Devices matched by advertised name are listed as not BTW350.
                    displayName = everConnectedDeviceNames.containsKey(address) ? everConnectedDeviceNames.get(address) : mMainActivity.getString(R.string.MBC_1000);
                    BTWBleDevice device = new BTWBleDevice(address, displayName, result.getRssi(), false);
                    modifyScannedList(address, device);

                }
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.i(TAG, "onBatchScanResults");
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.i(TAG, "onScanFailed");
        }
    };

    /**
     * Adds a device the first time its address is seen and replaces it in place on later calls, so
     * each address is listed once with its latest RSSI and name. Example: a second result for a
     * MAC at index 2 overwrites availableDeviceList index 2. Each call posts message 6 so the
     * adapter redraws.
     */
    private void modifyScannedList(String displayMAC, final BTWBleDevice temp) {
        if (!scannedAddress.contains(displayMAC)) {
            scannedAddress.add(displayMAC);
            availableDeviceList.add(temp);
            mHandler.sendEmptyMessage(6);
        } else {
            Log.e("SetList", temp.getDeviceName() + ",rssi = " + temp.getRssi());
            int i = scannedAddress.indexOf(displayMAC);
            availableDeviceList.set(i, temp);
            mHandler.sendEmptyMessage(6);
        }
    }

    /*------------------------------Handler-------------------------------*/
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: // show connecting dialog
                    // The dialog text depends on the device type recorded at tap time.
                    if (StaticParameter.isBTW350) {
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.connecting_wireless_tester));
                    } else {
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.connecting_device));
                    }
                    break;
                case 2: // dismiss connecting dialog
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                    break;
                case 3: // connection failed
                    // On failure, message 2 dismisses the progress dialog first; then a warning
                    // appears whose OK also empties the list.
                    mHandler.sendEmptyMessage(2);
                    DialogHelper.ShowWarningDialog(mMainActivity, getString(R.string.WARNING), getString(R.string.connect_fail), false, getString(R.string.OK), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearScanListData();
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
                    break;
                case 6: // refresh the list
                    scanListAdapter.notifyDataSetChanged();
                    break;
                case 7: // show the connected button
                    showScanButton(false);
                    break;
            }
        }
    };

    /**
     * Clears both parallel lists together so their indices stay aligned; getData returns the same
     * list object as availableDeviceList. Requires GetEveryElement to have created
     * scanListAdapter.
     */
    public void clearScanListData() {
        scannedAddress.clear();
        availableDeviceList.clear();
        scanListAdapter.getData().clear();
        mHandler.sendEmptyMessage(6);
    }


    /**
     * Shows the connecting dialog and runs a DeviceConnectProcess for the address. Its callback
     * clears isConnecting on both outcomes, so taps are accepted again.
     */
    private void connectDevice(final String macAddress, final String deviceName) {

        //轉圈圈畫面
        Log.e(TAG, "開始連線");
        Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Start Connecting, macAddress: " + macAddress + " deviceName:" + deviceName + ", is BTW350: " + StaticParameter.isBTW350);
        StaticParameter.isConnecting = true;
        mHandler.sendEmptyMessage(1);
        mDeviceConnectProcess = new DeviceConnectProcess(mMainActivity, mHandler, macAddress, new ConnectCallback() {
            @Override
            public void onResponse(boolean isConnected) {
                Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Receive the connection Result : " + isConnected);
                StaticParameter.isConnecting = false;// !!!!!!!important
                if (isConnected) {
                    // On success the device is saved if new, becomes the connected device in
                    // StaticParameter and is re-listed with RSSI 999. The continue button then
                    // replaces the scan button before the dialog closes.
                    checkAndInsertToDeviceTable(macAddress, deviceName);
                    StaticParameter.connectedDeviceMacAddress = macAddress;
                    StaticParameter.connectedDeviceName = deviceName;

                    BTWBleDevice device = new BTWBleDevice(macAddress, deviceName, 999, StaticParameter.isBTW350);
                    modifyScannedList(macAddress, device);
                    mHandler.sendEmptyMessage(7);
                    //轉圈圈畫面 消失
                    mHandler.sendEmptyMessage(2);

                    // A BTW350 for which OTAService reports new firmware gets a forced-update
                    // notice 200 ms later on the main looper; OK opens OTAPage and starts its
                    // forced update flow.
                    if ((StaticParameter.isBTW350) && (OTAService.isNewVersionFW(mMainActivity))) {
                        final Handler mExecSensorHandler = new Handler(Looper.getMainLooper()); //put runnable to the mainHandler
                        mExecSensorHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE), mMainActivity.getString(R.string.Force_Update), false, mMainActivity.getString(R.string.OK), new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        OTAPage otaPage = new OTAPage();
                                        mMainActivity.replaceFragment(otaPage, true, false);
                                        otaPage.ForceUpdateFlow(mMainActivity);
                                    }
                                });
                            }
                        }, 200);
                    }


                } else {
                    // On failure the app first waits for the link to drop. If setup finished
                    // without the OAD setting, a forced disconnect follows. Both paths log the
                    // timings, and message 3 then shows the failure.
                    mMainActivity.waitingDisconnect(new DisconnectCallback() {
                        @Override
                        public void onResponse(boolean isSuccess) {
                            if (BluetoothLeService.mBleSetting && !BluetoothLeService.mOadSetting) {
                                Bugfender.d("DeviceConnectProcess", "The device doesn't have the OTA function. Spend Discover Time:" + BluetoothLeService.lConnectTime + ". Spend Setting Time:" + BluetoothLeService.lSettingTime);
                                mMainActivity.forceDisconnect(new DisconnectCallback() {
                                    @Override
                                    public void onResponse(boolean isSuccess) {
                                    }
                                });
                            } else {
                                Bugfender.d("DeviceConnectProcess", " Spend Discover Time:" + BluetoothLeService.lConnectTime + ". Spend Setting Time:" + BluetoothLeService.lSettingTime);
                            }
                            mHandler.sendEmptyMessage(3);
                        }
                    });
                }
            }
        });
        mDeviceConnectProcess.start();

    }

    /**
     * Cancels the pending stop and any delayed retry before stopping the service scan, so neither
     * fires later; assumes MainActivity.mBluetoothLeService is set.
     */
    private void closeScan() {
        //progress bar invisible for connection
        scanDevice_ProgreesBar_iOS_Type.setVisibility(View.INVISIBLE);
        mScanHandler.removeCallbacksAndMessages(null);
        MainActivity.mBluetoothLeService.stopScan(mLeScanCallback);
        mScanning = false;
    }

    private void checkAndInsertToDeviceTable(final String macAddress, final String deviceName) {
        // Runs the lookup and insert on a new thread; an existing row for the MAC is left as it
        // is, so the first saved name stays.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceInfo deviceInfo = mRepository.getDeviceInfo(macAddress);
                if (deviceInfo == null) {
                    mRepository.insertDeviceInfo(new DeviceInfo(macAddress, deviceName, 0, 0, 0));
                }
            }
        }).start();
    }
}
