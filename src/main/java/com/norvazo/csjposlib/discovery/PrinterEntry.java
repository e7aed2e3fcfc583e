/*
 * Holds the IP address, hardware address and name of one found printer; only code in the discovery
 * package can create entries.
 */
package com.norvazo.csjposlib.discovery;

// One printer found by PrinterDiscovery.
public final class PrinterEntry {
    public String ipAddress;
    public String hardwareAddress;
    public String deviceName;

    PrinterEntry(String ipAddress, String hardwareAddress, String deviceName) {
        this.ipAddress = ipAddress;
        this.hardwareAddress = hardwareAddress;
        this.deviceName = deviceName;
    }
}
