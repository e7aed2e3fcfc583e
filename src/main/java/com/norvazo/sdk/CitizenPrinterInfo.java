package com.norvazo.sdk;

// A printer found by ESCPOSPrinter.searchCitizenPrinter: IP and MAC for network printers, address and name for Bluetooth.
public class CitizenPrinterInfo {
    public String ipAddress = "";
    public String macAddress = "";
    public String bdAddress = "";
    public String deviceName = "";
}
