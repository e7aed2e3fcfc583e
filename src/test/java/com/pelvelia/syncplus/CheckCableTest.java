/*
 * Runs the cable check end to end under Robolectric against a simulated BTW350 tester. setUp
 * grants the Bluetooth permissions, makes the tester advertise, stores it as a known device and
 * opens MainActivity on Home. Each test then lets Home connect on its own, starts the check and
 * reads the verdict texts, the warning dialogs and the records kept in Room. MemorySaverTest
 * reuses startHome, connect, stop and dialogMessage, so those helpers keep the same order for both
 * classes: startHome first, then connect, with stop in teardown.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelia.syncplus.CheckCable.CheckCableFragment;
import com.pelvelia.syncplus.CheckCable.CheckCableResultPageFragment;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.tester.BTW350Tester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Check cable from the drawer's sub-menu, against the stand-in BTW350. */
@RunWith(RobolectricTestRunner.class)
public class CheckCableTest {
    /**
     * JUnit builds a new instance of the class for each test method, so every test gets a fresh
     * tester whose fields set the readings it reports.
     */
    private final BTW350Tester tester = new BTW350Tester("C4:BE:84:00:35:05");
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Reads back what the app stored, from the same application context the activity uses.
     */
    private TesterRepository repository;

    @Before
    public void setUp() throws Exception {
        repository = new TesterRepository(RuntimeEnvironment.getApplication());
        controller = startHome(tester);
        main = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        stop(controller);
    }

    /** Starts MainActivity on Home, as Login hands on, with the advertising tester known in Room. */
    static ActivityController<MainActivity> startHome(BTW350Tester tester) throws Exception {
        // Permissions and an enabled adapter must be in place before the activity is built,
        // because setup() runs the whole create-to-resume sequence at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The tester must advertise before Home starts scanning, or the scan finds nothing to
        // connect to.
        tester.advertise();
        TestSupport.onDb(() -> {
            // Storing the tester's address in the device table makes it a known tester, which Home
            // then connects to without any tap (see connect).
            TesterDatabase.getInstance(RuntimeEnvironment.getApplication()).deviceInfoDao().insert(new DeviceInfo(tester.address, "Bay 5", 0, 0, 0));
            return null;
        });
        TestSupport.bindServices();
        // The services are bound before the activity is built, so they are available when its
        // lifecycle runs.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Sets the login name that Login would hand on; records() later finds the saved cable
        // checks by this same name.
        main.SetLoginUserName("joe@club.test");
        main.replaceFragment(new HomeFragment(), true, false);
        // The list only gets its adapter once Home's view exists, so this waits for Home to be
        // fully built.
        waitFor("home list", () -> main.findViewById(R.id.device_listview) != null
                && ((ListView) main.findViewById(R.id.device_listview)).getAdapter() != null);
        return controller;
    }

    /** Closes what a test left open: the dialogs, the activity with its link and threads. */
    static void stop(ActivityController<MainActivity> controller) throws Exception {
        // DialogHelper keeps its dialogs in static fields, so they are cancelled before the
        // activity goes, so that none of them leaks into the next test.
        DialogHelper.CancelAllDialogDisplay();
        controller.pause().stop().destroy();
        TestSupport.reset();
    }

    /** Home connects by itself to the known tester once the scan delay has passed. */
    static void connect() throws Exception {
        // Moves the main looper's clock forward 7 s so that the delayed scan-and-connect Home
        // posts actually runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // All three flags must agree: no connection still in progress, the BLE link up, and the
        // peer known as a BTW350.
        waitFor("connected", () -> !StaticParameter.isConnecting && BluetoothLeService.mBleConnected && StaticParameter.isBTW350);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The second argument is a time limit in seconds; CloudTest's await passes rounds/10.0 to
        // the same method.
        TestSupport.waitFor(what, 15, condition::getAsBoolean);
    }

    /** Drawer item 2 opens the sub-menu; its cable diagnosis entry. */
    private TextView cableDiagnosisEntry() {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Each call clicks drawer item 2 again, which opens a fresh sub-menu popup; the entry is
        // then read from the latest popup window.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCableDiagnosis);
    }

