/*
 * Stores and reads battery test records in in_vehicle_test_records_table through Room. The
 * constructor prepares one insert adapter, one update adapter and four shared delete statements,
 * and each write method runs its statement inside its own transaction. Insert and update fill
 * their placeholders through bindRecord, and every query that returns records maps rows through
 * the one cursor converter, which finds columns by name. Query methods close their cursor
 * themselves, except getINTDateForCalendar, which hands its open cursor to the caller.
 */
package com.pelvelia.syncplus.DatabaseTables;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class InVehicleTestRecordsDao_Impl implements InVehicleTestRecordsDao {
  // The database that every statement runs on; its transaction calls wrap each write below.
  private final RoomDatabase __db;

  // Uses INSERT OR IGNORE, so a row that breaks a uniqueness constraint is skipped without an
  // error and the stored row stays unchanged.
  private final EntityInsertionAdapter<InVehicleTestRecords> __insertionAdapterOfInVehicleTestRecords;

  // Updates the row matched by uuid; with OR REPLACE, a constraint conflict during the update
  // replaces the conflicting row instead of failing.
  private final EntityDeletionOrUpdateAdapter<InVehicleTestRecords> __updateAdapterOfInVehicleTestRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecords_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecordsByUser;

  private final SharedSQLiteStatement __preparedStmtOfDeletAll;

  // Builds the adapters and statements once, and each shared statement is reused across calls
  // through acquire and release.
  public InVehicleTestRecordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInVehicleTestRecords = new EntityInsertionAdapter<InVehicleTestRecords>(__db) {
      @Override
      public String createQuery() {
        // The column list has 36 columns and 36 placeholders, and bindRecord binds in this order.
        // A column added here must go in at the same position in bindRecord, the UPDATE SET list
        // and the cursor converter.
        return "INSERT OR IGNORE INTO `in_vehicle_test_records_table` (`uuid`,`finalTestDate`,`ctBtTestFinishDate`,`testType`,`testResult`,`batteryType`,`hybrid`,`batteryCapacity`,`measuredCCA`,`batteryRating`,`SOH`,`SOC`,`measuredVoltage`,`isBatteryCharged`,`crankingTestVoltage`,`crankingTestResult`,`idleVoltage`,`idleResult`,`rippleVoltage`,`rippleResult`,`loadVoltage`,`loadResult`,`finishState`,`callId`,`VIN`,`testerName`,`userEmail`,`uploadStatus`,`clubId`,`stationId`,`safe2StartResult`,`Safe2StartFaultCode`,`psn`,`appVersion`,`fwVersion`,`deviceClass`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InVehicleTestRecords value) {
        bindRecord(stmt, value);
      }
    };
    this.__updateAdapterOfInVehicleTestRecords = new EntityDeletionOrUpdateAdapter<InVehicleTestRecords>(__db) {
      @Override
      public String createQuery() {
        // Lists the same 36 columns in the same order as the insert, plus a 37th placeholder for
        // the WHERE uuid; setting uuid to the value it is matched on leaves the key unchanged.
        return "UPDATE OR REPLACE `in_vehicle_test_records_table` SET `uuid` = ?,`finalTestDate` = ?,`ctBtTestFinishDate` = ?,`testType` = ?,`testResult` = ?,`batteryType` = ?,`hybrid` = ?,`batteryCapacity` = ?,`measuredCCA` = ?,`batteryRating` = ?,`SOH` = ?,`SOC` = ?,`measuredVoltage` = ?,`isBatteryCharged` = ?,`crankingTestVoltage` = ?,`crankingTestResult` = ?,`idleVoltage` = ?,`idleResult` = ?,`rippleVoltage` = ?,`rippleResult` = ?,`loadVoltage` = ?,`loadResult` = ?,`finishState` = ?,`callId` = ?,`VIN` = ?,`testerName` = ?,`userEmail` = ?,`uploadStatus` = ?,`clubId` = ?,`stationId` = ?,`safe2StartResult` = ?,`Safe2StartFaultCode` = ?,`psn` = ?,`appVersion` = ?,`fwVersion` = ?,`deviceClass` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InVehicleTestRecords value) {
        // the SET columns as the insert binds them; the WHERE uuid is the 37th
        bindRecord(stmt, value);
        // A null uuid binds NULL, and uuid = NULL matches no row in SQL, so such an update changes
        // nothing.
        if (value.uuid == null) {
          stmt.bindNull(37);
        } else {
          stmt.bindString(37, value.uuid);
        }
      }
    };
    this.__preparedStmtOfDeleteInVehicleTestRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the LIMIT oldest finalTestDate values among the user's rows, and the
        // outer user filter spares other users' rows that have the same dates. For example, user
        // rows dated 10, 20, 20 and 30 with a limit of 2 select the dates 10 and 20, so three rows
        // are deleted, because both rows dated 20 match the IN list.
        final String _query = "DELETE FROM in_vehicle_test_records_table WHERE finalTestDate IN (SELECT finalTestDate FROM in_vehicle_test_records_table WHERE userEmail=? ORDER BY finalTestDate ASC LIMIT ?)  AND userEmail=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInVehicleTestRecords_1 = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM in_vehicle_test_records_table WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInVehicleTestRecordsByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM in_vehicle_test_records_table WHERE userEmail = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM in_vehicle_test_records_table";
        return _query;
      }
    };
  }

  // the record's 36 columns, in the table's order
  private static void bindRecord(SupportSQLiteStatement stmt, InVehicleTestRecords value) {
    // Nullable string fields bind NULL when null, numeric fields bind directly, and the voltage
    // fields go through bindDouble.
    if (value.uuid == null) {
      stmt.bindNull(1);
    } else {
      stmt.bindString(1, value.uuid);
    }
    stmt.bindLong(2, value.finalTestDate);
    stmt.bindLong(3, value.ctBtTestFinishDate);
    stmt.bindLong(4, value.testType);
    stmt.bindLong(5, value.testResult);
    stmt.bindLong(6, value.batteryType);
    if (value.hybrid == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.hybrid);
    }
    stmt.bindLong(8, value.batteryCapacity);
    stmt.bindLong(9, value.measuredCCA);
    stmt.bindLong(10, value.batteryRating);
    stmt.bindLong(11, value.SOH);
    stmt.bindLong(12, value.SOC);
    stmt.bindDouble(13, value.measuredVoltage);
    if (value.isBatteryCharged == null) {
      stmt.bindNull(14);
    } else {
      stmt.bindString(14, value.isBatteryCharged);
    }
    stmt.bindDouble(15, value.crankingTestVoltage);
    stmt.bindLong(16, value.crankingTestResult);
    stmt.bindDouble(17, value.idleVoltage);
    stmt.bindLong(18, value.idleResult);
    stmt.bindDouble(19, value.rippleVoltage);
    stmt.bindLong(20, value.rippleResult);
    stmt.bindDouble(21, value.loadVoltage);
    stmt.bindLong(22, value.loadResult);
    stmt.bindLong(23, value.finishState);
    if (value.callId == null) {
      stmt.bindNull(24);
    } else {
      stmt.bindString(24, value.callId);
    }
    if (value.VIN == null) {
      stmt.bindNull(25);
    } else {
      stmt.bindString(25, value.VIN);
    }
    if (value.testerName == null) {
      stmt.bindNull(26);
    } else {
      stmt.bindString(26, value.testerName);
    }
    if (value.userEmail == null) {
      stmt.bindNull(27);
    } else {
      stmt.bindString(27, value.userEmail);
    }
    stmt.bindLong(28, value.uploadStatus);
    if (value.clubId == null) {
      stmt.bindNull(29);
    } else {
      stmt.bindString(29, value.clubId);
    }
    if (value.stationId == null) {
      stmt.bindNull(30);
    } else {
      stmt.bindString(30, value.stationId);
    }
    if (value.safe2StartResult == null) {
      stmt.bindNull(31);
    } else {
      stmt.bindString(31, value.safe2StartResult);
    }
    if (value.safe2StartFaultCode == null) {
      stmt.bindNull(32);
    } else {
      stmt.bindString(32, value.safe2StartFaultCode);
    }
    if (value.psn == null) {
      stmt.bindNull(33);
    } else {
      stmt.bindString(33, value.psn);
    }
    if (value.appVersion == null) {
      stmt.bindNull(34);
    } else {
      stmt.bindString(34, value.appVersion);
    }
    if (value.fwVersion == null) {
      stmt.bindNull(35);
    } else {
      stmt.bindString(35, value.fwVersion);
    }
    if (value.deviceClass == null) {
      stmt.bindNull(36);
    } else {
      stmt.bindString(36, value.deviceClass);
    }
  }

  // Inserts one record in its own transaction; a conflicting row is ignored, so the caller gets
  // neither an error nor a replacement.
  @Override
  public void insert(final InVehicleTestRecords inVehicleTestRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInVehicleTestRecords.insert(inVehicleTestRecords);
      // Only reached when the insert returns normally, so an exception skips it and endTransaction
      // rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateInVehicleTestRecords(final InVehicleTestRecords inVehicleTestRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the UPDATE for the record's uuid; a record whose uuid is not stored changes no
      // row.
      __updateAdapterOfInVehicleTestRecords.handle(inVehicleTestRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the number of rows deleted, which can exceed qty when several rows share the oldest
  // dates. In SQLite a negative LIMIT means no limit, so a negative qty deletes all of the user's
  // rows.
  @Override
  public int deleteInVehicleTestRecords(final int qty, final String userEmail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInVehicleTestRecords.acquire();
    int _argIndex = 1;
    // userEmail is bound twice, at 1 for the subquery and at 3 for the outer filter; a null email
    // matches nothing, so nothing is deleted.
    if (userEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userEmail);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, qty);
    _argIndex = 3;
    if (userEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userEmail);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally returns the shared statement for the next call even when the delete
      // throws.
      __preparedStmtOfDeleteInVehicleTestRecords.release(_stmt);
    }
  }

  // Deletes the row with this uuid; nothing is returned or counted, so a uuid that is not stored
  // goes unnoticed.
  @Override
  public void deleteInVehicleTestRecords(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInVehicleTestRecords_1.acquire();
    int _argIndex = 1;
    if (uuid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, uuid);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInVehicleTestRecords_1.release(_stmt);
    }
  }

  // Deletes every record stored for this email; a null email deletes nothing, since userEmail =
  // NULL is never true.
  @Override
  public void deleteInVehicleTestRecordsByUser(final String userEmail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInVehicleTestRecordsByUser.acquire();
    int _argIndex = 1;
    if (userEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userEmail);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInVehicleTestRecordsByUser.release(_stmt);
    }
  }

  // Empties the whole table for all users in one transaction.
  @Override
  public void deletAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletAll.release(_stmt);
    }
  }

  // Returns the row whose finalTestDate equals testDate, or null when none matches. If several
  // rows share that date, only the first the cursor yields is returned, and with no ORDER BY that
  // choice is up to SQLite.
  @Override
  public InVehicleTestRecords getInVehicleTest(final long testDate) {
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE finalTestDate = ?";
    // Takes a pooled query object with one argument slot; the release in finally returns it to the
    // pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, testDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final InVehicleTestRecords _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the user's records that have the given upload status; when none match, the result is an
  // empty list, not null.
  @Override
  public List<InVehicleTestRecords> getInVehicleTestRecords(final int uploadStatus, final String userEmail) {
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE uploadStatus = ? AND userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // The cursor's row count sets the list's initial capacity, so the list does not grow while
      // rows are added.
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows for the email in no guaranteed order, or an empty list for a null email.
  @Override
  public List<InVehicleTestRecords> getInVehicleTestRecordsByUser(final String userEmail) {
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows that match both callId and deviceClass; a null for either argument yields an
  // empty list.
  @Override
  public List<InVehicleTestRecords> getInVehicleTestRecordsByCallidAndDeviceClass(final String callId, final String deviceClass) {
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE callId = ? AND deviceClass = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (callId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, callId);
    }
    _argIndex = 2;
    if (deviceClass == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceClass);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InVehicleTestRecords> getBTW350InVehicleTestRecordsByUser(final String userEmail) {
    // Matches the exact string btw350; with SQLite's default collation, = is case-sensitive.
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE deviceClass = 'btw350' AND userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InVehicleTestRecords> getBTW300InVehicleTestRecordsByUser(final String userEmail) {
    // Matches the exact string btw300; otherwise the same as the btw350 query.
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE deviceClass = 'btw300' AND userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every stored row for all users.
  @Override
  public List<InVehicleTestRecords> getInVehicleTestRecords() {
    final String _sql = "SELECT * from in_vehicle_test_records_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns only the finalTestDate column of the user's rows, for dates in the inclusive range
  // from startTime to endTime.
  @Override
  public Cursor getINTDateForCalendar(final long startTime, final long endTime, final String userEmail) {
    final String _sql = "SELECT finalTestDate from in_vehicle_test_records_table WHERE finalTestDate BETWEEN ? AND ? AND userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, startTime);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTime);
    _argIndex = 3;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    // Runs the query directly and returns the cursor still open, so the caller owns it and must
    // close it.
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  // Builds a record from the current cursor row by looking up each column by name, so the column
  // order of the result does not matter. A result missing any of the 36 columns throws, which
  // limits this converter to SELECT * results.
  private InVehicleTestRecords __entityCursorConverter_comPelveliaSyncplusDatabaseTablesInVehicleTestRecords(Cursor cursor) {
    // The arguments follow the InVehicleTestRecords constructor's order, not the table's: uuid
    // comes second to last, just before deviceClass, so a change to that constructor means
    // reordering these.
    return new InVehicleTestRecords(cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "finalTestDate")),
        cursor.getLong(CursorUtil.getColumnIndexOrThrow(cursor, "ctBtTestFinishDate")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "testType")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "testResult")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "batteryType")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "hybrid")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "batteryCapacity")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "measuredCCA")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "batteryRating")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "SOH")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "SOC")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "measuredVoltage")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "isBatteryCharged")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "crankingTestVoltage")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "crankingTestResult")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "idleVoltage")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "idleResult")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "rippleVoltage")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "rippleResult")),
        cursor.getFloat(CursorUtil.getColumnIndexOrThrow(cursor, "loadVoltage")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "loadResult")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "finishState")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "callId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "VIN")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "testerName")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "userEmail")),
        cursor.getInt(CursorUtil.getColumnIndexOrThrow(cursor, "uploadStatus")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "clubId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "stationId")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "safe2StartResult")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "Safe2StartFaultCode")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "psn")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "appVersion")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "fwVersion")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "uuid")),
        cursor.getString(CursorUtil.getColumnIndexOrThrow(cursor, "deviceClass")));
  }

  // No type converters are needed, since every field binds as a plain long, double or string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
