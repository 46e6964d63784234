/*
 * Keeps a JSON array of alarm request codes in the default shared preferences and cancels the
 * alarms those codes name. The key is the package name followed by "alarms". getAlarmIds parses
 * the stored array, and cancelAlarm and cancelAllAlarms work from that list. Each cancellation
 * rebuilds the PendingIntent from the caller's intent and the id, stops it through AlarmManager,
 * then writes the list back without that id.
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

public class AlarmIdStore {

    /**
     * A read or parse failure is printed, and the ids read so far are returned, so the result is
     * never null. With no key stored, the default "[]" gives an empty list.
     */
    public static List<Integer> getAlarmIds(Context context) {
        List<Integer> alarmIds = new ArrayList<>();

        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String idsString = sp.getString(context.getPackageName() + "alarms", "[]");
            JSONArray alarmIdsJson = new JSONArray(idsString);

            for (int i = 0; i < alarmIdsJson.length(); ++i)
                alarmIds.add(alarmIdsJson.getInt(i));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return alarmIds;
    }

    /**
     * The loop walks a list read once, so the stored-list rewrites inside cancelAlarm do not
     * disturb it. alarmIntent must match the scheduling intent in component, action and data
     * (extras are not compared), or nothing is cancelled.
     */
    public static void cancelAllAlarms(Context context, Intent alarmIntent) {
        List<Integer> ids = getAlarmIds(context);

        for (int id: ids)
            cancelAlarm(context, alarmIntent, id);
    }

    private static void removeAlarmId(Context context, int alarmId) {
        List<Integer> ids = getAlarmIds(context);

        for (int i = 0; i < ids.size(); ++i)
            if (ids.get(i) == alarmId)
                ids.remove(i);

        saveAlarmIds(context, ids);
    }

    public static void cancelAlarm(Context context, Intent alarmIntent, int id) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent for this id and returns a fresh one
        // that still matches the scheduled alarm, so both the alarm and the PendingIntent are
        // released.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
        removeAlarmId(context, id);
    }

    /**
     * apply writes to disk in the background, but the in-memory preferences change at once, so a
     * following getAlarmIds already sees the new list.
     */
    private static void saveAlarmIds(Context context, List<Integer> ids) {
        JSONArray alarmsArray = new JSONArray();
        for (int id: ids)
            alarmsArray.put(id);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(context.getPackageName() + "alarms", alarmsArray.toString());
        editor.apply();
    }
}
