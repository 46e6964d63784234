/*
 * Shows the school's details in tabs, built from the JSON string the preferences hold under
 * "aboutResponse" and themed with the stored primary colour. onCreate parses that object once,
 * saves its name for other screens, and passes ten of its string fields to TabPagerAdapter. The
 * pager is then linked to the TabLayout. No network call is made here, so the screen shows
 * whatever was cached last.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TabPagerAdapter;
import com.alridex.lgic.helper.ColorVariant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * About the school: contacts, introduction, staff, rules, message and vision from the cached "aboutResponse".
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String primaryColor = prefs.getString("primaryColor", "");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        setTitle(getResources().getString(R.string.about));
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar;
        // newer ones get a darker shade of the toolbar colour through ColorVariant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));

        try {
            // getString throws JSONException for any missing key, so one absent field ends the
            // block: the name may already be saved while the pager gets no adapter and the tabs
            // stay empty. An empty cache fails right here.
            JSONObject about = new JSONObject(prefs.getString("aboutResponse", ""));
            // The report cards print the school's name from this key.
            prefs.edit().putString("collegeName", about.getString("name")).apply();
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.setAdapter(new TabPagerAdapter(this, getSupportFragmentManager(), about.getString("name"),
                    about.getString("address"), about.getString("email"), about.getString("phone"), about.getString("fax"),
                    about.getString("message"), about.getString("rules"), about.getString("introduction"),
                    about.getString("vision"), about.getString("principal_image")));
            // Every tab's page is made up front.
            viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
            ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home; finishing returns to the caller,
        // and the item is still passed to the superclass, whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
