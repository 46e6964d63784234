/*
 * Opens the Dashboard on its More tab and taps its rows, its student switcher and its logout
 * option. When logged out, the gated rows open LogIn and the other rows open their own screens.
 * Switching students makes the chosen one current and refreshes that student's details on the next
 * resume. Logging out cancels the calendar reminder alarms, clears the alarm data and leaves the
 * other student current. `twoStudents` must run before `more()` so the Dashboard starts with both
 * students saved.
 */
package com.alridex.lgic.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.activities.AboutAlridex;
import com.alridex.lgic.activities.Dashboard;
import com.alridex.lgic.activities.Events;
import com.alridex.lgic.activities.LogIn;
import com.alridex.lgic.activities.Routine;
import com.alridex.lgic.activities.Settings;
import com.alridex.lgic.helper.CalendarAlarms;
import com.alridex.lgic.helper.StudentSessionStore;
import com.alridex.lgic.model.LookupItem;
import com.alridex.lgic.services.CalendarServices;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so a test can pause and resume the same Dashboard.
     */
    private ActivityController<Dashboard> controller;

    /** The Dashboard on its More tab, after the screen it opens at start (LogIn when logged out). */
    private Dashboard more() {
        controller = Robolectric.buildActivity(Dashboard.class).setup();
        Dashboard dashboard = controller.get();
        // Consumes whatever screen the Dashboard opens at start, so later `opened` calls see only
        // what the taps start.
        shadowOf(dashboard).getNextStartedActivity();
        ((ViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(3);
        // Lets the pager switch to page 3 and the More fragment build its list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dashboard;
    }

    private static String opened(Dashboard dashboard) {
        return shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName();
    }

    private static String tap(Dashboard dashboard, int row) {
        ListView menu = (ListView) dashboard.findViewById(R.id.moreOptionList);
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
        return opened(dashboard);
    }

    /**
     * Counts scheduled alarms whose PendingIntent targets CalendarServices, ignoring any other
     * alarms.
     */
    private static long calendarAlarms(AlarmManager alarms) {
        return shadowOf(alarms).getScheduledAlarms().stream().filter(alarm -> shadowOf(alarm.operation).getSavedIntent()
                .getComponent().getClassName().equals(CalendarServices.class.getName())).count();
    }

    /** Both students logged in on this device (as LogIn leaves them), ram01 current. */
    private void twoStudents() {
        LookupItem[] students = new LookupItem[2];
        for (int i = 0; i < 2; i++) {
            // Loads students 101 and 102 from the server, copying each record so that removing the
            // password does not alter the server's copy.
            JsonObject profile = server.studentById(String.valueOf(101 + i)).deepCopy();
            profile.remove("password");
            students[i] = new LookupItem();
            students[i].setId(profile.get("username").getAsString());
            students[i].setName(profile.get("name").getAsString());
            students[i].setImageUrl(profile.get("image").getAsString());
            students[i].setValue(profile.toString());
            new StudentSessionStore(app).saveLoginDetails(profile.toString());
        }
        // ram01's details are saved once more, after sita02's, so that ram01 ends up the current
        // student.
        new StudentSessionStore(app).saveLoginDetails(students[0].getValue());
        // `studentList` holds both students as a JSON array of LookupItem, which the student
        // switcher lists.
        prefs.edit().putString("primaryColor", "#1E88E5").putString("studentList", new Gson().toJson(students)).commit();
    }

    @Test
    public void gatedRowsOpenLogInWhenLoggedOutAndTheOthersTheirScreen() {
        // Only the theme is stored, so no student is logged in.
        prefs.edit().putString("primaryColor", "#1E88E5").commit();
        Dashboard dashboard = more();

        assertTrue(dashboard.findViewById(R.id.menu_loginBtn).isShown());
        assertEquals(LogIn.class.getName(), tap(dashboard, 0));
        // Rows 0 and 17 need a login, while rows 5 and 19 open Events and Settings without one.
        assertEquals(LogIn.class.getName(), tap(dashboard, 17));
        assertEquals(Events.class.getName(), tap(dashboard, 5));
        assertEquals(Settings.class.getName(), tap(dashboard, 19));
        ListView menu = (ListView) dashboard.findViewById(R.id.moreOptionList);
        // Row 20 is clicked as a view, through its own click listener, not through the list's item
        // click.
        menu.getAdapter().getView(20, null, menu).performClick();
        assertEquals(AboutAlridex.class.getName(), opened(dashboard));
    }

    @Test
    public void switchingStudentMakesItCurrentAndRefreshesItsProfile() {
        twoStudents();
        Dashboard dashboard = more();
        TextView name = (TextView) dashboard.findViewById(R.id.userNameTV);
        assertEquals("Ram Sharma", name.getText().toString());
        // With a student logged in, row 0 opens Routine instead of LogIn.
        assertEquals(Routine.class.getName(), tap(dashboard, 0));

        name.performClick();
        ListView students = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.studentList);
        // Row 1 of the switcher is sita02.
        students.performItemClick(students.getAdapter().getView(1, null, students), 1, 1);

        assertEquals("sita02", prefs.getString("userName", ""));
        assertEquals("Sita Thapa", name.getText().toString());
        // Pausing and resuming starts the refresh of the new student's profile, which ends by
        // setting `checkForStudentUpdate` to "false".
        controller.pause().resume();
        await(() -> prefs.getString("checkForStudentUpdate", "").equals("false"));
        // The refreshed details are stored as class and section, e.g. "7, B".
        assertEquals("7, B", prefs.getString("studentDetailssita02", ""));
    }

    @Test
    public void loggingOutCancelsTheRemindersAndMakesTheNextStudentCurrent() {
        twoStudents();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 5);
        // A date five days ahead, formatted with Locale.US so the digits stay ASCII whatever the
        // default locale is.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        // Exam is the category turned on in the local settings, so the single Exam event below
        // schedules one reminder.
        prefs.edit().putString("calender_response_setting", "[\"Holiday\",\"Exam\",\"Event\"]")
                .putString("calendar_setting_local", "{\"Exam\":true}").commit();
        CalendarAlarms.ReminderScheduler.scheduleEventAlarms(app,
                "[{\"category\":\"Exam\",\"detail\":[{\"start_date\":\"" + date + "\",\"message\":\"Final exam\"}]}]");
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, calendarAlarms(alarms));
        Dashboard dashboard = more();

        dashboard.findViewById(R.id.loginOptionIV).performClick();
        // Item 1 of the options popup is the logout item, and its confirmation dialog is accepted
        // next.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout finishes in the background, so the test waits for the restart intent.
        await(() -> shadowOf(dashboard).peekNextStartedActivity() != null);

        Intent restart = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), restart.getComponent().getClassName());
        // Here only the FLAG_ACTIVITY_CLEAR_TOP bit is checked, so other flags on the restart are
        // allowed.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(0, calendarAlarms(alarms));
        // The stored alarm list is emptied along with the alarms themselves.
        assertEquals("[]", prefs.getString("alarm_data", ""));
        List<LookupItem> left = new StudentSessionStore(app).getStudents();
        assertEquals(1, left.size());
        assertEquals("sita02", prefs.getString("userName", ""));
        // ram01's login flag reads false after logout, while sita02 stays saved and becomes
        // current.
        assertFalse(prefs.getBoolean("loggedInram01", false));
    }
}
