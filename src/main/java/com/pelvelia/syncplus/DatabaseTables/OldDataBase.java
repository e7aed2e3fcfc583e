/*
 * Opens a fixed SQLite file through SQLiteOpenHelper at version 7 without creating or upgrading
 * any tables, and offers helpers that read or empty six tables expected in that file. Each table
 * has a name field and getter plus a query and delete pair; both take an open SQLiteDatabase and
 * an OldDataBase to read the table name from. All queries are DISTINCT selects of every column,
 * and three of them order their rows. A shared instance comes from getInstance, built on the
 * application context.
 */
package com.pelvelia.syncplus.DatabaseTables;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldDataBase extends SQLiteOpenHelper {

    /**
     * Shared instance, created by the first getInstance call and returned by later calls.
     */
    private static OldDataBase mInstance;

    /**
     * A file stored at a lower version goes through onUpgrade, which changes nothing, so only the
     * stored version number is raised.
     */
    private static final int DATABASE_VERSION = 7;
    private static final String BatteryDB = "battery.clubassist.db";

    public static OldDataBase getInstance(Context ctx) {
        // Keeps the application context, so the cached helper does not hold on to whatever context
        // the caller passed.
        if (mInstance == null) {mInstance = new OldDataBase(ctx.getApplicationContext());}
        return mInstance;
    }

    public OldDataBase(Context context) {
        super(context, BatteryDB, null, DATABASE_VERSION);
    }

    /**
     * Empty, so a newly created file gets no tables, and querying a table that is absent throws an
     * SQLiteException.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Table and column names are used verbatim in SQL, so their spelling must match the tables in
     * the file.
     */
    private String TestRecordTABLE = "TEST_RECORD_TEBLE";
    private String Time = "test_time";

    public String getTestRecordTABLE(){
        return TestRecordTABLE;
    }

    public Cursor queryAllTestRecord(SQLiteDatabase btSqliteDB, OldDataBase db){
        // distinct is true, and the selection, grouping, having, order and limit arguments are all
        // null, so rows come back in SQLite's default order.
        return btSqliteDB.query(true, db.getTestRecordTABLE(),null, null,null,null,null, null, null, null);
    }

    public void deleteAllTestRecord(SQLiteDatabase btSqliteDB, OldDataBase db){
        // A null where clause deletes every row in the table; the returned count is discarded.
        btSqliteDB.delete(db.getTestRecordTABLE(), null, null);
    }


    private String TesterSetParameterTABLE = "TESTER_PARAMETER_TABLE";
    private String setParameterTABLE_macAddress = "test_address";


    public String getSetParameterTABLE(){
        return TesterSetParameterTABLE;
    }

    public Cursor queryTesterParameter(SQLiteDatabase btSqliteDB, OldDataBase db){
        // Rows are ordered by the test_address column, ascending by default.
        return btSqliteDB.query(true, db.getSetParameterTABLE(),null, null,null,null,null, setParameterTABLE_macAddress, null, null);
    }

    public void deleteTesterParameter(SQLiteDatabase btSqliteDB, OldDataBase db){
        btSqliteDB.delete(db.getSetParameterTABLE(), null, null);
    }


    private String SaveDeviceNameTABLE = "BLE_DEVICE_TABLE";
    private String deviceNameTABLE_macAddress = "device_address";

    public String getSaveDeviceNameTABLE(){
        return SaveDeviceNameTABLE;
    }

    public Cursor queryDeviceNameTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        // Rows are ordered by the device_address column.
        return btSqliteDB.query(true, db.getSaveDeviceNameTABLE(),null, null,null,null,null, deviceNameTABLE_macAddress, null, null);
    }

    public void deleteDeviceNameTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        btSqliteDB.delete(db.getSaveDeviceNameTABLE(), null, null);
    }


    private String usedDeviceTABLE = "USED_SCANNED_DEVICE_TABLE";
    private String usedDeviceAddress = "used_device_address";
    private String laseUsedTime = "last_used_time";

    public String getUsedBleDeviceTABLE(){
        return usedDeviceTABLE;
    }

    public Cursor queryUsedDeviceTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        // Ordered by last_used_time ascending, so the least recently used device comes first.
        return btSqliteDB.query(true, db.getUsedBleDeviceTABLE(),null, null,null,null,null, laseUsedTime + " ASC", null, null);
    }

    public void deleteUsedDeviceTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        btSqliteDB.delete(db.getUsedBleDeviceTABLE(), null, null);
    }


    private String userAccountTABLE = "USER_ACCOUNT_TABLE";

    public String getUserAccountTABLE(){
        return userAccountTABLE;
    }

    public Cursor queryUserAccountTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        return btSqliteDB.query(true, db.getUserAccountTABLE(),null, null,null,null,null, null, null, null);
    }

    public void deleteUserAccountTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        btSqliteDB.delete(db.getUserAccountTABLE(), null, null);
    }


    private String rememberUserTable = "REMEMBER_USER_TABLE";

    public String getRememberUserTable(){
        return rememberUserTable;
    }

    public Cursor queryRememberUserTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        return btSqliteDB.query(true, db.getRememberUserTable(),null, null,null,null,null, null, null, null);
    }

    public void deleteRememberUserTable(SQLiteDatabase btSqliteDB, OldDataBase db){
        btSqliteDB.delete(db.getRememberUserTable(), null, null);
    }


}
