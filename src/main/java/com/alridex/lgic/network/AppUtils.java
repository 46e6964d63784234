/*
 * Gathers date-string conversions, a network check and per-user storage of timeline settings and
 * homework in the app's shared preferences. Storage keys end with the static userName, which the
 * constructor fills from the default preferences. Timeline settings are a three-entry MenuOption
 * list whose order carries meaning: entry 0 holds the morning window, entry 1 the evening window
 * and entry 2 the homework switch, as read by isBusTimeNow and isHomeworkEnabled. Most date
 * helpers print the stack trace on ParseException and return an empty string, a single space, null
 * or 0L instead.
 */
package com.alridex.lgic.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.google.gson.GsonBuilder;
import com.alridex.lgic.helper.MyApplication;
import com.alridex.lgic.model.HomeworkResponse;
import com.alridex.lgic.model.MenuOption;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;

public class AppUtils {

    private String language;
    private Map<String, String> cache = new LinkedHashMap<String, String>();

    private Context context;

    /**
     * Shared across all instances and appended to every preferences key below. It stays null until
     * a constructor finds selectedLanguage saved, and keys built while it is null end in "null".
     */
    public static String userName;

    /**
     * Defaults in H:mm form. resetTimelineSettings copies them into every entry, and parseHour and
     * parseMinute later split them.
     */
    public static String gpsMorningStart = "7:00";
    public static String gpsMorningEnd = "10:00";
    public static String gpsEveningStart = "14:00";
    public static String gpsEveningEnd = "18:00";

