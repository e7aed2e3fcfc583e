package com.pelvelia.syncplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Firmware update (OTAPage, OTAService, OTA/Oad*) and About, opened from the drawer's sub-menu. */
@RunWith(RobolectricTestRunner.class)
public class OtaTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    static MainActivity startMain() throws Exception {
        TestSupport.bindServices();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.startWelcome()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Opens the drawer's sub-menu (item 2) and clicks one of its entries. */
    static void clickSubMenu(MainActivity main, int id) {
        ListView drawer = main.findViewById(R.id.left_drawer);
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ActionBarController.popSubMenuWindow.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aboutShowsTheAppVersion() throws Exception {
        MainActivity main = startMain();
        clickSubMenu(main, R.id.tvInfo);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        TextView version = main.findViewById(R.id.tv_about_version);
        assertEquals("SyncPlus " + BuildConfig.VERSION_NAME, version.getText().toString());
    }
}
