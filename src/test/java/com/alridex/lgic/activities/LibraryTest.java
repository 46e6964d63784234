/*
 * Builds the Library screen for a stored student, waits for its three loan rows and checks the
 * colour of each row's indicator. It then checks that exactly one reminder alarm is scheduled.
 * Handing that alarm's intent to LibraryBookReminderService must post the book's due date as
 * notification text.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.services.LibraryBookReminderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class LibraryTest extends ServerTest {

    @Test
    public void listsTheBooksAndRemindsOfTheOneStillOnLoan() {
        Application app = RuntimeEnvironment.getApplication();
        // The student id and key are seeded with the values LogIn stores for this student.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("primaryColor", "#1E88E5")
                .putString("app_user_id", "101").putString("publicKey", "key-ram-101").commit();
        Library library = Robolectric.buildActivity(Library.class).setup().get();
        RecyclerView list = (RecyclerView) library.findViewById(R.id.recyclerView);
        // The list fills only after the server answers, so the test waits for the adapter and all
        // three rows.
        await(() -> list.getAdapter() != null && list.getChildCount() == 3);

        // The expected indicator colours, in row order 0 to 2.
        int[] colours = {R.color.green_indicator, R.color.red_indicator, R.color.grey_indicator};
        for (int i = 0; i < 3; i++) {
            ColorDrawable bar = (ColorDrawable) list.getChildAt(i).findViewById(R.id.indication).getBackground();
            assertEquals(app.getResources().getColor(colours[i]), bar.getColor());
        }

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Only one of the three books has a reminder scheduled.
        assertEquals(1, scheduled.size());
        Intent reminder = shadowOf(scheduled.get(0).operation).getSavedIntent();
        // onReceive is called directly with the saved intent instead of firing the alarm.
        new LibraryBookReminderService().onReceive(app, reminder);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.text" is the key of the notification's text extra.
        assertEquals("The Little Prince is due on 2099-06-30",
                shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
    }
}
