/*
 * Drives the memory saver under Robolectric against the simulated BTW350: a guide pager with a
 * five-item checklist, the start, a replacing page that shows time left and a blinking SOC bar
 * graph, an alarm at a low SOC, and the finish that returns to Home. setUp records every
 * MediaPlayer the app creates, reuses CheckCableTest's startHome and connect, then puts a
 * MemorySaverFragment in the container. Waits run the main looper's clock, so the page timers fire
 * while the tester's own SOC and memorySaver state change. The tester's commands list shows what
 * the app sent.
 */
package com.pelvelia.syncplus;

import static com.pelvelia.syncplus.CheckCableTest.dialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.MemorySaver.MemorySaverFragment;
import com.pelvelia.syncplus.MemorySaver.MemorySaverReplacingFragment;
import com.pelvelia.syncplus.tester.BTW350Tester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The memory saver in MainActivity's container, against the stand-in BTW350. */
@RunWith(RobolectricTestRunner.class)
public class MemorySaverTest {
    private final BTW350Tester tester = new BTW350Tester("C4:BE:84:00:35:06");
    /**
     * CopyOnWriteArrayList iterates over a snapshot, so a player created while alarmPlaying loops
     * cannot cause a ConcurrentModificationException.
     */
    private final List<MediaPlayer> players = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    private MemorySaverFragment page;

    @Before
    public void setUp() throws Exception {
        // Robolectric plays no audio: the alarm resource plays as 1.2 s of media
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
        // Collects every player the app creates, including the alarm, so alarmPlaying can check
        // them all.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        controller = CheckCableTest.startHome(tester);
        main = controller.get();
        CheckCableTest.connect();
        page = new MemorySaverFragment();
        main.replaceFragment(page, true, false);
    }

    @After
    public void tearDown() throws Exception {
        CheckCableTest.stop(controller);
    }

    /** Waits with the main looper's clock running along, for the pages' timers. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Unlike CheckCableTest.waitFor, this advances the clock while waiting; without that, the
        // countdown and report timers never fire.
        TestSupport.waitWithClock(what, 15, condition::getAsBoolean);
    }

    private String text(int id) {
        TextView view = main.findViewById(id);
        // Returns "" when the view is not in the current layout, for example after the fragment
        // has been replaced.
        return view == null ? "" : view.getText().toString();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private View guidePage(int position) {
        // ViewPager2's FragmentStateAdapter tags each page fragment "f" plus its item id, which
        // equals the position by default; the result is null until that page has been created.
        Fragment guide = page.getChildFragmentManager().findFragmentByTag("f" + position);
        return guide == null ? null : guide.getView();
    }

    private ViewPager2 pager() {
        return main.findViewById(R.id.guidePager);
    }

    private void showGuidePage(int position) throws InterruptedException {
        // Jumps without smooth scrolling, then waits until the pager has created that page's
        // fragment.
        pager().setCurrentItem(position, false);
        waitFor("guide page " + (position + 1), () -> guidePage(position) != null);
    }

    private void waitForSoc(int soc) throws InterruptedException {
        // Matches the label built from the SOC string, a space, the number and a percent sign, for
        // example the SOC string plus " 90%".
        waitFor("SOC " + soc, () -> text(R.id.chooseRing).equals(main.getString(R.string.Internal_Battery_SOC) + " " + soc + "%"));
    }

    private boolean alarmPlaying() {
        for (MediaPlayer player : players) {
            try {
                if (player.isPlaying()) return true;
            } catch (IllegalStateException released) {
            }
        }
        return false;
    }

    private boolean dialogShows(int message) {
        return DialogHelper.warningAlertDialog != null && DialogHelper.warningAlertDialog.isShowing() && dialogMessage().equals(main.getString(message));
    }

    private String expectedTimeLeft() {
        int seconds = tester.memorySaver.secondsLeft();
        // For example, 125 seconds left gives "02 : 05".
        return String.format("%02d : %02d", seconds / 60, seconds % 60);
    }

    private static int seconds(String minutesAndSeconds) {
        String[] parts = minutesAndSeconds.split(" : ");
        // The inverse of expectedTimeLeft: "02 : 05" gives 2 × 60 + 5 = 125.
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** The bar graph blinks between the SOC's step of ten and the step above. */
    private boolean barGraphShows(int soc) {
        ImageView graph = main.findViewById(R.id.iv_bar_graph);
        // The step rounds down to a multiple of ten, capped at 90: an SOC of 87 gives 80, so
        // bar_graph_80 or bar_graph_90 can show; 95 or 100 both give 90, so bar_graph_90 or
        // bar_graph_100 can show.
        int step = Math.min(90, soc / 10 * 10);
        int shown = shadowOf(graph.getDrawable()).getCreatedFromResId();
        return shown == main.getResources().getIdentifier("bar_graph_" + step, "drawable", main.getPackageName())
                || shown == main.getResources().getIdentifier("bar_graph_" + (step + 10), "drawable", main.getPackageName());
    }

