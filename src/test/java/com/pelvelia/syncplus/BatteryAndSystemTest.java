package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.pelvelia.syncplus.DatabaseTables.DeviceInfo;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.BatteryTest.CurveView;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestPageFragment;
import com.pelvelia.syncplus.tester.BTW300Tester;
import com.pelvelia.syncplus.tester.BTW350Tester;
import com.pelvelia.syncplus.tester.StandInTester;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Battery test and starting/charging system test, from the home list, against the stand-in testers. */
@RunWith(RobolectricTestRunner.class)
public class BatteryAndSystemTest {
    /**
     * Login name given to MainActivity; records are looked up by this user, so every check on
     * saved records depends on it.
     */
    private static final String USER = "joe@club.test";
    StandInTester tester;
    MainActivity main;

    @After
    public void tearDown() throws Exception {
        // The null check covers a test that fails before openTestPage assigns a tester; turning
        // the engine off keeps a cranked vehicle from carrying into the next test.
        if (tester != null) tester.vehicle.engineOff();
        TestSupport.reset();
    }

    @Test
    public void batteryTestOnBtw350() throws Exception {
        openTestPage(new BTW350Tester("AA:BB:CC:00:35:01"));
        tester.volts = 12.45;
        tester.cca = 470;
        tester.soc = 80;
        type(R.id.edtx_invoice, "CALL350");
        // Wheel rows and saved codes differ: AGM flat plate, row 2, is saved as batteryType 3, and
        // EN, row 0, as batteryRating 2.
        pick(R.id.npv_batt_type, 2);    // AGM flat plate
        pick(R.id.npv_rating, 0);       // EN
        pick(R.id.npv_capacity, 81);    // 500
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);

        assertEquals("Good and pass", text(R.id.tv_test_result));
        assertEquals("12.45 V", text(R.id.tv_voltage_value));
        assertEquals("470 EN", text(R.id.tv_measure_capacity_value));
        assertEquals("500 EN", text(R.id.tv_set_capacity_value));
        assertEquals("80%", text(R.id.tv_soc_percentage));
        assertEquals(1, curvePoint("goodPointXY"));   // SOH 94: the second good point
        ((ViewPager2) view(R.id.bt_report_vp)).setCurrentItem(1);
        waitFor(() -> view(R.id.iv_info) != null && view(R.id.iv_info).isShown());

