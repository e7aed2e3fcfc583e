/*
 * Prints a battery test report on a Bluetooth printer. startDiscovery fills two parallel lists of
 * found devices and the caller picks an address. connect then opens an RFCOMM socket, and
 * printTestRecord sends the report as text lines. The report fields and mode are fixed at
 * construction, and mode chooses which sections print. printTestRecord closes the socket and
 * unregisters the receiver after writing, whether the write failed or not, so each print needs its
 * own connect.
 */
package com.pelvelia.syncplus;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

// A DPP printer: found by Bluetooth discovery, printed on over an SPP (RFCOMM) socket as plain text lines
@SuppressLint("MissingPermission")
public class DppPrinter {
    private static final String TAG = "DppPrinter";
    /**
     * Standard Serial Port Profile UUID through which the printer's RFCOMM service is reached.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    Context mContext;
    private final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothSocket mSocket;
    /**
     * Tracks registration so the receiver is registered once across searches and unregistered only
     * when registered; unregistering an unregistered receiver throws.
     */
    private boolean isReceiverRegistered = false;
    /**
     * Parallel lists: the name at index i belongs to the address at index i. The getters hand out
     * these lists themselves.
     */
    private final ArrayList<String> searchResultName = new ArrayList<>();
    private final ArrayList<String> searchResultAddress = new ArrayList<>();

    String sUUID;

    String TestType, TestResult, BatteryType, Capacity, Measured, Rated, SOC, SOH, socVoltage, crankingVolt, sCrankingHighLow;
    String altIdleVolt, sAltIdleHighLow, rippleVolt, sRippleHighLow, altLoadVolt, sAltLoadHighLow, sJobNumber, sVinNumber, TestDate;
    String sChargeResult, sFaultCode;

    /**
     * Selects report sections in buildLines: values below 2 print the battery block, values above
     * 0 the starter and charging block, and exactly 1 adds the Safe2Start lines.
     */
    int mode;

    public DppPrinter(Context context, String TestType, String TestResult, String BatteryType, String Capacity, String Measured, String Rated, String SOC, String SOH, String socVoltage, String crankingVolt, String sCrankingHighLow, String altIdleVolt, String sAltIdleHighLow, String rippleVolt, String sRippleHighLow, String altLoadVolt, String sAltLoadHighLow, String sJobNumber, String sVinNumber, String TestDate, String sChargeResult, String sFaultCode, int mode, String sUUID) {
        this.mContext = context;
        this.TestType = TestType;
        this.TestResult = TestResult;
        this.BatteryType = BatteryType;
        this.Capacity = Capacity;
        this.Measured = Measured;
        this.Rated = Rated;
        this.SOC = SOC;
        this.SOH = SOH;
        this.socVoltage = socVoltage;
        this.crankingVolt = crankingVolt;
        this.sCrankingHighLow = sCrankingHighLow;
        this.altIdleVolt = altIdleVolt;
        this.sAltIdleHighLow = sAltIdleHighLow;
        this.rippleVolt = rippleVolt;
        this.sRippleHighLow = sRippleHighLow;
        this.altLoadVolt = altLoadVolt;
        this.sAltLoadHighLow = sAltLoadHighLow;
        this.sJobNumber = sJobNumber;
        this.sVinNumber = sVinNumber;
        this.TestDate = TestDate;
        this.sChargeResult = sChargeResult;
        this.sFaultCode = sFaultCode;
        this.sUUID = sUUID;
        this.mode = mode;
    }

