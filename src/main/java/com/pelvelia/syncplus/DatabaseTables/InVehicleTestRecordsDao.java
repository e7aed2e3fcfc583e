/*
 * Room data-access interface for in-vehicle test records. It inserts, updates with replace, and
 * deletes or selects by uuid, owner email, upload status, call id and device class. It also has
 * one raw Cursor query that gathers test dates from three tables for a calendar.
 */
package com.pelvelia.syncplus.DatabaseTables;

import android.database.Cursor;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface InVehicleTestRecordsDao {
    /**
     * Default abort strategy, so a duplicate uuid throws.
     */
    @Insert
    void insert(InVehicleTestRecords inVehicleTestRecords);

    /**
     * With REPLACE, an update that would clash with another row's unique key deletes the clashing
     * row instead of failing.
     */
    @Update(onConflict = OnConflictStrategy.REPLACE)
    void updateInVehicleTestRecords(InVehicleTestRecords inVehicleTestRecords);

    /**
     * Returns the number of rows removed that match both the status and the email.
     */
    @Query("DELETE FROM in_vehicle_test_records_table WHERE upload_status = :uploadStatus AND user_email = :userEmail")
    int deleteInVehicleTestRecords(int uploadStatus, String userEmail);

    /**
     * Overload of the two-argument delete that removes only the row with the given uuid.
     */
    @Query("DELETE FROM in_vehicle_test_records_table WHERE uuid = :uuid")
    void deleteInVehicleTestRecords(String uuid);

    @Query("DELETE FROM in_vehicle_test_records_table WHERE user_email = :userEmail")
    void deleteInVehicleTestRecordsByUser(String userEmail);

    @Query("DELETE FROM in_vehicle_test_records_table")
    void deletAll();

    @Query("SELECT * from in_vehicle_test_records_table WHERE uuid = :uuid")
    public  InVehicleTestRecords getInVehicleTest(long uuid);

    @Query("SELECT * from in_vehicle_test_records_table WHERE upload_status = :uploadStatus AND user_email = :userEmail")
    public List<InVehicleTestRecords> getInVehicleTestRecords(int uploadStatus, String userEmail);

    @Query("SELECT * from in_vehicle_test_records_table WHERE user_email = :userEmail")
    public List<InVehicleTestRecords> getInVehicleTestRecordsByUser(String userEmail);

    @Query("SELECT * from in_vehicle_test_records_table WHERE call_id = :callId AND device_class = :deviceClass")
    public List<InVehicleTestRecords> getInVehicleTestRecordsByCallidAndDeviceClass(String callId, String deviceClass);

    /**
     * The device class is written as an SQL literal equal to deviceClass_btw350, so only rows
     * stored with exactly that string are returned.
     */
    @Query("SELECT * from in_vehicle_test_records_table WHERE device_class = 'btw350' AND user_email = :userEmail")
    public List<InVehicleTestRecords> getBTW350InVehicleTestRecordsByUser(String userEmail);

    @Query("SELECT * from in_vehicle_test_records_table WHERE device_class = 'btw300' AND user_email = :userEmail")
    public List<InVehicleTestRecords> getBTW300InVehicleTestRecordsByUser(String userEmail);

    @Query("SELECT * from in_vehicle_test_records_table")
    public List<InVehicleTestRecords> getInVehicleTestRecords();

    /**
     * UNION merges times from the in-vehicle, stress and ripple tables into one column named
     * final_test_date and drops duplicates, so two tests with the same time value give one row.
     * Both range ends are inclusive, and each table is filtered by the same email. The caller
     * receives an open Cursor and must close it.
     */
    @Query("SELECT final_test_date from in_vehicle_test_records_table WHERE final_test_date BETWEEN :startTime AND :endTime AND user_email = :userEmail UNION SELECT stress_test_start_time as final_test_date from stress_test_records_table WHERE stress_test_start_time BETWEEN :startTime AND :endTime AND user_email = :userEmail UNION SELECT ripple_test_start_time as final_test_date from ripple_records_table WHERE ripple_test_start_time BETWEEN :startTime AND :endTime AND user_email = :userEmail")
    Cursor getINTDateForCalendar(long startTime, long endTime, String userEmail);
}
