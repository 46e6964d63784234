/*
 * Supplies a two-page tab pager. Page 0 is a NewFeedbackFragment titled with the addNew string,
 * and page 1 is a FeedbackFragment titled with the list string.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alridex.lgic.R;
import com.alridex.lgic.fragments.FeedbackFragment;
import com.alridex.lgic.fragments.NewFeedbackFragment;

public class TabsPagerAdapter extends  FragmentPagerAdapter {

    private String[] titles;

    public TabsPagerAdapter (Context context, FragmentManager fm) {
        super(fm);
        // The titles array sets the page count, so it and getItem's cases must stay the same
        // length.
        titles = new String[]{context.getResources().getString(R.string.addNew), context.getResources().getString(R.string.list)};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :

                return  new NewFeedbackFragment();
            case 1 :

                return  new FeedbackFragment();
            default:
                // Since getCount returns 2, the pager only asks for positions 0 and 1.
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws ArrayIndexOutOfBoundsException for a position outside the titles array.
        return titles[position];
    }
}