    private final BroadcastReceiver mDiscoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A device reported again during the same search is skipped by address; an unnamed
                // device is listed under its address.
                if (device != null && !searchResultAddress.contains(device.getAddress())) {
                    searchResultName.add(device.getName() != null ? device.getName() : device.getAddress());
                    searchResultAddress.add(device.getAddress());
                    Log.d(TAG, "found " + device.getName() + " " + device.getAddress());
                }
            }
        }
    };

    public void startDiscovery() {
        // Each search starts from empty lists.
        searchResultName.clear();
        searchResultAddress.clear();
        if (!isReceiverRegistered) {
            mContext.registerReceiver(mDiscoveryReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            isReceiverRegistered = true;
        }
        // Results arrive through the receiver after this returns, and the lists keep growing until
        // discovery ends or is cancelled.
        mBluetoothAdapter.startDiscovery();
    }

    public void cancelDiscovery() {
        mBluetoothAdapter.cancelDiscovery();
    }

    public ArrayList<String> getSearchResultName() {
        return searchResultName;
    }

    public ArrayList<String> getSearchResultAddress() {
        return searchResultAddress;
    }

    // Returns "" when connected, otherwise the message to show
    public String connect(String address) {
        // Discovery is stopped first because it slows an RFCOMM connect; connect() blocks until
        // the link is up or fails.
        mBluetoothAdapter.cancelDiscovery();
        try {
            mSocket = mBluetoothAdapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
            mSocket.connect();
            return "";
        } catch (IOException | IllegalArgumentException e) {
            Log.e(TAG, "connect: " + e);
            return mContext.getString(R.string.printer_connect_fail);
        }
    }

    // Returns "" when printed, otherwise the message to show
    public String printTestRecord() {
        String result = "";
        try {
            OutputStream out = mSocket.getOutputStream();
            for (String line : buildLines()) {
                // US-ASCII encoding turns any character outside ASCII into '?', so such field
                // values print as question marks.
                out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
            }
            // Three extra line feeds after the report advance the paper.
            out.write("\n\n\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
        } catch (IOException e) {
            Log.e(TAG, "printTestRecord: " + e);
            result = mContext.getString(R.string.printer_status);
        }
        // Runs after success and after an IOException alike, so the returned message is the only
        // sign of failure.
        close();
        unregisterReceiver();
        return result;
    }

    /**
     * Example: mode 0 prints the battery block only; mode 1 prints battery, starter and Safe2Start
     * lines; mode 2 prints the starter and charging block only. The header, Call ID, VIN and date
     * print in every mode.
     */
    private ArrayList<String> buildLines() {
        ArrayList<String> lines = new ArrayList<>();
        lines.add("TEST REPORT");
        lines.add(TestType);
        if (mode < 2) {
            lines.add(TestResult);
            lines.add(BatteryType);
            lines.add("VOLTAGE: " + socVoltage + " V");
            lines.add("RATED: " + Capacity + " " + Rated);
            lines.add("MEASURED: " + Measured + " " + Rated);
            lines.add("STATE OF CHARGE: " + SOC + " %");
            lines.add("STATE OF HEALTH: " + SOH + " %");
        }
        if (mode > 0) {
            lines.add("STARTER TEST: " + crankingVolt + " V " + sCrankingHighLow);
            lines.add("CHARGING TEST: " + altIdleVolt + " V " + sAltIdleHighLow);
            lines.add("LOAD ON: " + altLoadVolt + " V " + sAltLoadHighLow);
            lines.add("DIODE RIPPLE: " + rippleVolt + " V " + sRippleHighLow);
        }
        if (mode == 1) {
            lines.add("SAFE2START RESULT: " + sChargeResult);
            lines.add("SAFE2START FAULT CODE: " + sFaultCode);
        }
        lines.add("Call ID: " + sJobNumber);
        lines.add("VIN NUMBER: " + sVinNumber);
        // A non-empty sUUID is split at character 18, so a 36-character value prints as two
        // 18-character lines.
        if (sUUID != null && !sUUID.isEmpty()) {
            lines.add(sUUID.substring(0, 18));
            lines.add(sUUID.substring(18));
        }
        lines.add("TEST DATE: " + TestDate);
        return lines;
    }

    public void close() {
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close: " + e);
            }
            // Cleared even when close throws, so a later close does nothing.
            mSocket = null;
        }
    }

    public void unregisterReceiver() {
        if (isReceiverRegistered) {
            // Stops collecting results; a later startDiscovery registers the receiver again.
            mContext.unregisterReceiver(mDiscoveryReceiver);
            isReceiverRegistered = false;
        }
    }
}
