/*
 * Supplies the three tab pages of the delivery list and their titles to a ViewPager. getItem
 * creates a fresh fragment for each position, and TITLES fixes both the page count and the titles.
 * The resume-only-current behaviour leaves off-screen pages started but not resumed.
 */
package com.fentevo.millVenture.Adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fentevo.millVenture.Fragments.DeliveredListFragment;
import com.fentevo.millVenture.Fragments.PendingListFragment;
import com.fentevo.millVenture.Fragments.RTOFragment;

/**
 * The three tabs of the delivery list: Pending, Delivered and RTO.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TITLES = {"Pending", "Delivered", "RTO"};

    public ViewPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 1 or 2, including 0, yields the Pending page; the order of these
        // cases must match the order of TITLES.
        switch (position) {
            case 1:
                return new DeliveredListFragment();
            case 2:
                return new RTOFragment();
            default:
                return new PendingListFragment();
        }
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }
}
