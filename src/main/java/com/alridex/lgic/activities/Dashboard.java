/*
 * Builds the main tabbed screen: a four-page pager of home, notifications, calendar and more
 * fragments. Each tab gets a custom icon cell, tinted grey, with the selected tab's icon tinted in
 * the stored primary color. onCreate reads the default shared preferences and then sets language,
 * color, views and tabs in that order. It then handles any pending push notification flag by
 * switching the stored student and opening the screen named for it. Preference keys suffixed with
 * the stored user name keep login state, notification responses and profile data per user, and
 * while resumed a local broadcast receiver shows incoming notifications as a dialog.
 */
package com.alridex.lgic.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.FragmentListPagerAdapter;
import com.alridex.lgic.calendar.CalendarParentFragment;
import com.alridex.lgic.callback.LabelListener;
import com.alridex.lgic.callback.PairReporter;
import com.alridex.lgic.api.DeviceRegistrationService;
import com.alridex.lgic.api.HomeContentApi;
import com.alridex.lgic.api.ProfileService;
import com.alridex.lgic.fragments.HomeFragment;
import com.alridex.lgic.fragments.MoreFragment;
import com.alridex.lgic.fragments.NotificationFragment;
import com.alridex.lgic.helper.LocaleHelper;
import com.alridex.lgic.helper.NonSwipeAbleViewPager;
import com.alridex.lgic.helper.StudentSessionStore;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.network.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Dashboard extends android.support.v7.app.AppCompatActivity {
    /**
     * Created in onCreate before setupViewPager fills it, so it must not be null when
     * setupViewPager runs.
     */
    FragmentListPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private NonSwipeAbleViewPager viewPager;
    private ImageView selectedTabIcon;
    /**
     * Index order matches the order of fragments added in setupViewPager: home 0, notifications 1,
     * calendar 2, more 3; createTabViews reads the icons by these indexes.
     */
    private int[] tabIcons = {R.mipmap.ic_home, R.mipmap.ic_notification_bell, R.mipmap.ic_calendar, R.mipmap.ic_other};
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Color string read from preferences in loadPrimaryColor and parsed with Color.parseColor
     * wherever it is used, so a value it cannot parse throws at each of those calls.
     */
    private String primaryColor;

    /**
     * Suffix for per-user preference keys such as "loggedIn" + userName; read once in onCreate
     * before the tabs and notification handling use it.
     */
    private String userName;

    /**
     * The order of addFragment calls fixes the page indexes that onPageSelected, openActivityFor
     * and onBackPressed rely on: 0 is home and 1 is notifications.
     */
    private void setupViewPager(ViewPager viewPager) {

        pagerAdapter.addFragment(new HomeFragment());

        pagerAdapter.addFragment(new NotificationFragment());

        pagerAdapter.addFragment(new CalendarParentFragment());

        pagerAdapter.addFragment(new MoreFragment());

        viewPager.setAdapter(pagerAdapter);
    }

    // Opens the screen a push notification points to; anything else shows the notification tab.
    private void openActivityFor(String activityName) {
        Intent i;
        // The login check uses the per-user key; "events" opens without it, while homework,
        // suggestion and appreciation open only when it is true and otherwise do nothing.
        Boolean loggedIn = preferences.getBoolean("loggedIn" + userName, false);

        switch (activityName) {
            case "homework":
                if (loggedIn) {
                    i = new Intent(Dashboard.this, Homework.class);
                    startActivity(new Intent(i));
                }
                break;
            case "events":
                i = new Intent(Dashboard.this, Events.class);
                startActivity(i);
                break;
            case "suggestion":
                if (loggedIn) {
                    i = new Intent(Dashboard.this, Complain.class);
                    // The id stored with the push notification is passed on, together with
                    // identifier "1", for the opened screen to use.
                    i.putExtra("notificationId", preferences.getString("pushNotificationId", ""));
                    i.putExtra("identifier", "1");
                    startActivity(i);
                }
                break;
            case "appreciation":
                if (loggedIn) {
                    i = new Intent(Dashboard.this, Appreciation.class);
                    i.putExtra("notificationId", preferences.getString("pushNotificationId", ""));
                    i.putExtra("identifier", "1");
                    startActivity(i);
                }
                break;
            case "notification":
            default:
                // "notification" and any unknown name select page 1, so a push whose target is not
                // recognised still lands on the notification tab.
                viewPager.setCurrentItem(1);
                break;
        }

    }

    /**
     * Registered in onResume for the action "1000" and unregistered in onPause and onStop; the
     * isFinishing check stops a dialog from being built on a closing activity.
     */
    protected BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing()) {
                String title = intent.getStringExtra("title");
                String message = intent.getStringExtra("message");
                showNotificationDialog(title, message);
            }
        }
    };

    /**
     * A new dialog is built on each call, so several broadcasts show several dialogs; the dismiss
     * button has an empty handler and only closes the dialog.
     */
    private void showNotificationDialog(String title, String message) {

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(getResources().getString(R.string.dismiss), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        android.support.v7.app.AlertDialog alertDialog = builder.create();
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    // Switches the stored login to the student the push notification was sent for.
    private void switchToPushNotificationUser(String pushNotificationUser) {

        List<LookupItem> studentList;
        StudentSessionStore session = new StudentSessionStore(getApplicationContext());
        studentList = session.getStudents();
        // The first loop collects every student id so that the second loop runs only when the
        // pushed id is known; an unknown id leaves the saved login unchanged.
        List<String> ids = new ArrayList<>();

        for (int i = 0; i < studentList.size(); i++) {
            ids.add(studentList.get(i).getId());
        }
        if (ids.contains(pushNotificationUser)) {
            for (int i = 0; i < studentList.size(); i++) {
                LookupItem student = studentList.get(i);
                // Each matching entry is saved in turn, so if duplicate ids exist the last match
                // in the list is what stays saved.
                if (student.getId().equals(pushNotificationUser)) {
                    new StudentSessionStore(getApplicationContext()).saveLoginDetails(student.getValue());
                }
            }
        }
    }

    private void applyStatusBarColor() {
        // Only StringIndexOutOfBoundsException is caught here; any other parse failure of
        // primaryColor propagates out of onCreate. Below API 21 the color is not parsed at all.
        try {
            Window w = getWindow();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                int primaryColorInt = Color.parseColor(primaryColor);
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(primaryColorInt);
            }
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void setupTabs() {
        // setupWithViewPager creates one tab per adapter page, which is why setupViewPager must
        // run first: createTabViews calls getTabAt(0) to getTabAt(3).
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(Color.parseColor("#aeaeae"), Color.RED);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(primaryColor));

        createTabViews();

        // Tab 0 starts selected, so its icon is tinted here and stored in selectedTabIcon; the
        // first page change can then reset it to grey.
        View view = tabLayout.getTabAt(0).getCustomView();
        ImageView imageView = view.findViewById(R.id.tabImage);
        imageView.setColorFilter(Color.parseColor(primaryColor));
        selectedTabIcon = imageView;

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, final float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageSelected(final int i) {

                // Resets the previous icon to grey and tints the new one, so selectedTabIcon
                // always holds the icon of the last selected page.
                if (selectedTabIcon != null) {
                    selectedTabIcon.setColorFilter(Color.parseColor("#aeaeae"));
                }

                View tabLayoutView = tabLayout.getTabAt(i).getCustomView();

                ImageView tab = tabLayoutView.findViewById(R.id.tabImage);

                tab.setColorFilter(Color.parseColor(primaryColor));
                selectedTabIcon = tab;

                // Opening the notification tab marks the current notifications as seen.
                if (i == 1) {
                    String newResponse = preferences.getString("notificationResponse" + userName, "");
                    editor.putString("oldNotificationResponse" + userName, newResponse);
                    editor.apply();

                    // The tabText view is the badge that createTabViews filled with the count; it
                    // is hidden once the tab is opened.
                    TextView tabText = tabLayoutView.findViewById(R.id.tabText);

                    tabText.setVisibility(View.GONE);

                }

                // The server is told only when online and the current user is logged in; otherwise
                // only the local preference copy and badge change.
                if (new AppUtils(Dashboard.this).isOnline()) {
                    if (i == 1 && preferences.getBoolean("loggedIn" + userName, false)) {
                        String app_user_id = preferences.getString("app_user_id", "");
                        String public_key = preferences.getString("publicKey", "");

                        DeviceRegistrationService deviceRegistrationService = new DeviceRegistrationService();
                        deviceRegistrationService.markNotificationSeen(app_user_id, public_key);
                    }
                }
            }
        });
    }

    private void handlePendingNotification() {
        if (preferences.getBoolean("newPushNotification", false)) {
            // The flag is cleared and applied before anything else runs, so the same notification
            // is not handled again on the next onCreate even if the steps below throw.
            editor.putBoolean("newPushNotification", false);
            editor.apply();
            String pushNotificationUser = preferences.getString("pushNotificationUser", "");
            switchToPushNotificationUser(pushNotificationUser);
            // With no stored target the default "notification" reaches the default branch of
            // openActivityFor and selects tab 1.
            String directActivityTo = preferences.getString("directActivityTo", "notification");
            openActivityFor(directActivityTo);
        }
    }

    private void loadPrimaryColor() {
        primaryColor = preferences.getString("primaryColor", "");
    }

    private void bindViews() {
        tabLayout = findViewById(R.id.dashboardTabLayout);
        viewPager = findViewById(R.id.dashboardViewPager);
    }

    private void createTabViews() {
        // Each tab inflates its own custom_tab_cell holding a tabImage and tabText. The home icon
        // is not greyed here because setupTabs tints it with the primary color straight after.
        LinearLayout tabCell = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_cell, null);
        ImageView homeView = tabCell.findViewById(R.id.tabImage);

        homeView.setImageResource(tabIcons[0]);
        tabLayout.getTabAt(0).setCustomView(tabCell);

        LinearLayout notificationTabCell = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_cell, null);
        ImageView notificationView = notificationTabCell.findViewById(R.id.tabImage);

        notificationView.setColorFilter(Color.parseColor("#aeaeae"));

        TextView countView = notificationTabCell.findViewById(R.id.tabText);

        // Only an intent carrying notificationCount shows the badge; other extras are ignored. A
        // count of "0" leaves the badge hidden.
        if (getIntent().hasExtra("notificationCount")) {

            String notificationCount = getIntent().getStringExtra("notificationCount");

            if (!notificationCount.equals("0")){
                countView.setText(notificationCount);
                countView.setTextColor(Color.WHITE);
                countView.setVisibility(View.VISIBLE);
            }
        }
        notificationView.setImageResource(tabIcons[1]);
        tabLayout.getTabAt(1).setCustomView(notificationTabCell);

        LinearLayout calendarTabCell = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_cell, null);
        ImageView calendarView = calendarTabCell.findViewById(R.id.tabImage);

        calendarView.setImageResource(tabIcons[2]);
        calendarView.setColorFilter(Color.parseColor("#aeaeae"));

        tabLayout.getTabAt(2).setCustomView(calendarTabCell);

        LinearLayout moreTabCell = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab_cell, null);
        ImageView moreView = moreTabCell.findViewById(R.id.tabImage);

        moreView.setImageResource(tabIcons[3]);
        moreView.setColorFilter(Color.parseColor("#aeaeae"));

        tabLayout.getTabAt(3).setCustomView(moreTabCell);
    }

    /**
     * The language key is read from the app-wide default preferences, falling back to "en" only
     * when the key is absent.
     */
    private void applyLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        if (sharedPreferences.contains("selectedLanguage")) {
            String language = sharedPreferences.getString("selectedLanguage", "");
            LocaleHelper.setLanguage(getApplicationContext(), language);
        } else {
            LocaleHelper.setLanguage(getApplicationContext(), "en");
        }
    }

    /**
     * Runs only when online; the callback ignores the response code, so any response string is
     * stored under the per-user key, and commit() writes it synchronously.
     */
    private void fetchStudentProfile() {

        if (new AppUtils(getApplicationContext()).isOnline()) {
            String app_user_id = preferences.getString("app_user_id", "");
            String studentId = preferences.getString("studentId", "");
            ProfileService profileService = new ProfileService();
            profileService.getStudentDetail(app_user_id, studentId, new PairReporter() {
                @SuppressLint("ApplySharedPref")
                @Override
                public void accept(String responcecode, String responseStr) {
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.remove("studentProfileDetail" + userName);
                    editor.putString("studentProfileDetail" + userName, responseStr);
                    editor.commit();

                }
            });
        }

    }

    /**
     * Back on any tab other than home returns to home first; back on home leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else
            viewPager.setCurrentItem(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: preferences must be loaded before the language, color and user name are
        // read; bindViews must run before setupViewPager; and userName and the tabs must exist
        // before handlePendingNotification.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Kept as a shared editor for later apply calls; this first commit() has nothing pending.
        editor = preferences.edit();
        editor.commit();

        applyLanguage();
        loadPrimaryColor();
        userName = preferences.getString("userName", "");
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        applyStatusBarColor();
        bindViews();
        setupViewPager(viewPager);
        setupTabs();
        handlePendingNotification();
        // Opening the dashboard clears the launcher badge count and removes the stored
        // "badge_count".
        me.leolin.shortcutbadger.ShortcutBadger.removeCount(getApplicationContext());
        editor.remove("badge_count");
        editor.apply();

        // Calendar categories are fetched on every creation, whatever the login state, and the raw
        // response is cached under "calender_response_setting".
        HomeContentApi homeContentApi = new HomeContentApi();
        homeContentApi.fetchCalendarCategories(new LabelListener() {
            @Override
            public void accept(String arg) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("calender_response_setting", arg);
                editor.apply();
                Log.e("calender setting", arg);

            }
        });

        boolean loggedIn = preferences.getBoolean("loggedIn" + userName, false);
        // Without a login the LogIn screen is started on top; this activity is not finished and
        // stays behind it.
        if (loggedIn) {
            fetchStudentProfile();
        } else {
            startActivity(new Intent(this, LogIn.class));
        }

    }

    @Override
    protected void onPause() {
        // Unregistering happens in both onPause and onStop, and registration in onResume, so
        // broadcasts arrive again after a pause and resume without a stop.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with the action "1000" reach notificationReceiver.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("1000"));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Unregisters again after a stop.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }
}
