/*
 * Drives the Profile activity under Robolectric against the server inherited from ServerTest,
 * starting from the preferences that ram01's login leaves behind. When online, the activity
 * fetches the profile and shows it in the name view and in the personal and parent tables. It also
 * rewrites the cached profile and the values derived from it, and its request button opens
 * Complain. When offline, it falls back to the cached profile, and with no cache it leaves the
 * screen empty. Rows are read through the row helper, so the indexes the tests use follow the
 * order in which the activity lays out the fields.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A6: the profile, fetched from the server when online and from the cache when offline. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends ServerTest {
    /** The profile message of ram01's login, as LogIn cached it. */
    private static final String LOGIN_PROFILE = "{\"name\":\"Ram Sharma\",\"app_user_id\":\"101\",\"username\":\"ram01\",\"image\":\"\",\"num_login\":\"1\","
            + "\"id\":\"5001\",\"class\":\"5\",\"section\":\"A\",\"dob_ad\":\"2014-05-02\",\"dob_bs\":\"2071-01-19\",\"public_key\":\"key-ram-101\","
            + "\"account_key\":\"acc-5001\",\"team\":\"Blue\",\"address\":\"Kathmandu\",\"phone\":\"9841000001\",\"gender\":\"Male\",\"religion\":\"Hindu\","
            + "\"cast\":\"Sharma\",\"bus_route\":\"Route 1\",\"bus_stop\":\"Baneshwor\",\"blood_group\":\"B+\",\"student_email\":\"ram@school.example\","
            + "\"father_name\":\"Hari Sharma\",\"f_occupation\":\"Engineer\",\"f_cell\":\"9841000011\",\"f_office\":\"Nepal Telecom\","
            + "\"f_office_phone\":\"01-4000001\",\"mother_name\":\"Gita Sharma\",\"m_occupation\":\"Teacher\",\"m_cell\":\"9841000012\","
            + "\"m_office\":\"City School\",\"m_office_phone\":\"01-4000002\"}";

    private Context context;
    private SharedPreferences preferences;

    /**
     * Runs before each test, so every test starts with ram01 logged in and the login profile
     * cached. commit writes synchronously, so the activity sees these values as soon as it is
     * created.
     */
    @Before
    public void loggedIn() {
        context = RuntimeEnvironment.getApplication();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Keys such as loggedInram01 and studentProfileDetailram01 append the userName value to a
        // fixed prefix, so they belong to this user only.
        preferences.edit().putString("primaryColor", "#1E88E5").putString("userName", "ram01").putBoolean("loggedInram01", true)
                .putString("app_user_id", "101").putString("studentId", "5001")
                .putString("studentProfileDetailram01", LOGIN_PROFILE).commit();
    }

    /** Profile as the More menu starts it. */
    private Profile start() {
        // setup takes the activity through create, start and resume, so any fetch begun there is
        // already running when this returns.
        return Robolectric.buildActivity(Profile.class, new Intent(context, Profile.class)).setup().get();
    }

    /** Label and value of a row of a table ("personal" or "parent"). */
    private static String row(Profile activity, int table, int index) {
        // Each table view holds one LinearLayout of rows at child 0. In each row, the label
        // TextView is child 0 and the value is child 1, so index 12 of the personal table reads
        // "Bus stop: …".
        LinearLayout rows = (LinearLayout) ((LinearLayout) activity.findViewById(table)).getChildAt(0);
        LinearLayout row = (LinearLayout) rows.getChildAt(index);
        return ((TextView) row.getChildAt(0)).getText() + ": " + ((TextView) row.getChildAt(1)).getText();
    }

    @Test
    public void onlineTheProfileIsFetchedCachedAndShownAndAChangeCanBeAsked() {
        // the school has changed the bus stop since the login
        server.studentById("101").addProperty("bus_stop", "Koteshwor");
        // The server's copy now differs from the cache, so the bus stop shows which source the
        // screen was filled from.
        Profile activity = start();
        // The fetch finishes asynchronously, so the test waits until rows have been added instead
        // of asserting right after start.
        await(() -> ((LinearLayout) activity.findViewById(R.id.personalInformationLayout)).getChildCount() > 0);

        assertEquals("Ram Sharma", ((TextView) activity.findViewById(R.id.nameTV)).getText().toString());
        // Row 0 shows the username as the ID, not the numeric student id 5001.
        assertEquals("ID: ram01", row(activity, R.id.personalInformationLayout, 0));
        // Koteshwor here, rather than the cached Baneshwor, shows that the row came from the fresh
        // server answer.
        assertEquals("Bus stop: Koteshwor", row(activity, R.id.personalInformationLayout, 12));
        assertEquals("Mother's office phone: 01-4000002", row(activity, R.id.parentInformationLayout, 9));
        // The fetched profile overwrites the login copy under the same per-user key.
        assertTrue(preferences.getString("studentProfileDetailram01", "").contains("\"bus_stop\":\"Koteshwor\""));
        // Class and section are joined as "5, A" under a per-user key, while dob is stored under a
        // key without the user name.
        assertEquals("5, A", preferences.getString("studentDetailsram01", ""));
        assertEquals("2014-05-02", preferences.getString("dob", ""));

        activity.findViewById(R.id.requestProfileChangeBtn).performClick();
        // getNextStartedActivity returns the intent passed to startActivity without launching
        // Complain, so its component and extras can be checked.
        Intent complain = shadowOf(activity).getNextStartedActivity();
        assertEquals(Complain.class.getName(), complain.getComponent().getClassName());
        assertEquals("fromProfile", complain.getStringExtra("from"));
    }

    @Test
    public void offlineTheCachedProfileIsShownAndWithoutACacheNothing() {
        // With no active default network, Profile takes its offline path and never contacts the
        // server, so the rows show the login-time Baneshwor.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        Profile activity = start();
        assertEquals("Ram Sharma", ((TextView) activity.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("Bus stop: Baneshwor", row(activity, R.id.personalInformationLayout, 12));
        assertEquals("Father's name: Hari Sharma", row(activity, R.id.parentInformationLayout, 0));

        // Removing only the cached profile leaves the login keys in place, so the second start is
        // still logged in but has nothing to show.
        preferences.edit().remove("studentProfileDetailram01").commit();
        activity = start();
        // With neither a server nor a cache, the name stays empty and no rows are added.
        assertEquals("", ((TextView) activity.findViewById(R.id.nameTV)).getText().toString());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.personalInformationLayout)).getChildCount());
    }
}
