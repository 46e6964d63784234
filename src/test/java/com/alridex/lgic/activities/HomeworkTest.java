/*
 * Robolectric tests of the Homework screen against the shared test server. Before each test a
 * logged-in student of class 5 A is stored in preferences and one homework entry dated today is
 * appended to the server's routine data; after each test that entry is removed. Most tests open
 * the activity, wait until either the pager or the no-homework layout shows, then drive the grade,
 * section and month buttons through their list popups. They check tabs, rows, alarms,
 * notifications and dialogs. Expected reminder times use the same 18:00 rule as at18, so they
 * compare with scheduled alarms as exact milliseconds.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeworkTest extends ServerTest {
    /**
     * One shared English-locale formatter for yyyy-MM-dd dates, used both to date the seeded
     * homework and to build expected reminder titles, so both sides format alike.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    private Context context;
    private SharedPreferences prefs;

    /** What logging in as ram01 (class 5 A) and the first run leave; homework of 5 A set today. */
    @Before
    public void logIn() {
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The studentId 5001 here also names the reminder set checked later as homework5001.
        prefs.edit().putString("userName", "ram01").putBoolean("loggedInram01", true).putString("app_user_id", "101")
                .putString("studentId", "5001").putString("publicKey", "key-ram-101").putString("class", "5")
                .putString("section", "A").putString("primaryColor", "#1E88E5").putString("sectionList", "A,B,C,")
                .putString("studentProfileDetailram01", "{\"name\":\"Ram Sharma\",\"class\":\"5\",\"section\":\"A\"}").commit();
        // Three subjects with deadlines of 10, 5 and 2 days give the reminder test its cases: Math
        // and English get reminders, and Art, at 2 days, gets none in the expected list. English's
        // homework is a file path, and the first test expects that row's lesson text in blue.
        server.section("routine").getAsJsonArray("homework").add(new JsonParser().parse("{\"id\":\"90\",\"class\":\"5\",\"section\":\"A\",\"date\":\""
                + DAY.format(new Date()) + "\",\"detail\":[{\"subject\":\"Math\",\"homework\":\"Exercise 3\",\"days\":\"10\"},"
                + "{\"subject\":\"English\",\"homework\":\"{server}/files/poem.pdf\",\"days\":\"5\"},"
                + "{\"subject\":\"Art\",\"homework\":\"Draw a tree\",\"days\":\"2\"}]}"));
    }

    @After
    public void dropTodaysHomework() {
        // Removes the last element, which is the entry logIn appended, so the next test sees the
        // server data as it was; this holds only while nothing else appends after logIn.
        JsonArray homework = server.section("routine").getAsJsonArray("homework");
        homework.remove(homework.size() - 1);
    }

    private View open() {
        // The homework is not on screen as soon as setup() returns, so the wait below must finish
        // before any view is inspected.
        View root = Robolectric.buildActivity(Homework.class).setup().get().getWindow().getDecorView();
        // Either layout counts as loaded, so the helper serves screens with and without homework.
        await(() -> root.findViewById(R.id.viewPagerLayout).getVisibility() == View.VISIBLE
                || root.findViewById(R.id.noHomeworkLayout).getVisibility() == View.VISIBLE);
        return root;
    }

    private static void pick(View root, int buttonId, int position) {
        // The click opens a list popup, and the item is picked by position in the latest popup;
        // idling the main looper then lets the resulting updates run before the caller checks
        // anything.
        root.findViewById(buttonId).performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 18:00 on the day that many days from today. */
    private static long at18(int days) {
        // Example: days = 5 gives 18:00:00.000 local time five days after today. All time fields
        // are zeroed below the hour, so the value matches a scheduled alarm to the millisecond.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, days);
        return calendar.getTimeInMillis();
    }

    private static String day(int days) {
        // For example, day(10) is the date ten days from today, which reminder titles show as
        // Math's deadline.
        return DAY.format(new Date(at18(days)));
    }

    @Test
    public void homeworkOfTheMonthShowsOneTabPerDateWithItsDeadlines() {
        View root = open();

        TabLayout tabs = root.findViewById(R.id.homeworkTabs);
        // Today's homework has the newest date, so it owns the last tab, labelled with today's day
        // of month.
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date()), tabs.getTabAt(tabs.getTabCount() - 1).getText());
        assertEquals(new SimpleDateFormat("MMMM", Locale.ENGLISH).format(new Date()), ((Button) root.findViewById(R.id.monthBtn)).getText());
        ViewPager pager = root.findViewById(R.id.homeworkViewPager);
        pager.setCurrentItem(tabs.getTabCount() - 1);
        Fragment page = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(tabs.getTabCount() - 1);
        await(() -> page.getView() != null);
        ListView list = page.getView().findViewById(R.id.homeworkListView);
        // Row 1 is the second detail entry, English. Its deadline is 5 days after today, shown as
        // " dd  MMM" with a leading space and two inner spaces.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("English", ((TextView) row.findViewById(R.id.subjectTV)).getText().toString());
        assertEquals(Color.BLUE, ((TextView) row.findViewById(R.id.lessonTV)).getCurrentTextColor());
        assertEquals(" " + new SimpleDateFormat("dd  MMM", Locale.ENGLISH).format(new Date(at18(5))),
                ((TextView) row.findViewById(R.id.deadlineTV)).getText().toString());
    }

    @Test
    public void aRotatedScreenKeepsTheRowsOfItsTab() {
        ActivityController<Homework> controller = Robolectric.buildActivity(Homework.class).setup();
        View before = controller.get().getWindow().getDecorView();
        await(() -> before.findViewById(R.id.homeworkListView) != null);
        // The subjects shown before rotation are kept as one string, so the rebuilt screen can be
        // compared row for row.
        String rows = rows(before.findViewById(R.id.homeworkListView));
        // Offline the screen is rebuilt from the cache at once, onto the pages the system restores.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        controller.recreate();
        View root = controller.get().getWindow().getDecorView();
        await(() -> root.findViewById(R.id.homeworkListView) != null);

        assertEquals(rows, rows(root.findViewById(R.id.homeworkListView)));
    }

    /** The subjects of a homework list's rows. */
    private static String rows(ListView list) {
        StringBuilder subjects = new StringBuilder();
        // Each row is built through the adapter's getView with no recycled view, so rows off
        // screen count too; Math and English give "Math,English,".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            subjects.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.subjectTV)).getText()).append(',');
        }
        return subjects.toString();
    }

    // Instrumented, Homework reads Robolectric's clock, which stands still: every reminder is made in the same millisecond.
    @Test
    @Config(instrumentedPackages = "com.alridex.lgic.activities")
    public void remindersAreSetAt18OnTheDaysStillAheadAndOpenHomework() {
        open();

        // Each alarm carries a PendingIntent whose saved intent holds the title and message
        // extras.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        List<String> set = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            set.add(alarm.triggerAtTime + " " + intent.getStringExtra("title") + " " + intent.getStringExtra("message"));
        }
        List<String> expected = new ArrayList<>();
        // Each pair is {days to the reminder, days to the deadline}. Math (deadline in 10 days) is
        // expected at 3, 7 and 9 days, and English (deadline in 5) at 2 and 4. For example, {2, 5}
        // expects at18(2), title day(5) and "Pending homework for English".
        for (int[] reminder : new int[][]{{3, 10}, {7, 10}, {9, 10}, {2, 5}, {4, 5}}) {
            expected.add(at18(reminder[0]) + " " + day(reminder[1]) + " Pending homework for " + (reminder[1] == 10 ? "Math" : "English"));
        }
        // Both lists are sorted, because the order in which alarms are scheduled is not asserted.
        set.sort(null);
        expected.sort(null);
        assertEquals(expected, set);
        // The five reminders are also recorded as a string set under the student's id.
        assertEquals(5, prefs.getStringSet("homework5001", null).size());

        // Firing one alarm must post exactly one notification, and tapping it opens the Homework
        // activity.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(Homework.class.getName(), shadowOf(notifications.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void anotherMonthsHomeworkLeavesTheStudentsRemindersAsTheyAre() {
        View root = open();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(5, alarms.getScheduledAlarms().size());

        pick(root, R.id.monthBtn, 2); // March, whose homework of 5 A is long past
        TabLayout tabs = root.findViewById(R.id.homeworkTabs);
        await(() -> tabs.getTabCount() > 1);
        // Loading a past month must neither cancel nor add the current reminders.
        assertEquals(5, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aSectionWithoutHomeworkShowsTheNoHomeworkLayout() {
        View root = open();

        pick(root, R.id.sectionBtn, 2);
        await(() -> root.findViewById(R.id.noHomeworkLayout).getVisibility() == View.VISIBLE);
        // The pager layout must be hidden, not just covered.
        assertEquals(View.GONE, root.findViewById(R.id.viewPagerLayout).getVisibility());
    }

    @Test
    public void withoutACachedProfileTheHomeworkOfAPickedClassAndMonthIsShown() {
        // With no cached profile, the test picks grade, section and month itself instead of
        // relying on preselected values.
        prefs.edit().remove("studentProfileDetailram01").commit();
        View root = Robolectric.buildActivity(Homework.class).setup().get().getWindow().getDecorView();

        pick(root, R.id.gradeBtn, 8);
        pick(root, R.id.sectionBtn, 0);
        // Calendar.MONTH is zero-based, so with a month popup that starts at January this picks
        // the current month.
        pick(root, R.id.monthBtn, Calendar.getInstance().get(Calendar.MONTH));
        TabLayout tabs = root.findViewById(R.id.homeworkTabs);
        await(() -> tabs.getTabCount() > 0);
        assertEquals(new SimpleDateFormat("dd", Locale.ENGLISH).format(new Date()), tabs.getTabAt(tabs.getTabCount() - 1).getText());
    }

    @Test
    public void aGradePickedOfflineShowsTheMessageAndKeepsTheOldGrade() {
        View root = open();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);

        // Offline, picking a grade brings up the no-internet dialog. Once it is dismissed, the
        // grade button must still read the previous grade, "5".
        pick(root, R.id.gradeBtn, 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.noInternetConnection), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", ((Button) root.findViewById(R.id.gradeBtn)).getText().toString());
    }

    @Test
    public void aFailedRequestEndsTheLoading() {
        // Points the app at a loopback port where the request is expected to fail; the finally
        // block restores the test server's url for later tests.
        System.setProperty("lgic.server", "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(Homework.class).setup();
            // The loading dialog must close even when the request fails.
            await(() -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            System.setProperty("lgic.server", server.url());
        }
    }
}
