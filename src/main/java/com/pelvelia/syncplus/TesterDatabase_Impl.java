/*
 * Defines the concrete SQLite database for four tables: user accounts, device info keyed by MAC,
 * in-vehicle test records and cable check records. createOpenHelper wraps a RoomOpenHelper
 * delegate around the platform helper built from the supplied configuration. That delegate
 * creates, drops and validates the tables and forwards lifecycle events to registered callbacks.
 * createInvalidationTracker watches the same four table names so observers learn of writes, and
 * clearAllTables empties them in one transaction. Each DAO accessor lazily builds one instance per
 * database object, guarded by a lock on this.
 */
package com.pelvelia.syncplus;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvelia.syncplus.DatabaseTables.CheckCableRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecordsDao_Impl;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfoDao;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfoDao_Impl;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecordsDao_Impl;
import com.pelvelia.syncplus.DatabaseTables.UserAccountDao;
import com.pelvelia.syncplus.DatabaseTables.UserAccountDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the hooks of TesterDatabase: the schema lives in createAllTables and
 * onValidateSchema, and both must agree column for column with the entity classes named in the
 * validation messages.
 */
@SuppressWarnings("unchecked")
public final class TesterDatabase_Impl extends TesterDatabase {
  /**
   * Null until userAccountDao() first runs. It is volatile so the unlocked read in the accessor
   * only sees an instance whose construction has finished on another thread.
   */
  private volatile UserAccountDao _userAccountDao;

  /**
   * Lazily filled cache for deviceInfoDao(), with the same volatile publication rule as
   * _userAccountDao.
   */
  private volatile DeviceInfoDao _deviceInfoDao;

  /**
   * Lazily filled cache for inVehicleTestRecordsDao(), published the same way.
   */
  private volatile InVehicleTestRecordsDao _inVehicleTestRecordsDao;

