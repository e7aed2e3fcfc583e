package com.pelvelia.syncplus;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.ArrayDeque;
import java.util.UUID;

/**
 * GATT client of the tester: scan, connect, write commands and broadcast what the tester sends.
 */
public class BluetoothLeService extends Service {
    private static final String PREFIX = "com.dhc.btw350vl.bluetooth.le.";
    public static final String ACTION_GATT_DISCONNECTED = PREFIX + "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = PREFIX + "ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = PREFIX + "ACTION_DATA_AVAILABLE";
    public static final String ACTION_DATA_READ = PREFIX + "ACTION_DATA_READ";
    public static final String ACTION_DATA_AVAILABLE_MONITOR = PREFIX + "ACTION_DATA_AVAILABLE_MONITOR";
    public static final String ACTION_DATA_AVAILABLE_VERSION = PREFIX + "ACTION_DATA_AVAILABLE_VERSION";
    public static final String ACTION_DATA_AVAILABLE_UPDATE = PREFIX + "ACTION_DATA_AVAILABLE_UPDATE";
    public static final String ACTION_DATA_AVAILABLE_CONTROL = PREFIX + "ACTION_DATA_AVAILABLE_CONTROL";
    public static final String EXTRA_DATA = PREFIX + "EXTRA_DATA";

    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    public static final UUID REAL_TIME_INFO_UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb");
    public static final UUID DEVICE_INFO_SERVICE_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID MODEL_NUMBER_UUID = UUID.fromString("00002a24-0000-1000-8000-00805f9b34fb");
    public static final UUID OAD_SERVICE_UUID = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    public static final UUID OAD_IDENTIFY_UUID = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    public static final UUID OAD_BLOCK_UUID = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    public static final UUID OAD_CONTROL_UUID = UUID.fromString("f000ffc5-0451-4000-b000-000000000000");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static boolean mBleConnected = false;
    public static boolean mBleSetting = false;
    public static boolean mOadSetting = false;
    public static long lConnectTime, lSettingTime;
    public static long mLastTimeScan = 0;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mScanner;
    private BluetoothGatt mBluetoothGatt;
    private long lConnectStart;
    private final ArrayDeque<BluetoothGattDescriptor> pendingDescriptors = new ArrayDeque<>();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    public boolean initialize() {
        BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = manager == null ? null : manager.getAdapter();
        mScanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();
        return mScanner != null;
    }

    public void startScan(ScanCallback callback) {
        if (mScanner == null && !initialize()) return;
        mLastTimeScan = SystemClock.elapsedRealtime();
        mScanner.startScan(callback);
    }

    public void stopScan(ScanCallback callback) {
        if (mScanner != null) mScanner.stopScan(callback);
    }

    public boolean connect(String address) {
        if (mBluetoothAdapter == null && !initialize() || address == null) return false;
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBleSetting = mOadSetting = false;
        lConnectStart = SystemClock.elapsedRealtime();
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        return mBluetoothGatt != null;
    }

    public void disconnect() {
        if (mBluetoothGatt != null) mBluetoothGatt.disconnect();
    }

    public void close() {
        if (mBluetoothGatt == null) return;
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        mBleConnected = false;
    }

    // BluetoothGatt.refresh() is hidden: clears the cached services of the last device
    public boolean refreshDeviceCache() {
        try {
            return mBluetoothGatt != null && (boolean) BluetoothGatt.class.getMethod("refresh").invoke(mBluetoothGatt);
        } catch (Exception e) {
            return false;
        }
    }

    public boolean writeData(byte[] data) {
        return write(SERVICE_UUID, WRITE_UUID, data);
    }

    public boolean write(UUID service, UUID uuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = find(service, uuid);
        if (characteristic == null) return false;
        characteristic.setValue(data);
        return mBluetoothGatt.writeCharacteristic(characteristic);
    }

    public boolean readCharacteristic(UUID uuid) {
        BluetoothGattCharacteristic characteristic = find(uuid.equals(MODEL_NUMBER_UUID) ? DEVICE_INFO_SERVICE_UUID : SERVICE_UUID, uuid);
        return characteristic != null && mBluetoothGatt.readCharacteristic(characteristic);
    }

    private BluetoothGattCharacteristic find(UUID service, UUID uuid) {
        BluetoothGattService gattService = mBluetoothGatt == null ? null : mBluetoothGatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(uuid);
    }

    private void enableNotification(UUID service, UUID uuid) {
        BluetoothGattCharacteristic characteristic = find(service, uuid);
        if (characteristic == null) return;
        mBluetoothGatt.setCharacteristicNotification(characteristic, true);
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCCD_UUID);
        if (descriptor != null) {
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            pendingDescriptors.add(descriptor);
        }
    }

    private void writeNextDescriptor(BluetoothGatt gatt) {
        BluetoothGattDescriptor descriptor = pendingDescriptors.poll();
        if (descriptor != null) gatt.writeDescriptor(descriptor);
        else lSettingTime = SystemClock.elapsedRealtime() - lConnectStart - lConnectTime;
    }

    private void broadcast(String action, byte[] data) {
        Intent intent = new Intent(action);
        intent.putExtra(EXTRA_DATA, data);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mBluetoothGatt = gatt; // the link may come up before connectGatt has returned
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mBleConnected = false;
                broadcast(ACTION_GATT_DISCONNECTED, null);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) return;
            lConnectTime = SystemClock.elapsedRealtime() - lConnectStart;
            pendingDescriptors.clear();
            enableNotification(SERVICE_UUID, NOTIFY_UUID);
            enableNotification(SERVICE_UUID, REAL_TIME_INFO_UUID);
            enableNotification(OAD_SERVICE_UUID, OAD_IDENTIFY_UUID);
            enableNotification(OAD_SERVICE_UUID, OAD_BLOCK_UUID);
            enableNotification(OAD_SERVICE_UUID, OAD_CONTROL_UUID);
            mBleSetting = find(SERVICE_UUID, WRITE_UUID) != null;
            mOadSetting = find(OAD_SERVICE_UUID, OAD_BLOCK_UUID) != null;
            mBleConnected = mBleSetting;
            writeNextDescriptor(gatt);
            broadcast(ACTION_GATT_SERVICES_DISCOVERED, null);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            writeNextDescriptor(gatt);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            broadcast(ACTION_DATA_READ, characteristic.getValue());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            UUID uuid = characteristic.getUuid();
            String action = uuid.equals(REAL_TIME_INFO_UUID) ? ACTION_DATA_AVAILABLE_MONITOR
                    : uuid.equals(OAD_IDENTIFY_UUID) ? ACTION_DATA_AVAILABLE_VERSION
                    : uuid.equals(OAD_BLOCK_UUID) ? ACTION_DATA_AVAILABLE_UPDATE
                    : uuid.equals(OAD_CONTROL_UUID) ? ACTION_DATA_AVAILABLE_CONTROL : ACTION_DATA_AVAILABLE;
            broadcast(action, characteristic.getValue());
        }
    };
}
