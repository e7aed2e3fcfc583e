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
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<InVehicleTestRecords> __insertionAdapterOfInVehicleTestRecords;

  private final EntityDeletionOrUpdateAdapter<InVehicleTestRecords> __updateAdapterOfInVehicleTestRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecords;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecords_1;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInVehicleTestRecordsByUser;

  private final SharedSQLiteStatement __preparedStmtOfDeletAll;

  public InVehicleTestRecordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInVehicleTestRecords = new EntityInsertionAdapter<InVehicleTestRecords>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `in_vehicle_test_records_table` (`uuid`,`finalTestDate`,`ctBtTestFinishDate`,`testType`,`testResult`,`batteryType`,`hybrid`,`batteryCapacity`,`measuredCCA`,`batteryRating`,`SOH`,`SOC`,`measuredVoltage`,`isBatteryCharged`,`crankingTestVoltage`,`crankingTestResult`,`idleVoltage`,`idleResult`,`rippleVoltage`,`rippleResult`,`loadVoltage`,`loadResult`,`finishState`,`callId`,`VIN`,`testerName`,`userEmail`,`uploadStatus`,`clubId`,`stationId`,`safe2StartResult`,`Safe2StartFaultCode`,`psn`,`appVersion`,`fwVersion`,`deviceClass`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InVehicleTestRecords value) {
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
    };
    this.__updateAdapterOfInVehicleTestRecords = new EntityDeletionOrUpdateAdapter<InVehicleTestRecords>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `in_vehicle_test_records_table` SET `uuid` = ?,`finalTestDate` = ?,`ctBtTestFinishDate` = ?,`testType` = ?,`testResult` = ?,`batteryType` = ?,`hybrid` = ?,`batteryCapacity` = ?,`measuredCCA` = ?,`batteryRating` = ?,`SOH` = ?,`SOC` = ?,`measuredVoltage` = ?,`isBatteryCharged` = ?,`crankingTestVoltage` = ?,`crankingTestResult` = ?,`idleVoltage` = ?,`idleResult` = ?,`rippleVoltage` = ?,`rippleResult` = ?,`loadVoltage` = ?,`loadResult` = ?,`finishState` = ?,`callId` = ?,`VIN` = ?,`testerName` = ?,`userEmail` = ?,`uploadStatus` = ?,`clubId` = ?,`stationId` = ?,`safe2StartResult` = ?,`Safe2StartFaultCode` = ?,`psn` = ?,`appVersion` = ?,`fwVersion` = ?,`deviceClass` = ? WHERE `uuid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InVehicleTestRecords value) {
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

  @Override
  public void insert(final InVehicleTestRecords inVehicleTestRecords) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInVehicleTestRecords.insert(inVehicleTestRecords);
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
      __updateAdapterOfInVehicleTestRecords.handle(inVehicleTestRecords);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteInVehicleTestRecords(final int qty, final String userEmail) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInVehicleTestRecords.acquire();
    int _argIndex = 1;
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
      __preparedStmtOfDeleteInVehicleTestRecords.release(_stmt);
    }
  }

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

  @Override
  public InVehicleTestRecords getInVehicleTest(final long testDate) {
    final String _sql = "SELECT * from in_vehicle_test_records_table WHERE finalTestDate = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, testDate);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final InVehicleTestRecords _result;
      if(_cursor.moveToFirst()) {
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _result = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InVehicleTestRecords> getBTW350InVehicleTestRecordsByUser(final String userEmail) {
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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InVehicleTestRecords> getBTW300InVehicleTestRecordsByUser(final String userEmail) {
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
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<InVehicleTestRecords> getInVehicleTestRecords() {
    final String _sql = "SELECT * from in_vehicle_test_records_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _cursorIndexOfFinalTestDate = CursorUtil.getColumnIndexOrThrow(_cursor, "finalTestDate");
      final int _cursorIndexOfCtBtTestFinishDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ctBtTestFinishDate");
      final int _cursorIndexOfTestType = CursorUtil.getColumnIndexOrThrow(_cursor, "testType");
      final int _cursorIndexOfTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "testResult");
      final int _cursorIndexOfBatteryType = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryType");
      final int _cursorIndexOfHybrid = CursorUtil.getColumnIndexOrThrow(_cursor, "hybrid");
      final int _cursorIndexOfBatteryCapacity = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryCapacity");
      final int _cursorIndexOfMeasuredCCA = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredCCA");
      final int _cursorIndexOfBatteryRating = CursorUtil.getColumnIndexOrThrow(_cursor, "batteryRating");
      final int _cursorIndexOfSOH = CursorUtil.getColumnIndexOrThrow(_cursor, "SOH");
      final int _cursorIndexOfSOC = CursorUtil.getColumnIndexOrThrow(_cursor, "SOC");
      final int _cursorIndexOfMeasuredVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "measuredVoltage");
      final int _cursorIndexOfIsBatteryCharged = CursorUtil.getColumnIndexOrThrow(_cursor, "isBatteryCharged");
      final int _cursorIndexOfCrankingTestVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestVoltage");
      final int _cursorIndexOfCrankingTestResult = CursorUtil.getColumnIndexOrThrow(_cursor, "crankingTestResult");
      final int _cursorIndexOfIdleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "idleVoltage");
      final int _cursorIndexOfIdleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "idleResult");
      final int _cursorIndexOfRippleVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleVoltage");
      final int _cursorIndexOfRippleResult = CursorUtil.getColumnIndexOrThrow(_cursor, "rippleResult");
      final int _cursorIndexOfLoadVoltage = CursorUtil.getColumnIndexOrThrow(_cursor, "loadVoltage");
      final int _cursorIndexOfLoadResult = CursorUtil.getColumnIndexOrThrow(_cursor, "loadResult");
      final int _cursorIndexOfFinishState = CursorUtil.getColumnIndexOrThrow(_cursor, "finishState");
      final int _cursorIndexOfCallId = CursorUtil.getColumnIndexOrThrow(_cursor, "callId");
      final int _cursorIndexOfVIN = CursorUtil.getColumnIndexOrThrow(_cursor, "VIN");
      final int _cursorIndexOfTesterName = CursorUtil.getColumnIndexOrThrow(_cursor, "testerName");
      final int _cursorIndexOfUserEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "userEmail");
      final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
      final int _cursorIndexOfClubId = CursorUtil.getColumnIndexOrThrow(_cursor, "clubId");
      final int _cursorIndexOfStationId = CursorUtil.getColumnIndexOrThrow(_cursor, "stationId");
      final int _cursorIndexOfSafe2StartResult = CursorUtil.getColumnIndexOrThrow(_cursor, "safe2StartResult");
      final int _cursorIndexOfSafe2StartFaultCode = CursorUtil.getColumnIndexOrThrow(_cursor, "Safe2StartFaultCode");
      final int _cursorIndexOfPsn = CursorUtil.getColumnIndexOrThrow(_cursor, "psn");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfFwVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "fwVersion");
      final int _cursorIndexOfDeviceClass = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceClass");
      final List<InVehicleTestRecords> _result = new ArrayList<InVehicleTestRecords>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InVehicleTestRecords _item;
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        final long _tmpFinalTestDate;
        _tmpFinalTestDate = _cursor.getLong(_cursorIndexOfFinalTestDate);
        final long _tmpCtBtTestFinishDate;
        _tmpCtBtTestFinishDate = _cursor.getLong(_cursorIndexOfCtBtTestFinishDate);
        final int _tmpTestType;
        _tmpTestType = _cursor.getInt(_cursorIndexOfTestType);
        final int _tmpTestResult;
        _tmpTestResult = _cursor.getInt(_cursorIndexOfTestResult);
        final int _tmpBatteryType;
        _tmpBatteryType = _cursor.getInt(_cursorIndexOfBatteryType);
        final String _tmpHybrid;
        if (_cursor.isNull(_cursorIndexOfHybrid)) {
          _tmpHybrid = null;
        } else {
          _tmpHybrid = _cursor.getString(_cursorIndexOfHybrid);
        }
        final int _tmpBatteryCapacity;
        _tmpBatteryCapacity = _cursor.getInt(_cursorIndexOfBatteryCapacity);
        final int _tmpMeasuredCCA;
        _tmpMeasuredCCA = _cursor.getInt(_cursorIndexOfMeasuredCCA);
        final int _tmpBatteryRating;
        _tmpBatteryRating = _cursor.getInt(_cursorIndexOfBatteryRating);
        final int _tmpSOH;
        _tmpSOH = _cursor.getInt(_cursorIndexOfSOH);
        final int _tmpSOC;
        _tmpSOC = _cursor.getInt(_cursorIndexOfSOC);
        final float _tmpMeasuredVoltage;
        _tmpMeasuredVoltage = _cursor.getFloat(_cursorIndexOfMeasuredVoltage);
        final String _tmpIsBatteryCharged;
        if (_cursor.isNull(_cursorIndexOfIsBatteryCharged)) {
          _tmpIsBatteryCharged = null;
        } else {
          _tmpIsBatteryCharged = _cursor.getString(_cursorIndexOfIsBatteryCharged);
        }
        final float _tmpCrankingTestVoltage;
        _tmpCrankingTestVoltage = _cursor.getFloat(_cursorIndexOfCrankingTestVoltage);
        final int _tmpCrankingTestResult;
        _tmpCrankingTestResult = _cursor.getInt(_cursorIndexOfCrankingTestResult);
        final float _tmpIdleVoltage;
        _tmpIdleVoltage = _cursor.getFloat(_cursorIndexOfIdleVoltage);
        final int _tmpIdleResult;
        _tmpIdleResult = _cursor.getInt(_cursorIndexOfIdleResult);
        final float _tmpRippleVoltage;
        _tmpRippleVoltage = _cursor.getFloat(_cursorIndexOfRippleVoltage);
        final int _tmpRippleResult;
        _tmpRippleResult = _cursor.getInt(_cursorIndexOfRippleResult);
        final float _tmpLoadVoltage;
        _tmpLoadVoltage = _cursor.getFloat(_cursorIndexOfLoadVoltage);
        final int _tmpLoadResult;
        _tmpLoadResult = _cursor.getInt(_cursorIndexOfLoadResult);
        final int _tmpFinishState;
        _tmpFinishState = _cursor.getInt(_cursorIndexOfFinishState);
        final String _tmpCallId;
        if (_cursor.isNull(_cursorIndexOfCallId)) {
          _tmpCallId = null;
        } else {
          _tmpCallId = _cursor.getString(_cursorIndexOfCallId);
        }
        final String _tmpVIN;
        if (_cursor.isNull(_cursorIndexOfVIN)) {
          _tmpVIN = null;
        } else {
          _tmpVIN = _cursor.getString(_cursorIndexOfVIN);
        }
        final String _tmpTesterName;
        if (_cursor.isNull(_cursorIndexOfTesterName)) {
          _tmpTesterName = null;
        } else {
          _tmpTesterName = _cursor.getString(_cursorIndexOfTesterName);
        }
        final String _tmpUserEmail;
        if (_cursor.isNull(_cursorIndexOfUserEmail)) {
          _tmpUserEmail = null;
        } else {
          _tmpUserEmail = _cursor.getString(_cursorIndexOfUserEmail);
        }
        final int _tmpUploadStatus;
        _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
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
        final String _tmpSafe2StartResult;
        if (_cursor.isNull(_cursorIndexOfSafe2StartResult)) {
          _tmpSafe2StartResult = null;
        } else {
          _tmpSafe2StartResult = _cursor.getString(_cursorIndexOfSafe2StartResult);
        }
        final String _tmpSafe2StartFaultCode;
        if (_cursor.isNull(_cursorIndexOfSafe2StartFaultCode)) {
          _tmpSafe2StartFaultCode = null;
        } else {
          _tmpSafe2StartFaultCode = _cursor.getString(_cursorIndexOfSafe2StartFaultCode);
        }
        final String _tmpPsn;
        if (_cursor.isNull(_cursorIndexOfPsn)) {
          _tmpPsn = null;
        } else {
          _tmpPsn = _cursor.getString(_cursorIndexOfPsn);
        }
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        final String _tmpFwVersion;
        if (_cursor.isNull(_cursorIndexOfFwVersion)) {
          _tmpFwVersion = null;
        } else {
          _tmpFwVersion = _cursor.getString(_cursorIndexOfFwVersion);
        }
        final String _tmpDeviceClass;
        if (_cursor.isNull(_cursorIndexOfDeviceClass)) {
          _tmpDeviceClass = null;
        } else {
          _tmpDeviceClass = _cursor.getString(_cursorIndexOfDeviceClass);
        }
        _item = new InVehicleTestRecords(_tmpFinalTestDate,_tmpCtBtTestFinishDate,_tmpTestType,_tmpTestResult,_tmpBatteryType,_tmpHybrid,_tmpBatteryCapacity,_tmpMeasuredCCA,_tmpBatteryRating,_tmpSOH,_tmpSOC,_tmpMeasuredVoltage,_tmpIsBatteryCharged,_tmpCrankingTestVoltage,_tmpCrankingTestResult,_tmpIdleVoltage,_tmpIdleResult,_tmpRippleVoltage,_tmpRippleResult,_tmpLoadVoltage,_tmpLoadResult,_tmpFinishState,_tmpCallId,_tmpVIN,_tmpTesterName,_tmpUserEmail,_tmpUploadStatus,_tmpClubId,_tmpStationId,_tmpSafe2StartResult,_tmpSafe2StartFaultCode,_tmpPsn,_tmpAppVersion,_tmpFwVersion,_tmpUuid,_tmpDeviceClass);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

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
    final Cursor _tmpResult = __db.query(_statement);
    return _tmpResult;
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
