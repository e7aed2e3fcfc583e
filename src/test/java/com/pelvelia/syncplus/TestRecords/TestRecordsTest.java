/*
 * Tests the drawer's test records page inside MainActivity against records stored through
 * TesterRepository. setUp pins the default time zone to UTC so dates show as fixed strings, and
 * tearDown restores the machine's zone and calls TestSupport.reset. Records are built with record
 * and cable, then stored. openRecordsPage signs in USER and opens the page, and the list, row,
 * texts and open helpers find rows by the text they show. Loading, opening and deleting finish
 * after the triggering call returns, so every check first polls through waitFor.
 */
package com.pelvelia.syncplus.TestRecords;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.CheckCable.CheckCableResultPageFragment;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DialogHelper;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestResultPageFragment;
import com.pelvelia.syncplus.InVehicleTest.SystemTestOnlyResultPage;
import com.pelvelia.syncplus.MainActivity;
import com.pelvelia.syncplus.R;
import com.pelvelia.syncplus.TestSupport;
import com.pelvelia.syncplus.TesterRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/** The drawer's test records page: its tabs list the signed-in user's records, a tap opens the record's result page, delete asks first. */
@RunWith(RobolectricTestRunner.class)
public class TestRecordsTest {
    /**
     * Records saved under any other email must not appear on the page.
     */
    static final String USER = "joe@club.test";
    static final long DATE = 1700000000000L; // 2023-11-14 10:13:20 PM UTC
    /**
     * The zone is captured when the instance is built, before setUp changes it. JUnit builds a new
     * instance for each test, so tearDown restores the zone that was in place before that test.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private TesterRepository repository;
    private MainActivity main;

    @Before
    public void setUp() {
        // In UTC, DATE shows as "2023-11-14 | 10:13:20 PM" whatever the host's zone is. Each extra
        // 60000 ms moves the shown time on by one minute.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        repository = new TesterRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(zone);
        TestSupport.reset();
    }

    /** A finished test as the test pages save it: battery figures and the system test's voltages with their levels. */
    static InVehicleTestRecords record(String uuid, long date, int testType, String user) {
        // The assertions show this record's set capacity of 500, measured 480, SOH 95%, SOC 88%,
        // 12.6 V and the CALL7 / BTW-7 labels. The date is used twice, and it is also how save
        // finds the record again. testType picks the result page: 1 opens the battery page, 3 the
        // system-test page and 4 the in-vehicle page.
        return new InVehicleTestRecords(date, date, testType, 0, 0, "2", 500, 480, 0, 95, 88, 12.6f, "1",
                9.8f, 2, 14.1f, 2, 0.2f, 1, 13.9f, 4, 2, "CALL7", "VIN123", "BTW-7", user, 0,
                "CLUB7", "ST9", "3", "3", "SN1", "1.0", "2.0", uuid, InVehicleTestRecords.deviceClass_btw350);
    }

    static CheckCableRecords cable(String uuid, long date, String user) {
        // The cable page for this record shows the positive side as GOOD and the negative side as
        // BAD.
        return new CheckCableRecords(uuid, date, 12.5f, 200, 2, 0, "CLUB7", "ST9", user, "SN1", "1.0", "2.0", 1);
    }

