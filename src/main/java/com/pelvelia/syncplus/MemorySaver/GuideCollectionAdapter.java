/*
 * Supplies a fixed set of five guide pages to a ViewPager2, each a new GuideObjectFragment told
 * its page number through its arguments.
 */
package com.pelvelia.syncplus.MemorySaver;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class GuideCollectionAdapter extends FragmentStateAdapter{

    public GuideCollectionAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public Fragment createFragment(int position) {
        // Return a NEW fragment instance in createFragment(int)
        Fragment fragment = new GuideObjectFragment();
        Bundle args = new Bundle();
        // Our object is just an integer :-P
        args.putInt(GuideObjectFragment.ARG_OBJECT, position + 1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return 5;
    }

}
