/*
 * Robolectric tests of the Dashboard screen, each seeding the default shared preferences (and,
 * where needed, a student from the test server ServerTest provides) before building the activity.
 * A logged-out start must hand over to LogIn, drop the badge count and store the calendar
 * categories it fetches in the background, and back from a later page returns to the first page. A
 * logged-in start must refresh the stored profile and open no other screen. A push intent is
 * followed from SplashScreen through Dashboard to the screen it names, making the push's student
 * current on the way.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.model.LookupItem;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ServerTest {
    /**
     * These are the same preferences the activities read, so writes here set up their state and
     * reads check what they stored.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** A student as LogIn keeps it in the student list: the user name, the name and the profile. */
    static LookupItem stored(JsonObject profile) {
        LookupItem student = new LookupItem();
        student.setId(profile.get("username").getAsString());
        student.setName(profile.get("name").getAsString());
        student.setImageUrl(profile.get("image").getAsString());
        // The whole profile JSON becomes the value. The profile must have username, name and image
        // members: Gson's get returns null for a missing one and getAsString then throws.
        student.setValue(profile.toString());
        return student;
    }

    static JsonObject profile(String appUserId) {
        // deepCopy lets the password be removed without changing the record the server itself
        // holds.
        JsonObject profile = server.studentById(appUserId).deepCopy();
        profile.remove("password");
        return profile;
    }

    @Test
    public void loggedOutStartOpensLogInAndStoresTheCalendarCategories() {
        // badge_count is seeded only so that its removal by a logged-out start can be checked.
        prefs.edit().putString("primaryColor", "#1E88E5").putString("badge_count", "3").commit();

        // setup() drives the activity through create, start and resume until it is visible.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        assertEquals(LogIn.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        assertFalse(prefs.contains("badge_count"));
        // The categories are stored only after a background fetch, so the test waits for the exact
        // JSON array instead of asserting at once.
        await(() -> prefs.getString("calender_response_setting", "").equals("[\"Holiday\",\"Exam\",\"Event\"]"));

        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.dashboardViewPager);
        assertEquals(4, pager.getAdapter().getCount());
        // From the third of four pages, back must return to the first page rather than close the
        // screen.
        pager.setCurrentItem(2);
        dashboard.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void anIntentWithOtherExtrasButNoCountShowsNoBadge() {
        // There is no badge_count and no count extra: the notificationType extra alone must leave
        // the badge on the second tab hidden.
        prefs.edit().putString("primaryColor", "#1E88E5").commit();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class,
                new Intent(app, Dashboard.class).putExtra("notificationType", "events")).setup().get();

        TabLayout tabs = dashboard.findViewById(R.id.dashboardTabLayout);
        assertEquals(View.GONE, tabs.getTabAt(1).getCustomView().findViewById(R.id.tabText).getVisibility());
    }

    @Test
    public void loggedInStartRefreshesTheStudentsProfile() {
        // The stored profile is blanked to "{}", so the wait below passes only once Dashboard has
        // fetched and written a fresh one containing the student's name.
        Student.logIn(server, "101").edit().putString("studentProfileDetailram01", "{}").commit();

        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        await(() -> prefs.getString("studentProfileDetailram01", "").contains("Hari Sharma"));
        // A logged-in start stays on Dashboard: no activity is started.
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());
    }

    @Test
    public void aPushOpensTheScreenItNamesForItsStudent() {
        // firstRun is set and the list holds two students, with pushNotificationUser naming the
        // one the push is for.
        Student.logIn(server, "101").edit().putString("firstRun", "First Run")
                .putString("studentList", new Gson().toJson(new LookupItem[]{stored(profile("101")), stored(profile("102"))}))
                .putString("pushNotificationUser", "sita02").commit();
        // With no active network, the whole push path must complete from what is already stored.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Intent push = new Intent(app, SplashScreen.class).putExtra("pushNotification", "pushNotification")
                .putExtra("notificationType", "appreciation").putExtra("notificationId", "7");

        // SplashScreen does not open the target itself. The intent it starts is used to build
        // Dashboard, so the push extras must survive that hop.
        Intent dashboard = shadowOf(Robolectric.buildActivity(SplashScreen.class, push).setup().get()).getNextStartedActivity();
        Intent opened = shadowOf(Robolectric.buildActivity(Dashboard.class, dashboard).setup().get()).getNextStartedActivity();

        assertEquals(Appreciation.class.getName(), opened.getComponent().getClassName());
        assertEquals("7", opened.getStringExtra("notificationId"));
        assertEquals("1", opened.getStringExtra("identifier"));
        // Opening the push switched the current student: userName and that user's loggedIn flag
        // are both set.
        assertEquals("sita02", prefs.getString("userName", ""));
        assertTrue(prefs.getBoolean("loggedInsita02", false));
    }
}
