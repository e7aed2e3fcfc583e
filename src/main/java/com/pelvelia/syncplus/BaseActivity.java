/*
 * Gives activities a common base for screen-size scaling and fragment navigation inside one
 * container. Screen metrics are turned into inch sizes and then into ratios against reference
 * sizes in Protocol; those ratios sit in static fields that every activity instance shares.
 * Fragment replace and hide-and-add requests run at once while the activity is resumed. If it is
 * paused, they are queued as DeferredFragmentTransaction objects and replayed in order from
 * onPostResume. Subclasses supply the container id that replace transactions use.
 */
package com.pelvelia.syncplus;

import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class BaseActivity extends AppCompatActivity{
    /**
     * Pixel size of the display as last measured by GetScreenSizeInInches; stays 0 until that
     * method runs.
     */
    public	double				mWidthPixels, mHeightPixels;
    /**
     * Starts true, so requests made before the first pause commit at once; cleared in onPause and
     * set again in onResume.
     */
    private boolean activityIsRunning = true;
    /**
     * FIFO queue of transactions requested while paused; it is drained and emptied in
     * onPostResume.
     */
    Queue<DeferredFragmentTransaction> deferredFragmentTransactions = new ArrayDeque<DeferredFragmentTransaction>();

    /**
     * Static scale ratios, shared by all activities and overwritten by whichever one calls
     * GetScreenSizeInInches last.
     */
    public	 static double mAutoScalePCT_size;
    public	 static double mAutoScalePCT_Width_Port, mAutoScalePCT_Height_Port;

    private final String LOG_TAG = getClass().getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * View id of the layout that receives fragments in the replace methods.
     */
    protected abstract int getFragmentContainerId();

    @Override
    protected void onResume() {
        super.onResume();
        activityIsRunning = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, replace and hide-and-add requests are queued instead of committed, so that
        // commit() is not called after the state may have been saved.
        activityIsRunning = false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // onPostResume follows onResume, so activityIsRunning is already true and each queued
        // transaction commits directly, in the order it was requested.
        while (!deferredFragmentTransactions.isEmpty()) {
            DeferredFragmentTransaction deferredTransaction = deferredFragmentTransactions.remove();
            deferredTransaction.commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e(LOG_TAG,"onDestroy()");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Computes the full display size in inches and stores scale ratios against the Protocol
     * reference sizes for the current orientation.
     */
    @SuppressWarnings("WeakerAccess")
    public void GetScreenSizeInInches(){
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        mWidthPixels  = outMetrics.widthPixels;
        mHeightPixels = outMetrics.heightPixels;

        // On API 14–16, the hidden raw-size methods are called by reflection; any failure keeps
        // the getMetrics values.
        if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 17) {
            try {
                mWidthPixels  = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (Exception ignored) {
            }
        }

        // On API 17 and up, getRealSize returns the full display size, including system bars,
        // which getMetrics may leave out; a failure again keeps the earlier values.
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                mWidthPixels  = realSize.x;
                mHeightPixels = realSize.y;
            } catch (Exception ignored) {
            }
        }

        DisplayMetrics metrics = new android.util.DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Pixels divided by dots per inch gives inches; for example, 1200 px at densityDpi 320
        // gives 3.75.
        double mWidthInches = mWidthPixels / metrics.densityDpi;
        double mHeightInches = mHeightPixels / metrics.densityDpi;

//        For Nexus 7 --------------------------------------------------------------
        mAutoScalePCT_Width_Port  = mWidthInches  / Protocol.Nexus7WidthInInches;
        mAutoScalePCT_Height_Port = mHeightInches / Protocol.Nexus7HeightInInches;

        int rc = getResources().getConfiguration().orientation;
        // In landscape the long side is horizontal, so width is compared with the reference height
        // and height with the reference width; mAutoScalePCT_size always comes from the side
        // compared with Protocol.Nexus7WidthInInches.
        if (rc == Configuration.ORIENTATION_LANDSCAPE) {
            mAutoScalePCT_Width_Port = mWidthInches / Protocol.Nexus7HeightInInches;
            mAutoScalePCT_size = mAutoScalePCT_Height_Port = mHeightInches / Protocol.Nexus7WidthInInches;
        }else {
            // In portrait, width is the side compared with the reference width, so it sets the
            // overall size ratio.
            mAutoScalePCT_size = mAutoScalePCT_Width_Port;
        }

        Log.i("Size Rate","mAutoScalePCT_size = " + mAutoScalePCT_size + ", mAutoScalePCT_Width_Port = " +mAutoScalePCT_Width_Port+ ", mAutoScalePCT_Height_Port = " +mAutoScalePCT_Height_Port);
    }

    /**
     * Commits now while resumed; otherwise the call is captured in a closure and queued for
     * onPostResume.
     */
    public void replaceFragment(final BaseFragment nextFragemnt, final boolean addToStack, final boolean isAllowingStateLoss){
        if (activityIsRunning) {replaceFragmentInternal(nextFragemnt,addToStack,isAllowingStateLoss);}
        else {
            DeferredFragmentTransaction deferredTransaction = new DeferredFragmentTransaction() {
                @Override
                public void commit() {
                    replaceFragmentInternal(nextFragemnt,addToStack,isAllowingStateLoss);
                }
            };

            // Records the target container and fragment on the deferred object; the commit itself
            // relies only on the captured arguments.
            deferredTransaction.setContentFrameId(getFragmentContainerId());
            deferredTransaction.setReplacingFragment(nextFragemnt);
            deferredFragmentTransactions.add(deferredTransaction);
        }
    }

    /**
     * A null fragment is ignored; when addToStack is set, the back stack entry is added without a
     * name.
     */
    private void replaceFragmentInternal(BaseFragment nextFragemnt, boolean addToStack, boolean isAllowingStateLoss) {
        if(nextFragemnt != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(addToStack)
                transaction.addToBackStack(null);

            // A NullPointerException thrown while replacing or committing is caught and dropped,
            // so the call returns with no change made.
            try {
                transaction.replace(getFragmentContainerId(), nextFragemnt);

                if (isAllowingStateLoss)
                    transaction.commitAllowingStateLoss();
                else
                    transaction.commit();
            }catch(NullPointerException ignored){
            }
        }
    }

    /**
     * Same deferral as the untagged overload, but the fragment is added under tagName so it can be
     * found by tag later.
     */
    public void replaceFragment(final BaseFragment nextFragemnt, final String tagName, final boolean addToStack, final boolean isAllowingStateLoss) {
        if (activityIsRunning) {replaceFragmentInternal(nextFragemnt,tagName,addToStack,isAllowingStateLoss);}
        else {
            DeferredFragmentTransaction deferredTransaction = new DeferredFragmentTransaction() {
                @Override
                public void commit() {
                    replaceFragmentInternal(nextFragemnt,tagName,addToStack,isAllowingStateLoss);
                }
            };

            deferredTransaction.setContentFrameId(getFragmentContainerId());
            deferredTransaction.setReplacingFragment(nextFragemnt);
            deferredFragmentTransactions.add(deferredTransaction);
        }
    }

    private void replaceFragmentInternal(BaseFragment nextFragemnt, String tagName, boolean addToStack, boolean isAllowingStateLoss){
        if(nextFragemnt != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if(addToStack)
                transaction.addToBackStack(null);

            try {
                transaction.replace(getFragmentContainerId(), nextFragemnt, tagName);

                if (isAllowingStateLoss)
                    transaction.commitAllowingStateLoss();
                else
                    transaction.commit();
            }catch(NullPointerException ignored){}
        }
    }

    /**
     * Attaches the arguments before the replace call, so a deferred commit still carries them; a
     * null fragment does nothing.
     */
    public void replaceFragment(BaseFragment nextFragemnt, boolean addToStack, boolean isAllowingStateLoss, Bundle arg) {
        if(nextFragemnt != null) {
            nextFragemnt.setArguments(arg);
            replaceFragment(nextFragemnt, addToStack, isAllowingStateLoss);
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void replaceFragment(BaseFragment nextFragemnt, String tagName, boolean addToStack, boolean isAllowingStateLoss, Bundle arg) {
        if(nextFragemnt != null) {
            nextFragemnt.setArguments(arg);
            replaceFragment(nextFragemnt, tagName, addToStack, isAllowingStateLoss);
        }
    }

    /**
     * Queued while paused like replaceFragment, but no container id or fragment is recorded on the
     * deferred object.
     */
    public void hideAndAddFragment(final BaseFragment hideFragment, final BaseFragment addFragment, final Bundle bundle){
        if (activityIsRunning) {hideAndAddFragmentInternal(hideFragment,addFragment,bundle);}
        else {
            DeferredFragmentTransaction deferredTransaction = new DeferredFragmentTransaction() {
                @Override
                public void commit() {
                    hideAndAddFragmentInternal(hideFragment,addFragment,bundle);
                }
            };

            deferredFragmentTransactions.add(deferredTransaction);
        }
    }

    /**
     * Adds addFragment into R.id.container, not into getFragmentContainerId(); addFragment must be
     * non-null because setArguments is called on it.
     */
    private void hideAndAddFragmentInternal(final BaseFragment hideFragment, final BaseFragment addFragment, final Bundle bundle){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(hideFragment != null)
            transaction.hide(hideFragment);

        addFragment.setArguments(bundle);
        transaction.add(R.id.container, addFragment);
        // Names the back stack entry with the hidden fragment's tag, so popping it removes the
        // added fragment and shows the hidden one again.
        transaction.addToBackStack(hideFragment != null ? hideFragment.getTag() : null);
        transaction.commit();
    }


    public void RemoveFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops only the top back stack entry; FragmentManager carries this out later, not during
        // the call.
        fm.popBackStack();
    }

    public void RemoveAllFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The loop bound is read again on each pass, and popBackStack only schedules each pop.
        for(int i= 0; i<fm.getBackStackEntryCount(); i++) {
            fm.popBackStack();
        }
    }

    public void BackToHome() {
        FragmentManager fm = getSupportFragmentManager();
        // Pops entry 1 and everything above it, keeping only entry 0; with 4 entries, entries 1–3
        // are removed, and with 0 or 1 nothing happens.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
