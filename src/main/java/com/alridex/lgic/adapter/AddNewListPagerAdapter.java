/*
 * Supplies a two-page tab pager. The titles are read from string resources once, in the
 * constructor. The page count comes from that title array, and each position maps to a fixed
 * fragment class.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alridex.lgic.R;
import com.alridex.lgic.fragments.ComplainFragment;
import com.alridex.lgic.fragments.ComplaintFragment;

public class AddNewListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private String[] tabTitles;

    public AddNewListPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.tabTitles = new String[]{context.getResources().getString(R.string.addNew), context.getResources().getString(R.string.list)};

    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a page only when it holds no fragment for that position
        // yet, so each call builds a new instance. Position 0 pairs with the addNew title and
        // position 1 with the list title.
        switch (position) {
            case 0:
                return new ComplainFragment();
            case 1:
                return new ComplaintFragment();
        }
        // Reached only for positions beyond the two tabs, which getCount() never reports.
        return null;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
