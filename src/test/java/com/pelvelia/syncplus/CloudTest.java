/*
 * Tests sign-in, logout, upload of waiting records and e-mailing a report against CloudServer, a
 * shared server that keeps every request it receives, by path, for the tests to inspect. setUp
 * clears the server and adds one admin account. Each test builds MainActivity from
 * StartTest.startWelcome, fills in the login fields and then polls with await, because replies,
 * the upload task and Room writes finish later than the click that triggers them. Room is seeded
 * and read through TesterRepository inside TestSupport.onDb. tearDown stops the activity's upload
 * thread before TestSupport.reset.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.DatabaseTables.CheckCableRecords;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.Login.Login;
import com.pelvelia.syncplus.Login.WebViewActivity_AWS;
import com.pelvelia.syncplus.tester.BTW350Tester;

import me.toptas.fancyshowcase.FancyShowCaseView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/** Sign-in, logout, upload and e-mail against the cloud stand-in (stubs/devices/.../CloudServer). */
@RunWith(RobolectricTestRunner.class)
public class CloudTest {
    /**
     * CloudServer.shared() returns the same server to every test, so setUp clears it before use.
     */
    private CloudServer cloud;
    private MainActivity main;
    private TesterRepository repository;

    @Before
    public void setUp() throws Exception {
        cloud = CloudServer.shared();
        cloud.clear();
        // The account that most tests sign in with; its club, station and level are what the
        // sign-in test expects MainActivity to hold afterwards.
        cloud.addAccount(new CloudServer.Account("joe@club.test", "secret7", "joe", "CLUB7", "ST9", "admin"));
        repository = new TesterRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        // main stays null in tests that never start MainActivity, such as the registration page
        // test; stopping uploadTask keeps its thread from sending requests during the next test.
        if (main != null && main.uploadTask != null) main.uploadTask.stopThread();
        TestSupport.reset();
    }

    private void start() throws Exception {
        TestSupport.bindServices();
        // Builds MainActivity from the welcome intent, so it opens on the Login fragment.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();
        // Runs the fragment work that setup() left on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String account, String password) {
        ((EditText) main.findViewById(R.id.edtx_login_account)).setText(account);
        ((EditText) main.findViewById(R.id.edtx_login_password)).setText(password);
        ((CheckBox) main.findViewById(R.id.ckbx_agree)).setChecked(true);
        main.findViewById(R.id.ibtn_login).performClick();
    }

    private static void await(String what, Callable<Boolean> condition) throws InterruptedException {
        // With 100 rounds, the wait lasts at most 10 s.
        await(what, 100, condition);
    }

    // a round is a tenth of a second
    private static void await(String what, int rounds, Callable<Boolean> condition) throws InterruptedException {
        // Turns rounds into seconds: for example, 400 rounds gives TestSupport.waitFor a limit of
        // 40.0 s.
        TestSupport.waitFor(what, rounds / 10.0, condition);
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The message of the warning dialog on screen, or null. */
    private static String warning() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was ever shown, when the latest one is closed, or when it
        // has no warning message view.
        if (dialog == null || !dialog.isShowing()) return null;
        TextView message = dialog.findViewById(R.id.tv_warning_dialog_msg1);
        return message == null ? null : message.getText().toString();
    }

    private void signedInHome() throws Exception {
        start();
        signIn("joe@club.test", "secret7");
        await("Home", () -> shown() instanceof HomeFragment);
    }

    private InVehicleTestRecords batteryRecord(long date, int uploadStatus) {
        // Uses date both as the test date and as the key that getInVehicleTest looks up, with uuid
        // "uuid-" plus date. uploadStatus 1 means waiting and 2 means uploaded, as
        // waitingRecordsAreUploaded shows. The uploaded JSON in the tests reads 500 as setCca, 410
        // as meaCca, 12.6 as meaVol, CALL42 as callId and PSN123 as sn.
        return new InVehicleTestRecords(date, date, 1, 1, 1, "3", 500, 410, 1, 90, 80, 12.6f, "1", 0, 0, 0, 0, 0, 0, 0, 0,
                2, "CALL42", "", "Bay 3", "joe", uploadStatus, "CLUB7", "ST9", "3", "3", "PSN123", "1.0", "V06", "uuid-" + date, "btw350");
    }

