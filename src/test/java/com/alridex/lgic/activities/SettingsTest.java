package com.alridex.lgic.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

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
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    private static void tap(Settings settings, int row) {
        ListView rows = (ListView) settings.findViewById(R.id.settingsList);
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
    }

    @Test
    public void calendarRowOpensItsSettingsAndTheChosenLanguageIsAppliedOnTheNextStart() {
        SharedPreferences prefs = Student.logIn(server, "101");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        tap(settings, 0);
        assertEquals(CalenderSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, 2);
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        languages.performItemClick(languages.getAdapter().getView(1, null, languages), 1, 1);
        assertEquals("ne", prefs.getString("selectedLanguage", ""));

        Locale.setDefault(Locale.ENGLISH);
        Robolectric.buildActivity(Dashboard.class).setup();
        assertEquals("ne", Locale.getDefault().getLanguage());
        assertEquals("ne", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void nowSettingsAreSavedForTheCurrentStudent() {
        Student.logIn(server, "101");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();

        tap(settings, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText morningEnd = dialog.findViewById(R.id.gpsMorningEndET);
        assertFalse(morningEnd.isFocusable());
        morningEnd.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Switch) dialog.findViewById(R.id.homeworkSwitch)).setChecked(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<MenuOption> saved = AppUtils.loadTimelineSettings();
        assertEquals("9:05", saved.get(0).getUnit());
        assertTrue(saved.get(1).getEnabled());
        assertFalse(AppUtils.isHomeworkEnabled());
        // the next start reads the saved times as the Home tab's Now card does
        Robolectric.buildActivity(Dashboard.class).setup();
    }
}
