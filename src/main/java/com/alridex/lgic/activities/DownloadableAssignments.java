/*
 * Shows three assignment pages (available, downloaded and submitted) in a view pager linked to a
 * tab strip. The toolbar, the tabs and a darker status bar all take their color from the primary
 * color stored in preferences. onCreate reads that color first, because the status bar, toolbar
 * and tabs all parse it, and then binds views and sets up the toolbar and tabs. On Android 6.0 and
 * later it asks for external storage write permission. If that is refused, the screen closes with
 * a toast.
 */
package com.alridex.lgic.activities;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Toast;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TitledFragmentPagerAdapter;
import com.alridex.lgic.fragments.AssignmentsFragment;
import com.alridex.lgic.fragments.DownloadedAssignmentFragment;
import com.alridex.lgic.fragments.SubmittedAssignmentFragment;
import com.alridex.lgic.helper.ColorVariant;

public class DownloadableAssignments extends android.support.v7.app.AppCompatActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private String primaryColor;

    /**
     * The status bar takes the darker HSV variant that ColorVariant derives from the primary
     * color, and only on API 21 and later.
     */
    private void applyStatusBarColor() {
        Window w = getWindow();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int primaryColorInt = Color.parseColor(primaryColor);
            ColorVariant color = new ColorVariant(primaryColorInt);
            w.setStatusBarColor(Color.HSVToColor(color.getDarkerColorHsv()));
        }
    }

    private void setupTabs() {

        // Each fragment is added with its title from string resources, and the order of the calls
        // sets the tab order.
        TitledFragmentPagerAdapter adapter = new TitledFragmentPagerAdapter(getSupportFragmentManager());

        adapter.addFragment(new AssignmentsFragment(),getResources().getString(R.string.assignment));
        adapter.addFragment(new DownloadedAssignmentFragment(),getResources().getString(R.string.downloaded));
        adapter.addFragment(new SubmittedAssignmentFragment(),getResources().getString(R.string.submited));


        tabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.WHITE);
        // With a transparent indicator, the selected tab shows only through its white text against
        // the grey of the others.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        viewPager.setAdapter(adapter);
        // Runs after setAdapter so the tabs are built from the adapter's three pages and their
        // titles.
        tabLayout.setupWithViewPager(viewPager);

        // The listener only calls super, whose ViewPagerOnTabSelectedListener behaviour moves the
        // pager to the tapped tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
            }
        });
    }

    private void bindViews() {
        toolbar = findViewById(R.id.assetsToolbar);
        tabLayout = findViewById(R.id.assetsTabLayout);
        viewPager = findViewById(R.id.assetsViewPager);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        // The up button and toolbar color are set only when the support action bar exists after
        // setSupportActionBar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
            setTitle(getResources().getString(R.string.assignment));
        }
    }

    private void requestStoragePermission() {
        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // Request code 123 must match the case handled in onRequestPermissionsResult.
            android.support.v4.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assigmnets);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        applyStatusBarColor();

        bindViews();
        setupToolbar();
        setupTabs();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermission();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes this screen, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 123: {

                // An empty grantResults array, as for an interrupted request, counts as a refusal,
                // so the screen finishes and shows the no-permission toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("Downloads", "permission granted");
                } else {
                    finish();
                    Toast.makeText(this, getResources().getString(R.string.noPerToCreateFile), Toast.LENGTH_SHORT).show();
                }

            }
        }
    }
}