    @Test
    public void onlineSignInShowsHomeAndKeepsTheAccount() throws Exception {
        signedInHome();
        // The login name is a static field, while the club, station and level are fields of this
        // activity.
        assertEquals("joe", MainActivity.sCurrentLoginName);
        assertEquals("CLUB7", main.ClubId);
        assertEquals("ST9", main.StationId);
        assertEquals("admin", main.sAccountLevel);
        // The account is saved after Home appears, so the test waits for exactly one row under the
        // name.
        await("account kept", () -> TestSupport.onDb(() -> repository.getUserAccountByName("joe")).size() == 1);
        UserAccount kept = TestSupport.onDb(() -> repository.getUserAccountByName("joe")).get(0);
        assertEquals("joe@club.test", kept.emailAddress);
        // Only the MD5 hash of the password is kept, computed by the same Login.md5Hash method.
        assertEquals(new Login().md5Hash("secret7"), kept.hashPassword);
    }

    @Test
    public void wrongPasswordShowsTheErrorDialog() throws Exception {
        start();
        signIn("joe@club.test", "wrong");
        // A wrong password shows the same not-exist message as an unknown account.
        await("error dialog", () -> main.getString(R.string.this_accoount_not_exit).equals(warning()));
        assertTrue(shown() instanceof Login);
        // A failed sign-in leaves the static login name empty.
        assertEquals("", MainActivity.sCurrentLoginName);
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        start();
        signIn("joe@club.test", "");
        // idle runs the click, so a refused field shows its warning at once, before anything goes
        // to the server.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.please_enter_password), warning());
        // Gives any request that might have been sent 300 ms to reach the server before the test
        // checks that none did.
        Thread.sleep(300);
        assertTrue(cloud.received("account/signIn").isEmpty());
    }

    @Test
    public void offlineSignInWithAKeptAccount() throws Exception {
        TestSupport.onDb(() -> {
            repository.insertUser(new UserAccount("CLUB7", "ST9", "joe@club.test", "joe", "admin", new Login().md5Hash("secret7")));
            return null;
        });
        // With the active network reported as disconnected, sign-in cannot reach the server and
        // offers the offline path instead (login_error1).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        start();
        signIn("joe@club.test", "secret7");
        await("offline offer", () -> main.getString(R.string.login_error1).equals(warning()));
        // Accepting the offer signs in with the account kept in Room, whose stored hash matches
        // MD5 of the typed password.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_positive).performClick();
        await("Home", () -> shown() instanceof HomeFragment);
        assertEquals("joe", MainActivity.sCurrentLoginName);
        assertEquals("CLUB7", main.ClubId);
        assertTrue(cloud.received("account/signIn").isEmpty());
    }

