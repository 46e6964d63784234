/*
 * Shows one on/off switch per calendar notice type below a header row and keeps the choices as a
 * Gson-encoded map of type name to Boolean in default shared preferences under
 * "calendar_setting_local". The types come from a JSON array stored under
 * "calender_response_setting", and the switch at adapter position p belongs to entry p - 1.
 * Toggling a switch saves the whole map and, when a "calendarResponse" payload is stored,
 * schedules alarms or cancels those of that type through CalendarAlarms. The static
 * isCalendarEnabled reads the same stored map, so other code sees each choice once it is
 * committed.
 */
package com.alridex.lgic.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;
import com.alridex.lgic.R;
import com.alridex.lgic.helper.CalendarAlarms;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CalendarSettingsAdapter extends RecyclerView.Adapter {
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Map<String, Boolean> settingsMap;
    /**
     * Stays null if the stored string is not a valid JSON array, in which case getItemCount
     * returns 0 and not even the header is shown.
     */
    JSONArray responses;

    public CalendarSettingsAdapter(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        settingsMap = new HashMap<>();
        try {
            responses = new JSONArray(preferences.getString("calender_response_setting", "[]"));
            // The saved map replaces the empty one only when the key exists; otherwise every type
            // starts out off.
            if (preferences.contains("calendar_setting_local")) {
                String settingsJson = preferences.getString("calendar_setting_local", "");
                settingsMap = new Gson().fromJson(settingsJson, new TypeToken<HashMap<String, Boolean>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.context = context;
    }

    /**
     * Parses the stored map afresh on each call and returns false when nothing is stored or the
     * type is missing; e.g. with {"Holiday":true}, "Holiday" gives true and "Exam" false.
     */
    public static Boolean isCalendarEnabled(Context context, String noticeType) {
        Map<String, Boolean> settingsMap = new HashMap<>();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (preferences.contains("calendar_setting_local")) {
            String settingsJson = preferences.getString("calendar_setting_local", "");
            settingsMap = new Gson().fromJson(settingsJson, new TypeToken<HashMap<String, Boolean>>() {
            }.getType());
            if (settingsMap.containsKey(noticeType)) {
                return settingsMap.get(noticeType);
            }
        }
        return false;
    }

    private boolean isHeaderPosition(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        if (responses != null) {
            return responses.length() + 1;
        } else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return 0;
        }
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_header, parent, false);
            return new SettingsHeaderHolder(view);
        } else if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.calender_settings_item, parent, false);
            return new CalendarSettingHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CalendarSettingHolder) {
            CalendarSettingHolder calenderSettingHolder = (CalendarSettingHolder) holder;
            try {
                ((CalendarSettingHolder) holder).title.setText(responses.getString(position - 1) +" - Calender");
                // Icon tints alternate by position: the first type, at position 1, is dark blue,
                // the second green, and so on.
                if (position % 2 == 0) {
                    calenderSettingHolder.icon.setColorFilter(context.getResources().getColor(R.color.green));
                } else {
                    calenderSettingHolder.icon.setColorFilter(context.getResources().getColor(R.color.blue_dark));
                }
                // Untoggled types show the switch off, so a recycled switch does not keep a
                // previous row's state. setChecked here also fires onCheckedChanged and saves the
                // value again.
                if (settingsMap.containsKey(responses.getString(position - 1))) {
                    calenderSettingHolder.toggle.setChecked(getSetting(responses.getString(position - 1)));
                } else {
                    calenderSettingHolder.toggle.setChecked(false);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (holder instanceof SettingsHeaderHolder) {
            SettingsHeaderHolder headerHolder = (SettingsHeaderHolder) holder;
            headerHolder.headerTitle.setText("CALENDER NOTIFICATION");
        }
    }

    /**
     * The holder is its switch's listener, registered once in the constructor, and reads its
     * adapter position when the switch changes so it follows recycling.
     */
    class CalendarSettingHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        protected ImageView icon;
        TextView title;
        protected RelativeLayout parentLayout;
        Switch toggle;

        public CalendarSettingHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent);
            toggle = (Switch) itemView.findViewById(R.id.switches);
            toggle.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            try {
                // getAdapterPosition() - 1 turns the row position back into the index in
                // responses, matching the offset used in onBindViewHolder.
                saveSetting(responses.getString(getAdapterPosition() - 1), isChecked);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Updates the in-memory map first, then writes the whole map synchronously with commit.
     * Turning a type on passes the full stored calendarResponse payload to scheduleEventAlarms;
     * turning it off cancels alarms for the category named after the type. Nothing is scheduled or
     * cancelled while "calendarResponse" is absent.
     */
    private void saveSetting(String responseType, Boolean toggleValue) {
        settingsMap.put(responseType, toggleValue);
        String json = new Gson().toJson(settingsMap);
        editor.putString("calendar_setting_local", json);
        editor.commit();
        if (preferences.contains("calendarResponse")) {
            String allInfo = preferences.getString("calendarResponse", "[]");
            if (toggleValue) {
                CalendarAlarms.ReminderScheduler.scheduleEventAlarms(context,allInfo);
            } else {
                CalendarAlarms.cancelAlarmsByCategory(context, responseType);
            }
        }
    }

    /**
     * Returns the stored value, or false for a type not yet in the map, recording that false in
     * memory only; it reaches preferences with the next saveSetting. A null map also gives false.
     */
    private boolean getSetting(String responseType) {
        if (settingsMap != null) {
            if (settingsMap.containsKey(responseType)) {
                return settingsMap.get(responseType);
            } else settingsMap.put(responseType, false);
        }
        return false;
    }

    /**
     * Holds only the title view of the header row.
     */
    private class SettingsHeaderHolder extends RecyclerView.ViewHolder {
        protected TextView headerTitle;
        SettingsHeaderHolder(View itemView) {
            super(itemView);
            headerTitle = (TextView)itemView.findViewById(R.id.header);
        }
    }
}
