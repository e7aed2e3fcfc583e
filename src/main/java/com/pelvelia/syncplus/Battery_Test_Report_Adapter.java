/*
 * Serves a fixed list of fragments to a ViewPager, one page per list entry in list order.
 */
package com.pelvelia.syncplus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

// The battery report's pages (curve and info) in Battery_Test_Report_Fragment's ViewPager
public class Battery_Test_Report_Adapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;

    public Battery_Test_Report_Adapter(FragmentManager fm, List<Fragment> fragments) {
        // This behavior keeps off-screen pages at STARTED, so only the visible page reaches
        // onResume.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
