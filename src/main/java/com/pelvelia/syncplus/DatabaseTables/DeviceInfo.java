/*
 * Room entity for device_info_table: one row per device, keyed by its mac string, with a display
 * name and three integer battery settings.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "device_info_table")
public class DeviceInfo {

    /**
     * Not the primary key and not set by the constructor. It is stored as a plain column, and
     * reads assign it after construction.
     */
    public int id;

    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mac")
    public String mac;

    @ColumnInfo(name = "deviceName")
    public String deviceName;

    @ColumnInfo(name = "batteryType")
    public int batteryType;

    @ColumnInfo(name = "batteryRating")
    public int batteryRating;

    @ColumnInfo(name = "batteryCapacity")
    public int batteryCapacity;

    public DeviceInfo(String mac, String deviceName, int batteryType, int batteryRating, int batteryCapacity) {
        this.mac = mac;
        this.deviceName = deviceName;
        this.batteryType = batteryType;
        this.batteryRating = batteryRating;
        this.batteryCapacity = batteryCapacity;
    }
}
