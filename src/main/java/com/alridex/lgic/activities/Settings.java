/*
 * Lists four rows and acts on a tap by its position. The calendar row opens another activity, the
 * Now row opens a dialog over the stored timeline settings, the language row opens a picker, and
 * the last row does nothing. The Now dialog loads the settings through AppUtils, creating defaults
 * if none exist, copies them into switches and time fields, and writes them back only on Save.
 * Time fields open a 24-hour TimePickerDialog, and the language choice restarts Dashboard.
 */
package com.alridex.lgic.activities;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TimePicker;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.LanguageAdapter;
import com.alridex.lgic.adapter.SettingsAdapter;
import com.alridex.lgic.helper.LocaleHelper;
import com.alridex.lgic.model.MenuOption;
import com.alridex.lgic.network.AppUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * App settings: calendar settings, the home "Now" settings (bus time windows and the homework
 * card) and the language. The last row is a footer.
 */
public class Settings extends AppCompatActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getResources().getString(R.string.settings));
        toolbar.setBackgroundColor(Color.parseColor(preferences.getString("primaryColor", "")));

        // Titles and icons are parallel lists: index i of one pairs with index i of the other, and
        // onItemClick depends on this order.
        List<String> titles = Arrays.asList(getResources().getString(R.string.calender_settings),
                getResources().getString(R.string.nowSettings), getResources().getString(R.string.language),
                getResources().getString(R.string.settingsFooter));
        List<Integer> icons = Arrays.asList(R.mipmap.ic_calendar, R.mipmap.ic_home, R.mipmap.ic_language, R.mipmap.ic_gear_setting);
        ListView settingsList = (ListView) findViewById(R.id.settingsList);
        settingsList.setAdapter(new SettingsAdapter(this, titles, icons));
        settingsList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the titles list; position 3, the footer, falls through to default.
        switch (position) {
            case 0:
                startActivity(new Intent(this, CalenderSettingActivity.class));
                break;
            case 1:
                showNowSettings();
                break;
            case 2:
                showLanguages();
                break;
            default:
                break;
        }
    }

    /**
     * The chosen language is saved and applied; the open Dashboard was drawn in the old one, so it
     * is started again (Dashboard applies the saved language on every start).
     */
    private void showLanguages() {
        // names, codes and flags are index-aligned, so which in the click handler picks the
        // matching code.
        List<String> names = Arrays.asList(getResources().getString(R.string.english), getResources().getString(R.string.nepali));
        final List<String> codes = Arrays.asList("en", "ne");
        List<Integer> flags = Arrays.asList(R.mipmap.ic_flag_en, R.mipmap.ic_flag_ne);
        new AlertDialog.Builder(this).setTitle(R.string.language)
                .setAdapter(new LanguageAdapter(this, names, codes, flags), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LocaleHelper.applyLanguage(getApplicationContext(), codes.get(which));
                        Intent intent = new Intent(Settings.this, Dashboard.class);
                        // CLEAR_TOP finishes the open Dashboard and the activities above it,
                        // including this one, and creates it again.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    /**
     * Edits the current student's timeline settings: 0 GPS morning (value/unit = start/end),
     * 1 GPS evening (color/icon = start/end), 2 homework, as AppUtils.resetTimelineSettings builds them.
     */
    private void showNowSettings() {
        // The settings key follows AppUtils.userName, which the constructor loads.
        new AppUtils(this);
        // A null result is reset to defaults and loaded again, so settings always holds what
        // resetTimelineSettings wrote.
        List<MenuOption> timelineSettings = AppUtils.loadTimelineSettings();
        if (timelineSettings == null) {
            AppUtils.resetTimelineSettings();
            timelineSettings = AppUtils.loadTimelineSettings();
        }
        // A final copy lets the Save listener reach the list.
        final List<MenuOption> settings = timelineSettings;
        // Inflated with a null parent because the dialog supplies the container.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_now_settings, null);
        final Switch morning = (Switch) view.findViewById(R.id.gpsMorningSwitch);
        final EditText morningStart = (EditText) view.findViewById(R.id.gpsMorningStartET);
        final EditText morningEnd = (EditText) view.findViewById(R.id.gpsMorningEndET);
        final Switch evening = (Switch) view.findViewById(R.id.gpsEveningSwitch);
        final EditText eveningStart = (EditText) view.findViewById(R.id.gpsEveningStartET);
        final EditText eveningEnd = (EditText) view.findViewById(R.id.gpsEveningEndET);
        final Switch homework = (Switch) view.findViewById(R.id.homeworkSwitch);
        // The list must hold at least three entries; with fewer, get(2) throws
        // IndexOutOfBoundsException.
        morning.setChecked(settings.get(0).getEnabled());
        morningStart.setText(settings.get(0).getMorningStart());
        morningEnd.setText(settings.get(0).getMorningEnd());
        evening.setChecked(settings.get(1).getEnabled());
        eveningStart.setText(settings.get(1).getEveningStart());
        eveningEnd.setText(settings.get(1).getEveningEnd());
        homework.setChecked(settings.get(2).getEnabled());
        // One listener serves all four time fields; it casts the tapped view back to the EditText
        // to fill.
        for (EditText field : Arrays.asList(morningStart, morningEnd, eveningStart, eveningEnd)) {
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickTime((EditText) v);
                }
            });
        }

        new AlertDialog.Builder(this).setTitle(R.string.nowSettings).setView(view)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The edits go into the same MenuOption objects and the whole list is
                        // saved in one call; Cancel discards them because nothing is written
                        // before Save.
                        settings.get(0).setEnabled(morning.isChecked());
                        settings.get(0).setMorningStart(morningStart.getText().toString());
                        settings.get(0).setMorningEnd(morningEnd.getText().toString());
                        settings.get(1).setEnabled(evening.isChecked());
                        settings.get(1).setEveningStart(eveningStart.getText().toString());
                        settings.get(1).setEveningEnd(eveningEnd.getText().toString());
                        settings.get(2).setEnabled(homework.isChecked());
                        AppUtils.saveTimelineSettings(settings);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /** Times are picked, not typed, so they keep the "H:mm" form that AppUtils reads. */
    private void pickTime(final EditText field) {
        // The picker opens on the current time, not on the time already in the field.
        Calendar now = Calendar.getInstance();
        new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Only minutes are zero-padded: 7 h 5 min becomes "7:05", and 18 h 30 min becomes
                // "18:30".
                field.setText(String.format(Locale.ENGLISH, "%d:%02d", hourOfDay, minute));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes settings and returns to the previous screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
