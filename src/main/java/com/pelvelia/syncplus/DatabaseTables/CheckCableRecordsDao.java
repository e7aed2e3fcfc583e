/*
 * Room data-access interface for check_cable_table: it inserts and updates rows, deletes or
 * selects them by uuid, by owner email, or by upload status plus email, and can clear or read the
 * whole table.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface CheckCableRecordsDao {

    /**
     * Uses the default abort conflict strategy, so a row whose uuid already exists throws instead
     * of being replaced; the returned long is the new row id.
     */
    @Insert
    long insert(CheckCableRecords checkCableRecords);

    @Update
    void updateCheckCableRecords(CheckCableRecords checkCableRecords);

    /**
     * Returns how many rows were removed. Both conditions must match, so a null email matches
     * nothing, because SQL equality with NULL is never true.
     */
    @Query("DELETE FROM check_cable_table WHERE upload_status = :uploadStatus AND user_email = :userEmail")
    int deleteCheckCableRecords(int uploadStatus, String userEmail);

    @Query("DELETE FROM check_cable_table WHERE uuid = :uuid")
    void deleteCheckCableRecordsByUUID(String uuid);

    @Query("DELETE FROM check_cable_table WHERE user_email = :userEmail")
    void deleteCheckCableRecordsByUser(String userEmail);

    @Delete
    void delete(CheckCableRecords checkCableRecords);

    @Query("DELETE FROM check_cable_table")
    void deleteAll();

    /**
     * Returns null when no row matches, because the result type is a single entity rather than a
     * list.
     */
    @Query("SELECT * from check_cable_table WHERE uuid = :uuid")
    public  CheckCableRecords getCheckCableRecords(long uuid);

    /**
     * Returns an empty list, not null, when nothing matches the status and email pair.
     */
    @Query("SELECT * from check_cable_table WHERE upload_status = :uploadStatus AND user_email= :userEmail")
    public List<CheckCableRecords> getCheckCableRecords(int uploadStatus, String userEmail);

    @Query("SELECT * from check_cable_table WHERE user_email = :userEmail")
    public List<CheckCableRecords> getCheckCableRecordsByUser(String userEmail);

    @Query("SELECT * from check_cable_table")
    public List<CheckCableRecords> getCheckCableRecords();
}
