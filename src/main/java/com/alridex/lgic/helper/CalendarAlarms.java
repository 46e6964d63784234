/*
 * Schedules calendar-event and birthday reminders with AlarmManager. Event alarms are also
 * recorded as a Gson-serialized list of SelectableItem under the "alarm_data" preference.
 * scheduleAlarm sets an alarm, using the item id as the PendingIntent request code, and records
 * the item; cancelAlarmById and cancelAlarmsByCategory find items in that list, cancel the
 * matching CalendarServices broadcast and save the list back.
 * ReminderScheduler.scheduleEventAlarms drives this from a server response: for each enabled
 * category it clears old alarms before scheduling new ones, then it sets birthday alarms, which go
 * to BirthdayReminderServices and are not recorded in the list.
 */
package com.alridex.lgic.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

import com.alridex.lgic.adapter.CalendarSettingsAdapter;
import com.alridex.lgic.model.SelectableItem;
import com.alridex.lgic.services.BirthdayReminderServices;
import com.alridex.lgic.services.CalendarServices;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAlarms {

    /**
     * Reads back the JSON that scheduleAlarm stores in the "alarm_detail" extra.
     */
    public static SelectableItem parseAlarm(String alarmDetailJson) {
        com.google.gson.Gson serializer = new com.google.gson.Gson();

        return (SelectableItem) serializer.fromJson(alarmDetailJson, new com.google.gson.reflect.TypeToken<SelectableItem>() {}.getType());
    }

    private static String toJson(SelectableItem item) {
        com.google.gson.Gson serializer = new com.google.gson.Gson();

        return serializer.toJson(item);
    }

    /**
     * Returns null, not an empty list, when "alarm_data" has never been saved, so each caller here
     * checks for null.
     */
    public static List<SelectableItem> getAlarms(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        com.google.gson.Gson serializer = new com.google.gson.Gson();

        List<SelectableItem> alarms = null;

        if (sharedPreferences.contains("alarm_data")) {
            String alarmDataJson = sharedPreferences.getString("alarm_data", "");

            alarms = (List<SelectableItem>) serializer.fromJson(alarmDataJson, new com.google.gson.reflect.TypeToken<List<SelectableItem>>() {}.getType());
        }

        return alarms;
    }

    /**
     * Every item with this id is removed from the list and the list is saved after each removal,
     * even when its PendingIntent no longer exists. The alarm itself is cancelled only when
     * isAlarmSet finds it.
     */
    public static void cancelAlarmById(Context context, int alarmId) {
        List<SelectableItem> alarms = getAlarms(context);

        if (alarms != null) {
            Iterator<SelectableItem> itemIterator = alarms.iterator();

            while (itemIterator.hasNext()) {
                SelectableItem item = itemIterator.next();

                if (item.getId() == alarmId) {
                    // Extras take no part in PendingIntent matching, so a bare intent to
                    // CalendarServices with the same request code finds the alarm that
                    // scheduleAlarm set.
                    Intent alarmReceiverIntent = new Intent(context, CalendarServices.class);

                    if (isAlarmSet(context, alarmReceiverIntent, item.getId())) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.getId(), alarmReceiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        alarmManager.cancel(pendingIntent);
                        pendingIntent.cancel();
                    }
                    itemIterator.remove();
                    saveAlarms(alarms, context);
                }

            }

        }
    }

    /**
     * With the item id as request code, FLAG_UPDATE_CURRENT makes a repeat schedule for the same
     * id replace the earlier alarm and its extras instead of adding a second alarm.
     */
    public static void scheduleAlarm(Context context, Intent intent, SelectableItem item, long time) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        intent.putExtra("alarm_detail", toJson(item));

        alarmManager.set(AlarmManager.RTC_WAKEUP, time, PendingIntent.getBroadcast(context, item.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));

        addAlarm(context, item);
    }

    /**
     * If the id is already in the list, nothing changes and the method returns early. When a list
     * exists, the new item is marked selected before it is added; when none exists yet, a new list
     * is started and the item is stored as given.
     */
    public static void addAlarm(Context context, SelectableItem item) {
        List<SelectableItem> alarms = getAlarms(context);

        if (alarms != null)  {
            boolean alarmAlreadySet = false;
            for (SelectableItem i : alarms) {
                if (i.getId() == item.getId()) {
                    alarmAlreadySet = true;
                    break;
                }
            }

            if (alarmAlreadySet) {
                return;
            } else {
                item.setSelected(true);
            }
        } else {
            alarms = new ArrayList<>();
        }

        alarms.add(item);
        saveAlarms(alarms, context);
    }

    /**
     * Names are compared ignoring case. Unlike cancelAlarmById, an item leaves the list only when
     * its PendingIntent still exists; items without one stay recorded.
     */
    public static void cancelAlarmsByCategory(Context context, String category) {

        List<SelectableItem> alarms = getAlarms(context);

        if (alarms != null) {
            Iterator<SelectableItem> itemIterator = alarms.iterator();

            while (itemIterator.hasNext()) {
                SelectableItem item = itemIterator.next();

                if (item.getName().equalsIgnoreCase(category)) {
                    Intent alarmReceiverIntent = new Intent(context, CalendarServices.class);

                    if (isAlarmSet(context, alarmReceiverIntent, item.getId())) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, item.getId(), alarmReceiverIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        alarmManager.cancel(pendingIntent);
                        pendingIntent.cancel();
                        itemIterator.remove();

                        saveAlarms(alarms, context);
                    }
                }
            }
        }
    }

    /**
     * commit writes synchronously, so the list is stored before the method returns.
     */
    public static void saveAlarms(List<SelectableItem> alarms, Context context) {

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();

        com.google.gson.Gson jsonSerializer = new com.google.gson.Gson();
        editor.putString("alarm_data", jsonSerializer.toJson(alarms));
        editor.commit();
    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a PendingIntent, so this call only looks one
     * up by request code and intent match.
     */
    public static boolean isAlarmSet(Context context, Intent alarmIntent, int id) {
        return (PendingIntent.getBroadcast(context, id, alarmIntent, PendingIntent.FLAG_NO_CREATE) != null);
    }


    /**
     * Looks key up in the JSON map stored as "calendar_setting_local". A missing preference, a map
     * that parses to null or an absent key each give false.
     */
    public static Boolean getLocalCalendarSetting(Context context, String key) {
        Map<String, Boolean> strings = new HashMap<>();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPreferences.contains("calendar_setting_local")) {
            String json = sharedPreferences.getString("calendar_setting_local", "");
            com.google.gson.Gson jsonSerializer = new com.google.gson.Gson();

            Map<String, Boolean> map = (Map<String, Boolean>) jsonSerializer.fromJson(json, new com.google.gson.reflect.TypeToken<HashMap<String, Boolean>>() {}.getType());

            if (map != null) {
                if (map.containsKey(key)) {
                    return map.get(key);
                }
                else {
                    map.put(key, false);

                    return false;
                }
            }
            return false;
        } else
            return false;
    }

    /**
     * Every date comparison here is against midnight of the current day in the default time zone,
     * and uses after, so an event or birthday that falls on today is never scheduled.
     */
    public static class ReminderScheduler {

        /**
         * Numeric fields accept one- or two-digit input when parsed, and formatting with "dd"
         * zero-pads, so the unpadded month and day that getToday builds each come out as two
         * digits. A parse failure returns an empty string.
         */
        private static String normalizeDate(String dateString) {

            SimpleDateFormat format;
            Date date;

            String targetFormat = "yyyy-MM-dd";

            try {
                format = new SimpleDateFormat("yyyy-MM-d", Locale.ENGLISH);

                date = format.parse(dateString);
                format = new SimpleDateFormat(targetFormat, Locale.ENGLISH);
                dateString = format.format(date);
            } catch (ParseException e) {
                dateString = "";
                e.printStackTrace();
            }

            return dateString;
        }

        /**
         * Builds today's date as text and parses it back, which gives midnight today. If
         * normalizeDate returned an empty string, the parse throws ParseException.
         */
        public static Date getToday() throws ParseException {
            Calendar calendar = Calendar.getInstance();

            String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
            String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);     // zero based index
            String year = String.valueOf(calendar.get(Calendar.YEAR));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            return sdf.parse(normalizeDate(year+"-"+month+"-"+day));
        }

        /**
         * Reads "dateOfBirth" as yyyy-MM-dd and checks that birthday in the current year and each
         * of the next 19. It sets an alarm for 06:00 on each one that falls after today. A
         * birthday still ahead this year gives 20 alarms; one that is past or falls today gives
         * 19. An empty or malformed value throws on the first parse, which is caught, and nothing
         * is scheduled.
         */
        public static void scheduleBirthdayAlarms(Context context) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String dob = sharedPreferences.getString("dateOfBirth", "");
            Log.e("Birthday Response", dob);

            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

            try {
                Date date = originalFormat.parse(dob);
                String day = (String) DateFormat.format("dd",   date);

                String month = (String) DateFormat.format("MM",   date);


                Date today = new Date();
                String todayTargetFormat = originalFormat.format(today);

                for (int i=0; i<20; i++){
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(today);
                    calendar.add(Calendar.YEAR, i);


                    String todayTarget = DateFormat.format("yyyy", calendar.getTime()).toString();

                    String todayP = todayTarget+"-"+month+"-"+day;
                    Date low = originalFormat.parse(todayP);

                    Date today1 = getToday();

                    if (low.after(today1)){
                        calendar.setTime(originalFormat.parse(todayP));
                        calendar.add(Calendar.HOUR_OF_DAY, 6);
                        Date time = calendar.getTime();


                        Intent alarmReceiverIntent = new Intent(context, BirthdayReminderServices.class);
                        alarmReceiverIntent.putExtra("date", "Happy Birthday");
                        alarmReceiverIntent.putExtra("message", "Happy Birthday to you");

                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // Ids come from the current time truncated to int, offset by the loop index
                        // so the alarms made in the same millisecond do not replace each other.
                        int id = (int) System.currentTimeMillis() + i;
                        alarmManager.set(AlarmManager.RTC_WAKEUP, time.getTime(), PendingIntent.getBroadcast(context, id, alarmReceiverIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                    }
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Expects a JSON array of objects with "category" and "detail". "detail" holds a JSON
         * array encoded as a string, whose entries carry "start_date" (yyyy-MM-dd) and "message".
         * The first JSON or date error ends the whole pass, including the birthday alarms at the
         * end.
         */
        public static void scheduleEventAlarms(Context context, String response) {

            try {
                JSONArray responseArray = new JSONArray(response);
                int scheduled = 0;

                for (int j = 0; j < responseArray.length(); j++) {
                    JSONObject item = responseArray.getJSONObject(j);
                    String category = item.getString("category");

                    if (CalendarSettingsAdapter.isCalendarEnabled(context, category)) {
                        JSONArray detailArray = new JSONArray(item.getString("detail"));

                        // Clearing the category first stops a repeated response from leaving old
                        // alarms beside the new ones. Disabled categories are skipped and keep
                        // their existing alarms.
                        cancelAlarmsByCategory(context, category);

                        for (int i = 0; i < detailArray.length(); i++) {
                            JSONObject detail = detailArray.getJSONObject(i);

                            String dateString = detail.getString("start_date");
                            String message = detail.getString("message");

                            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(dateString);
                            Date today = getToday();


                            if (date.after(today)) {
                                Calendar calendar = Calendar.getInstance();
                                Date now = calendar.getTime();

                                calendar.setTime(date);
                                // The reminder fires at 18:00 on the day before the event: for an
                                // event on day D, the time is midnight of D, minus one day, plus
                                // 18 hours.
                                calendar.add(Calendar.DAY_OF_MONTH, -1);

                                calendar.add(Calendar.HOUR_OF_DAY, 18);
                                Date time = calendar.getTime();


                                // An event tomorrow is skipped once today's 18:00 has passed,
                                // because its reminder time is already behind.
                                if (now.getTime() < time.getTime()) {
                                    Intent alarmReceiverIntent = new Intent(context, CalendarServices.class);
                                    alarmReceiverIntent.putExtra("date", dateString);
                                    alarmReceiverIntent.putExtra("message", message);


                                    // Offset by the count scheduled in this pass, so the alarms
                                    // made in the same millisecond do not replace each other.
                                    int id = (int) System.currentTimeMillis() + scheduled++;
                                    scheduleAlarm(context, alarmReceiverIntent, new SelectableItem(id, category, time.getTime()), time.getTime());
                                    Log.e("Alarm Time", time.toString());
                                    Log.e("alarms set", "true");
                                }
                            }
                        }
                    }
                }

                // Reached only when every category and event was processed without an exception.
                scheduleBirthdayAlarms(context);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
