package com.pelvelia.syncplus.DatabaseTables;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "USER_ACCOUNT_TABLE")
public class UserAccount {
    /**
     * The constructor leaves this at 0, which Room treats as unset on insert, so SQLite assigns
     * the next id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @NonNull
    @ColumnInfo(name = "club_id")
    public String clubID;

    @NonNull
    @ColumnInfo(name = "station_id")
    public String stationID;

    @NonNull
    @ColumnInfo(name = "user_email")
    public String emailAddress;

    @NonNull
    @ColumnInfo(name = "user_name")
    public String userName;

    @NonNull
    @ColumnInfo(name = "account_level")
    public String accountLevel;

    @NonNull
    @ColumnInfo(name = "user_password")
    public String hashPassword;

    public UserAccount(@NonNull String clubID, @NonNull String stationID, @NonNull String emailAddress, @NonNull String userName, @NonNull String accountLevel, @NonNull String hashPassword) {
        this.clubID = clubID;
        this.stationID = stationID;
        this.emailAddress = emailAddress;
        this.userName = userName;
        this.accountLevel = accountLevel;
        this.hashPassword = hashPassword;
    }
}
