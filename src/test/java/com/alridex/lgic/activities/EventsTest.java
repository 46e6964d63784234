/*
 * Robolectric tests of the events list, the event detail screen and the reminder the detail
 * schedules. The first test fetches events through HomeContentApi and stores them under
 * eventResponse as the first-run download does. It then follows a row click into EventDetail,
 * where adding the event is refused and nothing is scheduled. The second test builds EventDetail
 * straight from a row's extras, adds the event, fires the scheduled alarm by hand, and checks the
 * notification and the stack of two intents its tap opens.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.api.HomeContentApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ServerTest {
    /**
     * Set in seed before each test, from that test's application.
     */
    private Context app;

    @Before
    public void seed() {
        app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5").commit();
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Reads the most recent dialog, so it must be called right after the click that shows the
     * message.
     */
    private static String dialogMessage() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    @Test
    public void anEventOpensFromTheListAndOneAlreadyPastCannotBeAdded() {
        // The events as the first-run download stores them.
        final String[] answer = new String[1];
        // A one-element array lets the lambda write the answer. It stays null until the callback
        // runs, which the await below waits for.
        new HomeContentApi().fetchEvents(response -> answer[0] = response);
        await(() -> answer[0] != null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("eventResponse", answer[0]).commit();

        Events events = Robolectric.buildActivity(Events.class).setup().get();
        ListView list = events.findViewById(R.id.eventList);
        assertEquals(2, list.getAdapter().getCount());
        // A null convert view makes a fresh row, as the list does on first show, without needing a
        // window.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Sports Day", text(row, R.id.eventTitle));
        assertEquals("10 Apr", text(row, R.id.eventDate));
        assertEquals("10:00 AM to 04:00 PM", text(row, R.id.eventTime));

        // The click only records the intent Events starts, so the detail screen is built from that
        // intent by hand.
        list.performItemClick(row, 0, 0);
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, shadowOf(events).getNextStartedActivity()).setup().get();
        assertEquals("Sports Day", text(detail.findViewById(android.R.id.content), R.id.eventDetailTitleTV));
        assertEquals("Races and games for all grades.", text(detail.findViewById(android.R.id.content), R.id.eventDetailDescTV).trim());
        // The detail screen formats the date its own way, with two spaces between day and month,
        // unlike the row above.
        assertEquals("10  Apr", text(detail.findViewById(android.R.id.content), R.id.eventDetailDateTV));
        assertEquals("10:00 AM - 04:00 PM", text(detail.findViewById(android.R.id.content), R.id.eventDetailTimeTV));

        detail.findViewById(R.id.addToCalendarBtn).performClick();
        // The refused add shows cannotAddEvent and leaves the alarm manager with no alarm.
        assertEquals(app.getString(R.string.cannotAddEvent), dialogMessage());
        assertNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    public void anAddedEventRingsAtSixOnItsDayAndPostsTheReminder() throws Exception {
        Calendar day = Calendar.getInstance();
        // Two days ahead keeps the event in the future whatever the current time, so adding it
        // must succeed.
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Only the date part; each extra appends a 12-hour time, for example date + " 10:00 AM".
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(day.getTime());
        // The extras Events puts for a row.
        Intent intent = new Intent(app, EventDetail.class);
        intent.putExtra("eventTitle", "Parents day");
        intent.putExtra("eventDesc", "Meet the teachers.");
        intent.putExtra("eventDate", date + " 10:00 AM");
        intent.putExtra("eventStartDate", date + " 10:00 AM");
        intent.putExtra("eventImage", "");
        intent.putExtra("eventEndDate", date + " 01:00 PM");
        EventDetail detail = Robolectric.buildActivity(EventDetail.class, intent).setup().get();

        detail.findViewById(R.id.addToCalendarBtn).performClick();
        assertEquals(app.getString(R.string.remainderAdded), dialogMessage());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The expected trigger is the event's day at 06:00:00.000 local time, ignoring the 10:00
        // AM start. An event two days on at 10:00 rings at 06:00 that day.
        day.set(Calendar.HOUR_OF_DAY, 6);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        assertEquals(day.getTimeInMillis(), alarm.getTriggerAtMs());

        // At that time the alarm's broadcast reaches AlarmReceiver.
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Parents day", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Meet the teachers.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // A tap on it opens the event, over the events list.
        Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(Events.class.getName(), tap[0].getComponent().getClassName());
        // The top intent carries enough extras to rebuild the detail with the same title and
        // times.
        detail = Robolectric.buildActivity(EventDetail.class, tap[1]).setup().get();
        assertEquals("Parents day", text(detail.findViewById(android.R.id.content), R.id.eventDetailTitleTV));
        assertEquals("10:00 AM - 01:00 PM", text(detail.findViewById(android.R.id.content), R.id.eventDetailTimeTV));
    }
}
