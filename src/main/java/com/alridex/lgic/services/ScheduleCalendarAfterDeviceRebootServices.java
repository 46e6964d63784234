/*
 * On a boot-completed broadcast, sets up again the alarms that AlarmManager loses on reboot:
 * calendar event alarms from the JSON saved under "calendarResponse", handed to CalendarAlarms,
 * and yearly birthday alarms from the saved "dateOfBirth". Birthday alarms fire
 * BirthdayReminderServices at 06:00 on each upcoming birthday within a 20-year window.
 */
package com.alridex.lgic.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.alridex.lgic.helper.CalendarAlarms;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Reschedules the calendar and birthday alarms after the device reboots
 */

public class ScheduleCalendarAfterDeviceRebootServices extends BroadcastReceiver {

    public ScheduleCalendarAfterDeviceRebootServices() {
    }

    /**
     * Pads the day to two digits by parsing with a one-digit day pattern and reformatting, e.g.
     * "2024-6-5" becomes "2024-06-05"; on a parse failure the stack trace is printed and an empty
     * string is returned.
     */
    private static String normalizeDate(String wrongDate) {

        Date myDate;
        String formattedDate = "";
        SimpleDateFormat oldDate = new SimpleDateFormat("yyyy-MM-d", Locale.ENGLISH);
        try {
            myDate = oldDate.parse(wrongDate);
            SimpleDateFormat correctDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            formattedDate = correctDate.format(myDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return formattedDate;
    }

    public Date getToday() throws ParseException {

        Date todaysDate;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));

        // Parsing the normalized string gives today at 00:00 in the default time zone, so
        // comparisons ignore the time of day; if normalizing failed, parsing the empty result
        // throws ParseException to the caller.
        todaysDate = sdf.parse(normalizeDate(year + "-" + month + "-" + day));
        return todaysDate;
    }

    /**
     * Expects dateOfBirth as yyyy-MM-dd; an empty or malformed value throws ParseException, caught
     * below, so no birthday alarm is set.
     */
    public void scheduleBirthdayAlarms(Context context, String dateOfBirth){

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String inputString1 = dateOfBirth;

        try {
            Date date1 = (Date) myFormat.parse(inputString1);
            String dateOfMonth = (String) DateFormat.format("dd", date1); // 20
            String monthOfYear = (String) DateFormat.format("MM", date1); //06
            Date todaysDate = new Date();
            String currentYear = myFormat.format(todaysDate);


            // schedule the birthday for each of the next 20 years
            for (int i = 0; i < 20; i++) {
                Calendar dateNow = Calendar.getInstance();
                dateNow.setTime(todaysDate);
                dateNow.add(Calendar.YEAR, i);
                String yearText = (String) DateFormat.format("yyyy", dateNow.getTime());
                // Default lenient parsing turns 29 February in a non-leap year into 1 March.
                String dateStartFormatted = yearText + "-" + monthOfYear + "-" + dateOfMonth;  //"1723-07-05";

                Date dateString = (Date) myFormat.parse(dateStartFormatted);

                // Strictly after today's midnight, so a birthday falling today is skipped. For a
                // birth date of 2001-06-20 checked on 2024-06-25, 2024-06-20 is skipped and 2025
                // through 2043 each get an alarm, 19 in all.
                if (dateString.after(getToday())) {
                    Calendar alarmDate = Calendar.getInstance();
                    alarmDate.setTime(myFormat.parse(dateStartFormatted));
                    // The parsed date starts at midnight, so this makes the alarm fire at 06:00
                    // local time on the birthday.
                    alarmDate.add(Calendar.HOUR_OF_DAY, 6);
                    Date date = alarmDate.getTime();

                    //schedule the next birthday alarm
                    //for the birthday in the current date and time
                    Intent intentAlarm = new Intent(context, BirthdayReminderServices.class);
                    intentAlarm.putExtra("date", "Happy Birthday");
                    intentAlarm.putExtra("message", "Happy Birthday to you");
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    // offset by the loop index so alarms created in the same millisecond do not replace each other
                    int rc = (int) System.currentTimeMillis() + i;
                    alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), PendingIntent.getBroadcast(context, rc, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
                }
            }
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action delivered to this receiver is ignored.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // With no saved response the empty JSON array "[]" is passed; with no saved birth date
            // the empty string makes scheduleBirthdayAlarms schedule nothing.
            String calendarResponse = sharedPreferences.getString("calendarResponse", "[]");
            CalendarAlarms.ReminderScheduler.scheduleEventAlarms(context, calendarResponse);

            String dateOfBirth = sharedPreferences.getString("dateOfBirth", "");
            scheduleBirthdayAlarms(context, dateOfBirth);
        }
    }
}