    @Test
    public void memorySaverReportsTheDrainingBatterySoundsTheAlarmAndStops() throws Exception {
        tester.ownSoc = 90;
        // The alarm level is set below the starting SOC, so the alarm can only sound once the SOC
        // has drained.
        tester.memorySaver.alarmSoc = 85;
        waitForSoc(90);

        View first = guidePage(0);
        assertNotNull(first);
        // All five checklist boxes on the first guide page are ticked before starting.
        for (int id : new int[]{R.id.cbx_hazards, R.id.cbx_headlight, R.id.cbx_interior_lights, R.id.cbx_pull_key, R.id.cbx_close_door}) {
            first.findViewById(id).performClick();
        }
        // Visits pages 1 to 4 so each page fragment exists; page 2 holds the try-the-sound button.
        for (int position = 1; position < 5; position++) showGuidePage(position);
        assertNotNull(guidePage(2).findViewById(R.id.btn_try_the_sound));

        main.findViewById(R.id.btn_start_replacing).performClick();
        waitFor("replacing page", () -> shown() instanceof MemorySaverReplacingFragment);
        assertTrue(tester.memorySaver.isOn());

        // Waits until the display matches the tester and the SOC is still above 85, so the alarm
        // cannot yet be due.
        waitFor("time left", () -> text(R.id.tv_remaining_time).equals(expectedTimeLeft()) && tester.ownSoc > 85);
        String before = text(R.id.tv_remaining_time);
        assertFalse(alarmPlaying());
        waitFor("drains", () -> text(R.id.tv_remaining_time).equals(expectedTimeLeft()) && !before.equals(expectedTimeLeft())
                && barGraphShows(tester.ownSoc));
        // The time left is smaller on the second reading, so the countdown really moved.
        assertTrue(seconds(text(R.id.tv_remaining_time)) < seconds(before));

        waitFor("alarm", this::alarmPlaying);
        assertTrue(tester.ownSoc <= 85);

        main.findViewById(R.id.btn_finish).performClick();
        // The finish confirmation appears at once, without a wait.
        assertTrue(dialogShows(R.string.memory_saver_finish));
        // answered between two reports, so that the stop's reply is the one the app waits for
        String last = text(R.id.tv_remaining_time);
        waitFor("next report", () -> !last.equals(text(R.id.tv_remaining_time)));
        DialogHelper.warningAlertDialog.findViewById(R.id.btn_warning_dialog_positive).performClick();
        waitFor("home", () -> shown() instanceof HomeFragment);
        // Confirming stops the tester's memory saver and silences the alarm.
        assertFalse(tester.memorySaver.isOn());
        assertFalse(alarmPlaying());
    }

    @Test
    public void startIsRefusedUnderEightyPercentWithUncheckedStepsAndWhenTheTesterRefuses() throws Exception {
        tester.ownSoc = 70;
        waitForSoc(70);
        main.findViewById(R.id.btn_start_replacing).performClick();
        // An SOC under 80 refuses the start before any other check.
        assertTrue(dialogShows(R.string.SOC_less_than_80));

        tester.ownSoc = 95;
        waitForSoc(95);
        showGuidePage(3);
        main.findViewById(R.id.btn_start_replacing).performClick();
        assertTrue(dialogShows(R.string.plz_check_all_checkbox));
        assertEquals(0, pager().getCurrentItem());
        // With a box unticked the pager goes back to page 0, and no command starting with 'M' has
        // reached the tester.
        assertTrue(tester.commands.stream().noneMatch(c -> c[0] == 'M'));

        for (int id : new int[]{R.id.cbx_hazards, R.id.cbx_headlight, R.id.cbx_interior_lights, R.id.cbx_pull_key, R.id.cbx_close_door}) {
            guidePage(0).findViewById(id).performClick();
        }
        // Everything passes on the app side now, but with the clamps off the tester refuses the
        // start.
        tester.clampsOn = false;
        main.findViewById(R.id.btn_start_replacing).performClick();
        waitFor("clamps", () -> dialogShows(R.string.check_clamp));
        // the refused start gets no reply: the page stays once the wait runs out
        waitFor("progress closed", () -> DialogHelper.progressDialog == null || !DialogHelper.progressDialog.isShowing());
        assertTrue(shown() instanceof MemorySaverFragment);
        // The tester's memory saver never switched on, and the guide page is still the one shown.
        assertFalse(tester.memorySaver.isOn());
    }
}
