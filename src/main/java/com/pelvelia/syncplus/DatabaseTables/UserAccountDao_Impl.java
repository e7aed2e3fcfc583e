/*
 * Stores, reads and updates UserAccount rows in `userAccount_table` through Room. The constructor
 * binds one insert adapter, one update adapter and one shared delete statement to the same
 * database. All three write methods wrap their statement in a transaction that commits only if the
 * statement finishes without throwing. The three read methods run a SELECT, look up column
 * positions by name, and build one UserAccount per cursor row. The id is set on each object after
 * the constructor runs.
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

public final class UserAccountDao_Impl implements UserAccountDao {
  /**
   * Shared by every adapter, statement and query below, so all of them act on the same database
   * and its transactions.
   */
  private final RoomDatabase __db;

  /**
   * Reused for every insert; it compiles its INSERT once and binds a fresh UserAccount on each
   * call.
   */
  private final EntityInsertionAdapter<UserAccount> __insertionAdapterOfUserAccount;

  private final EntityDeletionOrUpdateAdapter<UserAccount> __updateAdapterOfUserAccount;

  /**
   * A single compiled DELETE that is lent out by acquire() and must be handed back with release()
   * after each use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeletAll;

  public UserAccountDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserAccount = new EntityInsertionAdapter<UserAccount>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes a conflicting row be skipped silently instead of throwing. nullif(?, 0)
        // stores an id of 0 as NULL so the table assigns the key, while any other id such as 5 is
        // inserted as given.
        return "INSERT OR IGNORE INTO `userAccount_table` (`id`,`clubID`,`stationID`,`emailAddress`,`userName`,`accountLevel`,`hashPassword`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAccount value) {
        // Slots 1 to 7 follow the column order in the INSERT. Each String goes through bindNull
        // when it is null, because bindString is not given null here.
        stmt.bindLong(1, value.id);
        if (value.clubID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clubID);
        }
        if (value.stationID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stationID);
        }
        if (value.emailAddress == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailAddress);
        }
        if (value.userName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userName);
        }
        if (value.accountLevel == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.accountLevel);
        }
        if (value.hashPassword == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.hashPassword);
        }
      }
    };
    this.__updateAdapterOfUserAccount = new EntityDeletionOrUpdateAdapter<UserAccount>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement and throw. The row is found by
        // its current id and the same id is written back into it.
        return "UPDATE OR ABORT `userAccount_table` SET `id` = ?,`clubID` = ?,`stationID` = ?,`emailAddress` = ?,`userName` = ?,`accountLevel` = ?,`hashPassword` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserAccount value) {
        stmt.bindLong(1, value.id);
        if (value.clubID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.clubID);
        }
        if (value.stationID == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.stationID);
        }
        if (value.emailAddress == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.emailAddress);
        }
        if (value.userName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.userName);
        }
        if (value.accountLevel == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.accountLevel);
        }
        if (value.hashPassword == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.hashPassword);
        }
        // Slot 8 is the WHERE id, so an object whose id matches no row changes nothing.
        stmt.bindLong(8, value.id);
      }
    };
    this.__preparedStmtOfDeletAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row in the table is removed.
        final String _query = "DELETE FROM userAccount_table";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserAccount userAccount) {
    // Makes Room check that this blocking call is not being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserAccount.insert(userAccount);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateUser(final UserAccount userAccount) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed: 1 when a row with this id exists, 0 when none
      // does. That count is returned as it is.
      _total +=__updateAdapterOfUserAccount.handle(userAccount);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletAll() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction begins. It is released only after
    // endTransaction, so another caller cannot reuse it while it is still running.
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
  public List<UserAccount> getUser() {
    // Sorts by id from highest to lowest, so when keys are assigned in increasing order the newest
    // account comes first.
    final String _sql = "SELECT * from userAccount_table ORDER BY id DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly and not copied first; null means the query has no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Each index is looked up once before the loop. The call throws if the table lacks a column
      // of that name.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClubID = CursorUtil.getColumnIndexOrThrow(_cursor, "clubID");
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddress");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfAccountLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountLevel");
      final int _cursorIndexOfHashPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hashPassword");
      // Sized to the row count. An empty table yields an empty list, not null.
      final List<UserAccount> _result = new ArrayList<UserAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserAccount _item;
        final String _tmpClubID;
        if (_cursor.isNull(_cursorIndexOfClubID)) {
          _tmpClubID = null;
        } else {
          _tmpClubID = _cursor.getString(_cursorIndexOfClubID);
        }
        final String _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getString(_cursorIndexOfStationID);
        }
        final String _tmpEmailAddress;
        if (_cursor.isNull(_cursorIndexOfEmailAddress)) {
          _tmpEmailAddress = null;
        } else {
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpAccountLevel;
        if (_cursor.isNull(_cursorIndexOfAccountLevel)) {
          _tmpAccountLevel = null;
        } else {
          _tmpAccountLevel = _cursor.getString(_cursorIndexOfAccountLevel);
        }
        final String _tmpHashPassword;
        if (_cursor.isNull(_cursorIndexOfHashPassword)) {
          _tmpHashPassword = null;
        } else {
          _tmpHashPassword = _cursor.getString(_cursorIndexOfHashPassword);
        }
        // The constructor takes only the six text columns, so id is filled in on the next line.
        _item = new UserAccount(_tmpClubID,_tmpStationID,_tmpEmailAddress,_tmpUserName,_tmpAccountLevel,_tmpHashPassword);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even if reading a row throws, so the cursor is always closed and the query object
      // always returned to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserAccount> getUserAccountByEmail(final String email) {
    // The match is exact and case-sensitive under SQLite's default comparison. A null email binds
    // NULL, and `emailAddress = NULL` is never true, so a null argument returns an empty list.
    final String _sql = "SELECT * from userAccount_table WHERE emailAddress = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClubID = CursorUtil.getColumnIndexOrThrow(_cursor, "clubID");
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddress");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfAccountLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountLevel");
      final int _cursorIndexOfHashPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hashPassword");
      final List<UserAccount> _result = new ArrayList<UserAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserAccount _item;
        final String _tmpClubID;
        if (_cursor.isNull(_cursorIndexOfClubID)) {
          _tmpClubID = null;
        } else {
          _tmpClubID = _cursor.getString(_cursorIndexOfClubID);
        }
        final String _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getString(_cursorIndexOfStationID);
        }
        final String _tmpEmailAddress;
        if (_cursor.isNull(_cursorIndexOfEmailAddress)) {
          _tmpEmailAddress = null;
        } else {
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpAccountLevel;
        if (_cursor.isNull(_cursorIndexOfAccountLevel)) {
          _tmpAccountLevel = null;
        } else {
          _tmpAccountLevel = _cursor.getString(_cursorIndexOfAccountLevel);
        }
        final String _tmpHashPassword;
        if (_cursor.isNull(_cursorIndexOfHashPassword)) {
          _tmpHashPassword = null;
        } else {
          _tmpHashPassword = _cursor.getString(_cursorIndexOfHashPassword);
        }
        _item = new UserAccount(_tmpClubID,_tmpStationID,_tmpEmailAddress,_tmpUserName,_tmpAccountLevel,_tmpHashPassword);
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
  public List<UserAccount> getUserAccountByName(final String name) {
    // Matches userName in the same exact way as the email lookup. A null name therefore yields an
    // empty list too.
    final String _sql = "SELECT * from userAccount_table WHERE userName = ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfClubID = CursorUtil.getColumnIndexOrThrow(_cursor, "clubID");
      final int _cursorIndexOfStationID = CursorUtil.getColumnIndexOrThrow(_cursor, "stationID");
      final int _cursorIndexOfEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "emailAddress");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfAccountLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "accountLevel");
      final int _cursorIndexOfHashPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "hashPassword");
      final List<UserAccount> _result = new ArrayList<UserAccount>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UserAccount _item;
        final String _tmpClubID;
        if (_cursor.isNull(_cursorIndexOfClubID)) {
          _tmpClubID = null;
        } else {
          _tmpClubID = _cursor.getString(_cursorIndexOfClubID);
        }
        final String _tmpStationID;
        if (_cursor.isNull(_cursorIndexOfStationID)) {
          _tmpStationID = null;
        } else {
          _tmpStationID = _cursor.getString(_cursorIndexOfStationID);
        }
        final String _tmpEmailAddress;
        if (_cursor.isNull(_cursorIndexOfEmailAddress)) {
          _tmpEmailAddress = null;
        } else {
          _tmpEmailAddress = _cursor.getString(_cursorIndexOfEmailAddress);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final String _tmpAccountLevel;
        if (_cursor.isNull(_cursorIndexOfAccountLevel)) {
          _tmpAccountLevel = null;
        } else {
          _tmpAccountLevel = _cursor.getString(_cursorIndexOfAccountLevel);
        }
        final String _tmpHashPassword;
        if (_cursor.isNull(_cursorIndexOfHashPassword)) {
          _tmpHashPassword = null;
        } else {
          _tmpHashPassword = _cursor.getString(_cursorIndexOfHashPassword);
        }
        _item = new UserAccount(_tmpClubID,_tmpStationID,_tmpEmailAddress,_tmpUserName,_tmpAccountLevel,_tmpHashPassword);
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * An empty list means no type converters are needed, since every column maps to a long, an int
   * or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
