/*
 * Hosts the complaint screen: two pager tabs from AddNewListPagerAdapter under a toolbar themed
 * with the stored primary color. onCreate reads the launching intent's extras into identifier or
 * complaintFrom, saves complaintFrom per user, then builds the tabs. Choosing the second tab while
 * online fetches the complaint list through ComplaintRequest. The response is stored under
 * PageKeys.complaintKey and the tab the intent asked for is selected again. A local broadcast
 * receiver, active between resume and pause, shows notifications as dialogs.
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
import android.view.Window;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.AddNewListPagerAdapter;
import com.alridex.lgic.api.ComplaintRequest;
import com.alridex.lgic.callback.PairAction;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.helper.ColorVariant;
import com.alridex.lgic.network.AppUtils;

public class Complain extends AppCompatActivity {

    private Toolbar toolbar;
    private String primaryColor;
    private SharedPreferences preferences;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Records where the complaint was opened from. It stays "default" unless the intent has a
     * "from" extra and no "identifier" extra.
     */
    private String complaintFrom = "default";
    /**
     * "1" makes the screen open on the second tab; any other value leaves the first tab showing.
     */
    private String identifier = "0";

    private void loadPrimaryColor() {
        primaryColor = preferences.getString("primaryColor", "");
    }

    /**
     * Must run after loadPrimaryColor. Below API 21 the status bar keeps its theme color.
     */
    private void applyStatusBarColor() {
        Window window = this.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.HSVToColor(new ColorVariant(Color.parseColor(primaryColor)).getDarkerColorHsv()));
        }
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getResources().getString(R.string.complaint));
            toolbar.setBackgroundColor(Color.parseColor(primaryColor));
        }
    }

    private void bindViews() {
        toolbar = findViewById(R.id.complaintToolbar);
        tabLayout = findViewById(R.id.complainTabLayout);
        viewPager = findViewById(R.id.complainViewPager);
    }

    /**
     * Must run after bindViews and after identifier has been read from the intent, because it
     * decides the starting tab.
     */
    private void setupTabs() {
        AddNewListPagerAdapter adapter = new AddNewListPagerAdapter(getApplicationContext(), getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabLayout.setSelectedTabIndicatorColor(android.graphics.Color.TRANSPARENT);
        tabLayout.setTabTextColors(Color.parseColor("#bdbdbd"), Color.WHITE);
        tabLayout.setBackgroundColor(Color.parseColor(primaryColor));
        tabLayout.setupWithViewPager(viewPager);
        /*Open the second tab when the activity was started with identifier "1"*/
        if (identifier.equals("1")) {
            // The move to page 1 is posted to run 100 ms later. By then the tab listener below is
            // attached, so the move selects tab 1 and, when online, triggers a fetch.
            Handler myHandler = new Handler();
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(1);
                }
            }, 100);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Only the second tab (index 1) triggers a fetch, and only when AppUtils reports a
                // connection.
                if (tab.getPosition() == 1) {
                    AppUtils appUtils = new AppUtils(Complain.this);
                    Boolean connectionPresent = appUtils.isOnline();
                    if (connectionPresent) {
                        fetchComplaintStatus();
                    }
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
     * The status argument is ignored, and the response text is stored exactly as received.
     */
    private void fetchComplaintStatus() {
        String userId = preferences.getString("app_user_id", "");
        String publicKey = preferences.getString("publicKey", "");
        ComplaintRequest request = new ComplaintRequest();
        request.getComplaintList(userId, publicKey, new PairAction() {
            @Override
            public void accept(String status, String response) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(PageKeys.complaintKey, response);
                editor.apply();
                editor.commit();

                /*After storing the response, select the tab requested by the launching intent*/
                selectTabFromExtras();
            }
        });
    }

    /**
     * Moves the pager to index 1 when the launching intent's "identifier" extra is "1". With no
     * extras, or any other value, the current page stays.
     */
    private void selectTabFromExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("identifier")) {
                String tabAt = extras.getString("identifier");
                assert tabAt != null; /*This is for debugging purpose*/
                if (tabAt.equals("1")) {
                    viewPager.setCurrentItem(1);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain_feedback);
        preferences = PreferenceManager.getDefaultSharedPreferences(Complain.this);
        String userName = preferences.getString("userName", "");
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        loadPrimaryColor();
        applyStatusBarColor();
        bindViews();
        setupToolbar();

        /*The launching intent may carry either a tab identifier or the place the complaint comes from*/
        Bundle extras = getIntent().getExtras();
        // Only one extra is read: when both are present, "identifier" wins and complaintFrom keeps
        // "default".
        if (extras != null) {
            if (extras.containsKey("identifier")) {
                identifier = extras.getString("identifier");
            } else if (extras.containsKey("from")) {
                complaintFrom = extras.getString("from");
            }
        }
        /*This stores where the complaint was started from, per user*/
        preferencesEditor.putString("complaintFrom" + userName, complaintFrom);
        // The key includes the user name, so for "u1" the value lands under "complaintFromu1".
        preferencesEditor.apply();
        setupTabs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes this screen; super's result is still returned.
        if (id == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }


    /*The following code registers a local broadcast receiver that shows notifications sent
    * while the activity is running.*/

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    /**
     * Shows a dialog from the "title" and "message" extras of each local "1000" broadcast, unless
     * the activity is finishing.
     */
    protected BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(Complain.this);
                dialog.setTitle(intent.getStringExtra("title"));
                dialog.setMessage(intent.getStringExtra("message"));
                dialog.setPositiveButton(getResources().getString(R.string.dismiss),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    };

    @Override
    protected void onResume() {
        // Registered on every resume and removed in onPause, so dialogs appear only while this
        // screen is in the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter("1000"));
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onPause has normally removed the receiver already; LocalBroadcastManager ignores an
        // unregister for a receiver it does not hold.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
    }
}
