/*
 * Plain fields filled from one UDP search answer; PrinterDiscovery reads only hostAddress,
 * macAddress and name from it.
 */
package com.norvazo.csjposlib.discovery;

// A printer that answered the UDP search.
public final class UdpPrinterInfo {
    public String hostAddress;
    public String name;
    public String macAddress;
    public String hostName;
    public String serialNumber;
    public String model;
    public String version;
    public String ipInfo;
    public int flag;
    public int reserved;
    public int count;
    public int checksum;
    public int time;
    public String localIpAddress;
}