    private void save(InVehicleTestRecords... records) throws Exception {
        for (InVehicleTestRecords r : records) {
            repository.insertInVehicleTestRecords(r);
            // After each insert, save waits until the record can be read back by its
            // finalTestDate. The page opened afterwards then finds every saved record.
            waitFor(() -> TestSupport.onDb(() -> repository.getInVehicleTest(r.finalTestDate)) != null);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // All polling in this class goes through this one helper, with the same label and limit.
        TestSupport.waitWithClock("the records page", 4, done);
    }

    /** Hands on as Login does after a login, then opens the drawer's second item. */
    private TestRecordPage openRecordsPage() throws Exception {
        TestSupport.bindServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This sets the user name and shows HomeFragment the way Login does after a login. The
        // page then lists that user's records.
        main.SetLoginUserName(USER);
        main.replaceFragment(new HomeFragment(), true, false);
        shadowOf(Looper.getMainLooper()).idle();
        ListView drawer = main.findViewById(R.id.left_drawer);
        // getChildAt(1) needs the drawer to have been laid out, which the earlier idle call
        // ensures.
        drawer.performItemClick(drawer.getChildAt(1), 1, 1);
        waitFor(() -> top() instanceof TestRecordPage);
        return (TestRecordPage) top();
    }

    private Fragment top() {
        // Returns the fragment now in the container, whichever page is on top.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The tab's list once its records are loaded. */
    private ListView list(TestRecordPage page, int tab) throws Exception {
        waitFor(() -> {
            // The tab's child fragment is looked up by the tag "f" followed by the tab index. The
            // list counts as loaded once its ListView has an adapter.
            Fragment f = page.getChildFragmentManager().findFragmentByTag("f" + tab);
            return f != null && f.getView() != null && ((ListView) f.getView().findViewById(R.id.lv_test_record)).getAdapter() != null;
        });
        return page.getChildFragmentManager().findFragmentByTag("f" + tab).getView().findViewById(R.id.lv_test_record);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Only rows that are currently laid out are read, not every adapter item. That is why the
        // tests use getAdapter().getCount() for totals and getChildCount() for visible rows.
        for (int i = 0; i < list.getChildCount(); i++) rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    /** The row whose text holds the given part. */
    private static View row(ListView list, String part) {
        // Returns the first matching row. The error lists every visible row's text so a failure
        // shows what was there.
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(part)) return list.getChildAt(i);
        throw new AssertionError("no row with " + part + " in " + rows(list));
    }

    private static String texts(View view) {
        // Any TextView, including buttons that extend it, gives its own text. A ViewGroup joins
        // its children's non-empty texts depth-first with "; ". Other views give "". A row
        // therefore reads like "Battery; FLOODED / 500 CCA/SAE; CALL7 / BTW-7; ...; DELETE".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) s.append(s.length() > 0 ? "; " : "").append(t);
            }
        }
        return s.toString();
    }

    /** Taps the row and waits for the result page to show the record's date. */
    private Fragment open(ListView list, String part, int dateView) throws Exception {
        // The tap goes to rl_test_record inside the row, not to the row view itself.
        row(list, part).findViewById(R.id.rl_test_record).performClick();
        // Each result page shows its date in a different view, so the caller passes that view's
        // id. Waiting for it to be non-empty means the record has loaded.
        waitFor(() -> !(top() instanceof TestRecordPage) && top().getView() != null && !((TextView) top().getView().findViewById(dateView)).getText().toString().isEmpty());
        return top();
    }