    private List<CheckCableRecords> records() throws Exception {
        // Looks up the records saved under the login name that startHome set.
        return TestSupport.onDb(() -> repository.getCheckCableRecordsByUser("joe@club.test"));
    }

    static String dialogMessage() {
        // Expects the static warning dialog to exist; if no warning has been shown, this lookup
        // fails with a NullPointerException.
        return ((TextView) DialogHelper.warningAlertDialog.findViewById(R.id.tv_warning_dialog_msg1)).getText().toString();
    }

    private void startCheck() {
        main.findViewById(R.id.btn_start_checking).performClick();
    }

    @Test
    public void checkCableFromTheDrawerShowsTheTestersVerdictsAndKeepsTheRecord() throws Exception {
        // Before any connection the entry is disabled, so clicking it would do nothing.
        assertFalse("greyed out with no tester", cableDiagnosisEntry().isEnabled());

        tester.cable.lengthMetres = 2.5;
        tester.positiveCableMilliohms = 1.5;  // 0.6 mOhm/m
        tester.negativeCableMilliohms = 7.2;  // 2.88 mOhm/m
        // The cable readings are set before connecting, so the tester already holds them when the
        // check is started.
        connect();
        cableDiagnosisEntry().performClick();
        // Runs the fragment transaction that the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CheckCableFragment);

        startCheck();
        // The result page can be on screen before its verdicts are filled in, so the wait also
        // requires the positive verdict text to be non-empty.
        waitFor("result page", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CheckCableResultPageFragment
                && ((TextView) main.findViewById(R.id.cc_tv_positive_result)).length() > 0);
        assertEquals(main.getString(R.string.GOOD), ((TextView) main.findViewById(R.id.cc_tv_positive_result)).getText().toString());
        assertEquals(main.getString(R.string.CAUTION), ((TextView) main.findViewById(R.id.cc_tv_negative_result)).getText().toString());

        CheckCableRecords record = records().get(0);
        // The stored codes follow the verdicts shown above: 2 for GOOD on the positive cable, 1
        // for CAUTION on the negative.
        assertEquals(2, record.positiveResult);
        assertEquals(1, record.negativeResult);
        assertEquals(600, record.current);  // the tester's test time for 2.5 m
        assertEquals(12.6f, record.batteryVoltage, 0.001f);
        // The UUID label is the localised UUID string, a space, and the record's uuid.
        assertEquals(main.getString(R.string.UUID) + " " + record.uuid, ((TextView) main.findViewById(R.id.check_cable_result_uuid)).getText().toString());
    }

    @Test
    public void openCableAndRefusedCheckShowTheirDialogsAndKeepNoRecord() throws Exception {
        connect();
        // Opens the check page directly, without going through the drawer.
        main.replaceFragment(new CheckCableFragment(), true, false);
        shadowOf(Looper.getMainLooper()).idle();

        // Infinite resistance on the negative cable gives the open-cable case, which the app
        // reports as a load error.
        tester.negativeCableMilliohms = Double.POSITIVE_INFINITY;
        startCheck();
        waitFor("load error", () -> DialogHelper.warningAlertDialog != null && DialogHelper.warningAlertDialog.isShowing()
                && dialogMessage().equals(main.getString(R.string.load_error_message)));
        // Dismisses the load error so the second check starts with no dialog on screen.
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();

        tester.negativeCableMilliohms = 1.5;
        // Normal cable readings but 11.8 V, so only the under-12 V refusal applies.
        tester.volts = 11.8;
        startCheck();
        waitFor("under 12 V", () -> DialogHelper.warningAlertDialog.isShowing()
                && dialogMessage().equals(main.getString(R.string.Battery_voltage_under_12)));
        // the refused command gets no reply: the progress closes when the wait runs out
        waitFor("progress closed", () -> DialogHelper.progressDialogWithWord == null || !DialogHelper.progressDialogWithWord.isShowing());
        // After both refusals the check page is still shown and no record was saved.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof CheckCableFragment);
        assertTrue(records().isEmpty());
    }
}
