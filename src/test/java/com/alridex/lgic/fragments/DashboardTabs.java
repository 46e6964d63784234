/*
 * Test host that shows given fragments as tabs, the way the Dashboard does. `host` keeps the
 * fragments in a static field and builds the activity, and `onCreate` takes them from that field,
 * since Robolectric creates the activity by class and cannot be handed constructor arguments. The
 * pager's adapter then returns those fragment instances by position.
 */
package com.alridex.lgic.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alridex.lgic.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** Hosts tabs as the Dashboard does: a pager whose FragmentStatePagerAdapter holds the fragments in tab order. */
public class DashboardTabs extends AppCompatActivity {
    /**
     * This static list is read only by the next `onCreate`, so `host` must set it before the
     * activity is built, and each call replaces the tabs of the previous one.
     */
    private static List<Fragment> next;
    List<Fragment> tabs;
    ViewPager pager;

    static ActivityController<DashboardTabs> host(Fragment... tabs) {
        next = Arrays.asList(tabs);
        return Robolectric.buildActivity(DashboardTabs.class).setup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before `super.onCreate` so the AppCompat views built afterwards use the
        // app's style.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        tabs = next;
        pager = new ViewPager(this);
        // The pager needs an id, because FragmentStatePagerAdapter adds its fragments into a
        // container with that id.
        pager.setId(View.generateViewId());
        setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs.get(position);
            }

            @Override
            public int getCount() {
                return tabs.size();
            }
        });
    }
}