    @Test
    public void logoutFromTheDrawerReturnsTheLoginViewWithTheRememberedAccount() throws Exception {
        start();
        ((CheckBox) main.findViewById(R.id.cbx_remember_account)).setChecked(true);
        signIn("joe@club.test", "secret7");
        await("Home", () -> shown() instanceof HomeFragment);
        ListView drawer = main.findViewById(R.id.left_drawer);
        // The adapter builds item 3 (logout) directly, so the click does not depend on the drawer
        // having laid out its children.
        drawer.performItemClick(drawer.getAdapter().getView(3, null, drawer), 3, 3);
        assertEquals(main.getString(R.string.do_you_want_to_log_out), warning());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_positive).performClick();
        await("login view", () -> shown() instanceof Login);
        // Logout drops the upload task, clears the login name and empties the back stack, then
        // refills the remembered account and password.
        assertNull(main.uploadTask);
        assertEquals("", MainActivity.sCurrentLoginName);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("joe@club.test", ((EditText) main.findViewById(R.id.edtx_login_account)).getText().toString());
        assertEquals("secret7", ((EditText) main.findViewById(R.id.edtx_login_password)).getText().toString());
    }

    @Test
    public void waitingRecordsAreUploaded() throws Exception {
        // A fixed date gives a stable key and uuid for the records it seeds.
        long date = 1700000000000L;
        TestSupport.onDb(() -> {
            // Both records are seeded with uploadStatus 1, so the upload task picks them up right
            // after sign-in.
            repository.insertInVehicleTestRecords(batteryRecord(date, 1));
            repository.insertCheckCableRecords(new CheckCableRecords("cable-1", date + 1, 12.4f, 35, 1, 2, "CLUB7", "ST9", "joe", "PSN123", "1.0", "V06", 1));
            return null;
        });
        signedInHome();
        // Each record must reach its own endpoint exactly once.
        await("uploads", () -> cloud.received("record/create").size() == 1 && cloud.received("record/checkCable/create").size() == 1);
        JsonObject record = cloud.received("record/create").get(0);
        assertEquals("uuid-" + date, record.get("uuid").getAsString());
        // All values arrive as JSON strings, so even the numbers are compared as text.
        assertEquals("500", record.get("setCca").getAsString());
        assertEquals("410", record.get("meaCca").getAsString());
        assertEquals("12.6", record.get("meaVol").getAsString());
        assertEquals("PSN123", record.get("sn").getAsString());
        assertEquals("joe", record.get("account").getAsString());
        JsonObject cable = cloud.received("record/checkCable/create").get(0);
        assertEquals("cable-1", cable.get("uuid").getAsString());
        assertEquals("12.4", cable.get("voltage").getAsString());
        assertEquals("35", cable.get("current").getAsString());
        // After a successful upload both rows change from status 1 to 2.
        await("records marked uploaded", () -> TestSupport.onDb(() -> repository.getInVehicleTest(date).uploadStatus == 2
                && repository.getCheckCableRecords(date + 1).uploadStatus == 2));
    }

    @Test
    public void batteryTestResultIsUploaded() throws Exception {
        // The battery test page helper is given its tester before sign-in, and page.main is only
        // assigned once signedInHome has built the activity.
        BatteryAndSystemTest page = new BatteryAndSystemTest();
        page.knowTester(new BTW350Tester("AA:BB:CC:00:35:09"));
        page.tester.volts = 12.45;
        page.tester.cca = 470;
        page.tester.soc = 80;
        signedInHome();
        page.main = main;
        page.openFromHome();
        page.type(R.id.edtx_invoice, "CALL355");
        page.click(R.id.ibtn_start_test);
        page.waitFor(() -> page.text(R.id.tv_test_result).length() > 0);
        // 400 rounds give 40 s, enough for two runs of a task that repeats every 20 s.
        await("upload", 400, () -> cloud.received("record/create").size() == 1);   // UploadTask runs every 20 s

        JsonObject record = cloud.received("record/create").get(0);
        assertEquals("12.45", record.get("meaVol").getAsString());
        assertEquals("470", record.get("meaCca").getAsString());
        assertEquals("80", record.get("soc").getAsString());
        assertEquals("0", record.get("result").getAsString());   // Good and pass
        assertEquals("1", record.get("tstTyp").getAsString());
        assertEquals("CALL355", record.get("callId").getAsString());
        assertEquals("350003509", record.get("sn").getAsString());
        assertEquals("btw350", record.get("deviceClass").getAsString());
        assertEquals("joe", record.get("account").getAsString());
        assertEquals("CLUB7", record.get("clubId").getAsString());
        // Exactly one row is kept for the user, it is marked uploaded, and it has the uuid that
        // was sent.
        await("record marked uploaded", () -> {
            List<InVehicleTestRecords> kept = TestSupport.onDb(() -> repository.getInVehicleTestRecordsByUser("joe"));
            return kept.size() == 1 && kept.get(0).uploadStatus == 2 && kept.get(0).uuid.equals(record.get("uuid").getAsString());
        });
    }

    @Test
    public void expiredTokenLeadsToForceLogout() throws Exception {
        // A token life of 0 makes the first upload after sign-in meet an expired token; the seeded
        // waiting record makes sure such an upload is attempted.
        cloud.setTokenLife(0);
        TestSupport.onDb(() -> {
            repository.insertInVehicleTestRecords(batteryRecord(1700000000000L, 1));
            return null;
        });
        signedInHome();
        await("token notice", () -> main.getString(R.string.token_overdue).equals(warning()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_positive).performClick();
        await("login view", () -> shown() instanceof Login);
        // After the forced logout the server has accepted no record.
        assertTrue(cloud.received("record/create").isEmpty());
    }

    @Test
    public void resultPageEmailsTheReport() throws Exception {
        long date = 1700000000000L;
        TestSupport.onDb(() -> {
            // The record is seeded as already uploaded (status 2), so only the e-mail request is
            // expected, with no record/create.
            repository.insertInVehicleTestRecords(batteryRecord(date, 2));
            return null;
        });
        signedInHome();
        Bundle args = new Bundle();
        args.putLong("testDate", date);
        // testDate picks the record to show, and showInRecord opens the page as seen from the
        // records list.
        args.putBoolean("showInRecord", true);
        BatteryTestResultPageFragment page = new BatteryTestResultPageFragment();
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, page).addToBackStack(null).commit();
        // The e-mail button only gets its listener once the page has loaded the record, so the
        // wait checks for the listener rather than just the view.
        await("result page", () -> page.getView() != null && page.getView().findViewById(R.id.btn_email_result).hasOnClickListeners());
        page.getView().findViewById(R.id.btn_email_result).performClick();
        ((EditText) DialogHelper.sendEmailDialog.findViewById(R.id.et_dialog_input)).setText("owner@car.test");
        DialogHelper.sendEmailDialog.findViewById(R.id.btn_send_dialog_positive).performClick();
        await("e-mail", () -> cloud.received("record/email").size() == 1);
        JsonObject mail = cloud.received("record/email").get(0);
        assertEquals("owner@car.test", mail.get("recipients").getAsString());
        assertEquals("uuid-" + date, mail.get("uuid").getAsString());
        assertEquals("410", mail.get("meaCca").getAsString());
        assertEquals("500", mail.get("setCca").getAsString());
        assertEquals("12.6", mail.get("meaVol").getAsString());
        assertEquals("CALL42", mail.get("callId").getAsString());
        // The time is formatted with the JVM's own time zone and a colon offset (pattern ZZZZZ,
        // for example +00:00), the same clock the app uses.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").format(new Date(date)), mail.get("time").getAsString());
        await("sent notice", () -> main.getString(R.string.resend_email_success).equals(warning()));
    }

    @Test
    public void firstPasswordIsChangedThroughAccountUpdate() throws Exception {
        // Signing in with this first password brings up the change-password dialog instead of
        // Home.
        cloud.addAccount(new CloudServer.Account("ann@club.test", "000000", "ann", "CLUB7", "ST2", "user"));
        start();
        signIn("ann@club.test", "000000");
        await("change password dialog", () -> DialogHelper.changePasswordDialog != null && DialogHelper.changePasswordDialog.isShowing());
        assertTrue(shown() instanceof Login);
        ((EditText) DialogHelper.changePasswordDialog.findViewById(R.id.edtx_new_password)).setText("fresh9");
        ((EditText) DialogHelper.changePasswordDialog.findViewById(R.id.edtx_confirm_password)).setText("fresh9");
        DialogHelper.changePasswordDialog.findViewById(R.id.btn_change_password_dialog_ok).performClick();
        // The change is confirmed by reading the password the server now holds for that account.
        await("password changed", () -> "fresh9".equals(cloud.password("ann@club.test")));
        signIn("ann@club.test", "fresh9");
        await("Home", () -> shown() instanceof HomeFragment);
    }

    @Test
    public void unverifiedAccountCanResendTheVerificationEmail() throws Exception {
        // The account is created unverified, and the sign-in uses its user name instead of its
        // e-mail.
        cloud.addAccount(new CloudServer.Account("new@club.test", "secret8", "newbie", "CLUB7", "ST2", "user")).verified = false;
        start();
        signIn("newbie", "secret8");
        await("not verified notice", () -> main.getString(R.string.not_verified_yet).equals(warning()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_warning_dialog_positive).performClick();
        await("resent notice", () -> main.getString(R.string.resend_email_success).equals(warning()));
        // The resend request carries the account's e-mail, even though the sign-in used the user
        // name.
        assertEquals("new@club.test", cloud.received("account/resentVerificationEmail").get(0).get("account").getAsString());
        assertTrue(shown() instanceof Login);
    }

    @Test
    public void firstRunGuideEndsOnTheLoginButton() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        start();
        View decor = main.getWindow().getDecorView();
        // Steps through the first-run guide; after btn_next2 the guide view is gone, leaving the
        // final showcase as the second child of the content view.
        decor.findViewById(R.id.btn_next1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        decor.findViewById(R.id.btn_next2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(decor.findViewById(R.id.btn_next2));
        FancyShowCaseView last = (FancyShowCaseView) ((ViewGroup) decor.findViewById(android.R.id.content)).getChildAt(1);
        // Clicking the last showcase clicks the login button with the terms box unticked, which
        // shows the terms warning.
        last.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.please_agree_to_terms_and_contiditions), warning());
        // Completing the guide clears the first-launch flag in prefManager.
        assertFalse(main.prefManager.isFirstTimeLaunch());
    }

    @Test
    public void registrationPageOpensAtItsAddress() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity_AWS.class)
                .putExtra(Protocol.sPageIndex, Protocol.sPageIndex_AWS_Registration);
        WebViewActivity_AWS page = Robolectric.buildActivity(WebViewActivity_AWS.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wv_registration);
        assertEquals(cloud.url() + "web/registration", shadowOf(web).getLastLoadedUrl());
    }
}
