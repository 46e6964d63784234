/*
 * Schedules and cancels library alarms and keeps their request codes as a JSON array in the
 * default shared preferences. The key is the package name followed by "alarmsLibrary", which keeps
 * this list separate from AlarmIdStore's. scheduleAlarm sets an RTC_WAKEUP broadcast whose request
 * code is the id and records the id. cancelAlarm and cancelAllAlarms rebuild the PendingIntent
 * from the caller's intent and id, cancel it, and drop the id from the list. Each change reads the
 * whole list, edits it and writes it back.
 */
package com.alridex.lgic.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class LibraryAlarmIdStore {

    /**
     * A read or parse error is printed, and the ids read so far are returned. A missing key gives
     * an empty list.
     */
    public static List<Integer> getAlarmIds(Context context) {
        List<Integer> alarmIds = new ArrayList<>();

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String idsString = sp.getString(context.getPackageName() + "alarmsLibrary", "[]");
            JSONArray alarmIdsJson = new JSONArray(idsString);

            for (int i = 0; i < alarmIdsJson.length(); ++i)
                alarmIds.add(alarmIdsJson.getInt(i));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alarmIds;
    }

    /**
     * Duplicate ids are ignored, so the list holds each id at most once.
     */
    public static void addAlarmId(Context context, int alarmId) {
        List<Integer> alarmIds = getAlarmIds(context);
        if (alarmIds.contains(alarmId))
            return;
        alarmIds.add(alarmId);
        saveAlarmIds(context, alarmIds);
    }

    /**
     * alarmIntent must match the scheduling intent in component, action and data (extras are
     * ignored), or nothing is cancelled.
     */
    public static void cancelAllAlarms(Context context, Intent alarmIntent) {
        List<Integer> ids = getAlarmIds(context);

        for (int id: ids)
            cancelAlarm(context, alarmIntent, id);
    }

    public static void cancelAlarm(Context context, Intent alarmIntent, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        removeAlarmId(context, id);
    }

    /**
     * FLAG_UPDATE_CURRENT makes a second call with the same id and a matching intent replace the
     * earlier alarm and its extras instead of adding another alarm.
     */
    public static void scheduleAlarm(Context context, Intent alarmIntent, int id, long timeInMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        addAlarmId(context, id);
    }

    private static void saveAlarmIds(Context context, List<Integer> ids) {
        JSONArray alarmsArray = new JSONArray();
        for (int id: ids)
            alarmsArray.put(id);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(context.getPackageName() + "alarmsLibrary", alarmsArray.toString());
        editor.apply();
    }

    private static void removeAlarmId(Context context, int alarmId) {
        List<Integer> ids = getAlarmIds(context);

        for (int i = 0; i < ids.size(); ++i)
            if (ids.get(i) == alarmId)
                ids.remove(i);

        saveAlarmIds(context, ids);
    }
}
