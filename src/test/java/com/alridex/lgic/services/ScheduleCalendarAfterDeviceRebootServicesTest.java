/*
 * Checks that a BOOT_COMPLETED broadcast rebuilds the app's alarms from cached preferences alone.
 * The test seeds the default SharedPreferences with a calendar response, the per-category switches
 * and a date of birth, then sends the broadcast. It runs the main looper so the receiver handles
 * the broadcast. Finally it sorts the alarms in the shadow AlarmManager by the service their
 * PendingIntent starts.
 */
package com.alridex.lgic.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ScheduleCalendarAfterDeviceRebootServicesTest {

    @Test
    public void afterARebootTheRemindersAreScheduledAgainFromTheCache() {
        Application app = RuntimeEnvironment.getApplication();
        Calendar exam = Calendar.getInstance();
        // Six days ahead keeps the exam in the future, so a reminder for it is expected.
        exam.add(Calendar.DAY_OF_MONTH, 6);
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(exam.getTime());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("calendarResponse", "[{\"category\":\"Exam\",\"detail\":[{\"start_date\":\"" + date
                        + "\",\"message\":\"Maths\"}]},{\"category\":\"Holiday\",\"detail\":[{\"start_date\":\"" + date
                        + "\",\"message\":\"Festival\"}]}]")
                .putString("calendar_setting_local", "{\"Exam\":true,\"Holiday\":false}")
                .putString("dateOfBirth", "2014-05-02").commit();

        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        Set<Long> birthdays = new TreeSet<>();
        int reminders = 0;
        for (ScheduledAlarm alarm : alarms) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(CalendarServices.class.getName())) {
                reminders++;
                assertEquals("Maths", intent.getStringExtra("message"));
            } else {
                assertEquals(BirthdayReminderServices.class.getName(), intent.getComponent().getClassName());
                // A TreeSet keeps trigger times sorted in ascending order, so iterator().next()
                // below is the earliest birthday alarm.
                birthdays.add(alarm.triggerAtTime);
            }
        }
        assertEquals(1, reminders);

        Calendar today = Calendar.getInstance();
        Calendar birthday = Calendar.getInstance();
        birthday.set(today.get(Calendar.YEAR), Calendar.MAY, 2, 0, 0, 0);
        birthday.set(Calendar.MILLISECOND, 0);
        // The birthday is compared at midnight, so on the birthday itself it already counts as
        // past and moves to next year. In any month after May it also moves on, while before May
        // it stays in this year. The reminder time is then set to 06:00.
        if (birthday.before(today)) {
            birthday.add(Calendar.YEAR, 1);
        }
        birthday.set(Calendar.HOUR_OF_DAY, 6);
        assertEquals(birthday.getTimeInMillis(), (long) birthdays.iterator().next());
        // The expected count of birthday alarms is 20 when the next birthday falls in the current
        // year and 19 when it falls in the next year.
        assertEquals(birthday.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? 20 : 19, birthdays.size());
    }
}
