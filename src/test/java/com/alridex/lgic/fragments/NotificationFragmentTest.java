/*
 * Exercises the notification tab inside DashboardTabs against the school server inherited from
 * ServerTest, driving Robolectric's main looper and asserting on RecyclerView rows and dialogs.
 * The @Before method seeds the default shared preferences with a logged-in student. The tests then
 * read back that student's cached list, stored under "notificationResponse" plus the user name.
 * Helpers scroll a row into place and idle the looper before reading it, because RecyclerView
 * binds view holders only for laid-out positions. PageKeys.selectedIndex is a static shared with
 * the app, so the @After method resets it to zero to keep the shading test from leaking into later
 * tests.
 */
package com.alridex.lgic.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.activities.FullImage;
import com.alridex.lgic.api.DeviceRegistrationService;
import com.alridex.lgic.constants.PageKeys;
import com.alridex.lgic.helper.BaseApplication;
import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationFragmentTest extends ServerTest {
    /**
     * The fragment reads the same preferences and connectivity service from this Robolectric
     * application, so changes the test makes through it are the ones the app sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    /** What the first run and logging in as ram01 leave. */
    @Before
    public void logIn() {
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // commit() writes synchronously, so the host built afterwards already sees the login; the
        // login flag is "loggedIn" followed by the user name, so it has to match userName.
        prefs.edit().putString("primaryColor", "#1E88E5").putString("userName", "ram01").putBoolean("loggedInram01", true)
                .putString("name", "Ram Sharma").putString("app_user_id", "101").putString("publicKey", "key-ram-101").commit();
    }

    @After
    public void noNewNotifications() {
        // The static counter outlives a test within the same runner, so a value left at 2 would
        // shade rows in every later test.
        PageKeys.selectedIndex = 0;
    }

    /**
     * Tab 1 is the NotificationFragment in every host built here, since HomeFragment is always
     * passed first; its view exists only after the host has been set up.
     */
    private static RecyclerView list(DashboardTabs host) {
        return host.tabs.get(1).getView().findViewById(R.id.notificationRecyclerView);
    }

    /**
     * Scrolling alone does not bind the row, so 50 ms of the main looper are run to let the layout
     * pass happen; without it findViewHolderForAdapterPosition returns null and itemView throws.
     */
    private static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void online(boolean online) {
        // Flipping the shadow's default network lets one test take the offline path (cached list,
        // no-internet alert) and then the online fetch path.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(online);
    }

    @Test
    public void theCachedListShowsOfflineAndTheTabFetchesTheStudentsListOnResume() {
        // One cached notification stands in for an earlier fetch; the server's live list has
        // three, so the row count shows which source is on screen.
        prefs.edit().putString("notificationResponseram01", "[{\"id\":\"9\",\"header\":\"Old notice\",\"message\":\"Older text\","
                + "\"image\":\"\",\"image_thumb\":\"\",\"can_attend\":\"0\",\"date\":\"2025-01-05 06:00:00\"}]").commit();
        // Connectivity is cut before the host is built, so the first load shows only the cache.
        online(false);
        ActivityController<DashboardTabs> controller = DashboardTabs.host(new HomeFragment(), new NotificationFragment());
        RecyclerView list = list(controller.get());
        assertEquals("Old notice", text(row(list, 0), R.id.notificationTitleTV));
        // The header shows the "name" preference seeded in logIn, not the user name.
        assertEquals("Ram Sharma", text(controller.get().tabs.get(1).getView(), R.id.userNameTV));

        online(true);
        // Going back online and cycling pause and resume makes the tab fetch again; the await then
        // waits for the three server rows to replace the single cached one.
        controller.pause().resume();
        await(() -> list.getAdapter().getItemCount() == 3);
        View meeting = row(list, 1);
        assertEquals("Parents meeting", text(meeting, R.id.notificationTitleTV));
        // Only the year part of the notification's date goes into the year view.
        assertEquals("2025", text(meeting, R.id.year));
        assertEquals("Ram's fee", text(row(list, 2), R.id.notificationTitleTV));

        meeting.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the date reformatted as day, short month and year, as in "28 Feb,
        // 2025".
        assertEquals("28 Feb, 2025", text(dialog.getWindow().getDecorView(), R.id.dateTV));
        assertEquals("Parents are invited on Friday.", text(dialog.getWindow().getDecorView(), R.id.notificationDetail));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.parentsRequirement).getVisibility());
        dialog.findViewById(R.id.notificationImageView).performClick();
        // getNextStartedActivity takes the intent the image tap queued on the activity's shadow.
        Intent image = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), image.getComponent().getClassName());
        // The full-image screen gets a one-element list holding the server URL joined with the
        // notification's relative image path.
        assertEquals(Arrays.asList(server.url() + "/files/meeting.png"), image.getSerializableExtra("imagePathList"));
    }

    @Test
    public void aPullOfflineSaysThereIsNoInternet() {
        DashboardTabs host = DashboardTabs.host(new HomeFragment(), new NotificationFragment()).get();
        // Connectivity is cut only after the host is up, so only the direct onRefresh call,
        // standing in for a pull, meets the offline state.
        online(false);
        ((NotificationFragment) host.tabs.get(1)).onRefresh();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.noInternetConnection), text(alert.getWindow().getDecorView(), android.R.id.message));
        // Connectivity is switched back on before the test ends.
        online(true);
    }

    @Test
    public void newNotificationsAreShadedUntilTheTabIsLeft() {
        // The counter must be set before the host is built, because rows are shaded as they bind.
        PageKeys.selectedIndex = 2; // the count of new notifications the splash screen leaves
        DashboardTabs host = DashboardTabs.host(new HomeFragment(), new NotificationFragment()).get();
        RecyclerView list = list(host);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The notification tab is brought to the front before the colours are read.
        host.pager.setCurrentItem(1);
        int shaded = Color.parseColor("#e7ebef");
        // With selectedIndex 2, the first two rows get the shaded colour and the third stays
        // white.
        assertEquals(Arrays.asList(shaded, shaded, Color.WHITE), Arrays.asList(background(row(list, 0)), background(row(list, 1)), background(row(list, 2))));

        // Switching back to the home tab resets the static counter to 0 and redraws the shaded
        // rows white.
        host.pager.setCurrentItem(0);
        assertEquals(0, PageKeys.selectedIndex);
        assertEquals(Arrays.asList(Color.WHITE, Color.WHITE), Arrays.asList(background(row(list, 0)), background(row(list, 1))));
    }

    private static int background(View row) {
        // The cast assumes each row's background is a ColorDrawable; any other background throws
        // ClassCastException.
        return ((ColorDrawable) row.getBackground()).getColor();
    }

    @Test
    public void notificationsMarkedSeenComeBackSeen() {
        DashboardTabs host = DashboardTabs.host(new HomeFragment(), new NotificationFragment()).get();
        RecyclerView list = list(host);
        await(() -> list.getAdapter().getItemCount() == 3);
        // The first fetch leaves the seen flags 0, 1, 0 in the stored list, read through seen().
        assertEquals(Arrays.asList("0", "1", "0"), seen());

        List<String> finished = new ArrayList<>();
        // The listener is added after the first fetch has finished, so it records only requests
        // started from here on; each finished Volley request adds its URL.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        });
        new DeviceRegistrationService().markNotificationSeen("101", "key-ram-101"); // as the Dashboard does when the tab opens
        // The refresh waits for the seen call to finish first; otherwise the list could be fetched
        // before the server has marked anything.
        await(() -> finished.stream().anyMatch(url -> url.contains("seenUserNotification")));
        ((NotificationFragment) host.tabs.get(1)).onRefresh();
        // Exactly one notification fetch has been recorded, and it is the one onRefresh started.
        await(() -> finished.stream().filter(url -> url.contains("json/notification")).count() == 1);
        // The refetched and re-cached list has every row marked seen.
        assertEquals(Arrays.asList("1", "1", "1"), seen());
    }

    /** The "seen" mark of each row of the student's stored list. */
    private List<String> seen() {
        // If no list is cached, the empty default does not parse to a JSON array and
        // getAsJsonArray throws.
        List<String> seen = new ArrayList<>();
        for (JsonElement row : new JsonParser().parse(prefs.getString("notificationResponseram01", "")).getAsJsonArray()) {
            seen.add(row.getAsJsonObject().get("seen").getAsString());
        }
        return seen;
    }
}
