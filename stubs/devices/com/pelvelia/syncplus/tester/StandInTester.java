// Stands in for the SyncPlus battery tester, a Bluetooth LE device these machines lack: it advertises,
// takes GATT connections through Robolectric's Bluetooth shadows and answers the app's commands from a
// simulated battery, charging system, cables and the tester's own state, all plain fields a run sets.
package com.pelvelia.syncplus.tester;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

/** The parts both models share: advertising, the GATT link, the real-time info and the simulated values. */
public abstract class StandInTester {
    static final UUID SERVICE = uuid16(0xFFF0), WRITE = uuid16(0xFFF1), NOTIFY = uuid16(0xFFF2), REAL_TIME_INFO = uuid16(0xFFF3);
    static final UUID DEVICE_INFO = uuid16(0x180A), MODEL_NUMBER = uuid16(0x2A24), CCCD = uuid16(0x2902);

    public final String address;
    public String name;
    public int rssi = -60;
    public String firmware;
    public String serialNumber;

    // the battery under test
    public double volts = 12.6;
    public int cca = 600;
    public int soc = 90;
    public int soh = 95;
    // the vehicle's starting and charging system
    public double crankingVolts = 10.2, idleVolts = 14.2, loadVolts = 13.9;
    // the cables, in milliohms
    public double positiveCableMilliohms = 1.5, negativeCableMilliohms = 1.5;
    // the tester itself
    public int ownSoc = 80;
    public double temperature = 25;
    public boolean clampsOn = true, clampsReversed = false;

    /** Its battery test and starting/charging system test, and the vehicle it is clamped on. */
    public final InVehicle vehicle = new InVehicle(this);

    /** Set by the app's clock sync. */
    public volatile LocalDateTime clock;
    /** Every command the app wrote, in order. */
    public final List<byte[]> commands = Collections.synchronizedList(new ArrayList<>());

    private final ExecutorService radio = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "tester radio");
        thread.setDaemon(true);
        return thread;
    });
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notifyCharacteristic;

    protected StandInTester(String address, String name) {
        this.address = address;
        this.name = name;
    }

    /** The model's answer to a command written to 0xFFF1, or null for none. */
    protected abstract byte[] reply(byte[] command);

    /** The advertising packet's AD structures. */
    protected abstract byte[] advertisingData();

    protected List<BluetoothGattService> services() {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notifyCharacteristic = notifying(new BluetoothGattCharacteristic(NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0));
        service.addCharacteristic(notifyCharacteristic);
        service.addCharacteristic(notifying(computed(REAL_TIME_INFO, BluetoothGattCharacteristic.PROPERTY_NOTIFY, this::realTimeInfo)));
        BluetoothGattService info = new BluetoothGattService(DEVICE_INFO, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(computed(MODEL_NUMBER, 0, () -> ascii(serialNumber)));
        List<BluetoothGattService> services = new ArrayList<>();
        services.add(service);
        services.add(info);
        return services;
    }

    /** Real-time info: [0..1] battery volts in mV, [18] own battery SOC, [19] status flags. */
    protected byte[] realTimeInfo() {
        byte[] info = new byte[20];
        int mv = clampsOn ? (int) Math.round(volts * 1000) : 0;
        info[0] = (byte) (mv >> 8);
        info[1] = (byte) mv;
        info[18] = (byte) ownSoc;
        info[19] = (byte) ((ownBatteryLow() ? 0x01 : 0) | (ownBatteryCritical() ? 0x02 : 0) | (temperatureOutOfRange() ? 0x04 : 0)
                | (overVoltage() ? 0x08 : 0) | (clampsReversed ? 0x10 : 0));
        return info;
    }

    boolean ownBatteryLow() {
        return ownSoc < 20;
    }

    boolean ownBatteryCritical() {
        return ownSoc < 5;
    }

    boolean temperatureOutOfRange() {
        return temperature < 0 || temperature > 50;
    }

    boolean overVoltage() {
        return clampsOn && volts > 30;
    }

    /** Starts advertising: from now on a scan finds it and a connection to its address reaches it. */
    public void advertise() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        ScanRecord record = ScanRecord.parseFromBytes(advertisingData());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, record, rssi, SystemClock.elapsedRealtimeNanos()));
    }

    /** Whether the app holds an open link to it. */
    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    /** Sends a notification on 0xFFF2, as the tester does with its replies and reports. */
    public void send(byte[] value) {
        send(notifyCharacteristic, value);
    }

    /** Sends a notification on one of its characteristics. */
    protected void send(BluetoothGattCharacteristic c, byte[] value) {
        // Notifies the app whether or not it enabled notifications on the characteristic's 0x2902
        // descriptor, unlike a real BLE peripheral, which sends notifications only after the
        // client has written that descriptor.
        radio.execute(() -> {
            c.setValue(value);
            app.onCharacteristicChanged(gatt, c, value);
        });
    }

    /** Takes what the app writes to a characteristic other than 0xFFF1; a model with more services overrides it. */
    protected void written(BluetoothGattCharacteristic c, byte[] value) {
    }

    /** Drops the link, as the tester does when it restarts. */
    protected void restart() {
        radio.execute(gatt::disconnect);
    }

    private void accept(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        for (BluetoothGattService service : services()) {
            shadow.addDiscoverableService(service);
            for (BluetoothGattCharacteristic c : service.getCharacteristics()) shadow.allowCharacteristicNotification(c);
        }
        app = shadow.getGattCallback();
        shadow.setGattCallback(new Link());
        gatt = newGatt;
        radio.execute(newGatt::connect);
    }

    /** Passes the link's events to the app and takes in what the app writes. */
    private class Link extends BluetoothGattCallback {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
            app.onCharacteristicRead(g, c, value, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            app.onCharacteristicWrite(g, c, status);
            byte[] command = c.getValue().clone();
            if (!c.getUuid().equals(WRITE)) {
                radio.execute(() -> written(c, command));
                return;
            }
            commands.add(command);
            radio.execute(() -> {
                byte[] answer = reply(command);
                if (answer != null) send(answer);
            });
        }
    }

    static BluetoothGattCharacteristic notifying(BluetoothGattCharacteristic c) {
        c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** A readable characteristic whose value is worked out at each read. */
    private static BluetoothGattCharacteristic computed(UUID uuid, int moreProperties, Supplier<byte[]> value) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ | moreProperties, BluetoothGattCharacteristic.PERMISSION_READ) {
            @Override
            public byte[] getValue() {
                return value.get();
            }
        };
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** An AD structure: length, type, data. */
    static byte[] ad(int type, byte[] data) {
        byte[] out = new byte[data.length + 2];
        out[0] = (byte) (data.length + 1);
        out[1] = (byte) type;
        System.arraycopy(data, 0, out, 2, data.length);
        return out;
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }
}