        // onlyRecord fails unless exactly one record exists, so a duplicate save also fails here.
        InVehicleTestRecords record = onlyRecord();
        assertEquals("CALL350", record.callId);
        assertEquals(1, record.testType);
        // Result codes as these tests pair them: 0 with "Good and pass", 1 with "Good and
        // recharge", 2 with "Bad and replace".
        assertEquals(0, record.testResult);
        assertEquals(3, record.batteryType);
        assertEquals(2, record.batteryRating);
        assertEquals(500, record.batteryCapacity);
        assertEquals(470, record.measuredCCA);
        assertEquals(80, record.SOC);
        assertEquals(94, record.SOH);
        assertEquals("btw350", record.deviceClass);
    }

    @Test
    public void batteryTestOnBtw300() throws Exception {
        // No type is picked here, so the wheel's default type is tested and saved as batteryType
        // 0, while DIN, rating row 1, is saved as 3.
        openTestPage(new BTW300Tester("AA:BB:CC:00:30:01"));
        tester.volts = 12.2;
        tester.cca = 380;
        tester.soc = 60;
        type(R.id.edtx_invoice, "CALL300");
        pick(R.id.npv_rating, 1);       // DIN
        pick(R.id.npv_capacity, 61);    // 400
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);

        assertEquals("Good and recharge", text(R.id.tv_test_result));
        assertEquals("12.2 V", text(R.id.tv_voltage_value));
        assertEquals("380 DIN", text(R.id.tv_measure_capacity_value));
        assertEquals("60%", text(R.id.tv_soc_percentage));
        assertEquals(5, curvePoint("goodPointXY"));   // good and recharge
        ((ViewPager2) view(R.id.bt_report_vp)).setCurrentItem(1);
        waitFor(() -> view(R.id.iv_info) != null && view(R.id.iv_info).isShown());

        InVehicleTestRecords record = onlyRecord();
        assertEquals(1, record.testResult);
        assertEquals(0, record.batteryType);
        assertEquals(3, record.batteryRating);
        assertEquals(400, record.batteryCapacity);
        assertEquals(380, record.measuredCCA);
        // A delta of 0 demands the exact float that was saved.
        assertEquals(12.2f, record.measuredVoltage, 0);
        assertEquals(60, record.SOC);
        assertEquals(95, record.SOH);
        assertEquals("btw300", record.deviceClass);
    }

    @Test
    public void batteryThenSystemTestOnBtw350() throws Exception {
        openTestPage(new BTW350Tester("AA:BB:CC:00:35:02"));
        tester.crankingVolts = 9.4;
        tester.idleVolts = 14.1;
        tester.vehicle.rippleVolts = 0.8;
        tester.loadVolts = 13.6;
        type(R.id.edtx_invoice, "CALL351");
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);
        // Continues from the battery result into the system test; onlyRecord still finds one
        // record, so both runs are saved together as testType 4.
        click(R.id.btn_system_test);
        runSystemTest();

        // The combined run's result page uses ct_ ids, while the system-only page in the next test
        // uses st_ ids.
        waitFor(() -> text(R.id.ct_tv_load_result).length() > 0);
        assertEquals("9.4 V", text(R.id.ct_tv_cranking_volt));
        assertEquals("LOW", text(R.id.ct_tv_cranking_result));
        assertEquals("14.1 V", text(R.id.ct_tv_idle_volt));
        assertEquals("NORMAL", text(R.id.ct_tv_idle_result));
        assertEquals("0.8 V", text(R.id.ct_tv_ripple_volt));
        assertEquals("HIGH", text(R.id.ct_tv_ripple_result));
        assertEquals("13.6 V", text(R.id.ct_tv_load_volt));
        assertEquals("NORMAL", text(R.id.ct_tv_load_result));
        assertEquals("Good and pass", text(R.id.ct_tv_test_result));
        InVehicleTestRecords record = onlyRecord();
        assertEquals(4, record.testType);
        assertEquals(1, record.crankingTestResult);
        assertEquals(9.4f, record.crankingTestVoltage, 0);
        // Ripple at 0.8 V is shown as HIGH and saved as rippleResult 4; cranking at 9.4 V is shown
        // as LOW and saved as 1.
        assertEquals(4, record.rippleResult);
        assertEquals(13.6f, record.loadVoltage, 0);
    }

    @Test
    public void tooHighVoltageOnBtw300GoesToSystemTestOnly() throws Exception {
        openTestPage(new BTW300Tester("AA:BB:CC:00:30:02"));
        // At 14.4 V the start is refused with the too-high warning, and confirming it runs the
        // system test alone, saved as testType 3.
        tester.volts = 14.4;    // the engine is running
        type(R.id.edtx_invoice, "CALL301");
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_warning_dialog_msg1).equals(main.getString(R.string.error_voltage_too_high)));
        click(R.id.btn_warning_dialog_positive);
        runSystemTest();

        waitFor(() -> text(R.id.st_tv_load_result).length() > 0);
        assertEquals("10.2 V", text(R.id.st_tv_cranking_volt));
        assertEquals("NORMAL", text(R.id.st_tv_cranking_result));
        assertEquals("14.2 V", text(R.id.st_tv_idle_volt));
        assertEquals("NORMAL", text(R.id.st_tv_idle_result));
        assertEquals("0.12 V", text(R.id.st_tv_ripple_volt));
        assertEquals("NORMAL", text(R.id.st_tv_ripple_result));
        assertEquals("13.9 V", text(R.id.st_tv_load_volt));
        InVehicleTestRecords record = onlyRecord();
        assertEquals(3, record.testType);
        assertEquals(10.2f, record.crankingTestVoltage, 0);
        assertEquals(2, record.idleResult);
    }

    @Test
    public void typedCapacityIsCheckedAgainstTheRating() throws Exception {
        openTestPage(new BTW350Tester("AA:BB:CC:00:35:03"));
        type(R.id.edtx_invoice, "CALL352");
        // The DIN bounds match DIN_MIN_CAPACITY_VALUE and DIN_MAX_CAPACITY_VALUE in Protocol.
        pick(R.id.npv_rating, 1);       // DIN: 100 to 1000
        click(R.id.ib_set_cap);
        // Confirming with nothing typed leaves the dialog open.
        click(R.id.btn_input_cca_positive);
        assertTrue(DialogHelper.setCapacityDialog.isShowing());
        // 1005 is above the DIN maximum of 1000, so the dialog stays open, its message turns red
        // and the set-capacity label stays GONE.
        type(R.id.edtx_capacity, "1005");
        click(R.id.btn_input_cca_positive);
        assertTrue(DialogHelper.setCapacityDialog.isShowing());
        assertEquals(main.getResources().getColor(R.color.red), ((TextView) view(R.id.tv_input_cca_msg)).getCurrentTextColor());
        assertEquals(View.GONE, main.findViewById(R.id.tv_set_capacity_value).getVisibility());
        // 455 lies within 100 to 1000, so the dialog closes and the label shows the bare number,
        // with no rating suffix.
        type(R.id.edtx_capacity, "455");
        click(R.id.btn_input_cca_positive);
        assertTrue(!DialogHelper.setCapacityDialog.isShowing());
        assertEquals("455", text(R.id.tv_set_capacity_value));

        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);
        assertEquals(455, tester.vehicle.ratedCapacity);
        assertEquals(455, onlyRecord().batteryCapacity);
    }

    @Test
    public void jisBatteryPickedAfterATypedCapacityIsTheOneTested() throws Exception {
        typedCapacityThenJisBattery(new BTW350Tester("AA:BB:CC:00:35:06"));
    }

    @Test
    public void jisBatteryPickedAfterATypedCapacityIsTheOneTestedOnBtw300() throws Exception {
        typedCapacityThenJisBattery(new BTW300Tester("AA:BB:CC:00:30:04"));
    }

    /** A capacity typed under the default rating, then a JIS battery picked: the tester gets the JIS battery's capacity. */
    private void typedCapacityThenJisBattery(StandInTester standIn) throws Exception {
        // The 455 typed under the default rating must be replaced by the JIS battery picked
        // afterwards.
        openTestPage(standIn);
        type(R.id.edtx_invoice, "CALL355");
        click(R.id.ib_set_cap);
        type(R.id.edtx_capacity, "455");
        click(R.id.btn_input_cca_positive);
        pick(R.id.npv_rating, 4);       // JIS
        pick(R.id.npv_capacity, 2);
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);
        // Capacity wheel row 2 is matched to row 2 of the JIS list, whose column 1 holds the
        // capacity.
        assertEquals(Integer.parseInt(StaticParameter.JIS_BatteryTest_List[2][1]), tester.vehicle.ratedCapacity);
    }

    @Test
    public void clampErrorShowsItsDialogAndEndsTheTest() throws Exception {
        openTestPage(new BTW350Tester("AA:BB:CC:00:35:04"));
        // With the clamps off, the test ends at the "Check clamp" warning.
        tester.clampsOn = false;
        type(R.id.edtx_invoice, "CALL353");
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_warning_dialog_msg1).equals("Check clamp"));
        click(R.id.btn_warning_dialog_positive);
        assertTrue(!DialogHelper.warningAlertDialog.isShowing());
        // The progress dialog may never have been created, so null counts as not showing.
        assertTrue(DialogHelper.progressDialogWithWord == null || !DialogHelper.progressDialogWithWord.isShowing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof InVehicleTestPageFragment);
        // A test ended by a clamp error saves no record.
        assertTrue(TestSupport.onDb(() -> new TesterRepository(main).getInVehicleTestRecordsByUser(USER)).isEmpty());
    }

    @Test
    public void badBatteryIsTestedAgainBeforeItsVerdictStands() throws Exception {
        openTestPage(new BTW350Tester("AA:BB:CC:00:35:05"));
        // No capacity is set, so the default rating of 100 applies and 70 measured gives a bad
        // verdict.
        tester.cca = 70;    // of the 100 rated
        type(R.id.edtx_invoice, "CALL354");
        click(R.id.ibtn_start_test);
        // A bad verdict first shows a tip dialog; confirming it tests the battery again before the
        // result is shown.
        waitFor(() -> text(R.id.tv_warning_dialog_msg1).equals(main.getString(R.string.checking_high_volt_bad_and_replace_tips)));
        click(R.id.btn_warning_dialog_positive);
        waitFor(() -> text(R.id.tv_test_result).length() > 0);
        assertEquals("Bad and replace", text(R.id.tv_test_result));
        assertEquals(2, tester.commands.stream().filter(c -> c[0] == 'B').count());
        assertEquals(2, onlyRecord().testResult);
    }

    @Test
    public void btw300ErrorReachesTheTestPageAndEndsItsCommand() throws Exception {
        openTestPage(new BTW300Tester("AA:BB:CC:00:30:03"));
        tester.clampsOn = false;
        type(R.id.edtx_invoice, "CALL302");
        click(R.id.ibtn_start_test);
        waitFor(() -> text(R.id.tv_warning_dialog_msg1).equals("Check clamp"));
        click(R.id.btn_warning_dialog_positive);
        tester.clampsOn = true;
        click(R.id.ibtn_start_test);
        // 60 rounds are 3 s, so a reply held back until the first command's 10 s would fail this
        // wait.
        waitFor(60, () -> text(R.id.tv_test_result).length() > 0);   // at once, not after the first command's 10 s
        assertEquals("Good and pass", text(R.id.tv_test_result));
    }

    /** Cranking, idle, ripple and load, as the dialogs ask for them. */
    private void runSystemTest() throws Exception {
        // Each step waits for its prompt before acting, because the vehicle must crank or switch
        // loads while the matching dialog is shown.
        waitFor(() -> text(R.id.tv_msg1).equals("Turn off loads and start engine") && view(R.id.tv_msg1).isShown());
        tester.vehicle.crank();
        waitFor(() -> view(R.id.tv_Result).isShown() && text(R.id.tv_msg2).startsWith("Cranking"));   // cranking result
        click(R.id.tv_btn_next);
        waitFor(() -> view(R.id.tv_Result).isShown() && text(R.id.tv_msg2).startsWith("Alt idle"));
        click(R.id.tv_btn_next);
        waitFor(() -> text(R.id.tv_msg1).equals("Turn on load and click next"));
        // Loads are switched on before Next, and settle lets the changed readings reach the app
        // first.
        tester.vehicle.loadsOn();
        settle();
        click(R.id.tv_btn_next);
        waitFor(() -> view(R.id.tv_Result).isShown() && text(R.id.tv_msg2).startsWith("Ripple"));   // after the 20 s count
        click(R.id.tv_btn_next);
        waitFor(() -> view(R.id.tv_Result).isShown() && text(R.id.tv_msg2).startsWith("Alt loads"));
        // Two presses: past the load result, then on from the last system-test dialog.
        click(R.id.tv_btn_next);
        click(R.id.tv_btn_next);
    }

    /** Which of the curve's points of that kind the result is drawn on. */
    private int curvePoint(String kind) throws Exception {
        CurveView curve = (CurveView) view(R.id.curveView);
        // Reads the private point array and result x by reflection; a point matches only if its x
        // equals resultPointX exactly, else -1.
        Field points = CurveView.class.getDeclaredField(kind), x = CurveView.class.getDeclaredField("resultPointX");
        points.setAccessible(true);
        x.setAccessible(true);
        float[][] xy = (float[][]) points.get(curve);
        for (int i = 0; i < xy.length; i++) if (xy[i][0] == x.getFloat(curve)) return i;
        return -1;
    }

    private InVehicleTestRecords onlyRecord() throws Exception {
        List<InVehicleTestRecords> records = TestSupport.onDb(() -> new TesterRepository(main).getInVehicleTestRecordsByUser(USER));
        assertEquals(1, records.size());
        return records.get(0);
    }

    // ---- how a user gets there and works the pages

    /** Starts the app, hands on to Home as Login does, lets Home connect to the tester it knows and opens the test page from its row. */
    private void openTestPage(StandInTester standIn) throws Exception {
        // The tester must be advertising and stored as known before the activity starts, or Home
        // would have no row for it.
        knowTester(standIn);
        StartTest.writeOldDatabase(false);
        TestSupport.bindServices();
        main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();
        // Sets the login user name, as Login would, so records are saved under USER.
        main.SetLoginUserName(USER);
        main.replaceFragment(new HomeFragment(), true, false);
        openFromHome();
    }

    /** Puts the tester in range of the phone's Bluetooth and in the app's list of known testers. */
    void knowTester(StandInTester standIn) throws Exception {
        tester = standIn;
        // The adapter is enabled and the scan, connect and location permissions are granted only
        // after advertising starts, all before Home is created.
        tester.advertise();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        TestSupport.onDb(() -> {
            // Stores the tester's address with the name "Bay 1" so Home lists it as a known
            // device.
            TesterDatabase.getInstance(RuntimeEnvironment.getApplication()).deviceInfoDao().insert(new DeviceInfo(tester.address, "Bay 1", 0, 0, 0));
            return null;
        });
    }

    /** Lets Home, on screen, connect to the tester it knows and opens the test page from its row. */
    void openFromHome() throws InterruptedException {
        // The row is clicked only once the BLE link is up, no connection is pending and the row is
        // enabled.
        waitFor(() -> BluetoothLeService.mBleConnected && !StaticParameter.isConnecting && row() != null && row().isEnabled());
        row().performClick();
        idle();
    }

    private View row() {
        ListView list = main.findViewById(R.id.device_listview);
        // Null while the list is absent or empty, so waitFor keeps polling instead of throwing.
        return list == null || list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.ll_device_list);
    }

    private void idle() {
        // Runs the tasks queued on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread, with the clock going, until the condition holds. */
    void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(600, condition);
    }

    // a round is 50 ms
    void waitFor(int rounds, BooleanSupplier condition) throws InterruptedException {
        // A round is 50 ms, so rounds / 20.0 gives seconds: the default 600 rounds wait up to 30
        // s.
        TestSupport.waitWithClock("the page", rounds / 20.0, condition::getAsBoolean);
    }

    /** The view in the newest dialog showing it, else the one on screen. */
    private View view(int id) {
        // Dialogs are searched newest first and only while showing, so a closed dialog's view is
        // never returned.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View v = dialogs.get(i).isShowing() ? dialogs.get(i).findViewById(id) : null;
            if (v != null) return v;
        }
        View shown = shown(main.getWindow().getDecorView(), id);
        // Prefers a visible match in the window; otherwise falls back to any match, even hidden,
        // so callers can test isShown on it.
        return shown != null ? shown : main.findViewById(id);
    }

    private static View shown(View view, int id) {
        // Depth-first search of the view tree that returns the first matching view that is shown.
        if (view.getId() == id && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** Lets what is on its way to the app arrive. */
    private void settle() throws InterruptedException {
        // Six 50 ms sleeps, each followed by an idle, give about 300 ms of real time for messages
        // from the tester to be handled.
        for (int i = 0; i < 6; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    String text(int id) {
        View v = view(id);
        // A missing view reads as an empty string, so conditions such as length() > 0 stay false.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    void click(int id) {
        // Idling after the click runs what the click posted before the next step.
        view(id).performClick();
        idle();
    }

    /**
     * Sets the text directly; nothing runs on the looper until a later click or wait.
     */
    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Drags the wheel slowly by whole rows until the given row is in the middle, drawing frames as the screen would. */
    private void pick(int id, int row) {
        NumberPickerView picker = main.findViewById(id);
        // A row is 28 sp scaled to pixels times 1.8; the drag below assumes this row height.
        int rowHeight = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, main.getResources().getDisplayMetrics()) * 1.8f);
        // For example, from row 0 to row 2 dy is -2 row heights, so the finger moves up.
        float dy = (picker.getValue() - row) * rowHeight;
        long t = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 20; i++) {
            // The first ten moves cover dy in tenths over 500 ms; the last ten hold the full
            // offset until the release at 1050 ms.
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50L, MotionEvent.ACTION_MOVE, 10, 10 + dy * Math.min(i, 10) / 10, 0));
        }
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 1050, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        View root = picker.getRootView();
        // The wheel settles only while frames are drawn, so the root is drawn onto a bitmap of its
        // own size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 10; i++) {
            // Ten rounds of 50 ms on the looper clock, each followed by a frame, let the wheel
            // come to rest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        // Fails if the drag left the wheel on any other row.
        assertEquals(row, picker.getValue());
    }
}
