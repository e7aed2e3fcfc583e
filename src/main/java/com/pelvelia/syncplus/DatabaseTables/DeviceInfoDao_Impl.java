/*
 * Implements DeviceInfoDao on a RoomDatabase by preparing one SQL statement per operation in the
 * constructor and running it on each call. Entity writes go through insertion or deletion/update
 * adapters that bind a DeviceInfo's fields to numbered placeholders. The bulk delete and the
 * name-only update reuse shared statements that are acquired, bound, executed and released per
 * call. Reads acquire a pooled RoomSQLiteQuery, run it through DBUtil, map each cursor row into a
 * new DeviceInfo, and close the cursor and release the query in a finally block. Every DAO method
 * first checks that no suspending transaction is open, and every write runs in its own
 * transaction.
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
public final class DeviceInfoDao_Impl implements DeviceInfoDao {
  // Database that all adapters and statements are bound to; every write transaction begins and
  // ends on it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<DeviceInfo> __insertionAdapterOfDeviceInfo;

  private final EntityDeletionOrUpdateAdapter<DeviceInfo> __deletionAdapterOfDeviceInfo;

  private final EntityDeletionOrUpdateAdapter<DeviceInfo> __updateAdapterOfDeviceInfo;

  // Shared statements are reused across calls. Each acquire is paired with a release in a finally
  // block, so a statement is handed back even when execution throws.
  private final SharedSQLiteStatement __preparedStmtOfDeletAll;

  private final SharedSQLiteStatement __preparedStmtOfUpdateDeviceInfo_DeviceName;

  public DeviceInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert SQL uses OR IGNORE to match the interface's conflict strategy. Its six
    // placeholders are filled by bind in the same order as the column list.
    this.__insertionAdapterOfDeviceInfo = new EntityInsertionAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `device_info_table` (`id`,`mac`,`deviceName`,`batteryType`,`batteryRating`,`batteryCapacity`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        // Bind indexes start at 1 and must follow the column list in createQuery; the int fields
        // are widened to long for bindLong.
        stmt.bindLong(1, value.id);
        // Null strings go through bindNull so the column receives SQL NULL rather than a string
        // bind.
        if (value.mac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mac);
        }
        if (value.deviceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceName);
        }
        stmt.bindLong(4, value.batteryType);
        stmt.bindLong(5, value.batteryRating);
        stmt.bindLong(6, value.batteryCapacity);
      }
    };
    this.__deletionAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // Deletes match only on mac, the primary key, so the other fields of the passed DeviceInfo
        // play no part.
        return "DELETE FROM `device_info_table` WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        if (value.mac == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.mac);
        }
      }
    };
    this.__updateAdapterOfDeviceInfo = new EntityDeletionOrUpdateAdapter<DeviceInfo>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT rewrites every column of the row whose mac equals the object's mac,
        // including mac itself; the seventh placeholder is the WHERE key.
        return "UPDATE OR ABORT `device_info_table` SET `id` = ?,`mac` = ?,`deviceName` = ?,`batteryType` = ?,`batteryRating` = ?,`batteryCapacity` = ? WHERE `mac` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeviceInfo value) {
        stmt.bindLong(1, value.id);
        if (value.mac == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mac);
        }
        if (value.deviceName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.deviceName);
        }
        stmt.bindLong(4, value.batteryType);
        stmt.bindLong(5, value.batteryRating);
        stmt.bindLong(6, value.batteryCapacity);
        // The same mac is bound twice, once as the new value and once to find the row, so this
        // update never moves a row to a different mac.
        if (value.mac == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.mac);
        }
      }
    };
    this.__preparedStmtOfDeletAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM device_info_table";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateDeviceInfo_DeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is deviceName then mac, which matches the bind order in
        // updateDeviceInfo_DeviceName.
        final String _query = "UPDATE device_info_table SET deviceName = ? WHERE mac= ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(final DeviceInfo deviceInfo) {
    // The write runs in its own transaction. It is committed only if setTransactionSuccessful is
    // reached; endTransaction in finally rolls back when an exception escapes.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR IGNORE, a duplicate mac produces neither an error nor a change.
      __insertionAdapterOfDeviceInfo.insert(deviceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final DeviceInfo deviceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle runs the DELETE for this object's mac; a mac that is not stored deletes nothing and
      // raises no error.
      __deletionAdapterOfDeviceInfo.handle(deviceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDeviceInfo(final DeviceInfo deviceInfo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A mac that is not stored changes no row; the abort strategy only matters if the new values
      // would break a constraint.
      __updateAdapterOfDeviceInfo.handle(deviceInfo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins and released only after it ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletAll.acquire();
    __db.beginTransaction();
    try {
      // Deletes every row; the affected count that executeUpdateDelete returns is discarded.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletAll.release(_stmt);
    }
  }

  @Override
  public void updateDeviceInfo_DeviceName(final String deviceName, final String mac) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDeviceInfo_DeviceName.acquire();
    // Arguments are bound before the transaction opens. A null mac matches no row, because mac =
    // NULL is never true.
    int _argIndex = 1;
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    _argIndex = 2;
    if (mac == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, mac);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateDeviceInfo_DeviceName.release(_stmt);
    }
  }

  @Override
  public List<DeviceInfo> getDeviceInfo(final String mac) {
    final String _sql = "SELECT * from device_info_table WHERE mac = ?";
    // Acquires a pooled query with room for one argument; the finally block releases it after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (mac == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, mac);
    }
    __db.assertNotSuspendingTransaction();
    // The query runs without a cancellation signal and without copying the cursor, and it is not
    // wrapped in a transaction.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once before the loop, so a missing column throws
      // before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      // The list is sized from the row count. An unmatched mac yields an empty list, never null,
      // and since mac is the primary key the list holds at most one entry.
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceInfo _item;
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        // id is not a constructor parameter, so it is copied onto the object after construction.
        _item = new DeviceInfo(_tmpMac,_tmpDeviceName,_tmpBatteryType,_tmpBatteryRating,_tmpBatteryCapacity);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeviceInfo> getDeviceInfo() {
    final String _sql = "SELECT * from device_info_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Same row mapping as the keyed read, but with no bound arguments, so it returns every stored
    // device.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "mac");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final List<DeviceInfo> _result = new ArrayList<DeviceInfo>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final DeviceInfo _item;
        final String _tmpMac;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpMac = null;
        } else {
          _tmpMac = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        _item = new DeviceInfo(_tmpMac,_tmpDeviceName,_tmpBatteryType,_tmpBatteryRating,_tmpBatteryCapacity);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list: every column maps directly to a String or int, so no type converters
  // are involved.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
