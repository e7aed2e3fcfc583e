/*
 * Checks printing of saved reports under Robolectric, with the Bluetooth adapter and device
 * shadowed by BluetoothRadio so that BluetoothPrinter objects can be found and connected. Each
 * test saves an InVehicleTestRecords row through TesterRepository and opens the matching result
 * page. It then presses print, picks a brand in the warning dialog and picks an entry in the
 * printer list dialog. Afterwards it reads the printer's printout as typed items such as Image,
 * Line and Cut. Failure tests read the final message left in the shared warning dialog. tearDown
 * clears BluetoothRadio so that printers switched on in one test are gone in the next.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvelia.syncplus.BatteryTest.BatteryTestResultPageFragment;
import com.pelvelia.syncplus.DatabaseTables.InVehicleTestRecords;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestResultPageFragment;
import com.pelvelia.syncplus.InVehicleTest.SystemTestOnlyResultPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.BluetoothPrinter;
import standin.BluetoothRadio;

/** Printing a saved report from its result page on a stand-in Citizen or DPP printer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothRadio.Adapter.class, BluetoothRadio.Device.class})
public class PrintTest {
    // The report prints this value in two pieces, split at character 18.
    private static final String UUID = "0f8fad5b-d9cb-469f-a165-70867728950e";
    // Gives the second record in the DPP test a different UUID from the first.
    private static final String UUID2 = "7c9e6679-7425-40de-944b-e07fc1f90ae7";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Builds the old database without rows before Welcome starts, so its migration finds
        // nothing and it hands on to MainActivity, as StartTest checks.
        StartTest.writeOldDatabase(false);
        TestSupport.bindServices();
        // MainActivity is started with the intent that Welcome itself started.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        BluetoothRadio.clear();
        TestSupport.reset();
    }

    /** Saves a record through the repository and opens its result page as the test records list does. */
    private View openResultPage(Fragment page, int testType, long testDate, String uuid) throws Exception {
        // The figures come back in the DPP report: 650 and 612 as RATED and MEASURED, 75 and 88 as
        // state of charge and health, 12.61 as VOLTAGE, and 9.85, 14.12, 0.21 and 13.94 as the
        // starter, charging, ripple and load-on voltages.
        InVehicleTestRecords record = new InVehicleTestRecords(testDate, testDate, testType, 0, 4, "2", 650, 612, 0, 88, 75, 12.61f, "1",
                9.85f, 2, 14.12f, 2, 0.21f, 2, 13.94f, 2, 2, "CALL42", "1HGCM82633A004352", "Bay 3", "joe@club.test", 0, "CLUB7", "ST9",
                "8", "11", "PSN1", "1.0", "2.0", uuid, "btw350");
        new TesterRepository(RuntimeEnvironment.getApplication()).insertInVehicleTestRecords(record);
        TestSupport.onDb(() -> null);
        Bundle args = new Bundle();
        // testDate carries the same value as both date fields of the saved record.
        args.putLong("testDate", testDate);
        args.putBoolean("showInRecord", true);
        page.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().add(R.id.container, page).addToBackStack(null).commit();
        // Each result page has its own print button: the battery page uses btn_print_result, the
        // system page st_btn_print_result, and any other page (here the in-vehicle one)
        // ct_btn_report_print.
        int printId = page instanceof BatteryTestResultPageFragment ? R.id.btn_print_result
                : page instanceof SystemTestOnlyResultPage ? R.id.st_btn_print_result : R.id.ct_btn_report_print;
        // Waits for the listener as well as the view, so the click reaches the page's handler and
        // is not lost on a bare button.
        waitFor("the page's buttons", () -> page.getView() != null && page.getView().findViewById(printId).hasOnClickListeners());
        return page.getView().findViewById(printId);
    }

    /** The print button, then the brand in the dialog it opens (positive: Citizen, negative: DPP). */
    private void print(View printButton, boolean citizen) {
        printButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The print button first opens the warning dialog asking for the brand.
        assertEquals(main.getString(R.string.printer_select_brand), dialogMessage());
        DialogHelper.warningAlertDialog.findViewById(citizen ? R.id.btn_warning_dialog_positive : R.id.btn_warning_dialog_negative).performClick();
    }

    /** Waits for the search's printer list and picks the entry that names the printer. */
    private void pick(String entry) throws Exception {
        // The list dialog only appears once the printer search has finished.
        waitFor("the printer list", () -> DialogHelper.printerListDialog != null && DialogHelper.printerListDialog.isShowing());
        ListView list = DialogHelper.printerListDialog.findViewById(R.id.lv_printers);
        List<String> entries = new ArrayList<>();
        // Collects the entries as strings; the tests find Citizen printers by address and DPP
        // printers by name.
        for (int i = 0; i < list.getAdapter().getCount(); i++) entries.add((String) list.getAdapter().getItem(i));
        assertTrue(entries + " lists " + entry, entries.contains(entry));
        list.performItemClick(null, entries.indexOf(entry), 0);
    }

    private String shownDate(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String dialogMessage() {
        return ((TextView) DialogHelper.warningAlertDialog.findViewById(R.id.tv_warning_dialog_msg1)).getText().toString();
    }

    private void waitFor(String what, BooleanSupplier done) throws Exception {
        TestSupport.waitFor(what, 40, done::getAsBoolean);
    }

    // One letter per printout item, taken from its class name, e.g. Image, Line, Cut gives "ILC".
    // It loops over a new ArrayList copy of printout.
    private String kinds(BluetoothPrinter printer) {
        StringBuilder kinds = new StringBuilder();
        for (Object item : new ArrayList<>(printer.printout)) kinds.append(item.getClass().getSimpleName().charAt(0));
        return kinds.toString();
    }

    @Test
    public void citizenPrinterPrintsBatteryReportFromItsResultPage() throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter("00:01:90:AA:BB:01", "CITIZEN SYSTEMS CMP-20").switchOn();
        print(openResultPage(new BatteryTestResultPageFragment(), 1, 1700000000000L, UUID), true);
        // The Citizen entry is listed by the printer's address.
        pick(printer.address);
        // linksEnded counts the connections the printer has closed; 1 marks the end of this single
        // job.
        waitFor("the printed report", () -> printer.linksEnded() == 1);

        // logo, title, result, type, three figures with their rules, two gauges with scales; a feed;
        // call ID, VIN and UUID with their rules, the test date; a feed, then the cut
        assertEquals("IIIIIIIIIIIIIIIIIIIIIF" + "IIIIIIIIIII" + "FC", kinds(printer));
        // The Cut that ends the report is a partial cut.
        assertTrue(printer.items(BluetoothPrinter.Cut.class).get(0).partial);
        // the pictures: the logo 48 dots high, rules 2, gauge bars 24 over their scales 6;
        // text comes as images one line high, the title two lines
        List<BluetoothPrinter.Image> images = printer.items(BluetoothPrinter.Image.class);
        // Positions in the image list that hold pictures rather than text; each one is paired with
        // its height in artHeights at the same index.
        List<Integer> art = List.of(0, 6, 9, 12, 15, 16, 19, 20, 23, 26, 29);
        List<Integer> artHeights = List.of(48, 2, 2, 2, 24, 6, 24, 6, 2, 2, 2);
        // Image 4 is a one-line text image, so its height serves as the line height for all other
        // text images.
        int line = images.get(4).height;
        assertTrue(line > 1);
        for (int i = 0; i < images.size(); i++) {
            // For example, image 0 must be 48 dots, image 1 (the title) 2 * line, and image 2 one
            // line.
            assertEquals("image " + i + " height", art.contains(i) ? artHeights.get(art.indexOf(i)) : i == 1 ? 2 * line : line, images.get(i).height);
        }
    }

    @Test
    public void dppPrinterPrintsSystemAndInVehicleReports() throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter("66:55:44:33:22:11", "DPP-250").switchOn();
        // Test type 3 opens the system-test page, and false picks DPP in the brand dialog.
        print(openResultPage(new SystemTestOnlyResultPage(), 3, 1700000000000L, UUID), false);
        // The DPP entry is listed by the printer's name.
        pick(printer.name);
        waitFor("the system test report", () -> printer.linksEnded() == 1);
        List<String> lines = new ArrayList<>();
        for (BluetoothPrinter.Line line : printer.items(BluetoothPrinter.Line.class)) lines.add(line.text);
        // The UUID is checked as two lines, its first 18 characters and then the rest.
        assertEquals(List.of("TEST REPORT", "SYSTEM TEST", "STARTER TEST: 9.85 V NORMAL", "CHARGING TEST: 14.12 V NORMAL",
                "LOAD ON: 13.94 V NORMAL", "DIODE RIPPLE: 0.21 V NORMAL", "Call ID: CALL42", "VIN NUMBER: 1HGCM82633A004352",
                UUID.substring(0, 18), UUID.substring(18), "TEST DATE: " + shownDate(R.id.st_tv_test_time)), lines);
        // The text ends with a Line item followed by three items whose class names start with F.
        assertTrue(kinds(printer).endsWith("LFFF"));

        // Clearing the printout makes the second report's lines start at index 0; linksEnded keeps
        // counting, so the wait below looks for 2.
        printer.printout.clear();
        // Removes the first result page from the container before adding the second one.
        main.getSupportFragmentManager().popBackStackImmediate();
        print(openResultPage(new InVehicleTestResultPageFragment(), 4, 1700000100000L, UUID2), false);
        pick(printer.name);
        waitFor("the in-vehicle report", () -> printer.linksEnded() == 2);
        lines.clear();
        for (BluetoothPrinter.Line line : printer.items(BluetoothPrinter.Line.class)) lines.add(line.text);
        // Only the first ten lines of the in-vehicle report are compared.
        assertEquals(List.of("TEST REPORT", "COMBINATION TEST", main.getString(R.string.good_and_pass), main.getString(R.string.SS_AGM),
                "VOLTAGE: 12.61 V", "RATED: 650 " + main.getString(R.string.CCA_SAE), "MEASURED: 612 " + main.getString(R.string.CCA_SAE),
                "STATE OF CHARGE: 75 %", "STATE OF HEALTH: 88 %", "STARTER TEST: 9.85 V NORMAL"), lines.subList(0, 10));
    }

    @Test
    public void citizenSearchFindingNoCitizenPrinterShowsNotFound() throws Exception {
        // Only a DPP printer is on, so the Citizen search has nothing to list.
        new BluetoothPrinter("66:55:44:33:22:11", "DPP-250").switchOn();
        print(openResultPage(new BatteryTestResultPageFragment(), 1, 1700000000000L, UUID), true);
        // Waits until the dialog shows a message other than the brand prompt.
        waitFor("the search's end", () -> DialogHelper.warningAlertDialog.isShowing() && !dialogMessage().equals(main.getString(R.string.printer_select_brand)));
        assertEquals(main.getString(R.string.printer_scan_fail), dialogMessage());
    }

    @Test
    public void printerSwitchedOffAfterTheSearchShowsConnectFailed() throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter("00:01:90:AA:BB:01", "CITIZEN SYSTEMS CMP-20").switchOn();
        print(openResultPage(new BatteryTestResultPageFragment(), 1, 1700000000000L, UUID), true);
        waitFor("the printer list", () -> DialogHelper.printerListDialog != null && DialogHelper.printerListDialog.isShowing());
        // Clears the radio after the list is shown, so the printer can still be picked but can no
        // longer be reached.
        BluetoothRadio.clear();
        pick(printer.address);
        waitFor("the failure message", () -> DialogHelper.warningAlertDialog.isShowing() && !dialogMessage().equals(main.getString(R.string.printer_select_brand)));
        assertEquals(main.getString(R.string.printer_connect_fail), dialogMessage());
        // No link was ever made, so none was ended.
        assertEquals(0, printer.linksEnded());
    }

    @Test
    public void printerDroppingTheLinkMidJobShowsPrintFailed() throws Exception {
        BluetoothPrinter printer = new BluetoothPrinter("66:55:44:33:22:11", "DPP-250").switchOn();
        // These limits make the printer drop the link partway through the job, after it has taken
        // in at least the first line.
        printer.receiveBuffer = 64;
        printer.dropAfter = 64;
        print(openResultPage(new SystemTestOnlyResultPage(), 3, 1700000000000L, UUID), false);
        pick(printer.name);
        waitFor("the failure message", () -> DialogHelper.warningAlertDialog.isShowing() && !dialogMessage().equals(main.getString(R.string.printer_select_brand)));
        // A link lost during the job shows printer_status, not the connect-failed message.
        assertEquals(main.getString(R.string.printer_status), dialogMessage());
        assertEquals("TEST REPORT", printer.items(BluetoothPrinter.Line.class).get(0).text);
    }
}
