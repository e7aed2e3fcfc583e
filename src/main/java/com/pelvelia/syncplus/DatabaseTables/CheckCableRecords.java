/*
 * Room entity for one cable-check result, stored as a row of check_cable_table. The row is keyed
 * by a uuid string that the caller supplies. It holds the measured battery voltage, the current,
 * the positive and negative results, owner and location fields, serial and version strings, and an
 * upload status that CheckCableRecordsDao filters and deletes by.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "check_cable_table")
public class CheckCableRecords {
    @PrimaryKey
    @NonNull
    public String uuid;

    @ColumnInfo(name = "test_date")
    public long testDate;

    @ColumnInfo(name = "battery_voltage")
    public float batteryVoltage;
    @ColumnInfo(name = "current")
    public int current;
    @ColumnInfo(name = "positive_result")
    public int positiveResult;
    @ColumnInfo(name = "negative_result")
    public int negativeResult;

    /**
     * The Java name and the column name differ: clubId is stored in the location_id column, and
     * SQL must use that column name.
     */
    @ColumnInfo(name = "location_id")
    public String clubId;

    @ColumnInfo(name = "station_id")
    public String stationId;

    @ColumnInfo(name = "user_email")
    public String userEmail;

    @ColumnInfo(name = "sn")
    public String sn;

    @ColumnInfo(name = "app_ver")
    public String appVer;

    @ColumnInfo(name = "fw_ver")
    public String fwVer;

    /**
     * Paired with user_email in the DAO's select and delete queries to pick rows by upload state.
     */
    @ColumnInfo(name = "upload_status")
    public int uploadStatus;

    /**
     * Room rebuilds rows through this constructor and matches its parameters to columns by name,
     * so parameter names must keep matching the field names.
     */
    public CheckCableRecords(@NonNull String uuid,long testDate, float batteryVoltage, int current, int positiveResult, int negativeResult, String clubId, String stationId, String userEmail, String sn, String appVer, String fwVer, int uploadStatus) {
        this.uuid = uuid;
        this.testDate = testDate;
        this.batteryVoltage = batteryVoltage;
        this.current = current;
        this.positiveResult = positiveResult;
        this.negativeResult = negativeResult;
        this.clubId = clubId;
        this.stationId = stationId;
        this.userEmail = userEmail;
        this.sn = sn;
        this.appVer = appVer;
        this.fwVer = fwVer;
        this.uploadStatus = uploadStatus;
    }
}