    public AppUtils(Context c) {
        this.context = c;
        // get the language set by the user
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MyApplication.getInstance2().getAppContext());
        // The user name is loaded only when a language is saved. Otherwise language falls back to
        // "en" and userName keeps its previous static value.
        if (prefs.contains("selectedLanguage")) {
            this.language = prefs.getString("selectedLanguage", "");
            AppUtils.userName = prefs.getString("userName","");
        } else {
            this.language = "en";
        }
    }

    /**
     * Reads the enabled flag of entry 2, the Homework entry in reset order. With nothing saved it
     * returns false, and a stored list shorter than three entries throws
     * IndexOutOfBoundsException.
     */
    public static boolean isHomeworkEnabled(){

        List<MenuOption> timelineSettings = loadTimelineSettings();
        if(timelineSettings != null ){
            return timelineSettings.get(2).getEnabled();
        }else {
            return false;
        }
    }

    /**
     * Checks the current local time against the morning window of entry 0 and, if that fails, the
     * evening window of entry 1. Each window counts only when its entry is enabled.
     */
    public static boolean isBusTimeNow(){
        Log.e("showBusRouteIn: ", "called" );
        List<MenuOption> timelineSettings = loadTimelineSettings();
        if(timelineSettings != null ){
            final Calendar c = Calendar.getInstance();
            int currentHour = c.get(Calendar.HOUR_OF_DAY);
            int currentMinute = c.get(Calendar.MINUTE);
            // GPS Morning values
            assert timelineSettings != null;
            // Entry 0 supplies only morning times and entry 1 only evening times, even though
            // every entry stores all four.
            int gpsMorningStartHour = parseHour(timelineSettings.get(0).getMorningStart());
            int gpsMorningStartMinute = parseMinute(timelineSettings.get(0).getMorningStart());
            int gpsMorningEndHour = parseHour(timelineSettings.get(0).getMorningEnd());
            int gpsMorningEndMinute = parseMinute(timelineSettings.get(0).getMorningEnd());
            //GPS Evening values
            int gpsEveningStartHour = parseHour(timelineSettings.get(1).getEveningStart());
            int gpsEveningStartMinute = parseMinute(timelineSettings.get(1).getEveningStart());
            int gpsEveningEndHour = parseHour(timelineSettings.get(1).getEveningEnd());
            int gpsEveningEndMinute = parseMinute(timelineSettings.get(1).getEveningEnd());

            boolean isMinuteInMorning = false;
            boolean isMinuteInEvening = false;

            if(timelineSettings.get(0).getEnabled() && isInRange(currentHour, gpsMorningStartHour, gpsMorningEndHour)) {
                // gps morning is enabled, now check if we need to show the menu item based on minute
                if (currentHour == gpsMorningStartHour) {
                    isMinuteInMorning = currentMinute >= gpsMorningStartMinute;
                }else if (currentHour == gpsMorningEndHour ) {
                    if(currentMinute > 0 && currentMinute <= gpsMorningEndMinute){
                        isMinuteInMorning = true;
                    }
                }else if (currentHour <= gpsMorningEndHour) {
                    isMinuteInMorning = true;
                }
            }
            // An early true skips the evening check, so the morning window decides whenever it
            // matches.
            if(isMinuteInMorning){
                return isMinuteInMorning;
            }

            // The evening test has the same shape: with 14:00-18:00, 15:10 passes and 18:00 does
            // not.
            if(timelineSettings.get(1).getEnabled() &&isInRange(currentHour, gpsEveningStartHour, gpsEveningEndHour)) {
                // gps evening is enabled, now check if we need to show the menu item based on minute
                if (currentHour == gpsEveningStartHour) {
                    isMinuteInEvening = currentMinute >= gpsEveningStartMinute;
                }else if (currentHour == gpsEveningEndHour) {
                    if (currentMinute > 0 && currentMinute <= gpsEveningEndMinute) {
                        isMinuteInEvening = true;
                    }
                } else if (currentHour <= gpsEveningEndHour) {
                    isMinuteInEvening = true;
                }
            }

            return isMinuteInEvening;
        }else{
            return false;
        }
    }

    /**
     * Inclusive at both ends: isInRange(10, 7, 10) is true.
     */
    public static boolean isInRange(int num, int min, int max) {
        return ((num >= min) && (num <= max));
    }

    private static Integer parseHour(String s){

        // "14:00" splits into 14 and, in parseMinute, 0. A non-numeric part throws
        // NumberFormatException, and a string without a colon makes parseMinute throw
        // ArrayIndexOutOfBoundsException.
        String[] arr = s.split(":");

        return Integer.parseInt(arr[0]);
    }

    private static Integer parseMinute(String s){
        String[] arr = s.split(":");
        return Integer.parseInt(arr[1]);
    }

    public static void saveHomework(HomeworkResponse h) {

        // Only the message list is serialized. loadHomework rebuilds a new HomeworkResponse around
        // it, so other fields of h are not kept.
        String json = new GsonBuilder().create().toJson(h.getMessage());

        SharedPreferences.Editor editor = MyApplication.getPreferences().edit();

        editor.putString("timelineHomework"+userName, json);

        // apply writes to disk asynchronously, but the in-memory preferences update at once, so an
        // immediate load sees the new value.
        editor.apply();

    }

    public static HomeworkResponse loadHomework(){
        HomeworkResponse l = new HomeworkResponse();

        String jsonToken = MyApplication.getPreferences().getString("timelineHomework"+userName, null);

        // Gson yields null when the key is missing, which makes this method return null rather
        // than an empty response.
        HomeworkResponse.HomeworkEntry[] homeworkEntries= new GsonBuilder().create().fromJson(jsonToken, HomeworkResponse.HomeworkEntry[].class);

        if(homeworkEntries !=null){
            // Arrays.asList gives a fixed-size list backed by the array, so callers cannot add to
            // or remove from it.
            l.setMessage(Arrays.asList(homeworkEntries));
            return l;
        }else{
            return null;
        }


    }

    public static void saveTimelineSettings(List<MenuOption> timelineSettings) {

        String json = new GsonBuilder().create().toJson(timelineSettings);

        SharedPreferences.Editor editor = MyApplication.getPreferences().edit();

        editor.putString("timelineSettings"+userName, json);

        editor.apply();

    }

    public static List<MenuOption> loadTimelineSettings(){
        List<MenuOption> objectList = new ArrayList<>();

        String jsonToken = MyApplication.getPreferences().getString("timelineSettings"+userName, null);

        // As with loadHomework, a missing key gives null. A stored list is copied into a resizable
        // ArrayList and logged as JSON at error level.
        MenuOption[] userTimelineSettings= new GsonBuilder().create().fromJson(jsonToken, MenuOption[].class);

        if(userTimelineSettings !=null){
            objectList.addAll(Arrays.asList(userTimelineSettings));
            Log.e("getTimelineSetting: ",new GsonBuilder().create().toJson(objectList));
            return objectList;
        }else{
            return null;
        }

    }


    public static void resetTimelineSettings() {
        List<MenuOption> objectList = new ArrayList<>();

        // The order fixes the meaning of each index: 0 morning, 1 evening, 2 homework, as read by
        // isBusTimeNow and isHomeworkEnabled.
        CharSequence[] labelName = {"Gps Morning","Gps Evening","Homework"};

        // All three entries start enabled and carry all four default times. Saving them overwrites
        // any stored list for the current userName.
        for(int i=0; i<=2; i++){
            MenuOption object = new MenuOption();
            object.setLabel(String.valueOf(labelName[i]));
            object.setEnabled(true);
            object.setMorningStart(gpsMorningStart);
            object.setMorningEnd(gpsMorningEnd);
            object.setEveningStart(gpsEveningStart);
            object.setEveningEnd(gpsEveningEnd);
            objectList.add(object);
        }

        String json = new GsonBuilder().create().toJson(objectList);
        SharedPreferences.Editor editor = MyApplication.getPreferences().edit();

        editor.putString("timelineSettings"+userName, json);

        editor.apply();
    }

    public boolean isOnline() {
        // Uses the application context rather than the one passed to the constructor. It returns
        // true as soon as any network reports CONNECTED, and false when there is no connectivity
        // service or no networks.
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance2().getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (NetworkInfo ni : netInfo) {
                    if (ni.getState() == NetworkInfo.State.CONNECTED)
                        return true;
                }
            }
        }
        return false;
    }


    // converts 2017-09-13 14:27:10 to "13 Sep, 2017"
    public String formatDayMonthYear(String s) {

        // Hours use the 1-12 hh field. On a parse failure the buffer stays empty and "" is
        // returned.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        StringBuffer dayMonthDate= new StringBuffer();
        Date d;
        try {
            d = sdf.parse(s);

            CharSequence day = android.text.format.DateFormat.format("dd", d); // 13
            CharSequence month = android.text.format.DateFormat.format("MMM", d); // Sep
            CharSequence year = android.text.format.DateFormat.format("yyyy", d); // 2017

            dayMonthDate.append(day).append(" ").append(month).append(", ").append(year);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return String.valueOf(dayMonthDate);

    }


    public String getYear(String holidayStartDate) {

        // "2017-09-13" yields "2017", and unparseable input yields "". getYearSlash does the same
        // for dd/MM/yyyy input.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String year = "";
        try {

            Date myDate = sdf.parse(holidayStartDate);

            year = (String) android.text.format.DateFormat.format("yyyy", myDate); // 2017

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return year;
    }

    public String getYearSlash(String holidayStartDate) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String year = "";
        try {

            Date myDate = sdf.parse(holidayStartDate);

            year = (String) android.text.format.DateFormat.format("yyyy", myDate); // 2017

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return year;
    }


    public String getMonthName(String holidayStartDate) {

        // Expects dd/MM/yyyy: "12/03/2017" yields the full name "March", and a failure yields "".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        String month_name = "";
        try {

            Date myDate = sdf.parse(holidayStartDate);

            month_name = (String) android.text.format.DateFormat.format("MMMM", myDate); // March

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return month_name;
    }


    // converts 2017-09-13 to "13  Sep"
    public String formatDayMonth(String s) {

        // Used by HomeworkListAdapter for deadlines. The output joins day and month with two
        // spaces and is "" when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        StringBuffer dayMonthDate= new StringBuffer();
        Date d;
        try {
            d = sdf.parse(s);

            CharSequence day = android.text.format.DateFormat.format("dd", d); // 13
            CharSequence month = android.text.format.DateFormat.format("MMM", d); // Sep

            dayMonthDate.append(day).append("  ").append(month);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return String.valueOf(dayMonthDate);

    }



    // converts 2017-09-13 02:27:10 to "Sep 13" and "02:27 AM" on the next line
    public String formatMonthDayTime(String s) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.ENGLISH);
        StringBuffer dayMonthDate= new StringBuffer();
        Date d;
        try {
            d = sdf.parse(s);

            CharSequence day = android.text.format.DateFormat.format("dd", d); // 13
            CharSequence month = android.text.format.DateFormat.format("MMM", d); // Sep
            CharSequence time = android.text.format.DateFormat.format("hh:mm a", d); // 02:27 AM

            // The break between date and time is the platform line separator, not a hard-coded
            // newline.
            dayMonthDate.append(month).append(" ").append(day).append(System.getProperty("line.separator"))
            .append(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return String.valueOf(dayMonthDate);

    }




    public String getDayOfMonth(String s) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Starts as a single space, which is returned unchanged on a parse failure; getDayOfWeek
        // and getMonthFullName share this default.
        String dayOfMonth = " ";
        try {
            Date myDate = sdf.parse(s);
            dayOfMonth = (String) android.text.format.DateFormat.format("dd", myDate);
            }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }


    public String getDayOfWeek(String s) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dayOfMonth = " ";
        try {
            Date myDate = sdf.parse(s);
            // In an English locale, "2017-09-13" gives "Wed", the abbreviated day of the week.
            dayOfMonth = (String) android.text.format.DateFormat.format("EEE", myDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }



    public String getMonthFullName(String s) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String dayOfMonth = " ";
        try {
            Date myDate = sdf.parse(s);
            dayOfMonth = (String) android.text.format.DateFormat.format("MMMM", myDate);
        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        return dayOfMonth;
    }



    // converts 2017-10 to "October"
        public String getMonthNameByNumber(String today){

            // The names are fixed English strings, independent of the device locale.
            String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December" };

            // Joda parses the string as an ISO date or partial date, and its two-digit month picks
            // the index. Input Joda cannot parse throws IllegalArgumentException.
            return months[Integer.parseInt(new DateTime(today).toString("MM")) - 1];
        }


    static public String timeAgo(String data) {

        String selectedDate = data;
        String timeAgo = "";
        // The input is read as GMT, printed in the default zone and read back in that zone, which
        // turns the GMT value into local wall time before the difference is taken.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Date previousDate = null;
        Date currentDate = new Date();
        Date initialDate = null;
        long seconds, minutes, hours, days;
        try {
            previousDate = format.parse(selectedDate); // parse input
            format.setTimeZone(TimeZone.getDefault());
            String getDate = format.format(previousDate); // format output
            initialDate = format.parse(getDate); // parse input

            long d1 = initialDate.getTime();
            long d2 = currentDate.getTime();

            // Integer division truncates each unit. For 90 minutes ago, seconds is 5400, minutes
            // 90, hours 1 and days 0, so the result is "1 hour ago".
            seconds = (d2 - d1) / 1000;
            minutes = seconds / 60;
            hours = minutes / 60;
            days = hours / 24;


            // A time equal to or after now leaves timeAgo as "". Parse failures and a null input
            // also return "".
            if (initialDate.before(currentDate)) {


                if (String.valueOf(days).equals("0")) {

                    if(!String.valueOf(hours).equals("0")){
                        timeAgo = hours + " hour ago";
                    }else if(!String.valueOf(minutes).equals("0")){
                        timeAgo = minutes + " minute ago";
                    }else{
                        timeAgo = seconds + " second ago";
                    }


                } else {
                    // Above 30 days, whole 30-day months are counted: 45 days gives "45 days ago"
                    // and 61 days gives "2 month ago".
                    timeAgo = days + " days ago";
                    if (days > 30) {
                        timeAgo = (String.valueOf(days / 30)) + " month ago";
                    }

                }

            }

        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        return timeAgo;

    }




    public static String daysBetween(Date startDate, Date endDate) {
        // Counts both end days and truncates partial days. Equal dates give 0 + 1 = 1, and a
        // two-day gap gives 3, read as "3 days". An end one day before the start gives 0, which
        // also reads "1 day".
        int diff = (int) ((endDate.getTime() - startDate.getTime()) / (24 * 60 * 60 * 1000) + 1);


        if (diff == 0) {
            return "1 day";
        } else if (diff == 1) {
            return "1 day";
        } else {
            return diff + " days";
        }


    }

    public static void tintBackground(View v, String hexColor) {
        // SRC_IN paints the color over the background's opaque areas, so the view must already
        // have a background drawable.
        v.getBackground().setColorFilter(Color.parseColor(hexColor), PorterDuff.Mode.SRC_IN);
    }



    public String formatTime(String time) {


        DateFormat dfTime2 = new SimpleDateFormat("KK:mm aa", Locale.ENGLISH);// String to date
        String t = null;
        try {
            // Skips the first ten characters, the length of a yyyy-MM-dd date. It reparses the
            // rest as a 0-11 KK hour with minutes and an AM/PM marker, and returns null on
            // failure.
            t = dfTime2.format(dfTime2.parse(time.substring(10)));

            return t;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;


    }


    public String toIsoDate(String originalDate) {
        // "Wed, Sep 13, 2017" becomes "2017-09-13"; input that does not parse gives null.
        SimpleDateFormat humanDateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy", Locale.ENGLISH);
        SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(humanDateFormat.parse(originalDate));

            return targetDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();

            return null;
        }

    }


    public String toIsoDateFromSlash(String originalDate) {
        // "13/09/2017" becomes "2017-09-13", or null on failure.
        SimpleDateFormat humanDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        SimpleDateFormat targetDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Calendar calendar = Calendar.getInstance();

        try {
            calendar.setTime(humanDateFormat.parse(originalDate));

            return targetDateFormat.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();

            return null;
        }

    }

    public long getMorningTimestamp(String d){

        SimpleDateFormat humanDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat humanTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.ENGLISH);
        Date date = null;
        try {
            date = humanDateFormat.parse(d);
            String modDate = humanDateFormat.format(date);

            // The time pattern below has no AM/PM field, so parsing stops after "06:00" and
            // ignores " AM". The result is 6:00 in the default time zone as epoch milliseconds, or
            // 0L on failure.
            String humanDateVals = modDate +" "+"06:00 AM";

            Date dateT = humanTimeFormat.parse(String.valueOf(humanDateVals));
            return dateT.getTime();

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;

    }



    public String formatDateLong(String date) {

        // "2017-09-13" becomes "13 Sep, 2017"; a failure gives null.
        SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        SimpleDateFormat destinationSdf = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH);

        try {
            Date d = sourceSdf.parse(date);

            return destinationSdf.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;

    }

    public boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Non-lenient parsing rejects out-of-range fields such as a 30th of February. A null input
        // throws NullPointerException at trim.
        dateFormat.setLenient(false);
        try {
            dateFormat.parse(inDate.trim());
        } catch (ParseException pe) {
            return false;
        }
        return true;
    }



    public static String formatDateTime(String inputTime) {
        String outputTime = "";
        try {
            // Reads the input as GMT, prints it in the default zone and reformats it without
            // seconds or AM/PM. For example, "2017-09-13 02:27:10" in a zone at GMT+2 becomes "13
            // Sep 2017 04:27". A failure returns "".
            DateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            f.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            Date empstarttime = f.parse(inputTime);
            f.setTimeZone(TimeZone.getDefault());
            outputTime = f.format(empstarttime);

            Date d = f.parse(outputTime);
            outputTime = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.ENGLISH).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  (outputTime);
    }

    public static String formatGmtDate(String inputDate) {
        String dt = "";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            // Midnight GMT is shifted into the default zone before only the date is kept, so west
            // of GMT the day moves back. For example, "2017-09-13" at GMT-5 becomes 2017-09-12
            // 19:00 and prints as "12 Sep, 2017".
            Date empstarttime = df.parse(inputDate);
            df.setTimeZone(TimeZone.getDefault());
            dt = df.format(empstarttime);

            Date d = df.parse(dt);
            dt = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  (dt);
    }
    /**
     * Follows the same steps and gives the same result as formatGmtDate.
     */
    public static String formatGmtDateAlt(String inputDate) {
        String dt = "";
        try {
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            df.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
            Date empstarttime = df.parse(inputDate);
            df.setTimeZone(TimeZone.getDefault());
            dt = df.format(empstarttime);

            Date d = df.parse(dt);
            dt = new SimpleDateFormat("dd MMM, yyyy", Locale.ENGLISH).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  (dt);
    }


    public static Spanned htmlToSpanned(String commentText) {
        // Chooses the flagged overload on API 24 and up and the single-argument one below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(commentText, Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(commentText);
        }
    }


    public static String formatLocalDateTime(String inputTime) {
        String outputTime = "";
        try {
            // Same output shape as formatDateTime but with no zone shift: "2017-09-13 02:27:10"
            // becomes "13 Sep 2017 02:27".
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
            outputTime = f.format(f.parse(inputTime));

            Date d = f.parse(outputTime);
            outputTime = new SimpleDateFormat("dd MMM yyyy hh:mm", Locale.ENGLISH).format(d);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  (outputTime);
    }

    public static Date parseDate(String date) {

        // Uses the default locale and returns null when the string does not parse as yyyy-MM-dd.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
        Date inputDate=null;
        try {
            inputDate = fmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return inputDate;
    }


}
