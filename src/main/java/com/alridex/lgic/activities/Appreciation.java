/*
 * Hosts the appreciation screen: a two-tab pager from TabsPagerAdapter inside the shared complaint
 * layout, themed with the stored primary colour. The launch intent may ask for the list tab, and
 * selecting a tab moves the pager. Picking the list tab while online fetches the user's list
 * through UserFeedbackListApi into the preferences. While the activity is in the foreground, a
 * local broadcast receiver turns incoming notices into dialogs.
 */
package com.alridex.lgic.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.TabsPagerAdapter;
import com.alridex.lgic.api.UserFeedbackListApi;
import com.alridex.lgic.callback.PairListener;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

/**
 * Appreciation screen, the twin of Complain: tab 0 sends an appreciation, tab 1 lists them. Tab 1
 * refreshes the stored appreciation list whenever it is selected while the device is online.
 */
public class Appreciation extends AppCompatActivity {

    private Toolbar toolbar;
    private String primaryColor;
    /**
     * Default preferences: they hold the theme colour, the user id and public key for the fetch,
     * and the store the list is written to.
     */
    private SharedPreferences preferences;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_feedback);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        primaryColor = preferences.getString("primaryColor", "");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }

        toolbar = findViewById(R.id.complaintToolbar);
        tabLayout = findViewById(R.id.complainTabLayout);
        viewPager = findViewById(R.id.complainViewPager);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            setTitle(getResources().getString(R.string.appreciation));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }

        viewPager.setAdapter(new TabsPagerAdapter(getApplicationContext(), getSupportFragmentManager()));
        // With the indicator transparent, the selected tab is marked only by white text against
        // the grey (#bdbdbd) of the others.
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);
        tabLayout.setTabTextColors(Color.parseColor("#bdbdbd"), Color.WHITE);
        tabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        tabLayout.setupWithViewPager(viewPager);

        /*Open the list tab when started from an appreciation push (identifier "1")*/
        Bundle extras = getIntent().getExtras();
        // The identifier is compared with the constant first, so a missing key (null) simply fails
        // the test; the switch to tab 1 is posted 100 ms later rather than made at once.
        if (extras != null && "1".equals(extras.getString("identifier"))) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 100);
        }

        // Added after setupWithViewPager, this listener also moves the pager and, for tab 1,
        // starts the fetch; when offline, no request is made.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                if (tab.getPosition() == 1 && new AppUtils(Appreciation.this).isOnline()) {
                    fetchAppreciations();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Stores the latest list under PageKeys.appreciationKey; the list tab re-renders from it.
     */
    private void fetchAppreciations() {
        String userId = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        new UserFeedbackListApi().fetchUserFeedbackList(userId, publicKey, new PairListener() {
            @Override
            public void accept(String status, String response) {
                // A reply whose status is not the string "true" leaves the stored list as it was.
                if (status.equals("true")) {
                    preferences.edit().putString(PageKeys.appreciationKey, response).apply();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows each broadcast's "title" and "message" extras in a dialog, and the isFinishing check
     * stops it from building a dialog for an activity that is closing. The button listener is
     * empty because an AlertDialog closes on its own when a button is pressed.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Appreciation.this);
                dialog.setTitle(intent.getStringExtra("title"));
                dialog.setMessage(intent.getStringExtra("message"));
                dialog.setPositiveButton(getResources().getString(R.string.dismiss),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                dialog.create().show();
            }
        }
    };

    @Override
    protected void onResume() {
        // Registered for the local action "1000" only while resumed, and onPause unregisters it,
        // so broadcasts sent while the screen is hidden are not shown here.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
