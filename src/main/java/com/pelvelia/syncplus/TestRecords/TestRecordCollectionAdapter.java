/*
 * Feeds a fragment-hosted ViewPager2 with two pages, each a new TestRecordObjectFragment that is
 * told its page index, 0 or 1, under the "object" argument.
 */
package com.pelvelia.syncplus.TestRecords;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class TestRecordCollectionAdapter extends FragmentStateAdapter {


    public TestRecordCollectionAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        Fragment fragment = new TestRecordObjectFragment();
        Bundle args = new Bundle();
        args.putInt("object", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getItemCount() {
        // A fixed page count, so createFragment is asked only for positions 0 and 1.
        return 2;
    }
}
