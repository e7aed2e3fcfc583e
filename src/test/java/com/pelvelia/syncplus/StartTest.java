/*
 * Checks what the Welcome launch screen does with an old-format battery.clubassist.db: it moves
 * its records, testers and accounts into TesterRepository and then starts MainActivity. Each test
 * first writes the old file with writeOldDatabase and can add rows with addToOldDatabase. It then
 * launches Welcome and polls with nextActivity until Welcome has started its next activity. The
 * results are read back through a fresh TesterRepository, with every query wrapped in
 * TestSupport.onDb. tearDown calls TestSupport.reset after each test, whether it passed or failed.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.Login.Login;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    /** Writes an old-format battery.clubassist.db; with rows it holds two test records, a used tester with its name and an account. */
    static void writeOldDatabase(boolean withRows) {
        Context context = RuntimeEnvironment.getApplication();
        // getDatabasePath puts the file where the app keeps its own databases, so Welcome finds it
        // there under this name.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("battery.clubassist.db"), null);
        // The table gets 40 columns: an id, then c1 to c39, all VARCHAR, because the loop runs i
        // from 1 to 39.
        StringBuilder columns = new StringBuilder("id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (int i = 1; i < 40; i++) columns.append(", c").append(i).append(" VARCHAR");
        db.execSQL("CREATE TABLE TEST_RECORD_TEBLE (" + columns + ")");
        db.execSQL("CREATE TABLE BLE_DEVICE_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, device_address VARCHAR, device_name VARCHAR)");
        db.execSQL("CREATE TABLE USED_SCANNED_DEVICE_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, used_device_address VARCHAR, last_used_time VARCHAR)");
        db.execSQL("CREATE TABLE TESTER_PARAMETER_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, test_address VARCHAR, c2 VARCHAR, c3 VARCHAR, c4 VARCHAR, c5 VARCHAR, c6 VARCHAR, c7 VARCHAR)");
        db.execSQL("CREATE TABLE USER_ACCOUNT_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, club_id VARCHAR, station_id VARCHAR, email_address VARCHAR, user_name VARCHAR, account_level VARCHAR)");
        db.execSQL("CREATE TABLE REMEMBER_USER_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, rmb_email_address VARCHAR, rmb_agree VARCHAR)");
        if (withRows) {
            for (int r = 1; r <= 2; r++) {
                // The first value is NULL so that AUTOINCREMENT assigns the id. The other 39
                // values follow in column order.
                StringBuilder values = new StringBuilder("NULL");
                for (int i = 1; i < 40; i++) {
                    // For row r = 1 this gives c1 "1", c2 "2", c5 "510", c6 "410", c20 "CALL1",
                    // c22 "1700000000001", c24 the user's email and c38 "uuid-1". Every other
                    // column gets "0". Row 2 differs only in its 5x0, 4x0, CALL, date and uuid
                    // digits.
                    String v = i == 1 ? "1" : i == 2 ? "2" : i == 5 ? "5" + r + "0" : i == 6 ? "4" + r + "0" : i == 20 ? "CALL" + r : i == 22 ? "170000000000" + r
                            : i == 24 ? "joe@club.test" : i == 38 ? "uuid-" + r : "0";
                    // Each value is quoted as a string literal because every data column is
                    // VARCHAR.
                    values.append(", '").append(v).append("'");
                }
                db.execSQL("INSERT INTO TEST_RECORD_TEBLE VALUES (" + values + ")");
            }
            // The same address goes into the used-device table and the name table, so the used
            // tester has a name to carry over.
            db.execSQL("INSERT INTO USED_SCANNED_DEVICE_TABLE VALUES (NULL, 'AA:BB:CC:DD:EE:01', '1700000000000')");
            db.execSQL("INSERT INTO BLE_DEVICE_TABLE VALUES (NULL, 'AA:BB:CC:DD:EE:01', 'Bay 3 tester')");
            // The account's email matches c24 of both records, so lookups by that email find this
            // account and its records.
            db.execSQL("INSERT INTO USER_ACCOUNT_TABLE VALUES (NULL, 'CLUB7', 'ST9', 'joe@club.test', 'Joe', 'admin')");
        }
        // This sets SQLite's user_version on the file to 7, the version stamped on the old-format
        // file.
        db.setVersion(7);
        // Closing releases the file before Welcome opens it.
        db.close();
    }

    /** Starts Welcome and waits until it has handed on to MainActivity. */
    static Intent startWelcome() throws InterruptedException {
        return nextActivity(Robolectric.buildActivity(Welcome.class).setup().get());
    }

    /**
     * Polls up to 100 times. Each round sleeps 100 ms of real time, so background work can run,
     * and advances the paused main looper 100 ms, so posted callbacks run. The limit is about 10
     * s.
     */
    static Intent nextActivity(Activity welcome) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity removes the intent it returns. Later calls therefore only see
            // activities started afterwards.
            next = shadowOf(welcome).getNextStartedActivity();
        }
        assertNotNull("Welcome started no activity", next);
        return next;
    }

    @Test
    public void welcomeMovesOldRecordsIntoRoom() throws Exception {
        writeOldDatabase(true);
        Intent next = startWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        TesterRepository repository = new TesterRepository(RuntimeEnvironment.getApplication());
        List<InVehicleTestRecords> records = TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser("joe@club.test"));
        assertEquals(2, records.size());
        // Records are picked by callId rather than by position, so their order from the query
        // doesn't matter.
        InVehicleTestRecords first = records.get(0).callId.equals("CALL1") ? records.get(0) : records.get(1);
        // 510 and 410 are the c5 and c6 values of row 1. The date 1700000000001 is its c22, and
        // uuid-1 is its c38.
        assertEquals(510, first.batteryCapacity);
        assertEquals(410, first.measuredCCA);
        assertEquals(1700000000001L, first.finalTestDate);
        assertEquals("uuid-1", first.uuid);
        assertEquals(1, first.testResult);

        // The name comes from BLE_DEVICE_TABLE and is matched to the tester by its address.
        DeviceInfo tester = TestSupport.onDb(() -> repository.getDeviceInfo("AA:BB:CC:DD:EE:01"));
        assertEquals("Bay 3 tester", tester.deviceName);

        UserAccount account = TestSupport.onDb(() -> repository.getUserAccountByEmail("joe@club.test")).get(0);
        assertEquals("CLUB7", account.clubID);
        assertEquals("ST9", account.stationID);
        assertEquals("Joe", account.userName);
        assertEquals("admin", account.accountLevel);
    }

    /** Opens the old database that writeOldDatabase wrote. */
    private static SQLiteDatabase openOldDatabase(int flags) {
        // The flags choose how the file is opened. The tests use read-write to add rows and
        // read-only to inspect what Welcome left behind.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("battery.clubassist.db").getPath(), null, flags);
    }

    /**
     * Opens the old file, runs one statement and closes it again. It is only meant for use after
     * writeOldDatabase has created the tables.
     */
    private static void addToOldDatabase(String insert) {
        SQLiteDatabase db = openOldDatabase(SQLiteDatabase.OPEN_READWRITE);
        db.execSQL(insert);
        db.close();
    }

    @Test
    public void oldTesterWithAnUnreadableRatingMovesWithItsName() throws Exception {
        writeOldDatabase(true);
        // The empty fields in this tester row are what the test name calls an unreadable rating.
        // The tester still moves with its name, and its capacity reads 0.
        addToOldDatabase("INSERT INTO TESTER_PARAMETER_TABLE VALUES (NULL, 'AA:BB:CC:DD:EE:01', '1', '', '', '0', '', '3')");
        startWelcome();
        TesterRepository repository = new TesterRepository(RuntimeEnvironment.getApplication());
        DeviceInfo tester = TestSupport.onDb(() -> repository.getDeviceInfo("AA:BB:CC:DD:EE:01"));
        assertEquals("Bay 3 tester", tester.deviceName);
        assertEquals(0, tester.batteryCapacity);
    }

    @Test
    public void oldTesterTablesStayWhenTheirTestersCanNotBeMoved() throws Exception {
        writeOldDatabase(true);
        // a JIS size past the app's JIS list
        addToOldDatabase("INSERT INTO TESTER_PARAMETER_TABLE VALUES (NULL, 'AA:BB:CC:DD:EE:01', '1', '', '', '0', '4', '30')");
        startWelcome();
        SQLiteDatabase old = openOldDatabase(SQLiteDatabase.OPEN_READONLY);
        // The old name table still holds its row after Welcome has run, which shows the old tables
        // were left in place.
        try (Cursor names = old.rawQuery("SELECT device_name FROM BLE_DEVICE_TABLE", null)) {
            assertTrue(names.moveToFirst());
            assertEquals("Bay 3 tester", names.getString(0));
        } finally {
            old.close();
        }
    }

    @Test
    public void tapsWhileOldDataMovesShowTheTransferAndStartMainOnce() throws Exception {
        writeOldDatabase(true);
        // This builds Welcome without waiting for it, so the taps below land while the data is
        // still moving.
        Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        welcome.findViewById(R.id.welcome).performClick();
        welcome.findViewById(R.id.welcome).performClick();
        TestSupport.waitFor("the transfer's progress", 2, () -> ShadowDialog.getLatestDialog() == DialogHelper.progressDialogWithWord && DialogHelper.progressDialogWithWord.isShowing());
        assertFalse("Welcome held the main thread until the data had moved", welcome.isFinishing());
        // The first activity started after the taps must be MainActivity.
        assertEquals(MainActivity.class.getName(), nextActivity(welcome).getComponent().getClassName());
        Thread.sleep(2500); // past the welcome timer
        // This advances the looper past Welcome's timer. A null next intent then shows that the
        // taps and the timer together started MainActivity only once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void emptyOldDatabaseLeavesRoomEmptyAndStartsMain() throws Exception {
        // With false, the old file has its tables but no rows.
        writeOldDatabase(false);
        Intent next = startWelcome();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        TesterRepository repository = new TesterRepository(RuntimeEnvironment.getApplication());
        // This is the no-argument getDeviceInfo, passed as a method reference; its result must be
        // empty.
        assertTrue(TestSupport.onDb(repository::getDeviceInfo).isEmpty());
        assertTrue(TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser("joe@club.test")).isEmpty());
    }

    @Test
    public void launcherShowsMainWithDrawerAndLogin() throws Exception {
        writeOldDatabase(false);
        TestSupport.bindServices();
        // MainActivity is built from the intent Welcome started, so it receives whatever that
        // intent carries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, startWelcome()).setup().get();
        // Running the looper lets pending fragment transactions finish before the container is
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Login);
        ListView drawer = main.findViewById(R.id.left_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
    }
}
