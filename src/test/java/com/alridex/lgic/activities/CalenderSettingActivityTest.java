/*
 * Robolectric tests for the calendar settings screen. They cover the default-calendar switch and
 * category spinner, the per-category switches that schedule reminder alarms through AlarmManager,
 * and the notifications CalendarServices posts when such an alarm is delivered. Each test seeds
 * the default preferences with a primary colour and three categories, Holiday, Exam and Event. It
 * then adds its own calendar response before building the activity or calling
 * CalendarAlarms.ReminderScheduler directly. Scheduled alarms are read back from the AlarmManager
 * shadow, filtered by the component of each PendingIntent's saved intent, and sorted by trigger
 * time so their order matches the events.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.Switch;

import com.alridex.lgic.R;
import com.alridex.lgic.helper.CalendarAlarms;
import com.alridex.lgic.services.BirthdayReminderServices;
import com.alridex.lgic.services.CalendarServices;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * An 800dp-tall screen gives the RecyclerView room to lay out the rows the tests reach by child
 * index.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class CalenderSettingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void categories() {
        // The category names form a JSON array, and the spinner lists them in this order: Exam is
        // position 1 and Event is position 2.
        prefs.edit().putString("primaryColor", "#1E88E5")
                .putString("calender_response_setting", "[\"Holiday\",\"Exam\",\"Event\"]").commit();
    }

    /** Midnight, days from today. */
    private static Calendar day(int days) {
        // Clears the time fields before adding days, so the result is midnight of the shifted day.
        // For example, day(2) is midnight the day after tomorrow.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, days);
        return day;
    }

    private static String event(int days, String message) {
        // Locale.US keeps the yyyy-MM-dd date in ASCII digits whatever the default locale. The
        // JSON is built by concatenation, so messages must not contain quotes.
        return "{\"start_date\":\"" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(days).getTime())
                + "\",\"message\":\"" + message + "\"}";
    }

    @Test
    public void theSwitchAndTheSpinnerSetTheDefaultCalendar() {
        prefs.edit().putString("default_calendar_l", "Exam").commit();
        CalenderSettingActivity screen = Robolectric.buildActivity(CalenderSettingActivity.class).setup().get();
        Spinner categories = (Spinner) screen.findViewById(R.id.calender_spinner);
        // Position 1 matches the stored default, Exam.
        assertEquals(1, categories.getSelectedItemPosition());

        ((Switch) screen.findViewById(R.id.default_calender_switches)).performClick();
        // The property is set only around setSelection and cleared right after it. The 100 ms idle
        // lets the selection be handled, which stores Event as the default.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        categories.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        System.clearProperty("robolectric.useRealSpinnerSelection");

        // Clicking the switch stores true under selectedDateFormat.
        assertTrue(prefs.getBoolean("selectedDateFormat", false));
        assertEquals("Event", prefs.getString("default_calendar_l", ""));
    }

    @Test
    public void aCategoryReminderIsSetForTheDayBeforeAt18OnlyWhileItsCategoryIsOn() throws Exception {
        // Holiday has one event in 4 days. Exam has Maths in 3 days, Science in 10 and Old 2 days
        // ago. The birthday falls on tomorrow's month and day, in 2014.
        prefs.edit().putString("calendarResponse", "[{\"category\":\"Holiday\",\"detail\":[" + event(4, "New Year") + "]},"
                + "{\"category\":\"Exam\",\"detail\":[" + event(3, "Maths") + "," + event(10, "Science") + "," + event(-2, "Old") + "]}]")
                .putString("dateOfBirth", "2014" + new SimpleDateFormat("-MM-dd", Locale.US).format(day(1).getTime())).commit();
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(CalenderSettingActivity.class).setup().get()
                .findViewById(R.id.recycler_calenderSetting);
        // Child 2 is the Exam row, since the categories come after another row at child 0.
        Switch exam = (Switch) list.getChildAt(2).findViewById(R.id.switches);
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        exam.performClick();
        List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
        // Keeps only the alarms aimed at CalendarServices and sorts them by trigger time.
        List<ScheduledAlarm> reminders = alarms.stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent()
                .getComponent().getClassName().equals(CalendarServices.class.getName()))
                .sorted(java.util.Comparator.comparingLong(alarm -> alarm.triggerAtTime)).collect(java.util.stream.Collectors.toList());
        // Only Exam is switched on, and Old is in the past, so two reminders remain. Maths (day 3)
        // rings at 18:00 on day 2, and Science (day 10) at 18:00 on day 9, each the evening before
        // its event. Holiday stays off and gets none.
        assertEquals(2, reminders.size());
        Calendar eve = day(2);
        eve.add(Calendar.HOUR_OF_DAY, 18);
        assertEquals(eve.getTimeInMillis(), reminders.get(0).triggerAtTime);
        eve = day(9);
        eve.add(Calendar.HOUR_OF_DAY, 18);
        assertEquals(eve.getTimeInMillis(), reminders.get(1).triggerAtTime);
        // each pass also sets the birthday reminders of the next 20 years
        assertEquals(20, alarms.stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()
                .equals(BirthdayReminderServices.class.getName())).map(alarm -> alarm.triggerAtTime).distinct().count());

        // Delivering the first saved intent by hand posts a notification with the text Maths,
        // after which alarm_data holds one entry.
        new CalendarServices().onReceive(app, shadowOf(reminders.get(0).operation).getSavedIntent());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Maths", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, new JSONArray(prefs.getString("alarm_data", "")).length());

        // Switching Exam off again leaves alarm_data as an empty JSON array.
        exam.performClick();
        assertEquals("[]", prefs.getString("alarm_data", ""));
    }

    @Test
    public void eachReminderOfAPassRingsAndLeavesTheOthersShown() throws Exception {
        // With Exam stored as on, scheduleEventAlarms sets one reminder for each of its three
        // events.
        prefs.edit().putString("calendar_setting_local", "{\"Exam\":true}").commit();
        CalendarAlarms.ReminderScheduler.scheduleEventAlarms(app, "[{\"category\":\"Exam\",\"detail\":["
                + event(3, "Maths") + "," + event(4, "Science") + "," + event(5, "Art") + "]}]");
        List<Intent> reminders = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(CalendarServices.class.getName()))
                .sorted(java.util.Comparator.comparingLong(alarm -> alarm.triggerAtTime))
                .map(alarm -> shadowOf(alarm.operation).getSavedIntent()).collect(Collectors.toList());
        assertEquals(3, reminders.size());

        // Maths and Science ring, the user dismisses Maths, then Art rings.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 3; i++) {
            // The short sleep puts each delivery at a later millisecond than the one before.
            Thread.sleep(2);
            new CalendarServices().onReceive(app, reminders.get(i));
            for (StatusBarNotification shown : notifications.getActiveNotifications()) {
                // The Maths notification is cancelled only after the second delivery. At the end
                // the active set must hold exactly Science and Art.
                if (i == 1 && shown.getNotification().extras.getString(Notification.EXTRA_TEXT).equals("Maths")) {
                    notifications.cancel(shown.getId());
                }
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("Science", "Art")), Arrays.stream(notifications.getActiveNotifications())
                .map(shown -> shown.getNotification().extras.getString(Notification.EXTRA_TEXT)).collect(Collectors.toSet()));
    }

    @Test
    public void aSwitchRecycledFromACategoryThatIsOnShowsAnUntoggledOneOff() {
        RecyclerView list = (RecyclerView) Robolectric.buildActivity(CalenderSettingActivity.class).setup().get()
                .findViewById(R.id.recycler_calenderSetting);
        // Switches the Exam row on.
        list.getChildAt(2).findViewById(R.id.switches).performClick();
        RecyclerView.Adapter adapter = list.getAdapter();
        // A fresh holder of view type 1 is bound first to Exam, which is on, then rebound to
        // Event, which is off. The switch must turn off on rebinding rather than keep its earlier
        // state.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(row, 2);
        assertTrue(((Switch) row.itemView.findViewById(R.id.switches)).isChecked());
        adapter.bindViewHolder(row, 3);
        assertFalse(((Switch) row.itemView.findViewById(R.id.switches)).isChecked());
    }
}
