/*
 * Shows the stored testers on the home page and automatically connects to the first stored tester
 * that appears in a Bluetooth LE scan. On each resume, SetView reloads the device list off the UI
 * thread and fills wishConnectDevices. If nothing is connected, it then starts the scan loop in
 * SearchingFirstFindedDeviceForAutoConnect. mHomeLeScanCallback matches advertisements against
 * wishConnectDevices, stops scanning and calls connectDevice, which runs DeviceConnectProcess and
 * reports progress through mHandler message codes 1 to 4. The needAutoConnect and isScanning flags
 * are shared by the scan loop, the scan callback, the failure dialog and doRefreshScan, and
 * onPause stops the loop.
 */
package com.pelvelia.syncplus.Home;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvelia.syncplus.ActionBarController;
import com.pelvelia.syncplus.BaseFragment;
import com.pelvelia.syncplus.BluetoothLeService;
import com.pelvelia.syncplus.ConnectCallback;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DeviceConnectProcess;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.DisconnectCallback;
import com.pelvelia.syncplus.Logger;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.OTA.OTAPage;
import com.pelvelia.syncplus.Protocol;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.Services.OTAService;
import com.pelvelia.syncplus.StaticParameter;
import com.pelvelia.syncplus.TesterRepository;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "Home_Fragment";
    private ListView deviceListView;
    private DeviceConnectProcess mDeviceConnectProcess;
    private MainActivity mMainActivity;

    // Bluetooth stuff
    private Handler mScanHandler = new Handler();
    /**
     * Length of one scan window in milliseconds (20 000). When it expires the scan is stopped and
     * the search is rescheduled, so scanning runs in repeated 20-second windows until a match or
     * until CloseAutoConnectionLeSCAN is called.
     */
    private final long SCAN_PERIOD = 20 * 1000;
    /**
     * Becomes true as soon as a search is scheduled, including the waiting period before a delayed
     * scan actually starts, and stays true until CloseAutoConnectionLeSCAN. SetView and
     * doRefreshScan check it before starting another search.
     */
    private boolean isScanning = false;
    private TesterRepository mRepository;
    private List<DeviceInfo> deviceInfoList;
    public HomeDeviceAdapter mHomeDeviceAdapter;
    /**
     * MAC addresses eligible for auto-connect, rebuilt from the repository on each resume. Entries
     * are removed when the user deletes a device or chooses another tester after a failed
     * connection.
     */
    ArrayList<String> wishConnectDevices = new ArrayList<String>();
    /**
     * Only ever written with put and never cleared, so addresses from earlier loads stay in it. It
     * is read only to look up the name shown in the failure dialog.
     */
    HashMap<String, String> wishConnectDevicesMap = new HashMap<String, String>();  // store (address, deviceName)
    /**
     * Address and name of the latest auto-connect attempt. Message 3 and its retry buttons read
     * them after a failed connection.
     */
    private String connectingMacAddress = "";
    private String connectingDeviceName = "";

    /**
     * Gate for the scan callback: a matching advertisement starts a connection only while this is
     * true. The callback clears it before connecting, so further results from the same scan cannot
     * start a second attempt.
     */
    private boolean needAutoConnect = false;
    /**
     * Ensures checkPermission(2) is requested at most once per fragment instance.
     */
    boolean askPermission = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
        mRepository = new TesterRepository(mMainActivity.getApplication());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requests permission only while MainActivity reports that file permission has not been
        // granted yet.
        if (!MainActivity.getFilePermission)
            mMainActivity.checkPermission(4);

        return inflater.inflate(R.layout.home_page, null);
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
        ActionBarController.setHomePageActionBar();
        Log.e(TAG, "onResume");
        // Views are looked up and the list reloaded on every resume, so changes made on other
        // pages, such as a rename, show up on return.
        GetEveryElement();
        SetView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // CloseAutoConnectionLeSCAN calls the service without its own null check, so it is only
        // called once the service exists.
        if (MainActivity.mBluetoothLeService != null) {
            Log.e(TAG, "CancelAutoScan");
            CloseAutoConnectionLeSCAN();
        }
    }

    private void GetEveryElement() {
        deviceListView = (ListView) getView().findViewById(R.id.device_listview);
    }

    private void SetView() {
        // Repository reads run on a worker thread; only adapter binding and the scan start are
        // posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 去資料庫拿裝置的名字出來顯示
                deviceInfoList = mRepository.getDeviceInfo();
                Collections.reverse(deviceInfoList);    // 反轉裝置順序
                /** Add the device which device list which is already paired */
                wishConnectDevices.clear();
                for (int i = 0; i < deviceInfoList.size(); i++) {
                    wishConnectDevices.add(deviceInfoList.get(i).mac);
                    wishConnectDevicesMap.put(deviceInfoList.get(i).mac, deviceInfoList.get(i).deviceName);
                }
                // Deleting a device from the list also drops its address from wishConnectDevices,
                // so later scans in this session will not auto-connect to it.
                mHomeDeviceAdapter = new HomeDeviceAdapter(mMainActivity, deviceInfoList, new HomeDeviceAdapter.DeleteDeviceCallback() {
                    @Override
                    public void deleteWishDevices(String macAddress) {
                        wishConnectDevices.remove(macAddress);
                    }
                });
                // 将取得的裝置顯示在頁面上
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceListView.setAdapter(mHomeDeviceAdapter);
                        // Auto-connect starts only when no device is connected, no search is
                        // pending or running, and at least one device is stored. With an empty
                        // list, nothing is scanned.
                        if (!BluetoothLeService.mBleConnected && !isScanning && deviceInfoList.size() > 0) {
                            // Drops any delayed retry or stop-and-restart still queued on
                            // mScanHandler before a fresh search begins.
                            mScanHandler.removeCallbacksAndMessages(null);
                            StartAutoConnection();
                        }
                    }
                });
            }
        }).start();
    }

    public void StartAutoConnection() {
        if (MainActivity.isBluetoothAvailable()) {
            if (!askPermission) {
                askPermission = true;
                mMainActivity.checkPermission(2);
            }
            // Scanning starts here only if Bluetooth permission is already granted; while the
            // request above is still pending, this call starts nothing.
            if (MainActivity.getBluetoothPermission) {
                AutoConnectToTheFirstFindedDevice();
            }
        }
    }

    private void AutoConnectToTheFirstFindedDevice() {
        needAutoConnect = true;
        SearchingFirstFindedDeviceForAutoConnect();
    }

    /**
     * Enforces at least 6000 ms between scan starts, measured from
     * BluetoothLeService.mLastTimeScan. Example: if the last scan started 2000 ms ago,
     * residueStopScanTime is 4000 and the method re-posts itself after 4000 ms. Otherwise it
     * starts a scan and posts a stop after SCAN_PERIOD that calls this method again, so the cycle
     * repeats until CloseAutoConnectionLeSCAN removes the pending post.
     */
    public void SearchingFirstFindedDeviceForAutoConnect() {
        float lastTimeInterval = SystemClock.elapsedRealtime() - BluetoothLeService.mLastTimeScan;
        float residueStopScanTime = 6000.0F - lastTimeInterval;

        /** Check if it is able to scan: scans must be at least 6 secs apart. */
        if (lastTimeInterval < 6000.0F) {
            Log.d(TAG, "Cannot scan frequently, still need:" + lastTimeInterval);
            //Delay to scan
            mScanHandler = new Handler();
            mScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchingFirstFindedDeviceForAutoConnect();
                }
            }, (long) residueStopScanTime);
        } else {
            Log.d("SearchFirstFindDevice", "auto-conn startLeScan");
            mScanHandler = new Handler();
            mScanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CloseAutoConnectionLeSCAN();
                    SearchingFirstFindedDeviceForAutoConnect();
                }
            }, SCAN_PERIOD);
            MainActivity.mBluetoothLeService.startScan(mHomeLeScanCallback);
        }
        // Set in both branches, so the action bar animation and the isScanning guard also cover
        // the wait before a delayed scan.
        isScanning = true;
        mMainActivity.actionBar.scanningAnimate(isScanning);
    }

    /**
     * Removes the pending post from the current mScanHandler, which ends the search loop, then
     * stops the LE scan and the action bar animation.
     */
    private void CloseAutoConnectionLeSCAN() {
        mScanHandler.removeCallbacksAndMessages(null);
        MainActivity.mBluetoothLeService.stopScan(mHomeLeScanCallback);
        isScanning = false;
        mMainActivity.actionBar.scanningAnimate(isScanning);
    }

    /**
     * Marks a connection as in progress, shows the progress dialog via message 1, and runs
     * DeviceConnectProcess, which is also given mHandler. The callback resets isConnecting. On
     * success it stores the address and sends messages 2 and 4. On failure it waits for the
     * disconnect and then sends messages 2, 3 and 4.
     */
    private void connectDevice(String macAddress) {
        Log.e(TAG, "開始連線");
        StaticParameter.isConnecting = true;
        // add a dialog
        mHandler.sendEmptyMessage(1);
        mDeviceConnectProcess = new DeviceConnectProcess(mMainActivity, mHandler, macAddress, new ConnectCallback() {
            @Override
            public void onResponse(boolean result) {
                StaticParameter.isConnecting = false;
                Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Receive the connection Result : " + result);
                if (result) {
                    Log.e(TAG, "連線成功");
                    StaticParameter.connectedDeviceMacAddress = macAddress;
                    mHandler.sendEmptyMessage(2);
                    mHandler.sendEmptyMessage(4);
                    // check whether to update FW
                    if (StaticParameter.isBTW350 && OTAService.isNewVersionFW(mMainActivity)) {
                        int delayTime = 200;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.ShowWarningDialog(mMainActivity, mMainActivity.getString(R.string.NOTICE),
                                        mMainActivity.getString(R.string.Force_Update), false,
                                        mMainActivity.getString(R.string.OK), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        OTAPage mOTAPage = new OTAPage();
                                        mMainActivity.replaceFragment(mOTAPage, true, false);
                                        mOTAPage.ForceUpdateFlow(mMainActivity);
                                    }
                                });
                            }
                        }, delayTime);
                    }
                } else {
                    Log.e(TAG, "連線失敗");
                    // The failure dialog appears only after waitingDisconnect calls back, so any
                    // retry the user picks starts from a disconnected link.
                    mMainActivity.waitingDisconnect(new DisconnectCallback() {
                        @Override
                        public void onResponse(boolean result) {
                            mHandler.sendEmptyMessage(2);
                            mHandler.sendEmptyMessage(3);
                            mHandler.sendEmptyMessage(4);
                        }
                    });
                }
            }
        });
        mDeviceConnectProcess.start();
    }

    private final ScanCallback mHomeLeScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            try {
                String mDeviceName = result.getScanRecord().getDeviceName();
                final String mDeviceAddress = result.getDevice().getAddress();

                //Case: BTW350
                if (result.getScanRecord().getManufacturerSpecificData() != null
                        && result.getScanRecord().getManufacturerSpecificData().size() > 0
                        && result.getScanRecord().getManufacturerSpecificData().valueAt(0) != null) {
                    String belongDeviceName = new String(result.getScanRecord().getManufacturerSpecificData().valueAt(0), Charset.defaultCharset());
                    if (belongDeviceName.contains(Protocol.availableDeviceName_3)) {
                        // Connects only when the address belongs to a stored device and
                        // auto-connect is armed. isBTW350 is set before connectDevice so that
                        // message 1 picks the matching dialog text.
                        if (wishConnectDevices.contains(mDeviceAddress) && needAutoConnect) {
                            StaticParameter.isConnecting = true;
                            StaticParameter.isBTW350 = true;
                            Log.e("isBTW350_auto", StaticParameter.isBTW350 + "");
                            needAutoConnect = false;
                            // Stopping the scan here also cancels the pending restart of the
                            // search loop.
                            CloseAutoConnectionLeSCAN();
                            connectingMacAddress = mDeviceAddress;
                            connectingDeviceName = wishConnectDevicesMap.get(connectingMacAddress);

                            Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Auto Connecting, macAddress: " + connectingMacAddress
                                    + " deviceName:" + connectingDeviceName + ", is BTW350: " + StaticParameter.isBTW350);
                            connectDevice(connectingMacAddress);
                        }
                    }
                }
                //Case: non-BTW350
                else if ((mDeviceName != null) && (mDeviceName.equals(Protocol.availableDeviceName) || mDeviceName.equals(Protocol.availableDeviceName_2))) {
                    if (wishConnectDevices.contains(mDeviceAddress) && needAutoConnect) {
                        StaticParameter.isConnecting = true;
                        StaticParameter.isBTW350 = false;
                        Log.e("isBTW350_auto", StaticParameter.isBTW350 + "");
                        needAutoConnect = false;
                        CloseAutoConnectionLeSCAN();
                        connectingMacAddress = mDeviceAddress;
                        connectingDeviceName = wishConnectDevicesMap.get(connectingMacAddress);

                        Logger.append(Logger.eLogType.track, "BlueTooth Connection", "Auto Connecting, macAddress: " + connectingMacAddress
                                + " deviceName:" + connectingDeviceName + ", is BTW350: " + StaticParameter.isBTW350);
                        connectDevice(connectingMacAddress);
                    }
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
     * The no-argument Handler binds to the looper of the thread that constructs the fragment;
     * every dialog and list update below runs there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:     // 連接裝置
                    // The text depends on isBTW350 as set by the scan callback. A retry through
                    // the same-tester button reuses the value from the failed attempt.
                    if (StaticParameter.isBTW350) {
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.connecting_wireless_tester));
                    } else {
                        DialogHelper.ShowProgressBarDialogWithWord(mMainActivity, mMainActivity.getString(R.string.connecting_device));
                    }
                    break;
                case 2:     // 結束連接裝置
                    DialogHelper.dismissWithCheck(DialogHelper.progressDialogWithWord);
                    break;
                case 3:     // 自動連線的時候連接失敗
                    String msg1 = mMainActivity.getString(R.string.auto_connection_failed_msg1) + connectingDeviceName +
                            mMainActivity.getString(R.string.auto_connection_failed_msg2);
                    DialogHelper.ShowWarning3ButtonDialog(mMainActivity, mMainActivity.getString(R.string.ERROR),
                            msg1, false,
                            mMainActivity.getString(R.string.auto_connection_failed_other_tester),
                            mMainActivity.getString(R.string.auto_connection_faile_same_tester),
                            mMainActivity.getString(R.string.NO), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 選擇連接其他的測試器
                            needAutoConnect = true;
                            // Removing the failed address and re-arming needAutoConnect lets the
                            // next scan pick a different stored device. If no other stored device
                            // advertises, the loop keeps scanning.
                            wishConnectDevices.remove(connectingMacAddress);
                            SearchingFirstFindedDeviceForAutoConnect();
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //再次連接相同的測試器
                            connectDevice(connectingMacAddress);
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // NO
                            DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
                        }
                    });
                    break;
                case 4:     // 更新裝置清單
                    // Only redraws the current adapter data; it does not reload from the
                    // repository.
                    mHomeDeviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Manual rescan, ignored while a search is pending or running. When a device is connected, it
     * first waits for the disconnect, closes the dialog and refreshes the list, then arms
     * auto-connect and searches.
     */
    public void doRefreshScan() {
        if (isScanning)
            return;
        /** 有連接中裝置，先中斷外圍裝置再搜尋裝置連接 */
        if (BluetoothLeService.mBleConnected) {
            mMainActivity.waitingDisconnect(new DisconnectCallback() {
                @Override
                public void onResponse(boolean result) {
                    mHandler.sendEmptyMessage(2);
                    mHandler.sendEmptyMessage(4);
                    AutoConnectToTheFirstFindedDevice();
                }
            });
        }
        /** 沒中斷外圍裝置，直接重新搜尋裝置連接 */
        else
            AutoConnectToTheFirstFindedDevice();
    }
}