  /**
   * Lazily filled cache for checkCableRecordsDao(), published the same way.
   */
  private volatile CheckCableRecordsDao _checkCableRecordsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is compared with the version stored in the file to choose between create, migrate
    // or plain open. The first trailing string is the identity hash and must equal the value
    // inserted into room_master_table below, or RoomOpenHelper rejects the file on open. Change
    // both strings together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted accounts. clubID and stationID
        // take 'N/A' only when an insert omits them entirely, not when it passes NULL explicitly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `userAccount_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `clubID` TEXT DEFAULT 'N/A', `stationID` TEXT DEFAULT 'N/A', `emailAddress` TEXT, `userName` TEXT NOT NULL, `accountLevel` TEXT, `hashPassword` TEXT)");
        // The key is mac, not id, so id may repeat across rows. A second insert with the same mac
        // conflicts, and the DAO's conflict strategy decides the outcome.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device_info_table` (`id` INTEGER NOT NULL, `mac` TEXT NOT NULL, `deviceName` TEXT, `batteryType` INTEGER NOT NULL, `batteryRating` INTEGER NOT NULL, `batteryCapacity` INTEGER NOT NULL, PRIMARY KEY(`mac`))");
        // Rows are keyed by a text uuid. Numeric measurement columns are NOT NULL, so inserting an
        // entity with a null boxed number would fail. Text columns such as VIN and callId accept
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `in_vehicle_test_records_table` (`uuid` TEXT NOT NULL, `finalTestDate` INTEGER NOT NULL, `ctBtTestFinishDate` INTEGER NOT NULL, `testType` INTEGER NOT NULL, `testResult` INTEGER NOT NULL, `batteryType` INTEGER NOT NULL, `hybrid` TEXT, `batteryCapacity` INTEGER NOT NULL, `measuredCCA` INTEGER NOT NULL, `batteryRating` INTEGER NOT NULL, `SOH` INTEGER NOT NULL, `SOC` INTEGER NOT NULL, `measuredVoltage` REAL NOT NULL, `isBatteryCharged` TEXT, `crankingTestVoltage` REAL NOT NULL, `crankingTestResult` INTEGER NOT NULL, `idleVoltage` REAL NOT NULL, `idleResult` INTEGER NOT NULL, `rippleVoltage` REAL NOT NULL, `rippleResult` INTEGER NOT NULL, `loadVoltage` REAL NOT NULL, `loadResult` INTEGER NOT NULL, `finishState` INTEGER NOT NULL, `callId` TEXT, `VIN` TEXT, `testerName` TEXT, `userEmail` TEXT, `uploadStatus` INTEGER NOT NULL, `clubId` TEXT, `stationId` TEXT, `safe2StartResult` TEXT, `Safe2StartFaultCode` TEXT, `psn` TEXT, `appVersion` TEXT, `fwVersion` TEXT, `deviceClass` TEXT, PRIMARY KEY(`uuid`))");
        // Also keyed by uuid. uploadStatus is NOT NULL here as in the in-vehicle table.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `check_cable_records_table` (`uuid` TEXT NOT NULL, `testDate` INTEGER NOT NULL, `batteryVoltage` REAL NOT NULL, `current` INTEGER NOT NULL, `positiveResult` INTEGER NOT NULL, `negativeResult` INTEGER NOT NULL, `clubId` TEXT, `stationId` TEXT, `userEmail` TEXT, `sn` TEXT, `appVer` TEXT, `fwVer` TEXT, `uploadStatus` INTEGER NOT NULL, PRIMARY KEY(`uuid`))");
        // Bookkeeping table the library reads on open to compare the stored identity hash with the
        // one passed to RoomOpenHelper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id overwrites the one bookkeeping row instead of adding
        // another each time the tables are recreated.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '40c11db1b9fd00e2d57231ec0506846b')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `userAccount_table`");
        _db.execSQL("DROP TABLE IF EXISTS `device_info_table`");
        _db.execSQL("DROP TABLE IF EXISTS `in_vehicle_test_records_table`");
        _db.execSQL("DROP TABLE IF EXISTS `check_cable_records_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUserAccountTable = new HashMap<String, TableInfo.Column>(7);
        // Column arguments are name, declared type, not-null flag, primary-key position and
        // default value. Position 1 marks the first key column, and 0 means the column is not in
        // the key.
        _columnsUserAccountTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is kept with its quotes because it is compared as SQL text against the
        // default reported by the file. Dropping the quotes would make every existing file fail
        // validation.
        _columnsUserAccountTable.put("clubID", new TableInfo.Column("clubID", "TEXT", false, 0, "'N/A'", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserAccountTable.put("stationID", new TableInfo.Column("stationID", "TEXT", false, 0, "'N/A'", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserAccountTable.put("emailAddress", new TableInfo.Column("emailAddress", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserAccountTable.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserAccountTable.put("accountLevel", new TableInfo.Column("accountLevel", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserAccountTable.put("hashPassword", new TableInfo.Column("hashPassword", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty because the CREATE statement declares no foreign keys. Any key later added to the
        // SQL must also be added here or validation fails.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserAccountTable = new HashSet<TableInfo.ForeignKey>(0);
        // No indices are expected. An index created on this table outside this schema would show
        // up in the read info and break equality.
        final HashSet<TableInfo.Index> _indicesUserAccountTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserAccountTable = new TableInfo("userAccount_table", _columnsUserAccountTable, _foreignKeysUserAccountTable, _indicesUserAccountTable);
        final TableInfo _existingUserAccountTable = TableInfo.read(_db, "userAccount_table");
        // equals compares table name, columns, foreign keys and indices. A column whose type,
        // nullability, key position or default differs causes a failed result.
        if (! _infoUserAccountTable.equals(_existingUserAccountTable)) {
          return new RoomOpenHelper.ValidationResult(false, "userAccount_table(com.pelvelia.syncplus.DatabaseTables.UserAccount).\n"
                  + " Expected:\n" + _infoUserAccountTable + "\n"
                  + " Found:\n" + _existingUserAccountTable);
        }
        final HashMap<String, TableInfo.Column> _columnsDeviceInfoTable = new HashMap<String, TableInfo.Column>(6);
        // id is NOT NULL but has key position 0, matching the CREATE statement where mac alone is
        // the primary key.
        _columnsDeviceInfoTable.put("id", new TableInfo.Column("id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // mac at key position 1 mirrors PRIMARY KEY(`mac`). Moving the key back to id would
        // require changing both places and adding a migration.
        _columnsDeviceInfoTable.put("mac", new TableInfo.Column("mac", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfoTable.put("deviceName", new TableInfo.Column("deviceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfoTable.put("batteryType", new TableInfo.Column("batteryType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfoTable.put("batteryRating", new TableInfo.Column("batteryRating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeviceInfoTable.put("batteryCapacity", new TableInfo.Column("batteryCapacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeviceInfoTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeviceInfoTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeviceInfoTable = new TableInfo("device_info_table", _columnsDeviceInfoTable, _foreignKeysDeviceInfoTable, _indicesDeviceInfoTable);
        final TableInfo _existingDeviceInfoTable = TableInfo.read(_db, "device_info_table");
        if (! _infoDeviceInfoTable.equals(_existingDeviceInfoTable)) {
          return new RoomOpenHelper.ValidationResult(false, "device_info_table(com.pelvelia.syncplus.DatabaseTables.DeviceInfo).\n"
                  + " Expected:\n" + _infoDeviceInfoTable + "\n"
                  + " Found:\n" + _existingDeviceInfoTable);
        }
        final HashMap<String, TableInfo.Column> _columnsInVehicleTestRecordsTable = new HashMap<String, TableInfo.Column>(36);
        // uuid is the sole key column, as in the CREATE statement.
        _columnsInVehicleTestRecordsTable.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("finalTestDate", new TableInfo.Column("finalTestDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("ctBtTestFinishDate", new TableInfo.Column("ctBtTestFinishDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("testType", new TableInfo.Column("testType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("testResult", new TableInfo.Column("testResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("batteryType", new TableInfo.Column("batteryType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("hybrid", new TableInfo.Column("hybrid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("batteryCapacity", new TableInfo.Column("batteryCapacity", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("measuredCCA", new TableInfo.Column("measuredCCA", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("batteryRating", new TableInfo.Column("batteryRating", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("SOH", new TableInfo.Column("SOH", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("SOC", new TableInfo.Column("SOC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL columns hold the voltages. Type names must match the CREATE text exactly, since
        // INTEGER versus REAL counts as a mismatch.
        _columnsInVehicleTestRecordsTable.put("measuredVoltage", new TableInfo.Column("measuredVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("isBatteryCharged", new TableInfo.Column("isBatteryCharged", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("crankingTestVoltage", new TableInfo.Column("crankingTestVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("crankingTestResult", new TableInfo.Column("crankingTestResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("idleVoltage", new TableInfo.Column("idleVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("idleResult", new TableInfo.Column("idleResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("rippleVoltage", new TableInfo.Column("rippleVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("rippleResult", new TableInfo.Column("rippleResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("loadVoltage", new TableInfo.Column("loadVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("loadResult", new TableInfo.Column("loadResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("finishState", new TableInfo.Column("finishState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("callId", new TableInfo.Column("callId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("VIN", new TableInfo.Column("VIN", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("testerName", new TableInfo.Column("testerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("clubId", new TableInfo.Column("clubId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("safe2StartResult", new TableInfo.Column("safe2StartResult", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The capitalised name matches the CREATE statement character for character. Renaming it
        // in only one place makes validation fail.
        _columnsInVehicleTestRecordsTable.put("Safe2StartFaultCode", new TableInfo.Column("Safe2StartFaultCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("psn", new TableInfo.Column("psn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("appVersion", new TableInfo.Column("appVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("fwVersion", new TableInfo.Column("fwVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInVehicleTestRecordsTable.put("deviceClass", new TableInfo.Column("deviceClass", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInVehicleTestRecordsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInVehicleTestRecordsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInVehicleTestRecordsTable = new TableInfo("in_vehicle_test_records_table", _columnsInVehicleTestRecordsTable, _foreignKeysInVehicleTestRecordsTable, _indicesInVehicleTestRecordsTable);
        final TableInfo _existingInVehicleTestRecordsTable = TableInfo.read(_db, "in_vehicle_test_records_table");
        if (! _infoInVehicleTestRecordsTable.equals(_existingInVehicleTestRecordsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "in_vehicle_test_records_table(com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords).\n"
                  + " Expected:\n" + _infoInVehicleTestRecordsTable + "\n"
                  + " Found:\n" + _existingInVehicleTestRecordsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCheckCableRecordsTable = new HashMap<String, TableInfo.Column>(13);
        // Expected columns for the cable check table follow, and they must match its CREATE
        // statement above.
        _columnsCheckCableRecordsTable.put("uuid", new TableInfo.Column("uuid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("testDate", new TableInfo.Column("testDate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("batteryVoltage", new TableInfo.Column("batteryVoltage", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("current", new TableInfo.Column("current", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("positiveResult", new TableInfo.Column("positiveResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("negativeResult", new TableInfo.Column("negativeResult", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("clubId", new TableInfo.Column("clubId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("stationId", new TableInfo.Column("stationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("userEmail", new TableInfo.Column("userEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("sn", new TableInfo.Column("sn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("appVer", new TableInfo.Column("appVer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("fwVer", new TableInfo.Column("fwVer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCheckCableRecordsTable.put("uploadStatus", new TableInfo.Column("uploadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCheckCableRecordsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCheckCableRecordsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCheckCableRecordsTable = new TableInfo("check_cable_records_table", _columnsCheckCableRecordsTable, _foreignKeysCheckCableRecordsTable, _indicesCheckCableRecordsTable);
        final TableInfo _existingCheckCableRecordsTable = TableInfo.read(_db, "check_cable_records_table");
        if (! _infoCheckCableRecordsTable.equals(_existingCheckCableRecordsTable)) {
          return new RoomOpenHelper.ValidationResult(false, "check_cable_records_table(com.pelvelia.syncplus.DatabaseTables.CheckCableRecords).\n"
                  + " Expected:\n" + _infoCheckCableRecordsTable + "\n"
                  + " Found:\n" + _existingCheckCableRecordsTable);
        }
        // Reached only when all four tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "40c11db1b9fd00e2d57231ec0506846b", "e306bcea9a5049a644f3adf62e7bc46e");
    // The RoomOpenHelper is passed as the platform callback, so create, upgrade and open events
    // from the factory's helper flow through the delegate above. Context and file name come
    // unchanged from the Room configuration.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete helper implementation. This method only returns
    // it, and the base class opens it later.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no full-text shadow tables or views. The tracker
    // is told the four table names, which must match the CREATE statements or change notifications
    // will not fire for them.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "userAccount_table","device_info_table","in_vehicle_test_records_table","check_cable_records_table");
  }

  @Override
  public void clearAllTables() {
    // The call fails if it runs on the main thread, because the deletes and the VACUUM can take
    // noticeable time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // beginTransaction goes through the base class so the invalidation tracker sees the writes
      // and notifies observers after commit.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `userAccount_table`");
      _db.execSQL("DELETE FROM `device_info_table`");
      _db.execSQL("DELETE FROM `in_vehicle_test_records_table`");
      _db.execSQL("DELETE FROM `check_cable_records_table`");
      // Without this mark, endTransaction in the finally block rolls back all four deletes.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws, so the transaction is always closed before the cleanup
      // steps.
      super.endTransaction();
      // A full WAL checkpoint copies the log back into the main file before VACUUM. The cursor is
      // closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this method is called within an outer
      // transaction, the inner begin only nests, and the compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(UserAccountDao.class, UserAccountDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DeviceInfoDao.class, DeviceInfoDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(InVehicleTestRecordsDao.class, InVehicleTestRecordsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CheckCableRecordsDao.class, CheckCableRecordsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public UserAccountDao userAccountDao() {
    if (_userAccountDao != null) {
      return _userAccountDao;
    } else {
      synchronized(this) {
        if(_userAccountDao == null) {
          _userAccountDao = new UserAccountDao_Impl(this);
        }
        return _userAccountDao;
      }
    }
  }

  @Override
  public DeviceInfoDao deviceInfoDao() {
    if (_deviceInfoDao != null) {
      return _deviceInfoDao;
    } else {
      synchronized(this) {
        if(_deviceInfoDao == null) {
          _deviceInfoDao = new DeviceInfoDao_Impl(this);
        }
        return _deviceInfoDao;
      }
    }
  }

  @Override
  public InVehicleTestRecordsDao inVehicleTestRecordsDao() {
    if (_inVehicleTestRecordsDao != null) {
      return _inVehicleTestRecordsDao;
    } else {
      synchronized(this) {
        if(_inVehicleTestRecordsDao == null) {
          _inVehicleTestRecordsDao = new InVehicleTestRecordsDao_Impl(this);
        }
        return _inVehicleTestRecordsDao;
      }
    }
  }

  @Override
  public CheckCableRecordsDao checkCableRecordsDao() {
    if (_checkCableRecordsDao != null) {
      return _checkCableRecordsDao;
    } else {
      synchronized(this) {
        if(_checkCableRecordsDao == null) {
          _checkCableRecordsDao = new CheckCableRecordsDao_Impl(this);
        }
        return _checkCableRecordsDao;
      }
    }
  }
}
