/*
 * Starts Welcome, then starts MainActivity with the intent that Welcome started, and prints each
 * activity's visible view tree to standard output, followed by the drawer's entries. Apart from
 * nextActivity's check that Welcome started something, it asserts nothing. print walks the views
 * depth first. It prints a line only for views that have an id or text. For a ListView it prints
 * the adapter's items instead of its child views.
 */
package com.pelvelia.syncplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: starts the app from its launcher activity and prints what each screen shows. */
@RunWith(RobolectricTestRunner.class)
public class ShowScreen {

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void start() throws Exception {
        TestSupport.bindServices();
        Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
        print(welcome);
        // nextActivity polls until Welcome has started its next activity and returns that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.nextActivity(welcome)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print(main);
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) System.out.println("drawer - " + drawer.getAdapter().getItem(i));
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is invisible or gone is skipped along with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Views without a positive id, such as View.NO_ID (-1), have no resource entry name to
        // look up.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        // Adapter items are printed for a ListView, so rows that are not laid out are listed as
        // well.
        if (view instanceof ListView) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println(indent + "  - " + list.getAdapter().getItem(i));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
