/*
 * Room entity for in_vehicle_test_records_table, one row per in-vehicle test, keyed by a uuid
 * string that the caller supplies. Besides battery, cranking, idle, ripple and load measurements
 * with their integer results, it records how the test finished, safe-2-start codes, owner and
 * location ids, device class and versions. The static constants are the values written to the
 * coded columns, as strings where the column is a String. InVehicleTestRecordsDao selects rows by
 * email, upload status, call id and device class, and reads final_test_date for a calendar query.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "in_vehicle_test_records_table")
public class InVehicleTestRecords {
    /**
     * Values for the s2s_result column behind safe2StartResult. The column is compared as text, so
     * stored values must match these strings exactly.
     */
    public static final String s2sResult_ACCEPTED = "8";
    public static final String s2sResult_REJECTED = "9";
    public static final String s2sResult_NA = "3";

    /**
     * Values for safe2StartFaultCode. The NA value "3" is the same string used as the NA code for
     * the result, isBatteryCharged and hybrid columns.
     */
    public static final String s2sFaultCode_F4 = "14";
    public static final String s2sFaultCode_F9 = "13";
    public static final String s2sFaultCode_F11 = "12";
    public static final String s2sFaultCode_F16 = "11";
    public static final String s2sFaultCode_NA = "3";
    public static final String s2sFaultCode_Other = "15";

    /**
     * Values for the int finish_state column, telling which step ended the test.
     */
    public static final int finishState_system = 0;
    public static final int finishState_s2s = 1; //Completed safe-2-start
    public static final int finishState_fin = 2; //Completed on final button

    /**
     * Values for device_class. Two DAO queries write these same strings as SQL literals, so
     * changing a constant here means changing those queries too.
     */
    public static final String deviceClass_btw350 = "btw350";
    public static final String deviceClass_btw300 = "btw300";
    /**
     * Yes, no and n/a codes for the isBatteryCharged and hybrid String columns.
     */
    public static final String db_isBC_YES = "1";
    public static final String db_isBC_NO = "2";
    public static final String db_isBC_NA = "3";
    public static final String db_hybrid_YES = "1";
    public static final String db_hybrid_NO = "2";
    public static final String db_hybrid_NA = "3";

    @PrimaryKey
    @NonNull
    public String uuid;

    @ColumnInfo(name = "call_id")
    public String callId;

    /**
     * Holds one of the device class constants; combined with call_id to find one call's records
     * for one device class.
     */
    @ColumnInfo(name = "device_class")
    public String deviceClass;

    /**
     * The calendar query reads this column and compares it with BETWEEN, which includes both range
     * ends.
     */
    @ColumnInfo(name = "final_test_date")
    public long finalTestDate;

    @ColumnInfo(name = "ct_bt_test_finish_date")
    public long ctBtTestFinishDate;

    @ColumnInfo(name = "test_type")
    public int testType;

    @ColumnInfo(name = "test_result")
    public int testResult;

    @ColumnInfo(name = "battery_type")
    public int batteryType;

    @ColumnInfo(name = "hybrid")
    public String hybrid;

    @ColumnInfo(name = "battery_capacity")
    public int batteryCapacity;

    @ColumnInfo(name = "measured_CCA")
    public int measuredCCA;

    @ColumnInfo(name = "battery_rating")
    public int batteryRating;

    @ColumnInfo(name = "SOH")
    public int SOH;

    @ColumnInfo(name = "SOC")
    public int SOC;

    @ColumnInfo(name = "measured_voltage")
    public float measuredVoltage;

    @ColumnInfo(name = "isBatteryCharged")
    public String isBatteryCharged;

    @ColumnInfo(name = "cranking_test_voltage")
    public float crankingTestVoltage;

    @ColumnInfo(name = "cranking_test_result")
    public int crankingTestResult;

    @ColumnInfo(name = "idle_voltage")
    public float idleVoltage;

    @ColumnInfo(name = "idle_result")
    public int idleResult;

    @ColumnInfo(name = "ripple_voltage")
    public float rippleVoltage;

    @ColumnInfo(name = "ripple_result")
    public int rippleResult;

    @ColumnInfo(name = "load_voltage")
    public float loadVoltage;

    @ColumnInfo(name = "load_result")
    public int loadResult;

    /**
     * Holds one of the finishState constants.
     */
    @ColumnInfo(name = "finish_state")
    public int finishState;

    /**
     * Column names differ from field names here: s2s_result and s2s_fault_code back
     * safe2StartResult and safe2StartFaultCode.
     */
    @ColumnInfo(name = "s2s_result")
    public String safe2StartResult;

    @ColumnInfo(name = "s2s_fault_code")
    public String safe2StartFaultCode;

    @ColumnInfo(name = "VIN")
    public String VIN;

    @ColumnInfo(name = "tester_name")
    public String testerName;

    @ColumnInfo(name = "user_email")
    public String userEmail;

    @ColumnInfo(name = "upload_status")
    public int uploadStatus;

    /**
     * clubId is stored in the location_id column, the same mapping CheckCableRecords uses.
     */
    @ColumnInfo(name = "location_id")
    public String clubId;

    @ColumnInfo(name = "station_id")
    public String stationId;

    @ColumnInfo(name = "psn")
    public String psn;

    @ColumnInfo(name = "app_version")
    public String appVersion;

    @ColumnInfo(name = "fw_version")
    public String fwVersion;



    /**
     * The parameter order differs from the field order. callId, VIN and the owner fields follow
     * the measurements, and uuid and deviceClass come last, so callers must follow this signature
     * and not the field list. Room matches these parameters to columns by name.
     */
    public InVehicleTestRecords(long finalTestDate, long ctBtTestFinishDate, int testType, int testResult, int batteryType, String hybrid, int batteryCapacity, int measuredCCA, int batteryRating, int SOH, int SOC, float measuredVoltage, String isBatteryCharged, float crankingTestVoltage, int crankingTestResult, float idleVoltage, int idleResult, float rippleVoltage, int rippleResult, float loadVoltage, int loadResult, int finishState, String callId, String VIN, String testerName, String userEmail, int uploadStatus, String clubId, String stationId, String safe2StartResult, String safe2StartFaultCode, String psn, String appVersion, String fwVersion, String uuid, String deviceClass) {
        this.finalTestDate = finalTestDate;
        this.ctBtTestFinishDate = ctBtTestFinishDate;
        this.testType = testType;
        this.testResult = testResult;
        this.batteryType = batteryType;
        this.hybrid = hybrid;
        this.batteryCapacity = batteryCapacity;
        this.measuredCCA = measuredCCA;
        this.batteryRating = batteryRating;
        this.SOH = SOH;
        this.SOC = SOC;
        this.measuredVoltage = measuredVoltage;
        this.isBatteryCharged = isBatteryCharged;
        this.crankingTestVoltage = crankingTestVoltage;
        this.crankingTestResult = crankingTestResult;
        this.idleVoltage = idleVoltage;
        this.idleResult = idleResult;
        this.rippleVoltage = rippleVoltage;
        this.rippleResult = rippleResult;
        this.loadVoltage = loadVoltage;
        this.loadResult = loadResult;
        this.finishState = finishState;
        this.callId = callId;
        this.safe2StartResult = safe2StartResult;
        this.safe2StartFaultCode = safe2StartFaultCode;
        this.VIN = VIN;
        this.testerName = testerName;
        this.userEmail = userEmail;
        this.uploadStatus = uploadStatus;
        this.clubId = clubId;
        this.stationId = stationId;
        this.psn = psn;
        this.appVersion = appVersion;
        this.fwVersion = fwVersion;
        this.uuid = uuid;
        this.deviceClass = deviceClass;
    }


}
