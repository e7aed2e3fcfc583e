/*
 * Room data-access interface for USER_ACCOUNT_TABLE: insert, read all, read by name or by email,
 * update, and delete all.
 */
package com.pelvelia.syncplus.DatabaseTables;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import java.util.List;

@Dao
public interface UserAccountDao {
    @Insert
    void insert(UserAccount userAccount);

    @Query("SELECT * from USER_ACCOUNT_TABLE")
    List<UserAccount> getUser();

    @Query("DELETE FROM USER_ACCOUNT_TABLE")
    void deletAll();

    @Query("SELECT * from USER_ACCOUNT_TABLE WHERE user_name = :userName")
    public List<UserAccount> getUserAccountByName(String userName);

    @Query("SELECT * from USER_ACCOUNT_TABLE WHERE user_email = :emailAddress")
    public List<UserAccount> getUserAccountByEmail(String emailAddress);

    /**
     * Matches on the id key and returns the number of rows changed, which is 0 when no row has
     * that id.
     */
    @Update
    public int updateUser(UserAccount userAccount);

}
