/*
 * Supplies the tabs of a college-information pager, building each tab's fragment on demand from
 * values passed to the constructor. The schemeVersion field picks one of two layouts, three tabs
 * or six. The same check runs in the constructor and in getItem, so titles and fragments stay in
 * step. getCount and getPageTitle read the titles array, which the constructor fills before any
 * page is requested.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alridex.lgic.R;
import com.alridex.lgic.activities.IntroFragment;
import com.alridex.lgic.activities.RulesFragment;
import com.alridex.lgic.activities.VisionFragment;
import com.alridex.lgic.fragments.ContactsFragment;
import com.alridex.lgic.fragments.MessageFragment;
import com.alridex.lgic.fragments.StaffFragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private Context context;

    // arg for contacts
    private String collegeName;
    /**
     * The default of a single space is always replaced by the constructor argument.
     */
    private String collegeAddress = " ";
    private String collegeEmail;
    private String collegePhone;
    private String collegeFax;

    /**
     * Fixed at "226", so the six-tab branch is taken both in the constructor and in getItem; "116"
     * would select the three-tab one.
     */
    private String schemeVersion = "226";

    private List<String> ruleList = new ArrayList<>();
    private List<String> staffList = new ArrayList<>();
    private List<String> introList = new ArrayList<>();
    private List<String> visionList = new ArrayList<>();
    private String principalImageUrl;


    public TabPagerAdapter(Context cont, FragmentManager childFragmentManager, String collegeName, String collegeAddress,
                           String collegeEmail, String collegePhone, String collegeFax,
                           String staffMessage, String rules, String intro, String vision,
                           String principalImageUrl) {

        super(childFragmentManager);
        context = cont;
        this.collegeName = collegeName;
        this.collegeAddress = collegeAddress;
        this.collegeEmail = collegeEmail;
        this.collegePhone = collegePhone;
        this.collegeFax = collegeFax;
        this.principalImageUrl = principalImageUrl;

        // Each list gets the content string and then a blank entry, so every list-based fragment
        // receives two items. The rule and staff lists end with a space, while the intro and
        // vision lists end with an empty string.
        ruleList.add(rules);
        ruleList.add(" ");

        introList.add(intro);
        introList.add("");

        visionList.add(vision);
        visionList.add("");

        staffList.add(staffMessage);
        staffList.add(" ");


        if (schemeVersion.equals("116")) {
            setupTitlesLegacy();
        } else {
            setupTitles();
        }

    }

    /**
     * Three titles in the order of the three-tab getItem cases: contacts, rules, message.
     */
    private void setupTitlesLegacy() {
        titles = new String[]{context.getResources().getString(R.string.CONTACTS),
                context.getResources().getString(R.string.RULES),
                context.getResources().getString(R.string.MESSAGE),
        };
    }

    private void setupTitles() {
        // Six titles whose order must match getItem cases 0 to 5; the staff tab takes no arguments
        // from this adapter.
        titles = new String[]{context.getResources().getString(R.string.CONTACTS),
                context.getString(R.string.introduction),
                context.getResources().getString(R.string.STAFF),
                context.getResources().getString(R.string.RULES),
                context.getResources().getString(R.string.MESSAGE),
                context.getString(R.string.vision_statement)
        };

    }


    @Override
    public Fragment getItem(int position) {

        // A position outside the chosen branch's cases falls through to return null. getCount
        // keeps positions below the titles length, so adding a tab needs both a title and a
        // matching case.
        if (schemeVersion.equals("116")) {
            switch (position) {
                case 0:
                    return new ContactsFragment().newInstance(collegeName, collegeAddress, collegeEmail, collegePhone, collegeFax);

                case 1:
                    RulesFragment rulesFragment = new RulesFragment();
                    return rulesFragment.newInstance(ruleList);

                case 2:
                    return new MessageFragment().newInstance(staffList, principalImageUrl);
            }
        } else {
            switch (position) {
                case 0:
                    return new ContactsFragment().newInstance(collegeName, collegeAddress, collegeEmail, collegePhone, collegeFax);

                case 1:
                    IntroFragment introFragment = new IntroFragment();
                    return introFragment.newInstance(introList);

                case 2:
                    return new StaffFragment().newInstance();

                case 3:
                    RulesFragment rulesFragment = new RulesFragment();
                    return rulesFragment.newInstance(ruleList);

                case 4:
                    return new MessageFragment().newInstance(staffList, principalImageUrl);

                case 5:
                    VisionFragment visionFragment = new VisionFragment();
                    return visionFragment.newInstance(visionList);
            }
        }
        return null;

    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }


}
