package com.alridex.lgic.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps fragments and titles in two parallel lists; addFragment is the only writer, so both always
 * have the same length.
 */
public class TabPagerAdapter2 extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();  //fragments placed in each tabs
    private final List<String> titles = new ArrayList<>();   //title of each tabs

    public TabPagerAdapter2(FragmentManager manager) {
        super(manager);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as gone on each data change, so
        // all pages are rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) { //get fragment for that position
        return fragments.get(position);
    } //getItem ends.

    public void addFragment(Fragment fragment, String title) { //add fragment to position
        fragments.add(fragment);
        titles.add(title);
    } //addFragment ends.

    @Override
    public int getCount() {
        // Count comes from titles, which matches fragments because both grow together.
        return titles.size();
    } //getcount ends.

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    } //getPageTitle method ends.

} //TabPagerAdapter2 ends.
