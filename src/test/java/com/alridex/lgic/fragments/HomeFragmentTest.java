/*
 * Robolectric tests for the home tab, run against the shared school server that `ServerTest`
 * provides as `server`. Each test seeds the default preferences with a cached timeline and album,
 * and optionally a logged-in student with "now" settings. It then opens `HomeFragment` as tab 0 of
 * `DashboardTabs` and drives pulls, clicks and scrolling. It checks the rows, the started intents,
 * the dialogs and what was saved back to the preferences. Tests that change a server route, the
 * "lgic.server" property or the server's homework restore them in `finally` blocks, because the
 * server outlives each test.
 */
package com.alridex.lgic.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.activities.BusGpsLocations;
import com.alridex.lgic.activities.EventDetail;
import com.alridex.lgic.activities.FullImage;
import com.alridex.lgic.activities.Gallery;
import com.alridex.lgic.helper.BaseApplication;
import com.alridex.lgic.network.AppUtils;
import com.alridex.lgic.server.SchoolServer;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;

    /** What the first run leaves: the theme, the logo, and the timeline and albums it downloaded. */
    @Before
    public void firstRun() {
        // The preferences are written with `commit()` rather than `apply()`, so the values are on
        // disk before the fragment is opened and reads them.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("primaryColor", "#1E88E5").putString("logo", server.url() + "/files/logo.png")
                .putString("timelineResponse", content("timelineV2")).putString("galleryResponse", content("album")).commit();
    }

    /**
     * Serialises an entry of the server's "content" section and replaces each `{server}` with the
     * running server's URL, so image and file links in the cached JSON point at that server.
     */
    private static String content(String name) {
        return server.section("content").get(name).toString().replace("{server}", server.url());
    }

    /** What logging in as ram01 (class 5 A) leaves, with the "now" settings saved: the bus window around now or not, homework on or off. */
    private void logIn(boolean busNow, boolean homework) {
        // This is the hour twelve hours from now, so a half-hour window at that hour never
        // contains the current time. For example, at 14:xx it gives 2, and the window is
        // 2:00–2:30.
        int away = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 12) % 24;
        // With `busNow`, the morning window spans 0:00–23:59 and the evening window 23:00–23:59.
        // The morning entry takes its bounds from "value"/"unit" and the evening entry from
        // "color"/"icon", in the order the JSON below writes them.
        String[] window = busNow ? new String[]{"0:00", "23:59", "23:00", "23:59"} : new String[]{away + ":00", away + ":30", away + ":00", away + ":30"};
        // The logged-in flag and the timeline settings key are suffixed with the user name
        // "ram01", so they apply only while that name is the stored `userName`.
        prefs.edit().putString("userName", "ram01").putBoolean("loggedInram01", true).putString("app_user_id", "101")
                .putString("publicKey", "key-ram-101").putString("class", "5").putString("section", "A")
                .putString("timelineSettingsram01", "[{\"label\":\"Gps Morning\",\"enabled\":true,\"value\":\"" + window[0] + "\",\"unit\":\"" + window[1]
                        + "\"},{\"label\":\"Gps Evening\",\"enabled\":true,\"color\":\"" + window[2] + "\",\"icon\":\"" + window[3]
                        + "\"},{\"label\":\"Homework\",\"enabled\":" + homework + "}]").commit();
    }

    /** Homework of 5 A set today. */
    private static void homeworkSetToday() {
        // Appends to the server's homework list an entry for class 5 A dated today in yyyy-MM-dd
        // form. The English locale keeps the digits ASCII, so the date can match the server's date
        // string.
        server.section("routine").getAsJsonArray("homework").add(new JsonParser().parse("{\"id\":\"91\",\"class\":\"5\",\"section\":\"A\",\"date\":\""
                + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + "\",\"detail\":["
                + "{\"subject\":\"Math\",\"homework\":\"Exercise 4\",\"days\":\"3\"},{\"subject\":\"Art\",\"homework\":\"Draw a tree\",\"days\":\"1\"}]}"));
    }

    private static void dropHomework() {
        JsonArray homework = server.section("routine").getAsJsonArray("homework");
        // Removes the last homework entry, which undoes `homeworkSetToday`. It must only be called
        // after that method has added its entry.
        homework.remove(homework.size() - 1);
    }

    /** The home tab, the Dashboard's tab 0 (the notification tab beside it comes into the build with the Dashboard). */
    private static DashboardTabs open() {
        // `host` gives an activity controller, and `get()` returns the created dashboard that
        // holds the fragment as tab 0.
        return DashboardTabs.host(new HomeFragment()).get();
    }

    private static RecyclerView list(DashboardTabs host) {
        return host.tabs.get(0).getView().findViewById(R.id.recyclerView);
    }

    /** The row at a position, scrolled to the top. */
    private static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Idling the main looper lets the scroll lay out the row, so the view holder lookup below
        // finds it instead of returning null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the answer to a request whose address contains the text. */
    private static void awaitAnswer(String address, Runnable action) {
        List<String> finished = new ArrayList<>();
        // The listener is registered before the action runs, so a request that finishes during the
        // action is still recorded.
        BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
        });
        action.run();
        // Waits until any finished request URL contains the given text, for example
        // "todaysHomework".
        await(() -> finished.stream().anyMatch(url -> url.contains(address)));
    }

    @Test
    public void theCachedTimelineShowsAtOnceAndAPullFetchesTheSchoolsTimeline() {
        prefs.edit().putString("timelineResponse", "{\"todays\":[],\"parents_availability\":[],\"upcoming\":[],"
                + "\"timeline\":[{\"data_type\":\"calendar\",\"start_date\":\"2025-01-01\",\"title\":\"Old holiday\"}]}").remove("galleryResponse").commit();
        DashboardTabs host = open();
        RecyclerView list = list(host);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Old holiday", text(row(list, 1), R.id.calendarDescriptionTv));

        ((HomeFragment) host.tabs.get(0)).onRefresh();
        // Both conditions are awaited because the pull refetches the timeline and the album
        // separately. Nine rows are four dividers (positions 0, 2, 4 and 7) plus one notice, one
        // availability entry, two events and one album.
        await(() -> list.getAdapter().getItemCount() == 9 && prefs.getString("galleryResponse", "").contains("Science Fair"));
        assertFalse(HomeFragment.swipeRefresh.isRefreshing());
        // Comparing the parsed trees makes the check ignore key order and whitespace in the saved
        // answer.
        assertEquals(new JsonParser().parse(content("timelineV2")), new JsonParser().parse(prefs.getString("timelineResponse", "")));
        assertEquals(Arrays.asList("Today", "Parents availability", "Upcoming events", "Timeline"), Arrays.asList(text(row(list, 0), R.id.dividerText),
                text(row(list, 2), R.id.dividerText), text(row(list, 4), R.id.dividerText), text(row(list, 7), R.id.dividerText)));
        assertEquals("School closes early", text(row(list, 1), R.id.notificationTitleTV));
        assertEquals("10 April", text(row(list, 5), R.id.eventDateTv));
        assertEquals("14 April", text(row(list, 6), R.id.calendarDayTv));
        assertEquals("Science Fair", text(row(list, 8), R.id.galleryTitleTV2));
    }

    @Test
    public void aPullWithNoCachedTimelineShowsTheFetchedOneAndAMalformedAnswerStopsTheSpinner() {
        prefs.edit().remove("timelineResponse").commit();
        DashboardTabs host = open();
        RecyclerView list = list(host);
        // With no cached timeline, the list has no adapter until the first pull succeeds.
        assertNull(list.getAdapter());
        ((HomeFragment) host.tabs.get(0)).onRefresh();
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 9);
        assertFalse(HomeFragment.swipeRefresh.isRefreshing());

        // A body with status "false" is answered without a timeline. The only check is that the
        // spinner stops.
        server.route("/school/json/timelineV2", request -> "{\"status\":\"false\"}");
        try {
            ((HomeFragment) host.tabs.get(0)).onRefresh();
            await(() -> !HomeFragment.swipeRefresh.isRefreshing());
        } finally {
            // Restores the normal timeline route, so later tests get the content answer again.
            server.route("/school/json/timelineV2", request -> server.section("content").get("timelineV2"));
        }
    }

    @Test
    public void aFailedPullKeepsTheTimelineAndAPullOfflineSaysThereIsNoInternet() throws IOException {
        // Starting a server and stopping it at once leaves a URL that nothing listens on, so the
        // app's requests to "lgic.server" fail.
        SchoolServer gone = SchoolServer.start();
        System.setProperty("lgic.server", gone.url());
        gone.stop();
        try {
            DashboardTabs host = open();
            ((HomeFragment) host.tabs.get(0)).onRefresh();
            await(() -> host.findViewById(R.id.snackbar_text) != null);
            // A failed request, with the network still marked active, shows the limited-internet
            // message. The cache and the nine rows stay as they were.
            assertEquals(app.getString(R.string.limitedInternet), text(host.getWindow().getDecorView(), R.id.snackbar_text));
            assertEquals(content("timelineV2"), prefs.getString("timelineResponse", ""));
            assertEquals(9, list(host).getAdapter().getItemCount());
            assertFalse(HomeFragment.swipeRefresh.isRefreshing());
        } finally {
            // Points "lgic.server" back at the shared server, even if an assertion above failed.
            System.setProperty("lgic.server", server.url());
        }

        // With no active network, the pull shows the no-internet message instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        DashboardTabs host = open();
        ((HomeFragment) host.tabs.get(0)).onRefresh();
        await(() -> host.findViewById(R.id.snackbar_text) != null);
        assertEquals(app.getString(R.string.noInternetConnection), text(host.getWindow().getDecorView(), R.id.snackbar_text));
        assertFalse(HomeFragment.swipeRefresh.isRefreshing());
    }

    @Test
    public void cardsOpenTheEventTheNoticeAndThePhotosOfTheirAlbum() {
        JsonObject timeline = new JsonParser().parse(content("timelineV2")).getAsJsonObject();
        JsonArray thumbnails = timeline.getAsJsonArray("timeline").get(0).getAsJsonObject().getAsJsonArray("images");
        // Duplicating the first thumbnail gives the album card one image more than it shows, so
        // its more-label reads "+1 more".
        thumbnails.add(thumbnails.get(0));
        prefs.edit().putString("timelineResponse", timeline.toString()).commit();
        DashboardTabs host = open();
        RecyclerView list = list(host);

        // Row 5 is the first upcoming event, and a click starts `EventDetail` with its title and
        // start date.
        row(list, 5).performClick();
        Intent event = shadowOf(host).getNextStartedActivity();
        assertEquals(EventDetail.class.getName(), event.getComponent().getClassName());
        assertEquals("Sports Day", event.getStringExtra("eventTitle"));
        assertEquals("2025-04-10 10:00 AM", event.getStringExtra("eventStartDate"));

        // Row 3 is the parents-availability entry, and a click opens a dialog rather than starting
        // an activity.
        row(list, 3).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Parents meeting", text(notice.getWindow().getDecorView(), R.id.notificationTitle));
        assertEquals("28 Feb, 2025", text(notice.getWindow().getDecorView(), R.id.dateTV));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.parentsRequirement).getVisibility());
        notice.findViewById(R.id.notificationImageView).performClick();
        assertEquals(Arrays.asList(server.url() + "/files/meeting.png"), shadowOf(host).getNextStartedActivity().getSerializableExtra("imagePathList"));

        View album = row(list, 8);
        // Tapping the second image starts `FullImage` at position 1, with the album's paths,
        // captions and id 12.
        album.findViewById(R.id.secondImage).performClick();
        Intent photo = shadowOf(host).getNextStartedActivity();
        assertEquals(FullImage.class.getName(), photo.getComponent().getClassName());
        assertEquals(Arrays.asList(server.url() + "/files/fair1.png", server.url() + "/files/fair2.png"), photo.getSerializableExtra("imagePathList"));
        assertEquals(Arrays.asList("Volcano model", "Solar car"), photo.getSerializableExtra("imageCaptionList"));
        assertEquals(1, photo.getIntExtra("position", -1));
        assertEquals(12, photo.getIntExtra("albumId", -1));
        assertEquals("+1 more", text(album, R.id.moreImageTV));
        // The more-label opens the gallery for album 12, carrying its two photos.
        album.findViewById(R.id.moreImageTV).performClick();
        Intent gallery = shadowOf(host).getNextStartedActivity();
        assertEquals(Gallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(12, gallery.getIntExtra("albumId", -1));
        assertEquals(2, ((List<?>) gallery.getSerializableExtra("galleryContent")).size());
    }

    @Test
    public void theNowCardShowsTodaysHomeworkOfALoggedInStudent() {
        homeworkSetToday();
        try {
            // The bus window is away from now and homework is on. The list gains a "Now" divider
            // and a homework card, so it has 9 + 2 = 11 rows.
            logIn(false, true);
            RecyclerView list = list(open());
            await(() -> list.getAdapter().getItemCount() == 11);
            assertEquals(app.getString(R.string.now), text(row(list, 0), R.id.dividerText));
            // The homework card holds its own nested list, with one card per subject in answer
            // order: Math first, then Art.
            RecyclerView cards = row(list, 1).findViewById(R.id.recycler_view_homework);
            View math = cards.findViewHolderForAdapterPosition(0).itemView;
            assertEquals("Math", text(math, R.id.homework_subject));
            assertEquals("3 days", text(math, R.id.homework_deadline));
            assertEquals("1 day", text(cards.findViewHolderForAdapterPosition(1).itemView, R.id.homework_deadline));

            math.findViewById(R.id.main_container).performClick();
            assertEquals("Deadline: 3 days", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dateTV));
            // The homework answer is also saved, and the second saved entry is Art's.
            assertEquals("Draw a tree", AppUtils.loadHomework().getMessage().get(1).getHomework());
        } finally {
            // Removes the added homework so other tests see the server's own list again.
            dropHomework();
        }
    }

    @Test
    public void noHomeworkCardWithNothingDueForAGuestOrWithTheSettingOff() {
        logIn(false, true);
        RecyclerView[] list = new RecyclerView[1];
        // Homework is on, but the server has none dated today. The test waits for the homework
        // request to finish before counting, so the count reflects its answer.
        awaitAnswer("todaysHomework", () -> list[0] = list(open()));
        assertEquals(9, list[0].getAdapter().getItemCount());
        // Without a "Now" card, the first divider is "Today".
        assertEquals(app.getString(R.string.today), text(row(list[0], 0), R.id.dividerText));

        homeworkSetToday();
        try {
            // Once the user is marked logged out, today's homework is no longer shown.
            prefs.edit().putBoolean("loggedInram01", false).commit();
            assertEquals(9, list(open()).getAdapter().getItemCount());
            // With the homework setting off, the list again has nine rows.
            logIn(false, false);
            assertEquals(9, list(open()).getAdapter().getItemCount());
        } finally {
            dropHomework();
        }
    }

    /** A homework answer without its list, and answers that come after the tab is left, are dropped. */
    @Test
    public void homeworkAndTimelineAnswersThatCannotBeShownAreDropped() throws Exception {
        logIn(false, true);
        SchoolServer other = SchoolServer.start();
        System.setProperty("lgic.server", other.url());
        try {
            // An answer with status "true" but no "message" list adds no card.
            other.route("/school/userControlJson/todaysHomework", request -> "{\"status\":\"true\"}");
            RecyclerView[] list = new RecyclerView[1];
            awaitAnswer("todaysHomework", () -> list[0] = list(open()));
            assertEquals(9, list[0].getAdapter().getItemCount());

            CountDownLatch asked = new CountDownLatch(1);
            CountDownLatch left = new CountDownLatch(1);
            // The route is given both latches. The test waits on `asked` before going on, and
            // counts down `left` only after the activity is destroyed, so the homework answer
            // arrives after the tab is gone.
            other.route("/school/userControlJson/todaysHomework", heldUntil(asked, left,
                    "{\"status\":\"true\",\"message\":[{\"subject\":\"Math\",\"homework\":\"Exercise 4\",\"days\":\"3\"}]}"));
            ActivityController<DashboardTabs> controller = DashboardTabs.host(new HomeFragment());
            ((HomeFragment) controller.get().tabs.get(0)).onRefresh(); // answered after the homework
            assertTrue(asked.await(10, TimeUnit.SECONDS));
            List<String> finished = new ArrayList<>();
            // This listener is registered after the requests were sent, so it counts only the two
            // answers that finish after the tab is left.
            BaseApplication.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) finished.add(request.getUrl());
            });
            controller.pause().stop().destroy();
            left.countDown();
            // The test passes once both late answers have finished without the destroyed tab
            // failing.
            await(() -> finished.size() == 2);
        } finally {
            System.setProperty("lgic.server", server.url());
            other.stop();
        }
    }

    @Test
    public void theNowCardShowsTheBusOnlyInsideItsTimeWindow() {
        // The bus window covers now and homework is off. The "Now" card shows the bus map, which
        // again makes 11 rows.
        logIn(true, false);
        DashboardTabs host = open();
        RecyclerView list = list(host);
        await(() -> list.getAdapter().getItemCount() == 11);
        View card = row(list, 1);
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) card.findViewById(R.id.maps_view_now)).getMapAsync(m -> map[0] = m);
        await(() -> map[0] != null && !map[0].getMarkers().isEmpty());
        // The marker is titled with the route and the time of the server's latest GPS fix, and
        // placed at its position.
        assertEquals("Route 1: 02 Mar 2025 07:42", map[0].getMarkers().get(0).getTitle());
        assertEquals(new LatLng(27.6887, 85.3350), map[0].getMarkers().get(0).getPosition());
        // Tapping the card opens the bus locations screen.
        card.findViewById(R.id.main_container).performClick();
        assertEquals(BusGpsLocations.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Moving both windows away from now removes the "Now" card, leaving nine rows.
        logIn(false, false);
        assertEquals(9, list(open()).getAdapter().getItemCount());
    }

    @Test
    public void noBusBeforeTheStartMinuteOfItsWindowsFirstHour() throws InterruptedException {
        // The window starts at minute 59 of this hour, so the test runs in the hour's first 58 minutes.
        while (Calendar.getInstance().get(Calendar.MINUTE) >= 58) {
            Thread.sleep(1000);
        }
        Calendar now = Calendar.getInstance();
        // Each window runs from minute 59 of the current hour to half past the next hour. At
        // 10:20, for example, it is 10:59–11:30, so now falls before its start.
        String window = "\"value\":\"" + now.get(Calendar.HOUR_OF_DAY) + ":59\",\"unit\":\"" + (now.get(Calendar.HOUR_OF_DAY) + 1)
                + ":30\",\"color\":\"" + now.get(Calendar.HOUR_OF_DAY) + ":59\",\"icon\":\"" + (now.get(Calendar.HOUR_OF_DAY) + 1) + ":30\"";
        // The check is run twice, once with only the morning entry enabled and once with only the
        // evening entry enabled.
        for (boolean morning : new boolean[]{true, false}) {
            // The key uses `AppUtils.userName`, the name the app itself builds the settings key
            // from.
            prefs.edit().putString("timelineSettings" + AppUtils.userName, "[{\"enabled\":" + morning + "," + window
                    + "},{\"enabled\":" + !morning + "," + window + "},{\"enabled\":false}]").commit();
            assertFalse(AppUtils.isBusTimeNow());
        }
    }
}
