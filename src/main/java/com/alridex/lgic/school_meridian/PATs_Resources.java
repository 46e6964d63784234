/*
 * Hosts two tabs, PATs and Downloads, in a ViewPager whose tab strip, toolbar and status bar are
 * tinted from the primaryColor preference. onCreate reads that color first, because
 * applyStatusBarColor, setupToolbar and the tab styling all parse it. It then finds the views,
 * installs the adapter and links the TabLayout to the pager. While resumed, the screen shows local
 * "1000" broadcasts as alert dialogs.
 */
package com.alridex.lgic.school_meridian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.Window;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

public class PATs_Resources extends AppCompatActivity {
    private TabLayout tabLayout;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private String primaryColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meridian_activity_pats_resources);

        primaryColor = PreferenceManager.getDefaultSharedPreferences(this).getString("primaryColor", "");

        applyStatusBarColor();

        findViews();
        setupToolbar();
        // The adapter is installed before setupWithViewPager, which builds the tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);

        tabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs get light grey text and the selected tab gets white.
        tabLayout.setTabTextColors(Color.parseColor("#e0e0e0"), Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#aeaeae"));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Runs once a page is chosen. The TabLayout's own listener, added first by
            // setupWithViewPager, has already selected that tab, so this keeps the two in step.
            @Override
            public void onPageSelected(int position) {
                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
            }
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        TitledFragmentAdapter adapter = new TitledFragmentAdapter(getSupportFragmentManager());
        // Tab order follows insertion order: position 0 is PATs and position 1 is Downloads.
        adapter.addFragment(new PatsFragment(), "PATs");
        adapter.addFragment(new DownloadedPatsFragment(), "Downloads");
        // ViewPager raises any limit below 1 to 1, so the neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.assetsToolbar);
        tabLayout = (TabLayout) findViewById(R.id.resourcesTabLayout);
        viewPager = (ViewPager) findViewById(R.id.resourcesViewPager);
    }

    private void applyStatusBarColor() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // status bar color
            ColorVariant colorVariant = new ColorVariant(Color.parseColor(primaryColor));
            int statusColor = Color.HSVToColor(colorVariant.getDarkerColorHsv());
            window.setStatusBarColor(statusColor);
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Set after setSupportActionBar so that the title shows in the toolbar.
            setTitle(getResources().getString(R.string.resources));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen instead of navigating to a declared parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // This unregisters in onPause as well as onStop. A pause followed by a resume, without a
        // stop, gets the alert receiver back in onResume.
        android.support.v4.content.LocalBroadcastManager.getInstance(PATs_Resources.this)
                .unregisterReceiver(messageReceiver);

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        android.support.v4.content.LocalBroadcastManager.getInstance(PATs_Resources.this)
                .registerReceiver(messageReceiver, new IntentFilter("1000"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        android.support.v4.content.LocalBroadcastManager.getInstance(PATs_Resources.this)
                .unregisterReceiver(messageReceiver);
    }

    /**
     * Turns each local "1000" broadcast into a dialog built from its title and message extras.
     * Nothing is built while the activity is finishing, and the Dismiss button only closes the
     * dialog.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent Intent) {
            if (isFinishing())
                return;
            AlertDialog.Builder builder = new AlertDialog.Builder(PATs_Resources.this);
            builder.setTitle(Intent.getStringExtra("title"));
            builder.setMessage(Intent.getStringExtra("message"));
            builder.setPositiveButton(PATs_Resources.this.getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    };

    /**
     * Pages and their titles live in two parallel lists kept in step by addFragment, so index i of
     * each list describes the same tab.
     */
    class TitledFragmentAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        TitledFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        private void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        /**
         * Reporting POSITION_NONE for every page makes the ViewPager drop and rebuild each page
         * whenever notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            // PagerAdapter.POSITION_NONE
            return -2;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the same instance that setupViewPager added, not a new one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
