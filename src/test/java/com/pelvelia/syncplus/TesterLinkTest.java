/*
 * Runs under Robolectric with Bluetooth permissions granted, the default adapter enabled and both
 * BTW350Tester and BTW300Tester advertising before every test. Each test calls startHome, which
 * puts any known testers in Room, binds the real BluetoothLeService, builds MainActivity and opens
 * HomeFragment. The test then drives the UI by clicks and checks the result through
 * StaticParameter, BluetoothLeService's static flags, the testers' own fields and Room reads.
 * Slower steps are awaited with waitFor, which idles the main looper for up to 15 s. tearDown
 * resets Room and the static link state, so no connection carries over into the next test.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.Home.RenameTesterName;
import com.pelvelia.syncplus.tester.BTW300Tester;
import com.pelvelia.syncplus.tester.BTW350Tester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

/** Finding, connecting, naming and removing testers, against the stand-in BTW350 and BTW300. */
@RunWith(RobolectricTestRunner.class)
public class TesterLinkTest {
    /**
     * Set only by startHome, so every helper that reads views through it needs startHome to have
     * run first.
     */
    private MainActivity main;
    /**
     * The two testers have different MAC addresses, and the tests use each address as the key for
     * Room lookups and for StaticParameter.connectedDeviceMacAddress.
     */
    private final BTW350Tester btw350 = new BTW350Tester("C4:BE:84:00:35:01");
    private final BTW300Tester btw300 = new BTW300Tester("C4:BE:84:00:30:01");
    private TesterRepository repository;

    @Before
    public void setUp() {
        // Granted on the shadow application before any activity is built, so the activity made in
        // startHome already holds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        repository = new TesterRepository(RuntimeEnvironment.getApplication());
        // Both testers advertise in every test; the scan test counts on exactly these two entries.
        btw350.advertise();
        btw300.advertise();
    }

    @After
    public void tearDown() throws Exception {
        // Closes the Room instances and clears BluetoothLeService's and StaticParameter's static
        // fields; without this, a connection made here would still look live in the next test.
        TestSupport.reset();
    }

    /** Hands on to Home as Login does after a login; known testers are in Room first. */
    private void startHome(DeviceInfo... known) throws Exception {
        // Each insert is a separate task on the database executor and finishes before the activity
        // exists, so Home's first load already finds the rows.
        for (DeviceInfo info : known) {
            TestSupport.onDb(() -> {
                TesterDatabase.getInstance(RuntimeEnvironment.getApplication()).deviceInfoDao().insert(info);
                return null;
            });
        }
        // Has to run before buildActivity, or the activity's bindService would not reach the
        // service.
        TestSupport.bindServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.SetLoginUserName("joe@club.test");
        main.replaceFragment(new HomeFragment(), true, false);
        // homeList() looks the view up again on each poll because the fragment's views appear only
        // after the transaction runs on the main looper.
        waitFor("home list", () -> homeList() != null && homeList().getAdapter() != null);
    }

    private ListView homeList() {
        return main.findViewById(R.id.device_listview);
    }

    private View homeRow(int position) {
        // Builds a new row with no convertView, so clicks on its children run the adapter's
        // listeners without needing the row on screen.
        return homeList().getAdapter().getView(position, null, homeList());
    }

