/*
 * Serves a state-saving pager from fragment and title pairs added through addFragment; positions
 * follow insertion order.
 */
package com.alridex.lgic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class TitledFragmentStatePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TitledFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * Add pages before the pager reads the count, or call notifyDataSetChanged() afterward.
     */
    public void addFragment(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public int getCount() {
        // Counting titles gives the same number as counting fragments, because addFragment always
        // adds one of each.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
