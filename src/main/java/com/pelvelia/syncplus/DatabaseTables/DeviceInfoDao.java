/*
 * Room data-access interface for device_info_table with insert, delete, full update, name-only
 * update, and reads by mac or of all rows.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface DeviceInfoDao {
    /**
     * IGNORE means inserting a mac that is already stored leaves the existing row unchanged, so
     * changes to a known device must go through an update method.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insert(DeviceInfo deviceInfo);

    @Delete
    void delete(DeviceInfo deviceInfo);

    @Update(onConflict = OnConflictStrategy.ABORT)
    void updateDeviceInfo(DeviceInfo deviceInfo);

    @Query("DELETE FROM device_info_table")
    void deletAll();

    @Query("UPDATE device_info_table SET deviceName = :deviceName WHERE mac= :mac")
    void updateDeviceInfo_DeviceName(String deviceName, String mac);

    @Query("SELECT * from device_info_table WHERE mac = :mac")
    List<DeviceInfo> getDeviceInfo(String mac);

    @Query("SELECT * from device_info_table")
    List<DeviceInfo> getDeviceInfo();
}
