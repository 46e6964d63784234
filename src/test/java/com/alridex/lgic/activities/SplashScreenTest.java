/*
 * Checks the splash screen's start-up paths against the test school server and the default
 * preferences. On a first launch every section response, the theme colour, the section list and
 * the first-run markers are stored before the Dashboard opens. A later launch fetches only the
 * sections the update check names, keeps the other cached responses, and passes a new-notification
 * count to the Dashboard. The failure cases point the `lgic.server` system property at a second
 * server or turn the network off. They then check that the cache is kept, or that the first-use
 * toast is shown and no screen opens.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.server.SchoolServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Waits for the splash to open its next screen (the first run opens it from a background thread). */
    static Intent next(Activity splash) {
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchStoresEverySectionThenOpensTheDashboard() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent dashboard = next(splash);

        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        // The ten preference keys that a completed first run must have filled.
        String[] sections = {"homeDataResponse", "themeResponse", "aboutResponse", "eventResponse", "galleryResponse",
                "calendarResponse", "timelineResponse", "notificationResponse", "staffResponse", "busRoutesResponse"};
        for (String key : sections) {
            // A length over 2 rejects both a missing value and an empty JSON body such as "[]" or
            // "{}".
            assertTrue(key, prefs.getString(key, "").length() > 2);
        }
        assertEquals("#1E88E5", prefs.getString("primaryColor", ""));
        // The section list is stored joined with a trailing comma, e.g. A, B and C become
        // "A,B,C,".
        assertEquals("A,B,C,", prefs.getString("sectionList", ""));
        assertTrue(prefs.contains("firstRun") && prefs.contains("appUpdateDate"));
        await(splash::isFinishing); // finish() follows startActivity on the loading thread
    }

    @Test
    public void laterLaunchDownloadsOnlyTheChangedSectionsAndCountsNewNotifications() throws Exception {
        // Prepares a later launch: the first run is already marked, the last update date is set,
        // the event and gallery sections hold "cached", and the old notification list for ram01
        // holds one id.
        Student.logIn(server, "101").edit().putString("firstRun", "First Run")
                .putString("appUpdateDate", "2025-06-01 00:00:00")
                .putString("eventResponse", "cached").putString("galleryResponse", "cached")
                .putString("oldNotificationResponseram01", "[{\"id\":\"17\"}]").commit();
        server.changed("event_list");

        Intent dashboard = next(Robolectric.buildActivity(SplashScreen.class).setup().get());

        assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
        // The event section was downloaded again, while the gallery at 195 keeps its cached value
        // because it was not listed as changed.
        assertTrue(prefs.getString("eventResponse", "").contains("Sports Day"));
        assertEquals("cached", prefs.getString("galleryResponse", ""));
        // A plain string comparison works because the "yyyy-MM-dd HH:mm:ss" form sorts in time
        // order, so a later update date compares greater.
        assertTrue(prefs.getString("appUpdateDate", "").compareTo("2025-06-01 00:00:00") > 0);
        // Notifications are stored under a key that ends with the user name, here "ram01".
        assertEquals(3, new JSONArray(prefs.getString("notificationResponseram01", "")).length());
        // Of the three stored notifications, 2 are expected to count as new, since the old list
        // already holds one id; the count is passed as a string extra.
        assertEquals("2", dashboard.getStringExtra("notificationCount"));
    }

    @Test
    public void laterLaunchGoesOnWithTheCacheWhenTheUpdateCheckIsNotJson() throws Exception {
        Student.logIn(server, "101").edit().putString("firstRun", "First Run").putString("eventResponse", "cached").commit();
        // A second server whose update check answers HTML stands in for a failing gateway, and the
        // finally block points the app back at the shared server.
        SchoolServer broken = SchoolServer.start();
        broken.route("/school/json/checkToUpdate", request -> "<html>Bad gateway</html>");
        System.setProperty("lgic.server", broken.url());
        try {
            Intent dashboard = next(Robolectric.buildActivity(SplashScreen.class).setup().get());
            assertEquals(Dashboard.class.getName(), dashboard.getComponent().getClassName());
            // Because the update check could not be parsed, the cached event section is kept and
            // the Dashboard still opens.
            assertEquals("cached", prefs.getString("eventResponse", ""));
        } finally {
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
    }

    @Test
    public void firstLaunchWithoutItsThemeShowsTheOfflineMessageAndStaysAFirstRun() throws Exception {
        SchoolServer broken = SchoolServer.start();
        broken.route("/school/json/theme", request -> "<html>Bad gateway</html>");
        System.setProperty("lgic.server", broken.url());
        try {
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            // The toast is awaited because the failed theme download is reported from the loading
            // thread.
            await(() -> app.getString(R.string.appFirstUse).equals(ShadowToast.getTextOfLatestToast()));
            assertNull(shadowOf(splash).getNextStartedActivity());
            // Without a stored `firstRun`, the next launch is treated as a first run again.
            assertFalse(prefs.contains("firstRun"));
        } finally {
            System.setProperty("lgic.server", server.url());
            broken.stop();
        }
    }

    @Test
    public void firstLaunchOfflineShowsItsMessageAndStays() {
        // Marks the default network inactive, so the splash sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();

        // The toast is checked without waiting, so the offline message must be shown during
        // `setup()` itself.
        assertEquals(app.getString(R.string.appFirstUse), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }
}