    /** The scan delay: scans run at least 6 s apart. */
    private static void passScanDelay() {
        // Moves the main looper's clock ahead 7 s, one more than the 6 s gap, so a pending scan
        // runs at once with no real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
    }

    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // 15 s means up to 15 * 50 = 750 rounds of idling the looper and sleeping 20 ms before an
        // AssertionError.
        TestSupport.waitFor(what, 15, condition::getAsBoolean);
    }

    private String nameOf(String mac) {
        try {
            // Rethrown unchecked so nameOf can be used inside the BooleanSupplier lambdas that
            // waitFor takes.
            return TestSupport.onDb(() -> repository.getDeviceInfo(mac).deviceName);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean showing(Dialog dialog) {
        // Null means the dialog was never created.
        return dialog != null && dialog.isShowing();
    }

    @Test
    public void scanListsBothTestersAndConnectingOneAddsItToHome() throws Exception {
        // A low own charge on the BTW350; connecting to it should raise the statusErrorDialog
        // checked below.
        btw350.ownSoc = 12;
        startHome();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        passScanDelay();
        ListView list = main.findViewById(R.id.lv_scan_list);
        assertEquals(2, list.getAdapter().getCount());
        // The scan order is not fixed, so at is the BTW350's index (0 or 1) and 1 - at is the
        // BTW300's.
        int at = ((BTWBleDevice) list.getAdapter().getItem(0)).getIsBTW350() ? 0 : 1;
        assertFalse(((BTWBleDevice) list.getAdapter().getItem(1 - at)).getIsBTW350());

        list.performItemClick(null, at, 0);
        // An rssi of 999 marks the connected entry in the scan list; disconnectFromTheScanList
        // relies on the same value.
        waitFor("connected", () -> ((BTWBleDevice) list.getAdapter().getItem(at)).getRssi() == 999);
        // Connecting sets the tester's clock, which must be within 60 s of the phone's time.
        assertTrue(Duration.between(btw350.clock, LocalDateTime.now()).abs().getSeconds() < 60);
        assertEquals(btw350.firmware, StaticParameter.fwVer);
        assertEquals(btw350.serialNumber, StaticParameter.sn);
        assertTrue("own battery low reported", showing(DialogHelper.statusErrorDialog));
        // The continue button only appears once the new tester has been saved, so Room is read
        // after it shows.
        waitFor("saved", () -> main.findViewById(R.id.rl_connected_continue).getVisibility() == View.VISIBLE);
        DeviceInfo info = TestSupport.onDb(() -> repository.getDeviceInfo(btw350.address));
        // A tester added from the scan is saved under the default wireless_tester name.
        assertEquals(main.getString(R.string.wireless_tester), info.deviceName);

        main.findViewById(R.id.rl_connected_continue).performClick();
        waitFor("home lists it", () -> homeList() != null && homeList().getAdapter() != null && homeList().getAdapter().getCount() == 1);
        assertEquals(info.deviceName, ((TextView) homeRow(0).findViewById(R.id.tv_tester_name)).getText().toString());
    }

    @Test
    public void homeConnectsByItselfToAKnownTesterOnly() throws Exception {
        // Only the BTW300 is known here, so the automatic connect may choose only it.
        startHome(new DeviceInfo(btw300.address, "Bay 2", 0, 0, 0));
        passScanDelay();
        // Waits for exactly two commands to reach the BTW300 and for the connect to finish; the
        // BTW350 must get none.
        waitFor("connected", () -> !StaticParameter.isConnecting && BluetoothLeService.mBleConnected && btw300.commands.size() == 2);
        assertEquals(btw300.address, StaticParameter.connectedDeviceMacAddress);
        assertEquals(btw300.firmware, StaticParameter.fwVer);
        assertEquals(btw300.serialNumber, StaticParameter.sn);
        assertFalse(btw350.isConnected());
        assertTrue(btw350.commands.isEmpty());
    }

    @Test
    public void renameFromHomeRefusesEmptyAndTakenNames() throws Exception {
        startHome(new DeviceInfo(btw350.address, "Bay 1", 0, 0, 0), new DeviceInfo(btw300.address, "Bay 2", 0, 0, 0));
        // Room does not fix the row order, so the BTW350's row is found by its MAC.
        int at = ((DeviceInfo) homeList().getAdapter().getItem(0)).mac.equals(btw350.address) ? 0 : 1;
        homeRow(at).findViewById(R.id.tv_tester_edit).performClick();
        waitFor("rename page", () -> main.findViewById(R.id.etx_new_tester_name) != null);
        EditText name = main.findViewById(R.id.etx_new_tester_name);
        // The rename page opens holding the tester's current name.
        assertEquals("Bay 1", name.getText().toString());

        name.setText("");
        main.findViewById(R.id.ibtn_save_tester_name).performClick();
        // Checked right after the click with no wait, so an empty name is refused synchronously.
        assertEquals(main.getString(R.string.please_enter_tester_screen_name), text(DialogHelper.warningAlertDialog, R.id.tv_warning_dialog_msg1));
        name.setText("Bay 2");
        main.findViewById(R.id.ibtn_save_tester_name).performClick();
        // Unlike the empty case this needs waitFor: the taken-name refusal arrives later, after
        // the click returns.
        waitFor("taken", () -> text(DialogHelper.warningAlertDialog, R.id.tv_warning_dialog_msg1).equals(main.getString(R.string.this_name_is_already_registered)));
        // Once refused, the app stays on the rename page and does not go back to Home.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RenameTesterName);

        name.setText("Front desk");
        main.findViewById(R.id.ibtn_save_tester_name).performClick();
        waitFor("back home", () -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        // The save is asynchronous, so nameOf reads Room again on each poll until the new name
        // appears.
        waitFor("renamed", () -> "Front desk".equals(nameOf(btw350.address)));
    }

    @Test
    public void deletingTheConnectedTesterFromHomeDisconnectsIt() throws Exception {
        startHome(new DeviceInfo(btw300.address, "Bay 2", 0, 0, 0));
        passScanDelay();
        waitFor("connected", () -> !StaticParameter.isConnecting && BluetoothLeService.mBleConnected && btw300.isConnected());

        homeRow(0).findViewById(R.id.tv_tester_delete).performClick();
        assertEquals(main.getString(R.string.do_you_want_to_delete_this_device), text(DialogHelper.warningAlertDialog, R.id.tv_warning_dialog_msg1));
        // The negative button cancels, so the row stays and the count is still 1.
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_negative).performClick();
        assertEquals(1, homeList().getAdapter().getCount());

        homeRow(0).findViewById(R.id.tv_tester_delete).performClick();
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        waitFor("deleted", () -> homeList().getAdapter().getCount() == 0);
        // Deleting removes the Room row, so the lookup returns null.
        assertNull(TestSupport.onDb(() -> repository.getDeviceInfo(btw300.address)));
        waitFor("disconnected", () -> !BluetoothLeService.mBleConnected && !btw300.isConnected());
    }

    @Test
    public void disconnectFromTheScanList() throws Exception {
        startHome(new DeviceInfo(btw300.address, "Bay 2", 0, 0, 0));
        passScanDelay();
        waitFor("connected", () -> !StaticParameter.isConnecting && BluetoothLeService.mBleConnected && btw300.isConnected());
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        // No passScanDelay here, so no scan runs: the list holds only the connected BTW300, marked
        // by rssi 999, and not the advertising BTW350.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.lv_scan_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(999, ((BTWBleDevice) list.getAdapter().getItem(0)).getRssi());

        list.performItemClick(null, 0, 0);
        // Tapping the connected entry opens the disconnect dialog rather than connecting again.
        DialogHelper.scanDisconnectDialog.findViewById(R.id.btn_disconnect_dialog_positive).performClick();
        waitFor("disconnected", () -> !BluetoothLeService.mBleConnected && !btw300.isConnected() && !showing(DialogHelper.scanDisconnectDialog));
        // After disconnecting, the scan button is shown again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ibtn_scan_device).getVisibility());
    }

    @Test
    public void btw300WithClampsOffAsksToCheckThemAndStaysConnected() throws Exception {
        // With the clamps off, the BTW300 connect should stop at a check_clamp warning.
        btw300.clampsOn = false;
        startHome(new DeviceInfo(btw300.address, "Bay 2", 0, 0, 0));
        passScanDelay();
        waitFor("clamp warning", () -> showing(DialogHelper.warningAlertDialog));
        assertEquals(main.getString(R.string.check_clamp), text(DialogHelper.warningAlertDialog, R.id.tv_warning_dialog_msg1));
        // While the warning is up, the connect is still in progress and waits for the user's
        // answer.
        assertTrue(StaticParameter.isConnecting);
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        // Only after the positive button does the connect finish and the link come up.
        waitFor("connected", () -> !StaticParameter.isConnecting && BluetoothLeService.mBleConnected);
        assertEquals(btw300.address, StaticParameter.connectedDeviceMacAddress);
    }
}
