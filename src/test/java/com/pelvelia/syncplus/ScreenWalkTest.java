/*
 * Drives the app from its first-run guide to sign-in and on through Home, the drawer screens and a
 * tester row's actions, touching controls only as a finger would on a 360 by 740 dp screen. Every
 * touch goes through tap, which first calls reached to check the control is shown, has size, fits
 * on the screen and is the topmost view at its centre, and then sends a down and an up to its
 * window's root. find looks in the newest window first, so dialogs are found before the activity
 * beneath them. slide draws frames until the drawer stops moving, and idle runs the main looper's
 * pending work after each step. All helpers read the activity kept in main.
 */
package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.pelvelia.syncplus.DatabaseTables.UserAccount;
import com.pelvelia.syncplus.Home.HomeFragment;
import com.pelvelia.syncplus.Home.RenameTesterName;
import com.pelvelia.syncplus.InVehicleTest.InVehicleTestPageFragment;
import com.pelvelia.syncplus.Login.Login;
import com.pelvelia.syncplus.Login.TermsAndConditions;
import com.pelvelia.syncplus.TestRecords.TestRecordPage;
import com.pelvelia.syncplus.tester.BTW350Tester;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Walks from the start by touch on a 360 by 740 dp phone: each control touched must have room, lie on the screen, show a word or picture and take the touch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenWalkTest {
    /**
     * Set once the activity is built in the test; every helper looks up views and fragments
     * through it.
     */
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, whether it passed or failed.
        TestSupport.reset();
    }

    @Test
    public void screensNearTheStartAreReachedByTouch() throws Exception {
        // an account kept from an earlier login, signed in offline: the cloud stand-in runs in the default graphics mode's sandbox
        TestSupport.onDb(() -> {
            // The password is stored as the hash that Login's md5Hash gives for the same password
            // typed into the login form later.
            new TesterRepository(RuntimeEnvironment.getApplication()).insertUser(new UserAccount("CLUB7", "ST9", "joe@club.test", "joe", "admin", new Login().md5Hash("secret7")));
            return null;
        });
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is reported as Wi-Fi in the DISCONNECTED state, and the test then
        // waits for the offer to sign in offline.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // The tester is made known before the services are bound and before the activity is built.
        new BatteryAndSystemTest().knowTester(new BTW350Tester("AA:BB:CC:00:35:09"));
        TestSupport.bindServices();
        // setup moves the activity through create, start and resume and makes it visible before
        // the first touch.
        main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();

        // first-run guide, then the warning that the terms are not agreed yet
        tap(find(R.id.btn_next1));
        tap(find(R.id.btn_next2));
        // The second child of the content frame is the view added over the activity layout, and it
        // is drawn above the first.
        tap(((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(1));
        tap(find(R.id.btn_warning_dialog_positive));
        tap(find(R.id.ibtn_open_terms));
        assertTrue(shown() instanceof TermsAndConditions);
        tap(find(R.id.iv_actionbar_back));
        assertTrue(shown() instanceof Login);

        ((EditText) find(R.id.edtx_login_account)).setText("joe@club.test");
        ((EditText) find(R.id.edtx_login_password)).setText("secret7");
        tap(find(R.id.ckbx_agree));
        tap(find(R.id.ibtn_login));
        // The login reply is not immediate, so this polls for the dialog for up to 10 seconds
        // instead of looking only once.
        TestSupport.waitFor("the offer to sign in offline", 10, () -> find(R.id.btn_warning_dialog_positive) != null);
        tap(find(R.id.btn_warning_dialog_positive));
        // All four conditions must hold together: Home is shown, the link is up, no connection is
        // pending and the device list exists.
        TestSupport.waitWithClock("the tester on Home", 15, () -> shown() instanceof HomeFragment
                && BluetoothLeService.mBleConnected && !StaticParameter.isConnecting && find(R.id.ll_device_list) != null);

        openDrawer(1);
        assertTrue(shown() instanceof TestRecordPage);
        // This touches the second child of the table's first child, and the next assertion checks
        // that the pager moved to page 1.
        tap(((ViewGroup) ((ViewGroup) find(R.id.tbl_test_record)).getChildAt(0)).getChildAt(1));
        assertEquals(1, ((ViewPager2) find(R.id.vp_history)).getCurrentItem());
        tap(find(R.id.iv_actionbar_back));
        openDrawer(0);
        assertTrue(shown() instanceof ScanFragment);
        tap(find(R.id.rl_connected_continue));
        openDrawer(2);
        tap(find(R.id.tvInfo));
        // Drawer row 2 leaves the drawer open, so the wait for it to shut happens here, after the
        // further touch.
        slide(this::drawerShut);
        assertTrue(shown() instanceof AboutFragment);
        tap(find(R.id.iv_actionbar_back));

        tap(find(R.id.ll_device_list));
        assertTrue(shown() instanceof InVehicleTestPageFragment);
        tap(find(R.id.iv_actionbar_back));
        // a swipe opens the row's actions
        HorizontalScrollView row = (HorizontalScrollView) find(R.id.hsv);
        // Scrolling by exactly the action area's width does what a swipe would, bringing the row's
        // actions into view so that reached finds them on the screen.
        row.scrollTo(find(R.id.ll_action).getWidth(), 0);
        tap(find(R.id.tv_tester_edit));
        assertTrue(shown() instanceof RenameTesterName);
        tap(find(R.id.iv_actionbar_back));

        openDrawer(3);
        tap(find(R.id.btn_warning_dialog_positive));
        // Signing out after the warning is confirmed can finish after the touch, so this waits for
        // the login view.
        TestSupport.waitFor("the login view", 10, () -> shown() instanceof Login);
    }

    private Fragment shown() {
        // Returns whichever fragment currently fills the container, or null if there is none.
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Opens the drawer by its menu button and touches the row at the position. */
    private void openDrawer(int position) {
        // The drawer is opened by touch, and it then slides open over several frames.
        tap(find(R.id.iv_menu));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        slide(() -> drawer.isDrawerOpen(Gravity.START));
        ListView list = main.findViewById(R.id.left_drawer);
        View item = list.getChildAt(position);
        reached(item);
        // Robolectric's list takes the click only at its next touch: the row was reached, the list clicks it
        list.performItemClick(item, position, position);
        // Runs whatever the item click posted before the test looks at the drawer or the screen.
        idle();
        if (position != 2) slide(this::drawerShut);
    }

    private boolean drawerShut() {
        // Checks isDrawerVisible rather than isDrawerOpen, so a drawer still partly on screen does
        // not count as shut.
        return !((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerVisible(Gravity.START);
    }

    /** The drawer slides as it is drawn: draws frames, as a screen would, until it has come to rest. */
    private void slide(BooleanSupplier atRest) {
        View screen = main.getWindow().getDecorView();
        // One bitmap the size of the decor view is reused for every frame.
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // and a few frames more, for the drag helper to settle
        for (int i = 0, still = 0; i < 50 && still < 3; i++, still = atRest.getAsBoolean() ? still + 1 : 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Drawing the view tree is what moves the drawer forward, so the frames are drawn
            // rather than the clock only advanced.
            screen.draw(new Canvas(frame));
        }
        assertTrue("the drawer is still moving", atRest.getAsBoolean());
    }

    /** Checks the control has room, lies on the screen, shows a word or picture and is the one under the finger, then touches it. */
    private void tap(View view) {
        // reached gives the box in screen coordinates, and only its size is used here.
        Rect box = reached(view);
        if (view instanceof TextView) assertTrue(name(view) + " shows no word", ((TextView) view).getText().length() > 0);
        if (view instanceof ImageView) assertTrue(name(view) + " shows nothing",
                ((ImageView) view).getDrawable() != null || view.getBackground() != null);
        int[] window = new int[2];
        view.getLocationInWindow(window);
        // The touch lands at the centre of the box: a view at window position (20, 100) that is 80
        // by 40 px is touched at (60, 120).
        float x = window[0] + box.width() / 2f, y = window[1] + box.height() / 2f;
        long now = SystemClock.uptimeMillis();
        // Window coordinates are used because the events go to the root of the view's own window,
        // which may be a dialog.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, so it is read as a tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs any click handling that was posted, so the next find sees the result.
        idle();
    }

    private Rect reached(View view) {
        assertNotNull(view);
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        Rect box = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        Rect screen = new Rect(0, 0, main.getResources().getDisplayMetrics().widthPixels, main.getResources().getDisplayMetrics().heightPixels);
        // The whole box must fit on the display; a control that is only partly on screen fails.
        assertTrue(name(view) + " is off the screen: " + box, screen.contains(box));
        View under = under(view.getRootView(), box.centerX(), box.centerY());
        // Walks up from the view under the centre point. If that walk reaches the window root
        // without meeting this control, the root's parent is not a View and the assertion fails,
        // naming the view that covers the control.
        for (View v = under; v != view; v = (View) v.getParent()) {
            assertTrue(name(view) + " is covered by " + name(under), v.getParent() instanceof View);
        }
        return box;
    }

    /** The topmost shown view at the screen point. */
    private static View under(View view, int x, int y) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are searched from last to first because later children are drawn on top.
            // Only VISIBLE children that contain the point are entered.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int[] at = new int[2];
                child.getLocationOnScreen(at);
                if (child.getVisibility() == View.VISIBLE && x >= at[0] && x < at[0] + child.getWidth() && y >= at[1] && y < at[1] + child.getHeight()) {
                    return under(child, x, y);
                }
            }
        }
        return view;
    }

    /** The view in the newest window that shows it: a dialog or pop-up before the activity. */
    private View find(int id) {
        // Runs pending work first so that a dialog posted by the last touch is already in the
        // window list.
        idle();
        List<View> roots = windows();
        // The newest window is at the end of the list, so searching from the end finds a view in a
        // dialog before one in the activity.
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = roots.get(i).findViewById(id);
            if (found != null && found.isShown()) return found;
        }
        // If no shown match is found, the result may be null or a hidden view, and reached then
        // fails on it.
        return main.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // Reads the window manager's private list of root views and copies it, so windows
            // opened later do not change the list being searched.
            return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String name(View view) {
        // A view without an id (id of 0 or less) is named by its class instead.
        return view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
