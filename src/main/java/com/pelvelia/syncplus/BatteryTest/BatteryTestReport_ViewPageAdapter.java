/*
 * Supplies ViewPager2 pages from a fragment list the caller passes in: each position returns the
 * list's fragment at that index, and the page count is the list's size, read on each call.
 */
package com.pelvelia.syncplus.BatteryTest;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

public class BatteryTestReport_ViewPageAdapter extends FragmentStateAdapter {
    private final ArrayList<Fragment> fragmentList;

    public BatteryTestReport_ViewPageAdapter(@NonNull Fragment fragment, ArrayList<Fragment> fragmentList) {
        super(fragment);
        this.fragmentList = fragmentList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getItemCount() {
        return fragmentList.size();
    }
}
