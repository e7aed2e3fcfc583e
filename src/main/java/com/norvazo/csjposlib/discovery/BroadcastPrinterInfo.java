package com.norvazo.csjposlib.discovery;

// A printer that answered the broadcast search.
public final class BroadcastPrinterInfo {
    public String hostAddress;
    public String deviceName;
    public String version;
    public String macAddress;
    /**
     * PrinterDiscovery reports this field, not hostAddress, as the printer's address.
     */
    public String ipAddress;
    public String hostName;
    public String serialNumber;
}
