/*
 * Stores and reads rows of check_cable_records_table through Room on SQLite, mapping each row's
 * thirteen columns to and from CheckCableRecords objects. The constructor builds three entity
 * adapters (insert, delete by uuid, full update matched on uuid) and four reusable statements for
 * bulk deletes. Each write method runs exactly one of these inside its own transaction, so a
 * failure leaves the table unchanged. Each reader borrows a pooled query, binds its filters, turns
 * cursor rows into objects, and then closes the cursor and returns the query in a finally block.
 * uuid is the column that single-row delete and update match on, while testDate and userEmail
 * drive filtering, ordering and trimming.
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
public final class CheckCableRecordsDao_Impl implements CheckCableRecordsDao {
  // Database shared by every adapter and statement below. Write methods open and end transactions
  // on it, and readers query it directly without a transaction.
  private final RoomDatabase __db;

  // Turns a CheckCableRecords object into one INSERT OR IGNORE row. insert uses it to get back the
  // new row id.
  private final EntityInsertionAdapter<CheckCableRecords> __insertionAdapterOfCheckCableRecords;

  // Deletes the stored row whose uuid equals the passed object's uuid. The object's other fields
  // play no part.
  private final EntityDeletionOrUpdateAdapter<CheckCableRecords> __deletionAdapterOfCheckCableRecords;

  // Overwrites every column of the stored row whose uuid matches the passed object.
  private final EntityDeletionOrUpdateAdapter<CheckCableRecords> __updateAdapterOfCheckCableRecords;

  // Each of these four holders keeps one compiled statement that acquire hands out and release
  // takes back. Every method that acquires one releases it in a finally block so later calls can
  // reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCheckCableRecordsByUUID;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCheckCableRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteCheckCableRecordsByUser;

  // Only records the SQL text and binding rules. Each statement is compiled by Room the first time
  // it is acquired, not here.
  public CheckCableRecordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCheckCableRecords = new EntityInsertionAdapter<CheckCableRecords>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE means a row that breaks a uniqueness or other conflict constraint is skipped
        // silently, instead of raising an error or replacing the stored row.
        return "INSERT OR IGNORE INTO `check_cable_records_table` (`uuid`,`testDate`,`batteryVoltage`,`current`,`positiveResult`,`negativeResult`,`clubId`,`stationId`,`userEmail`,`sn`,`appVer`,`fwVer`,`uploadStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckCableRecords value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        stmt.bindLong(2, value.testDate);
        // Stored as a SQLite REAL, but every reader below takes it back with getFloat. Any
        // precision beyond a float is therefore lost on the way out.
        stmt.bindDouble(3, value.batteryVoltage);
        stmt.bindLong(4, value.current);
        stmt.bindLong(5, value.positiveResult);
        stmt.bindLong(6, value.negativeResult);
        if (value.clubId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.clubId);
        }
        if (value.stationId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.stationId);
        }
        if (value.userEmail == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.userEmail);
        }
        if (value.sn == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sn);
        }
        if (value.appVer == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.appVer);
        }
        if (value.fwVer == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fwVer);
        }
        // uploadStatus is bound as a plain integer. Readers filter on this exact stored value in
        // getCheckCableRecords(int, String).
        stmt.bindLong(13, value.uploadStatus);
      }
    };
    this.__deletionAdapterOfCheckCableRecords = new EntityDeletionOrUpdateAdapter<CheckCableRecords>(__db) {
      @Override
      public String createQuery() {
        // Matches on uuid alone. A null uuid binds NULL, and because `= NULL` is never true in
        // SQL, nothing is deleted.
        return "DELETE FROM `check_cable_records_table` WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckCableRecords value) {
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
      }
    };
    this.__updateAdapterOfCheckCableRecords = new EntityDeletionOrUpdateAdapter<CheckCableRecords>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict throw and undo this statement. The exception
        // then leaves updateCheckCableRecords before setTransactionSuccessful, so its transaction
        // ends without committing.
        return "UPDATE OR ABORT `check_cable_records_table` SET `uuid` = ?,`testDate` = ?,`batteryVoltage` = ?,`current` = ?,`positiveResult` = ?,`negativeResult` = ?,`clubId` = ?,`stationId` = ?,`userEmail` = ?,`sn` = ?,`appVer` = ?,`fwVer` = ?,`uploadStatus` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CheckCableRecords value) {
        // Placeholder 1 sets uuid to the same value the WHERE clause matches, so the key of the
        // updated row stays as it was.
        if (value.uuid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.uuid);
        }
        stmt.bindLong(2, value.testDate);
        stmt.bindDouble(3, value.batteryVoltage);
        stmt.bindLong(4, value.current);
        stmt.bindLong(5, value.positiveResult);
        stmt.bindLong(6, value.negativeResult);
        if (value.clubId == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.clubId);
        }
        if (value.stationId == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.stationId);
        }
        if (value.userEmail == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.userEmail);
        }
        if (value.sn == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.sn);
        }
        if (value.appVer == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.appVer);
        }
        if (value.fwVer == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.fwVer);
        }
        stmt.bindLong(13, value.uploadStatus);
        // Placeholder 14 is the WHERE key, bound from the same field as placeholder 1. If no row
        // has this uuid, or the uuid is null, no row changes and no error is raised.
        if (value.uuid == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.uuid);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: removes every record of every user.
        final String _query = "DELETE FROM check_cable_records_table";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCheckCableRecordsByUUID = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM check_cable_records_table WHERE uuid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCheckCableRecords = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subquery picks the testDate values of the user's qty oldest rows, and the outer
        // query deletes that user's rows carrying those dates. For example, with qty 2 and the
        // user's dates 100, 200, 200, 300, the subquery yields 100 and 200, and three rows are
        // deleted, leaving only 300.
        final String _query = "DELETE FROM check_cable_records_table WHERE testDate IN (SELECT testDate FROM check_cable_records_table WHERE userEmail=? ORDER BY testDate ASC LIMIT ?)  AND userEmail=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteCheckCableRecordsByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes all of one user's records. A null userEmail matches no row.
        final String _query = "DELETE FROM check_cable_records_table WHERE userEmail = ?";
        return _query;
      }
    };
  }

  // Returns the row id from the insertion adapter inside a transaction that commits only if the
  // insert completes.
  @Override
  public long insert(final CheckCableRecords checkCableRecords) {
    // Room throws here if the thread is inside a suspending (coroutine) transaction, where this
    // blocking call is not allowed. The same guard opens every method below.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the new row id. When OR IGNORE skipped the row, it returns -1 instead, which lets
      // callers tell a skipped duplicate from a stored record.
      long _result = __insertionAdapterOfCheckCableRecords.insertAndReturnId(checkCableRecords);
      // Reached only if the insert did not throw. Without this call, endTransaction in the finally
      // block rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final CheckCableRecords checkCableRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the object's uuid and runs the delete. Its count of affected rows is
      // discarded, so callers cannot tell whether a row was found.
      __deletionAdapterOfCheckCableRecords.handle(checkCableRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCheckCableRecords(final CheckCableRecords checkCableRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The affected-row count from handle is discarded. An unmatched uuid therefore passes
      // silently.
      __updateAdapterOfCheckCableRecords.handle(checkCableRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction starts and released only after
    // endTransaction. Release sits in the finally block so it happens even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteCheckCableRecordsByUUID(final String uuid) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCheckCableRecordsByUUID.acquire();
    // Arguments are bound on the acquired statement before the transaction opens. They stay bound
    // until the statement is released.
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
      __preparedStmtOfDeleteCheckCableRecordsByUUID.release(_stmt);
    }
  }

  // Trims a user's oldest records and returns how many rows were actually deleted.
  @Override
  public int deleteCheckCableRecords(final int qty, final String userEmail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCheckCableRecords.acquire();
    // The same userEmail is bound twice, at placeholders 1 and 3. Placeholder 1 limits which dates
    // the subquery picks, and placeholder 3 keeps other users' rows with those same dates from
    // being deleted.
    int _argIndex = 1;
    if (userEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userEmail);
    }
    _argIndex = 2;
    // qty becomes the LIMIT. A qty of 0 deletes nothing, and a negative LIMIT means no limit in
    // SQLite, so every row of the user would go.
    _stmt.bindLong(_argIndex, qty);
    _argIndex = 3;
    if (userEmail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userEmail);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed. This can exceed qty when the user
      // has several rows sharing one of the chosen dates, as in the worked example above.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteCheckCableRecords.release(_stmt);
    }
  }

  @Override
  public void deleteCheckCableRecordsByUser(final String userEmail) {
    __db.assertNotSuspendingTransaction();
    // Same acquire, bind, transaction and release order as deleteCheckCableRecordsByUUID. Only the
    // column matched differs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCheckCableRecordsByUser.acquire();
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
      __preparedStmtOfDeleteCheckCableRecordsByUser.release(_stmt);
    }
  }

  @Override
  public List<CheckCableRecords> getCheckCableRecords() {
    // Reads the whole table with no filter and no ORDER BY, so the order of the returned list is
    // whatever SQLite yields.
    final String _sql = "SELECT * from check_cable_records_table";
    // Borrows a query object from Room's shared pool, sized here for zero arguments. The finally
    // block at the end returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask for the cursor as is: no copied cursor and no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name, so the column order of `SELECT *` does not
      // matter. If a column is missing, this throws IllegalArgumentException before any row is
      // read.
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryVoltage");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfPositiveResult = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveResult");
      final int _cursorIndexOfNegativeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeResult");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "appVer");
      final int _cursorIndexOfFwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVer");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      // Presized to the cursor's row count. An empty table yields an empty list, never null.
      final List<CheckCableRecords> _result = new ArrayList<CheckCableRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CheckCableRecords _item;
        final String _tmpUuid;
        // Only the String columns are checked for NULL. The numeric columns go straight to
        // getLong, getFloat and getInt.
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpTestDate;
        _tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
        final float _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getFloat(_cursorIndexOfBatteryVoltage);
        final int _tmpCurrent;
        _tmpCurrent = _cursor.getInt(_cursorIndexOfCurrent);
        final int _tmpPositiveResult;
        _tmpPositiveResult = _cursor.getInt(_cursorIndexOfPositiveResult);
        final int _tmpNegativeResult;
        _tmpNegativeResult = _cursor.getInt(_cursorIndexOfNegativeResult);
        final String _tmpClubId;
        if (_cursor.isNull(_cursorIndexOfClubId)) {
          _tmpClubId = null;
        } else {
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        }
        final String _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpAppVer;
        if (_cursor.isNull(_cursorIndexOfAppVer)) {
          _tmpAppVer = null;
        } else {
          _tmpAppVer = _cursor.getString(_cursorIndexOfAppVer);
        }
        final String _tmpFwVer;
        if (_cursor.isNull(_cursorIndexOfFwVer)) {
          _tmpFwVer = null;
        } else {
          _tmpFwVer = _cursor.getString(_cursorIndexOfFwVer);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        // Arguments must keep the order of the CheckCableRecords constructor's parameters. Most of
        // them are Strings, so a swap there would compile and silently put values in the wrong
        // fields.
        _item = new CheckCableRecords(_tmpUuid,_tmpTestDate,_tmpBatteryVoltage,_tmpCurrent,_tmpPositiveResult,_tmpNegativeResult,_tmpClubId,_tmpStationId,_tmpUserEmail,_tmpSn,_tmpAppVer,_tmpFwVer,_tmpUploadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, whether the loop finished or
      // threw.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CheckCableRecords> getCheckCableRecordsByUser(final String userEmail) {
    // Returns one user's records, newest testDate first. A null userEmail binds NULL and so
    // returns an empty list.
    final String _sql = "SELECT * from check_cable_records_table WHERE userEmail = ? ORDER BY testDate Desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userEmail == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userEmail);
    }
    __db.assertNotSuspendingTransaction();
    // The rest of this method maps rows exactly as getCheckCableRecords() does, differing only in
    // the filter and ordering.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryVoltage");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfPositiveResult = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveResult");
      final int _cursorIndexOfNegativeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeResult");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "appVer");
      final int _cursorIndexOfFwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVer");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final List<CheckCableRecords> _result = new ArrayList<CheckCableRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CheckCableRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpTestDate;
        _tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
        final float _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getFloat(_cursorIndexOfBatteryVoltage);
        final int _tmpCurrent;
        _tmpCurrent = _cursor.getInt(_cursorIndexOfCurrent);
        final int _tmpPositiveResult;
        _tmpPositiveResult = _cursor.getInt(_cursorIndexOfPositiveResult);
        final int _tmpNegativeResult;
        _tmpNegativeResult = _cursor.getInt(_cursorIndexOfNegativeResult);
        final String _tmpClubId;
        if (_cursor.isNull(_cursorIndexOfClubId)) {
          _tmpClubId = null;
        } else {
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        }
        final String _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpAppVer;
        if (_cursor.isNull(_cursorIndexOfAppVer)) {
          _tmpAppVer = null;
        } else {
          _tmpAppVer = _cursor.getString(_cursorIndexOfAppVer);
        }
        final String _tmpFwVer;
        if (_cursor.isNull(_cursorIndexOfFwVer)) {
          _tmpFwVer = null;
        } else {
          _tmpFwVer = _cursor.getString(_cursorIndexOfFwVer);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _item = new CheckCableRecords(_tmpUuid,_tmpTestDate,_tmpBatteryVoltage,_tmpCurrent,_tmpPositiveResult,_tmpNegativeResult,_tmpClubId,_tmpStationId,_tmpUserEmail,_tmpSn,_tmpAppVer,_tmpFwVer,_tmpUploadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a record by its testDate alone, across all users.
  @Override
  public CheckCableRecords getCheckCableRecords(final long testDate) {
    // There is no ORDER BY or user filter. If several rows share this testDate, which one is
    // returned is not fixed.
    final String _sql = "SELECT * from check_cable_records_table WHERE testDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, testDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryVoltage");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfPositiveResult = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveResult");
      final int _cursorIndexOfNegativeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeResult");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "appVer");
      final int _cursorIndexOfFwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVer");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final CheckCableRecords _result;
      // moveToFirst is false when nothing matches, and the method then returns null rather than an
      // empty object. Rows after the first are ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpTestDate;
        _tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
        final float _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getFloat(_cursorIndexOfBatteryVoltage);
        final int _tmpCurrent;
        _tmpCurrent = _cursor.getInt(_cursorIndexOfCurrent);
        final int _tmpPositiveResult;
        _tmpPositiveResult = _cursor.getInt(_cursorIndexOfPositiveResult);
        final int _tmpNegativeResult;
        _tmpNegativeResult = _cursor.getInt(_cursorIndexOfNegativeResult);
        final String _tmpClubId;
        if (_cursor.isNull(_cursorIndexOfClubId)) {
          _tmpClubId = null;
        } else {
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        }
        final String _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpAppVer;
        if (_cursor.isNull(_cursorIndexOfAppVer)) {
          _tmpAppVer = null;
        } else {
          _tmpAppVer = _cursor.getString(_cursorIndexOfAppVer);
        }
        final String _tmpFwVer;
        if (_cursor.isNull(_cursorIndexOfFwVer)) {
          _tmpFwVer = null;
        } else {
          _tmpFwVer = _cursor.getString(_cursorIndexOfFwVer);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        _result = new CheckCableRecords(_tmpUuid,_tmpTestDate,_tmpBatteryVoltage,_tmpCurrent,_tmpPositiveResult,_tmpNegativeResult,_tmpClubId,_tmpStationId,_tmpUserEmail,_tmpSn,_tmpAppVer,_tmpFwVer,_tmpUploadStatus);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the records of one account whose uploadStatus equals the given value exactly, in no
  // fixed order.
  @Override
  public List<CheckCableRecords> getCheckCableRecords(final int uploadStatus, final String account) {
    final String _sql = "SELECT * from check_cable_records_table WHERE uploadStatus = ? AND userEmail = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Placeholder 1 takes uploadStatus and placeholder 2 takes account, matching the order of the
    // two `?` in the query.
    _statement.bindLong(_argIndex, uploadStatus);
    _argIndex = 2;
    // A null account binds NULL, which `userEmail = ?` never matches, so the result is an empty
    // list.
    if (account == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, account);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "testDate");
      final int _cursorIndexOfBatteryVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryVoltage");
      final int _cursorIndexOfCurrent = CursorUtil.getColumnIndexOrThrow(_cursor, "current");
      final int _cursorIndexOfPositiveResult = CursorUtil.getColumnIndexOrThrow(_cursor, "positiveResult");
      final int _cursorIndexOfNegativeResult = CursorUtil.getColumnIndexOrThrow(_cursor, "negativeResult");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfSn = CursorUtil.getColumnIndexOrThrow(_cursor, "sn");
      final int _cursorIndexOfAppVer = CursorUtil.getColumnIndexOrThrow(_cursor, "appVer");
      final int _cursorIndexOfFwVer = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVer");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      // An empty match gives an empty list, never null, just as in the other list readers.
      final List<CheckCableRecords> _result = new ArrayList<CheckCableRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CheckCableRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpTestDate;
        _tmpTestDate = _cursor.getLong(_cursorIndexOfTestDate);
        final float _tmpBatteryVoltage;
        _tmpBatteryVoltage = _cursor.getFloat(_cursorIndexOfBatteryVoltage);
        final int _tmpCurrent;
        _tmpCurrent = _cursor.getInt(_cursorIndexOfCurrent);
        final int _tmpPositiveResult;
        _tmpPositiveResult = _cursor.getInt(_cursorIndexOfPositiveResult);
        final int _tmpNegativeResult;
        _tmpNegativeResult = _cursor.getInt(_cursorIndexOfNegativeResult);
        final String _tmpClubId;
        if (_cursor.isNull(_cursorIndexOfClubId)) {
          _tmpClubId = null;
        } else {
          _tmpClubId = _cursor.getString(_cursorIndexOfClubId);
        }
        final String _tmpStationId;
        if (_cursor.isNull(_cursorIndexOfStationId)) {
          _tmpStationId = null;
        } else {
          _tmpStationId = _cursor.getString(_cursorIndexOfStationId);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final String _tmpSn;
        if (_cursor.isNull(_cursorIndexOfSn)) {
          _tmpSn = null;
        } else {
          _tmpSn = _cursor.getString(_cursorIndexOfSn);
        }
        final String _tmpAppVer;
        if (_cursor.isNull(_cursorIndexOfAppVer)) {
          _tmpAppVer = null;
        } else {
          _tmpAppVer = _cursor.getString(_cursorIndexOfAppVer);
        }
        final String _tmpFwVer;
        if (_cursor.isNull(_cursorIndexOfFwVer)) {
          _tmpFwVer = null;
        } else {
          _tmpFwVer = _cursor.getString(_cursorIndexOfFwVer);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
        // Built with the same constructor argument order as in the other readers. Any change to
        // the CheckCableRecords constructor must be mirrored in all four places.
        _item = new CheckCableRecords(_tmpUuid,_tmpTestDate,_tmpBatteryVoltage,_tmpCurrent,_tmpPositiveResult,_tmpNegativeResult,_tmpClubId,_tmpStationId,_tmpUserEmail,_tmpSn,_tmpAppVer,_tmpFwVer,_tmpUploadStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because no column here needs a type converter: every field is bound and
  // read as a String or a primitive number.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
