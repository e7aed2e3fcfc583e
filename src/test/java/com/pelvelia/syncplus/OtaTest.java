/*
 * Drives MainActivity under Robolectric through a firmware update against an OadBTW350Tester. Each
 * test sets the tester's firmware string and connects it through the scan page. It then either
 * accepts the forced-update dialog or opens OTAPage from the drawer's sub-menu and presses update.
 * Progress and outcome are read by polling the shared warning dialog's text through warning(), and
 * the received bytes are compared with the app's image asset. tearDown clears OTAService.bIsOAD
 * and DialogHelper.warningAlertDialog because both are static and would otherwise carry into the
 * next test.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.OTA.OTAPage;
import com.pelvelia.syncplus.Services.OTAService;
import com.pelvelia.syncplus.tester.OadBTW350Tester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Firmware update (OTAPage, OTAService, OTA/Oad*) against the stand-in BTW350, and About, from the drawer's sub-menu. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own tester
     * object.
     */
    private final OadBTW350Tester tester = new OadBTW350Tester("C4:BE:84:00:35:09");
    private MainActivity main;

    @Before
    public void setUp() {
        // Grants the scan, connect and location permissions on the Robolectric application and
        // enables the shadow adapter before MainActivity is built, so the scan page can run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TestSupport.bindServices();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sets the user and shows HomeFragment the way a finished login would, so the drawer acts
        // as it does for a signed-in user.
        main.SetLoginUserName("joe");
        main.replaceFragment(new HomeFragment(), true, false);
        idle();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
        OTAService.bIsOAD = false;
        DialogHelper.warningAlertDialog = null;
    }

    /**
     * Runs only the main-looper tasks that are due at the current Robolectric clock time; tasks
     * posted with a delay need idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adapts a BooleanSupplier to TestSupport.waitFor through a method reference, with the given
     * limit in seconds.
     */
    private static void waitFor(String what, int seconds, BooleanSupplier condition) throws InterruptedException {
        TestSupport.waitFor(what, seconds, condition::getAsBoolean);
    }

    /** Connects the stand-in from the scan page, which the drawer's first item opens. */
    private void connect() throws InterruptedException {
        // The tester advertises before the scan page opens, so the first scan can already list it.
        tester.advertise();
        ((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7)); // scans run at least 6 s apart
        ListView list = main.findViewById(R.id.lv_scan_list);
        // Position 0 assumes the tester is the first entry the scan found.
        list.performItemClick(null, 0, 0);
        // The test treats an RSSI of 999 on the list item as the mark that the connection is up.
        waitFor("connected", 20, () -> ((BTWBleDevice) list.getAdapter().getItem(0)).getRssi() == 999);
        for (int i = 0; i < 20; i++) { // the forced update is offered 200 ms after the connection
            // The real sleep gives background threads time to run while the looper clock moves 50
            // ms per round; 20 rounds give 1 s, well past the 200 ms delay.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Opens the drawer's sub-menu (item 2) and clicks one of its entries. */
    private void clickSubMenu(int id) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        // Drawer position 2 opens the popup sub-menu; getChildAt(2) supplies its row view to the
        // click.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        idle();
        // The popup is held in the static ActionBarController.popSubMenuWindow, and each entry is
        // found by its id in the popup's content view.
        ActionBarController.popSubMenuWindow.getContentView().findViewById(id).performClick();
        idle();
    }

    private static String warning() {
        // Returns an empty string when there is no dialog or it is hidden, so waits that compare
        // against a message simply keep polling.
        if (DialogHelper.warningAlertDialog == null || !DialogHelper.warningAlertDialog.isShowing()) return "";
        return ((TextView) DialogHelper.warningAlertDialog.findViewById(R.id.tv_warning_dialog_msg1)).getText().toString();
    }

    private byte[] shippedImage() throws Exception {
        // Reads the whole firmware asset the app ships, for a byte-by-byte comparison with what
        // the tester stored.
        try (InputStream in = main.getAssets().open(StaticParameter.filename)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void drawerUpdateSendsTheWholeImageAndTheTesterReportsTheNewVersion() throws Exception {
        // V05 is older than the V06 the tester reports after installing, so connecting brings up
        // the forced offer.
        tester.firmware = "BTW350_V05";
        connect();
        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog); // the forced offer; this run takes the drawer's way
        clickSubMenu(R.id.tvFirmwareUpdate);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OTAPage);
        assertEquals("BTW350_V05", ((TextView) main.findViewById(R.id.tv_ota_device_version)).getText().toString());

        main.findViewById(R.id.btn_ota_update).performClick();
        waitFor("image sent", 60, () -> warning().equals(main.getString(R.string.ota_download_complete)));
        byte[] image = shippedImage();
        // Rounds up to whole 16-byte blocks, e.g. 100 bytes gives (100 + 15) / 16 = 7 blocks, so
        // the expected last figure is 6 * 100 / 7 = "85%".
        int blocks = (image.length + 15) / 16;
        // the tester's last block request before "download complete" is for the last block
        assertEquals((blocks - 1) * 100 / blocks + "%", DialogHelper.tvProgressDialogPercentage.getText().toString());
        assertArrayEquals(image, tester.image);
        // The lost connection is taken as the sign that the tester installed the image and
        // restarted.
        waitFor("installed and restarted", 10, () -> !BluetoothLeService.mBleConnected);
        assertEquals("BTW350_V06", tester.firmware);

        // Closes the download-complete dialog before reconnecting, so that a later warning() reads
        // a new message.
        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
        connect();
        assertEquals("BTW350_V06", StaticParameter.fwVer);
        clickSubMenu(R.id.tvFirmwareUpdate);
        // With the tester now on V06, opening Firmware Update again ends in the success message.
        waitFor("success", 5, () -> warning().equals(main.getString(R.string.ota_update_success)));
    }

    @Test
    public void connectingATesterWithOlderFirmwareForcesTheUpdate() throws Exception {
        tester.firmware = "BTW350_V05";
        connect();
        // Connecting alone brings up the Force_Update message.
        assertEquals(main.getString(R.string.Force_Update), warning());
        // Accepting opens OTAPage, and the image is then sent without any click on btn_ota_update.
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OTAPage);
        waitFor("image sent", 30, () -> warning().equals(main.getString(R.string.ota_download_complete)));
        assertArrayEquals(shippedImage(), tester.image);
    }

    @Test
    public void aTesterWithTheShippedVersionIsNotAsked() throws Exception {
        tester.firmware = "BTW350_V06";
        connect();
        assertEquals("BTW350_V06", StaticParameter.fwVer);
        // No dialog of any kind is showing after the connection.
        assertEquals("", warning());
    }

    @Test
    public void testerThatStopsAnsweringLeadsToTheFailureMessage() throws Exception {
        tester.firmware = "BTW350_V05";
        connect();
        DialogHelper.dismissWithCheck(DialogHelper.warningAlertDialog);
        clickSubMenu(R.id.tvFirmwareUpdate);
        // Set only after the page has opened, so the connection and the version read still get
        // answers; only the transfer goes unanswered.
        tester.stopsAnswering = true;
        main.findViewById(R.id.btn_ota_update).performClick();
        waitFor("failure shown", 10, () -> warning().equals(main.getString(R.string.ota_update_fail)));
        // The tester never stored an image because the transfer did not complete.
        assertNull(tester.image);
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        clickSubMenu(R.id.tvInfo);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        TextView version = main.findViewById(R.id.tv_about_version);
        // The label is "SyncPlus " followed by BuildConfig.VERSION_NAME.
        assertEquals("SyncPlus " + BuildConfig.VERSION_NAME, version.getText().toString());
    }
}
