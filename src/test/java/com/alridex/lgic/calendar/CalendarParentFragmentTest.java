/*
 * Robolectric tests of the calendar tab. CalendarParentFragment is hosted as the only page of a
 * ViewPager in a bare AppCompatActivity and fed from the shared test server's calendarV2 content.
 * Before each test, events are added to the first category (Holiday, the configured default) and
 * the second (picked as Exam); afterwards a deep copy taken first is put back. The tests read the
 * event rows under the month and tap days of the AD CompactCalendarView or the BS month grid. They
 * also pick categories from the overflow popup, switch between AD and BS, and cover offline runs
 * with and without a cached response and a server that cannot be reached.
 */
package com.alridex.lgic.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The calendar tab (Dashboard tab 2): CalendarParentFragment as a page of the Dashboard's pager. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CalendarParentFragmentTest extends ServerTest {
    private SharedPreferences prefs;
    /**
     * Taken before setUp's additions and put back whole by restore, which also undoes tests that
     * delete categories.
     */
    private JsonArray seeded;
    /**
     * Captured once per test; every seeded event date and expected month title is derived from it.
     */
    private final Calendar today = Calendar.getInstance();

    /** A first run and the calendar settings (default category Holiday) leave these; events this month. */
    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // default_calendar_l names the category shown on open, so Holiday's events fill the list
        // first.
        prefs.edit().putString("primaryColor", "#1E88E5").putString("default_calendar_l", "Holiday").commit();
        JsonArray calendar = server.section("content").getAsJsonArray("calendarV2");
        seeded = calendar.deepCopy();
        // Holiday gets Teej on the 5th and Tihar on the 20th of this month. Democracy Day is fixed
        // on 2025-04-24, so the BS test finds it in Baisakh 2082. The second category gets Unit
        // test on the 12th.
        calendar.get(0).getAsJsonObject().getAsJsonArray("detail").add(event(5, "Teej", "#E53935"));
        calendar.get(0).getAsJsonObject().getAsJsonArray("detail").add(event(20, "Tihar", "#FB8C00"));
        calendar.get(0).getAsJsonObject().getAsJsonArray("detail").add(event("2025-04-24", "Democracy Day", "#8E24AA"));
        calendar.get(1).getAsJsonObject().getAsJsonArray("detail").add(event(12, "Unit test", "#3949AB"));
    }

    @After
    public void restore() {
        server.section("content").add("calendarV2", seeded);
    }

    private JsonElement event(int day, String message, String color) {
        // Cloned so the shared field is not moved; day 5 gives this month's 5th in yyyy-MM-dd.
        Calendar date = (Calendar) today.clone();
        date.set(Calendar.DAY_OF_MONTH, day);
        return event(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date.getTime()), message, color);
    }

    private JsonElement event(String date, String message, String color) {
        return new JsonParser().parse("{\"start_date\":\"" + date + "\",\"message\":\"" + message + "\",\"color\":\"" + color + "\"}");
    }

    /** The Dashboard's pager with the calendar tab in it. */
    private View open() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // FragmentStatePagerAdapter places its pages in the container with the pager's id, so the
        // pager needs a real id.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
        pager.setAdapter(new FragmentStatePagerAdapter(activity.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // A new fragment on each call; with a count of 1 there is only this one page.
                return new CalendarParentFragment();
            }

            @Override
            public int getCount() {
                return 1;
            }
        });
        return activity.getWindow().getDecorView();
    }

    /** The event rows under the month: day and title. */
    private static List<String> rows(View root) {
        RecyclerView list = root.findViewById(R.id.calendar_recycler_view);
        List<String> titles = new ArrayList<>();
        // Empty until the list is inflated, so await conditions can poll this before the data
        // arrives.
        if (list == null) {
            return titles;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Children without a title view are skipped; each event reads as day then title, like
            // "05 Teej".
            if (row.findViewById(R.id.eventTitleTv) != null) {
                titles.add(((TextView) row.findViewById(R.id.dateTv)).getText() + " " + ((TextView) row.findViewById(R.id.eventTitleTv)).getText());
            }
        }
        return titles;
    }

    private static int colour(View view) {
        // Circles and dots are GradientDrawables, so their colour is read as the default of their
        // colour state list.
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    /** The shown BS month's day cells: today's first, then the other days. */
    private static List<TextView> dayCells(ViewPager pager) {
        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        RecyclerView days = page.findViewById(R.id.recycler_view);
        List<TextView> cells = new ArrayList<>();
        // Children 0 to 6 are weekday names, so day cells start at 7. Cells without text pad the
        // month and are left out, and the cell tagged current_day_tag goes to the front.
        for (int i = 7; i < days.getChildCount(); i++) {
            TextView day = days.getChildAt(i).findViewById(R.id.day);
            if ("current_day_tag".equals(day.getTag())) {
                cells.add(0, day);
            } else if (day.getText().length() > 0) {
                cells.add(day);
            }
        }
        return cells;
    }

    private static void idle() {
        // Runs the main looper's tasks that are due within the next 100 ms, so posted click
        // handling and short delays finish before the next check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point form a tap at that spot.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Picks a category from the overflow menu's popup. */
    private static void pickCategory(View root, String category) {
        root.findViewById(R.id.overflow_menu).performClick();
        idle();
        // The category menu is a popup window whose content view is a ListView; items are matched
        // by their string form.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getAdapter().getItem(i).toString().equals(category)) {
                // Clicks every item whose text equals the category, through the list's item click
                // handling.
                items.performItemClick(null, i, i);
            }
        }
        idle();
    }

    @Test
    public void theAdMonthShowsTheChosenCategoryAndATappedDayShowsThatDay() {
        View root = open();
        await(() -> rows(root).size() == 2);
        assertEquals("[05 Teej, 20 Tihar]", rows(root).toString());
        String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(today.getTime());
        assertEquals(month, ((TextView) root.findViewById(R.id.title)).getText().toString());
        // The whole response is cached in calendarResponse, including the Exam category, which is
        // not shown.
        assertTrue(prefs.getString("calendarResponse", "").contains("Unit test"));

        // The tapped day's cell: weeks start on Sunday, row 0 holds the weekday names.
        CompactCalendarView calendar = root.findViewById(R.id.compact_calendar_view);
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        Calendar first = (Calendar) today.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Day 1 sits at column DAY_OF_WEEK - SUNDAY (0 to 6), and day 20 is 19 cells later. For
        // example, a month starting on Wednesday gives 3 + 19 = 22: column 22 % 7 = 1, week 22 / 7
        // = 3, drawn in grid row 4.
        int cell = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + 19;
        // Integer division: each column is a seventh of the width, and the tap lands in the middle
        // of the cell.
        float width = calendar.getWidth() / 7;
        float height = calendar.getHeightPerDay();
        tap(calendar, width / 2 + (cell % 7) * width, height / 2 + (cell / 7 + 1) * height);
        // Tapping the 20th narrows the list to Tihar; child 1 is its row, and its colour bar keeps
        // the event colour #FB8C00.
        assertEquals("[20 Tihar]", rows(root).toString());
        View row = ((RecyclerView) root.findViewById(R.id.calendar_recycler_view)).getChildAt(1);
        assertEquals(0xFFFB8C00, ((ColorDrawable) row.findViewById(R.id.event_color).getBackground()).getColor());

        pickCategory(root, "Exam");
        // Picking Exam replaces the list with the second category's only event.
        assertEquals("[12 Unit test]", rows(root).toString());

        root.findViewById(R.id.next_month).performClick();
        idle();
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        // After moving on a month, the title is expected year first ("yyyy MMMM"), unlike the
        // "MMMM yyyy" on open. The list is empty because nothing is seeded for next month.
        assertEquals(new SimpleDateFormat("yyyy MMMM", Locale.ENGLISH).format(next.getTime()), ((TextView) root.findViewById(R.id.title)).getText().toString());
        assertEquals("[]", rows(root).toString());
    }

    @Test
    public void theBsViewShowsABsMonthWithItsEventsAndSwitchesToAd() {
        // With selectedDateFormat true, the tab opens in the BS view.
        prefs.edit().putBoolean("selectedDateFormat", true).commit();
        View root = open();
        await(() -> !rows(root).isEmpty());
        ViewPager pager = root.findViewById(R.id.viewPager);

        // Today's circle is orange; a tapped day's circle keeps the circle's own colour.
        await(() -> dayCells(pager).get(0).getBackground() != null);
        assertEquals(0xFFFFA500, colour(dayCells(pager).get(0)));
        TextView other = dayCells(pager).get(1);
        other.performClick();
        idle();
        assertEquals(0xFFE0E0E0, colour(other));

        // 14 April 2025 is 1 Baisakh 2082.
        TextView title = root.findViewById(R.id.month_name);
        // Steps back at most 200 months and stops as soon as the title reads Baisakh 2082.
        for (int i = 0; i < 200 && !title.getText().toString().equals("Baisakh 2082"); i++) {
            root.findViewById(R.id.previous_month).performClick();
            idle();
        }
        assertEquals("Baisakh 2082", title.getText().toString());
        // Baisakh 2082 runs from 14 April into May 2025, which is why the AD month after the dash
        // is May.
        assertEquals(" - May 2025", ((TextView) root.findViewById(R.id.english_month_name)).getText().toString());
        // 14 April is day 1, so Democracy Day on 24 April is day 1 + 10 = 11. New Year is not
        // added by setUp, so it comes from the server's own data.
        assertEquals("[1 New Year, 11 Democracy Day]", rows(root).toString());

        View page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        RecyclerView days = page.findViewById(R.id.recycler_view);
        // Baisakh 2082 starts on a Monday: the first day is the 9th cell (after the 7 weekday names).
        TextView dayOne = days.getChildAt(8).findViewById(R.id.day);
        assertEquals("1", dayOne.getText().toString());
        // Day 1 (cell 8) has a dot and day 2 (cell 9) has none. Cell 18 is day 11, whose dot
        // carries Democracy Day's #8E24AA.
        assertEquals(View.VISIBLE, days.getChildAt(8).findViewById(R.id.view).getVisibility());
        assertEquals(View.GONE, days.getChildAt(9).findViewById(R.id.view).getVisibility());
        // Each day's dot has its own event's colour.
        assertEquals(0xFFE53935, colour(days.getChildAt(8).findViewById(R.id.view)));
        assertEquals(0xFF8E24AA, colour(days.getChildAt(18).findViewById(R.id.view)));
        dayOne.performClick();
        idle();
        // Tapping day 1 narrows the list to its event.
        assertEquals("[1 New Year]", rows(root).toString());

        root.findViewById(R.id.ad).performClick();
        idle();
        await(() -> root.findViewById(R.id.compact_calendar_view) != null);
        // In the AD view the BS month title is absent; pressing bs brings it back.
        assertNull(root.findViewById(R.id.month_name));
        root.findViewById(R.id.bs).performClick();
        idle();
        assertNotNull(root.findViewById(R.id.month_name));
    }

    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network the connectivity manager reports as disconnected.
        for (NetworkInfo network : connectivity.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
    }

    @Test
    public void offlineWithoutCacheShowsItsMessage() {
        offline();
        View root = open();
        idle();
        // Offline with no cache, a toast reports that there is no data and the list stays empty.
        // The toast is reset so the check below proves the BS switch raises it again.
        assertEquals("No Data found for Calender", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", rows(root).toString());
        ShadowToast.reset();
        root.findViewById(R.id.bs).performClick();
        idle();
        assertEquals("No Data found for Calender", ShadowToast.getTextOfLatestToast());
        // Without a response there is no category menu to show.
        root.findViewById(R.id.overflow_menu).performClick();
        idle();
    }

    /** Offline, the cached month is marked on the calendar; a colour name Android does not know is drawn red. */
    @Test
    public void offlineTheCachedMonthIsMarkedAndAnUnknownColourIsRed() {
        JsonArray cached = new JsonArray();
        // A cache shaped like one category of the server response, with the colour given by the
        // name "orange".
        cached.add(new JsonParser().parse("{\"category\":\"Holiday\",\"detail\":[]}"));
        cached.get(0).getAsJsonObject().getAsJsonArray("detail").add(event(5, "Teej", "orange"));
        prefs.edit().putString("calendarResponse", cached.toString()).commit();
        offline();
        View root = open();
        await(() -> rows(root).size() == 1);
        assertEquals("[05 Teej]", rows(root).toString());
        View row = ((RecyclerView) root.findViewById(R.id.calendar_recycler_view)).getChildAt(1);
        // The event row's colour bar is red, and so is the event marked on the 5th in the compact
        // calendar.
        assertEquals(0xFFFF0000, ((ColorDrawable) row.findViewById(R.id.event_color).getBackground()).getColor());
        Calendar day = (Calendar) today.clone();
        day.set(Calendar.DAY_OF_MONTH, 5);
        List<Event> marked = ((CompactCalendarView) root.findViewById(R.id.compact_calendar_view)).getEvents(day.getTime());
        assertEquals(1, marked.size());
        assertEquals(0xFFFF0000, marked.get(0).getColor());
    }

    @Test
    public void whenTheFetchFailsTheCachedCategoriesCanStillBeChosen() {
        // The cache holds calendarV2 as modified in setUp, so both categories stay available once
        // the fetch fails.
        prefs.edit().putString("calendarResponse", server.section("content").get("calendarV2").toString()).commit();
        // Requests go to a loopback port where they are expected to fail; the finally block
        // restores the test server's url.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            View root = open();
            await(() -> rows(root).size() == 2);
            pickCategory(root, "Exam");
            assertEquals("[12 Unit test]", rows(root).toString());
        } finally {
            System.setProperty("lgic.server", server.url());
        }
    }

    @Test
    public void withOneCategoryTheCategoryMenuIsHidden() {
        JsonArray calendar = server.section("content").getAsJsonArray("calendarV2");
        // Keeps only the first category, Holiday; restore puts the full array back after the test.
        while (calendar.size() > 1) {
            calendar.remove(1);
        }
        View root = open();
        await(() -> rows(root).size() == 2);
        // With a single category the overflow menu is hidden, while that category's two events
        // still show.
        assertEquals(View.GONE, root.findViewById(R.id.overflow_menu).getVisibility());
    }
}
