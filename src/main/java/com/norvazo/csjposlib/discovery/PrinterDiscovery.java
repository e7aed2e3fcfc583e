package com.norvazo.csjposlib.discovery;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.ArrayList;

// Searches printers for timeout seconds: type 0 on the local network (broadcast, UDP and SLP answers),
// 1 and 2 over Bluetooth. Returns their addresses; getResults() holds the details of the last search.
public final class PrinterDiscovery {
    /**
     * This is static and shared by all instances; each search replaces it.
     */
    private static PrinterEntry[] results = new PrinterEntry[0];
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public static PrinterEntry[] getResults() {
        return results;
    }

    public String[] search(int type, int timeout) {
        // The error code is dropped; an empty result is the only sign of failure.
        return search(type, timeout, new int[1]);
    }

    /**
     * errorCode needs at least one element, and element 0 receives the result code.
     */
    public String[] search(int type, int timeout, int[] errorCode) {
        ArrayList<PrinterEntry> found = new ArrayList<PrinterEntry>();
        int rc;
        if (type == 0) {
            BroadcastDiscovery broadcast = new BroadcastDiscovery();
            UdpDiscovery udp = new UdpDiscovery(context);
            SlpDiscovery slp = new SlpDiscovery();
            broadcast.setTimeoutSeconds(timeout);
            udp.setTimeoutSeconds(timeout);
            slp.setTimeoutSeconds(timeout);
            // The single | starts all three searches even if one fails. The codes are OR-ed, so
            // codes 1 and 2 give 3, which matches neither.
            rc = broadcast.discover() | udp.start() | slp.start();
            while (broadcast.isActive() || udp.isRunning() || slp.isBusy()) pause();
            broadcast.stop();
            udp.stop();
            slp.stop();
            // Results are not merged across protocols, so a printer that answers twice is listed
            // twice.
            for (BroadcastPrinterInfo d : broadcast.getDevices()) found.add(new PrinterEntry(d.ipAddress, d.macAddress, d.deviceName));
            for (UdpPrinterInfo d : udp.getDevices()) found.add(new PrinterEntry(d.hostAddress, d.macAddress, d.name));
            for (SlpPrinterInfo d : slp.getDevices()) found.add(new PrinterEntry(d.address, d.mac, d.name));
        } else if (type == 1 || type == 2) {
            BluetoothScanner scanner = new BluetoothScanner(context);
            scanner.timeoutSeconds = timeout;
            // the scan thread holds 1502 until the adapter's discovery has started: wait for a started search, then take its status
            scanner.startDiscovery();
            while (scanner.isBusy()) pause();
            rc = scanner.status;
            // Bluetooth entries have an empty IP address; getName() may be null.
            for (BluetoothDevice d : scanner.getFoundDevices()) found.add(new PrinterEntry("", d.getAddress(), d.getName()));
        } else {
            // 1101: the search type is not 0, 1 or 2.
            rc = 1101;
        }
        // an answer from any search counts; 1500: nothing answered
        errorCode[0] = found.isEmpty() ? (rc != 0 ? rc : 1500) : 0;
        results = found.toArray(new PrinterEntry[0]);
        String[] addresses = new String[results.length];
        // Type 0 returns IP addresses; the Bluetooth types return hardware addresses.
        for (int i = 0; i < addresses.length; i++) addresses[i] = type == 0 ? results[i].ipAddress : results[i].hardwareAddress;
        return addresses;
    }

    private static void pause() {
        // The interrupt is swallowed and its flag cleared, so the wait loops keep polling.
        try {
            Thread.sleep(100L);
        } catch (InterruptedException ignored) {
        }
    }
}
