/*
 * Holds one scanned BLE device's address, name, signal strength and BTW350 flag; only the name can
 * change after construction.
 */
package com.pelvelia.syncplus;

public class BTWBleDevice {

    private final String deviceAddress;
    private String deviceName;
    /**
     * Fixed at construction, so a new reading needs a new object.
     */
    private final int rssi;
    private final boolean isBTW350;

    public BTWBleDevice(String deviceAddress, String deviceName, int rssi, boolean isBTW350) {
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
        this.rssi = rssi;
        this.isBTW350 = isBTW350;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceName(String deviceName){
        this.deviceName = deviceName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getRssi() {
        return rssi;
    }

    public boolean getIsBTW350() {
        return isBTW350;
    }

}
