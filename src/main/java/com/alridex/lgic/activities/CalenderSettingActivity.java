/*
 * Calendar settings screen with a switch for a date format flag, a spinner for the default
 * calendar and a list filled by CalendarSettingsAdapter. Both choices are stored in default shared
 * preferences: the switch writes "selectedDateFormat" through onCheckedChanged, and the spinner
 * writes "default_calendar_l" when an item is selected. The spinner's options come from a JSON
 * array of names stored under "calender_response_setting". onCreate reads the primary color and
 * login flag, then binds the views before theming the status bar and toolbar and setting up the
 * list and spinner.
 */
package com.alridex.lgic.activities;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.alridex.lgic.R;
import com.alridex.lgic.adapter.CalendarSettingsAdapter;
import com.alridex.lgic.helper.ColorVariant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CalenderSettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

  /**
   * Declaring Variables
   */
  RecyclerView calendarList;
  CalendarSettingsAdapter adapter;
  private Toolbar toolbar;
  private Spinner calendarSpinner;
  private SharedPreferences preferences;
  private Boolean loggedIn = false;
  private SharedPreferences.Editor editor;
  private Switch dateFormatSwitch;
  private String userName;
  private String primaryColor;

  /**
   * Setting up the recycler view
   */
  private void setupRecyclerView() {
    // Adds the layout manager and installs a new CalendarSettingsAdapter in place of the one set
    // in bindViews; calendarList must already be bound.
    LinearLayoutManager llm = new LinearLayoutManager(this);
    calendarList.setLayoutManager(llm);
    calendarList.setHasFixedSize(true);
    adapter = new CalendarSettingsAdapter(this);
    calendarList.setAdapter(adapter);
  }


  /**
   * Binding all the views
   */
  private void bindViews() {
    toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
    calendarList = (RecyclerView) findViewById(R.id.recycler_calenderSetting);
    adapter = new CalendarSettingsAdapter(this);
    calendarList.setAdapter(adapter);
    dateFormatSwitch = (Switch) findViewById(R.id.default_calender_switches);
    // The listener is attached before setChecked, so restoring a stored true value fires
    // onCheckedChanged, which writes that same value back.
    dateFormatSwitch.setOnCheckedChangeListener(this);
    calendarSpinner = (Spinner) findViewById(R.id.calender_spinner);
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
    boolean calendarSelected = preferences.getBoolean("selectedDateFormat", false);
    dateFormatSwitch.setChecked(calendarSelected);
  }


  /**
   * setting status bar color according to the primary color selected by user
   */
  private void applyStatusBarColor() {
    Window window = this.getWindow();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      int color = Color.parseColor(primaryColor);
      window.setStatusBarColor(Color.HSVToColor(new ColorVariant(color).getDarkerColorHsv()));
    }
  }

  /**
   * setting up the toolbar
   */
  private void setupToolbar() {
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayShowHomeEnabled(true);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      setTitle(getResources().getString(R.string.calender_settings));
      toolbar.setBackgroundColor(Color.parseColor(primaryColor));
    }
  }

  /**
   * setting up the calendar spinner
   */
  private void setupCalendarSpinner() {
    // Reassigns the preferences and editor fields that the spinner listener below uses.
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    editor = preferences.edit();
    List<String> calender = new ArrayList<>();
    String defaultCal = preferences.getString("default_calendar_l", "");
    JSONArray calenderResponse = null;
    try {
      // Expects a JSON array of names; the default "[]" gives no options, and on malformed text
      // the exception is printed and only the names read so far are kept.
      calenderResponse = new JSONArray(preferences.getString("calender_response_setting", "[]"));

      for (int i = 0; i < calenderResponse.length(); i++) {
        String eachCalender = calenderResponse.getString(i);
        calender.add(eachCalender);

      }
    } catch (JSONException e) {
      e.printStackTrace();
    }


    ArrayAdapter<String> calSpinnerAdapter = new ArrayAdapter<String>(CalenderSettingActivity.this, R.layout.spinner_text_view, calender);
    calSpinnerAdapter.setDropDownViewResource(R.layout.spinner_text_view);
    calendarSpinner.setAdapter(calSpinnerAdapter);
    // ArrayAdapter.getPosition returns -1 when the stored default is not among the options.
    calendarSpinner.setSelection(calSpinnerAdapter.getPosition(defaultCal));
    calendarSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Saves the selected row's text, which needs spinner_text_view to be a TextView for the
        // cast; commit writes synchronously, and the initial selection at layout also triggers
        // this write.
        editor.putString("default_calendar_l", ((TextView) view).getText().toString());
        editor.commit();
      }

      @Override
      public void onNothingSelected(AdapterView<?> adapterView) {

      }
    });
  }

  /**
   * Listener to the switch button that changes the calendar type
   *
   * @param compoundButton the toggled button
   * @param b              new checked state
   */
  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    switch (compoundButton.getId()) {
      case R.id.default_calender_switches: {
        // Stores the new state under the key that bindViews reads, so the switch shows it the next
        // time the screen is created.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = preferences.edit();
        editor.putBoolean("selectedDateFormat", b);
        editor.commit();
      }
      break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_calender_setting);
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    primaryColor = preferences.getString("primaryColor", "");
    userName = preferences.getString("userName", "");
    // The login key includes the stored user name, so a name of "user1" reads the key
    // "loggedInuser1".
    loggedIn = preferences.getBoolean("loggedIn" + userName, false);
    // primaryColor is read above before applyStatusBarColor and setupToolbar parse it, and
    // bindViews must set toolbar, calendarList and calendarSpinner before the later calls use
    // them.
    bindViews();
    applyStatusBarColor();
    setupToolbar();
    setupRecyclerView();
    setupCalendarSpinner();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow finishes this activity.
      case android.R.id.home:
        finish();
        break;

      default:
        break;
    }
    return super.onOptionsItemSelected(item);
  }

}
