/*
 * Declares the Room database that holds the app's four tables and gives out one shared instance of
 * it. Callers get DAOs from the object that getInstance(context) returns. databaseWriteExecutor is
 * a shared pool of four threads for running database work away from the calling thread.
 */
package com.pelvelia.syncplus;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfoDao;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecordsDao;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.DatabaseTables.UserAccountDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * exportSchema = false tells Room not to write the schema JSON file at build time.
 */
@Database(entities = {UserAccount.class, DeviceInfo.class, InVehicleTestRecords.class, CheckCableRecords.class}, version = 2, exportSchema = false)
public abstract class TesterDatabase extends RoomDatabase {

    public abstract UserAccountDao userAccountDao();

    public abstract DeviceInfoDao deviceInfoDao();

    public abstract InVehicleTestRecordsDao inVehicleTestRecordsDao();

    public abstract CheckCableRecordsDao checkCableRecordsDao();

    private static volatile TesterDatabase INSTANCE;
    public static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    public static TesterDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (TesterDatabase.class) {
                // The second null check runs under the lock, so two threads that both saw null at
                // the first check still build only one database. Because the field is volatile,
                // the unlocked first check sees the fully built instance.
                if (INSTANCE == null) {
                    // The database is built from the application context, which lasts as long as
                    // the process, and not from the context the caller passed in.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), TesterDatabase.class, "tester_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