    private String text(Fragment page, int id) throws Exception {
        // The page's fields fill in after it has loaded the record, so this waits until the field
        // shows text.
        waitFor(() -> !((TextView) page.getView().findViewById(id)).getText().toString().isEmpty());
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void recordsPageListsTheSignedInUsersRecordsInItsTabs() throws Exception {
        // The third record belongs to another user. DATE + 60000 is the row shown at 10:14:20 PM.
        save(record("bt-1", DATE, 1, USER), record("st-1", DATE + 60000, 3, USER), record("bt-x", DATE + 120000, 1, "ann@club.test"));
        // Cable records are inserted directly through onDb, without save's wait for them to be
        // readable.
        TestSupport.onDb(() -> repository.insertCheckCableRecords(cable("cc-1", DATE + 180000, USER)));
        TestSupport.onDb(() -> repository.insertCheckCableRecords(cable("cc-x", DATE + 240000, "ann@club.test")));

        TestRecordPage page = openRecordsPage();
        TabLayout tabs = page.getView().findViewById(R.id.tbl_test_record);
        assertEquals("MBC-1000 SD", ((TextView) tabs.getTabAt(0).getCustomView()).getText());
        assertEquals("Cable Diagnosis", ((TextView) tabs.getTabAt(1).getCustomView()).getText());

        ListView tests = list(page, 0);
        // There are two rows: the other user's battery record is left out.
        assertEquals(2, tests.getAdapter().getCount());
        assertEquals("Battery; FLOODED / 500 CCA/SAE; CALL7 / BTW-7; 2023-11-14 | 10:13:20 PM; DELETE", texts(row(tests, "10:13:20")));
        assertEquals("Charging System; SYSTEM TEST; CALL7 / BTW-7; 2023-11-14 | 10:14:20 PM; DELETE", texts(row(tests, "10:14:20")));

        // Selecting the second tab makes its fragment and list.
        tabs.getTabAt(1).view.performClick();
        ListView cables = list(page, 1);
        // The adapter can be set before the rows are laid out, so this waits for the row view too.
        waitFor(() -> cables.getChildCount() == 1);
        assertEquals(1, cables.getAdapter().getCount());
        // DATE + 180000 is three minutes later, so the time shown is 10:16:20 PM. The other user's
        // cable record is not listed.
        assertEquals("Positive GOOD; Negative BAD; 2023-11-14 | 10:16:20 PM; DELETE", texts(cables.getChildAt(0)));
    }

    @Test
    public void emptyDatabaseShowsEmptyLists() throws Exception {
        TestRecordPage page = openRecordsPage();
        assertEquals(0, list(page, 0).getAdapter().getCount());
        assertEquals(0, list(page, 1).getAdapter().getCount());
    }

    @Test
    public void tappingABatteryRecordOpensItsResultPageWithTheStoredFigures() throws Exception {
        save(record("bt-1", DATE, 1, USER));
        ListView tests = list(openRecordsPage(), 0);
        // Waiting for the row to be laid out comes before looking it up by its time.
        waitFor(() -> tests.getChildCount() == 1);

        Fragment result = open(tests, "10:13:20", R.id.bt_tv_test_time);
        assertTrue(result instanceof BatteryTestResultPageFragment);
        assertEquals("2023-11-14 | 10:13:20 PM", text(result, R.id.bt_tv_test_time));
        assertEquals("CALL7", text(result, R.id.bt_tv_call_id));
        // The retest button is hidden when the result page is opened from a stored record.
        assertEquals(View.GONE, result.getView().findViewById(R.id.btn_retest_battery).getVisibility());
        assertEquals("UUID bt-1", text(result, R.id.bt_tv_test_result_uuid));
        assertEquals("Good and pass", text(result, R.id.tv_test_result));
        assertEquals("88%", text(result, R.id.tv_soc_percentage));
        assertEquals("12.6 V", text(result, R.id.tv_voltage_value));
        assertEquals("FLOODED", text(result, R.id.tv_battery_type_value));
        assertEquals("480 CCA/SAE", text(result, R.id.tv_measure_capacity_value));
        assertEquals("500 CCA/SAE", text(result, R.id.tv_set_capacity_value));
    }

    @Test
    public void eachRecordTypeOpensItsOwnResultPage() throws Exception {
        // Types 3 and 4 open the system-test page and the in-vehicle page.
        save(record("st-1", DATE, 3, USER), record("iv-1", DATE + 60000, 4, USER));
        TestSupport.onDb(() -> repository.insertCheckCableRecords(cable("cc-1", DATE + 120000, USER)));
        TestRecordPage page = openRecordsPage();
        ListView tests = list(page, 0);
        waitFor(() -> tests.getChildCount() == 2);

        Fragment system = open(tests, "10:13:20", R.id.st_tv_test_time);
        assertTrue(system instanceof SystemTestOnlyResultPage);
        assertEquals("UUID st-1", text(system, R.id.st_tv_uuid));
        assertEquals("9.8 V", text(system, R.id.st_tv_cranking_volt));
        assertEquals("NORMAL", text(system, R.id.st_tv_cranking_result));
        assertEquals("0.2 V", text(system, R.id.st_tv_ripple_volt));
        assertEquals("LOW", text(system, R.id.st_tv_ripple_result));
        assertEquals("HIGH", text(system, R.id.st_tv_load_result));
        // Going back returns to the records page. Idling lets the pop finish before the next row
        // is tapped.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment inVehicle = open(tests, "10:14:20", R.id.ct_tv_test_time);
        assertTrue(inVehicle instanceof InVehicleTestResultPageFragment);
        assertEquals("UUID iv-1", text(inVehicle, R.id.ct_tv_uuid));
        assertEquals("Good and pass", text(inVehicle, R.id.ct_tv_test_result));
        assertEquals("95%", text(inVehicle, R.id.ct_tv_soh_percentage));
        assertEquals("480 CCA/SAE", text(inVehicle, R.id.ct_tv_measure_cca));
        assertEquals("14.1 V", text(inVehicle, R.id.ct_tv_idle_volt));
        assertEquals("13.9 V", text(inVehicle, R.id.ct_tv_load_volt));
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        ((TabLayout) page.getView().findViewById(R.id.tbl_test_record)).getTabAt(1).view.performClick();
        ListView cables = list(page, 1);
        waitFor(() -> cables.getChildCount() == 1);
        // DATE + 120000 is the row shown at 10:15:20 PM.
        Fragment cable = open(cables, "10:15:20", R.id.cc_tv_test_time);
        assertTrue(cable instanceof CheckCableResultPageFragment);
        assertEquals("UUID cc-1", text(cable, R.id.check_cable_result_uuid));
        assertEquals("GOOD", text(cable, R.id.cc_tv_positive_result));
        assertEquals("BAD", text(cable, R.id.cc_tv_negative_result));
    }

    @Test
    public void deletingARecordAsksFirstAndRemovesItFromListAndRoom() throws Exception {
        save(record("bt-1", DATE, 1, USER), record("bt-2", DATE + 60000, 1, USER));
        ListView tests = list(openRecordsPage(), 0);
        waitFor(() -> tests.getChildCount() == 2);

        row(tests, "10:13:20").findViewById(R.id.tv_tester_delete).performClick();
        // Tapping delete only opens the warning dialog with this message; nothing is removed yet.
        assertEquals(main.getString(R.string.do_you_want_to_delete_this_record), ((TextView) DialogHelper.warningAlertDialog.findViewById(R.id.tv_warning_dialog_msg1)).getText());
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the negative button, both the list and the repository still hold two records.
        assertEquals(2, tests.getAdapter().getCount());
        assertEquals(2, TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser(USER)).size());

        row(tests, "10:13:20").findViewById(R.id.tv_tester_delete).performClick();
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        // After the positive button, this waits until both the visible list and the repository
        // have dropped to one record.
        waitFor(() -> tests.getChildCount() == 1 && TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser(USER)).size() == 1);
        assertTrue(rows(tests).get(0).contains("10:14:20"));
        // The record left is bt-2, the later of the two, so the tapped one is the one that was
        // removed.
        assertEquals("bt-2", TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser(USER)).get(0).uuid);
        assertTrue(!DialogHelper.warningAlertDialog.isShowing());
    }

    @Test
    public void scrollingWhileARecordIsDeletedShowsTheListAsItWas() throws Exception {
        InVehicleTestRecords[] records = new InVehicleTestRecords[15];
        // There are 15 records, one minute apart, so the list is taller than its view and can be
        // scrolled.
        for (int i = 0; i < records.length; i++) records[i] = record("bt-" + i, DATE + i * 60000L, 1, USER);
        save(records);
        ListView tests = list(openRecordsPage(), 0);
        waitFor(() -> tests.getChildCount() > 0);

        // Delete is tapped on the first visible row.
        tests.getChildAt(0).findViewById(R.id.tv_tester_delete).performClick();
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        // the user scrolls to the list's end while the record is being deleted
        for (int i = 0; i < 50 && tests.getAdapter().getCount() == 15; i++) Thread.sleep(20);
        // Each scroll moves by half the list's height, 30 times, while the delete is still
        // running.
        for (int i = 0; i < 30; i++) tests.scrollListBy(tests.getHeight() / 2);
        // After the delete, the adapter and the repository must both hold 14 records.
        waitFor(() -> tests.getAdapter().getCount() == 14 && TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser(USER)).size() == 14);
    }

    @Test
    public void deletingACableRecordRemovesItFromTheCableTable() throws Exception {
        save(record("bt-1", DATE, 1, USER));
        TestSupport.onDb(() -> repository.insertCheckCableRecords(cable("cc-1", DATE + 60000, USER)));
        TestRecordPage page = openRecordsPage();
        ((TabLayout) page.getView().findViewById(R.id.tbl_test_record)).getTabAt(1).view.performClick();
        ListView cables = list(page, 1);
        waitFor(() -> cables.getChildCount() == 1);

        cables.getChildAt(0).findViewById(R.id.tv_tester_delete).performClick();
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        // The battery record stays. Deleting from the cable tab only affects cable records.
        waitFor(() -> cables.getChildCount() == 0 && TestSupport.onDb(() -> repository.getCheckCableRecordsByUser(USER)).isEmpty());
        assertEquals(1, TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser(USER)).size());
    }
}
