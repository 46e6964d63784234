/*
 * Drives the Settings screen through Robolectric, reaching it the way a user does: from the
 * Dashboard's More tab. One test taps the calendar row, then switches the language to Nepali and
 * back, and checks the saved preference and the restarted Dashboard's strings and default locale.
 * The other test sets the morning end time and turns the homework switch off in the time settings
 * dialog, then reads both back through AppUtils. The `server` and `await` members come from
 * ServerTest.
 */
package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.ServerTest;
import com.alridex.lgic.model.MenuOption;
import com.alridex.lgic.network.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default locale is captured when the test instance is built, because the language test
     * changes the JVM-wide default and later tests would otherwise inherit Nepali.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Builds the row view through the adapter and clicks it with position and id both set to
     * `row`, so the click does not depend on the ListView having laid out its children.
     */
    private static void tap(Settings settings, int row) {
        ListView rows = (ListView) settings.findViewById(R.id.settingsList);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    /** The Dashboard's More tab, started with this intent: two rows read as given; Settings opened from the last. */
    private static Settings settingsFromMore(Intent dashboardIntent, String routine, String settingsTitle) {
        // `setup()` runs the create, start and resume steps, so the pager and its tabs exist
        // before page 3 (More) is selected.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class, dashboardIntent).setup().get();
        ((ViewPager) dashboard.findViewById(R.id.dashboardViewPager)).setCurrentItem(3);
        // Runs the main looper's pending work so the page change and the More fragment's list are
        // in place before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) dashboard.findViewById(R.id.moreOptionList);
        // Row 0's text shows which language the menu was drawn in, e.g. "Routine" in English and
        // "रुटिन" in Nepali.
        assertEquals(routine, ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.listText)).getText());
        View settingsRow = menu.getAdapter().getView(19, null, menu);
        assertEquals(settingsTitle, ((TextView) settingsRow.findViewById(R.id.listText)).getText());
        // Row 19 is both the row whose title was just checked and the row that opens Settings.
        menu.performItemClick(settingsRow, 19, 19);
        // `getNextStartedActivity` removes the intent from the shadow's queue, so a later call
        // sees only activities started after this one.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        Settings settings = Robolectric.buildActivity(Settings.class, intent).setup().get();
        assertEquals(settingsTitle, settings.getTitle());
        return settings;
    }

    /** Picks a row of Settings → Language; Settings closes and starts the Dashboard again. */
    private static Intent choose(Settings settings, int language) {
        // Row 2 of Settings opens the language dialog, and `language` is the row index within that
        // dialog.
        tap(settings, 2);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        languages.performItemClick(languages.getAdapter().getView(language, null, languages), language, language);
        // Picking a language must finish Settings at once, not wait for a back press.
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(Dashboard.class.getName(), restart.getComponent().getClassName());
        // This is an exact comparison, so any flag added besides FLAG_ACTIVITY_CLEAR_TOP fails it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, restart.getFlags());
        return restart;
    }

    @Test
    public void calendarRowOpensItsSettingsAndTheChosenLanguageShowsOnTheNextScreens() {
        // Logs in student 101 so the More tab's gated rows open their screens instead of LogIn.
        SharedPreferences prefs = Student.logIn(server, "101");
        Settings settings = settingsFromMore(new Intent(app, Dashboard.class), "Routine", "Settings");

        // Row 0 of Settings opens CalenderSettingActivity, and that intent is consumed here so
        // `choose` sees only the restart intent.
        tap(settings, 0);
        assertEquals(CalenderSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // Dialog row 1 stores "ne" under selectedLanguage.
        Intent restart = choose(settings, 1);
        assertEquals("ne", prefs.getString("selectedLanguage", ""));
        // the Dashboard applies the saved language again as it starts
        Locale.setDefault(Locale.ENGLISH);
        settings = settingsFromMore(restart, "रुटिन", "सेटिङहरू");
        assertEquals("ne", Locale.getDefault().getLanguage());
        // Dialog row 0 returns to English, and the next Dashboard again reads "Routine" and
        // "Settings".
        settingsFromMore(choose(settings, 0), "Routine", "Settings");
        assertEquals("en", Locale.getDefault().getLanguage());
    }

    @Test
    public void nowSettingsAreSavedForTheCurrentStudent() {
        Student.logIn(server, "101");
        // Settings is built directly here, since only its dialog is under test.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        // Row 1 opens the dialog that holds the time fields and the homework switch.
        tap(settings, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText morningEnd = dialog.findViewById(R.id.gpsMorningEndET);
        // The time field cannot take focus, so the only way to set it is the picker that its click
        // opens.
        assertFalse(morningEnd.isFocusable());
        morningEnd.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9 hours and 5 minutes are expected to be stored as "9:05", with the minutes padded to
        // two digits and the hour not.
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Switch) dialog.findViewById(R.id.homeworkSwitch)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work posted by the dialog's positive button finish before the saved settings
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        List<MenuOption> saved = AppUtils.loadTimelineSettings();
        assertEquals("9:05", saved.get(0).getMorningEnd());
        // The second saved option stays enabled after only the first option's time and the
        // homework switch were changed.
        assertTrue(saved.get(1).getEnabled());
        assertFalse(AppUtils.isHomeworkEnabled());
        // the next start reads the saved times as the Home tab's Now card does
        Robolectric.buildActivity(Dashboard.class).setup();
    }
}
