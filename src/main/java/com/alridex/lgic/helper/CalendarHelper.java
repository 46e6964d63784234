package com.alridex.lgic.helper;

import android.content.Context;

import com.alridex.lgic.R;
import com.alridex.lgic.model.CalendarDate;
import com.github.binodnme.dateconverter.converter.DateConverter;
import com.github.binodnme.dateconverter.utils.CalendarBS;
import com.github.binodnme.dateconverter.utils.DateBS;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Bikram Sambat (BS) dates for the Nepali calendar. The conversion and the month lengths come from
 * the date-converter package; one page is one BS month, from Baisakh of its first year to Chaitra
 * of its last. Months of a CalendarDate are zero based; numbers are written in the default locale.
 */
public class CalendarHelper {
    /**
     * Page 0 is Baisakh of FIRST_YEAR and the last page is Chaitra of LAST_YEAR. page / 12 is the
     * year offset and page % 12 the zero-based month, so page 13 is month index 1 of 2001.
     */
    private static final int FIRST_YEAR = 2000;
    private static final int LAST_YEAR = 2100;

    /**
     * Only formatMonth and getMonthTitle read it. It stays null when the no-argument constructor
     * is used.
     */
    private Context context;

    public CalendarHelper() {
    }

    public CalendarHelper(Context context) {
        this.context = context;
    }

    public CalendarDate getCurrentDate() {
        return toNepali(Calendar.getInstance());
    }

    /** month is 1 to 12, as written in a "y-m-d" date. */
    public CalendarDate convertToNepali(int year, int month, int day) {
        // GregorianCalendar counts months from 0, so month 1 (January) becomes 0.
        return toNepali(new GregorianCalendar(year, month - 1, day));
    }

    private CalendarDate toNepali(Calendar calendar) {
        // The converter counts whole days from its reference midnight, so noon keeps the day clear.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        DateBS bs = DateConverter.convertADToBS(calendar.getTime());
        CalendarDate date = new CalendarDate();
        date.setYear(bs.getYear());
        date.setMonth(bs.getMonth());
        date.setDay(bs.getDay());
        return date;
    }

    private Calendar toEnglish(int page, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(DateConverter.convertBSToAD(new DateBS(FIRST_YEAR + page / 12, page % 12, day)));
        return calendar;
    }

    public int getPageCount() {
        // Both end years are included: (2100 - 2000 + 1) * 12 = 1212 pages.
        return (LAST_YEAR - FIRST_YEAR + 1) * 12;
    }

    public int getDaysInMonth(int page) {
        return CalendarBS.getDaysInMonth(FIRST_YEAR + page / 12, page % 12);
    }

    /** Weekday of the month's first day, 1 for Sunday to 7 for Saturday. */
    public int getWeekStartIndex(int page) {
        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, which gives the 1 to 7 range.
        return toEnglish(page, 1).get(Calendar.DAY_OF_WEEK);
    }

    /** The page of the BS month that holds 1 January of the given AD year. */
    public int getPageForYear(int year) {
        CalendarDate date = convertToNepali(year, 1, 1);
        // This inverts the page mapping. A BS year outside FIRST_YEAR to LAST_YEAR gives a page
        // outside 0 to getPageCount() - 1.
        return (date.getYear() - FIRST_YEAR) * 12 + date.getMonth();
    }

    /** For each page, the AD year in which its month ends. */
    public Map<Integer, Integer> getEnglishYears() {
        Map<Integer, Integer> years = new LinkedHashMap<>();
        for (int page = 0; page < getPageCount(); page++) {
            // Using the month's last day picks the AD year the month ends in, so a month that
            // spans 1 January counts toward the new year. Each call runs one conversion per page,
            // 1212 in all.
            years.put(page, toEnglish(page, getDaysInMonth(page)).get(Calendar.YEAR));
        }
        return years;
    }

    public String[] getEnglishMonthNames() {
        // getMonths can return a thirteenth, empty entry; copyOf keeps only January to December.
        return Arrays.copyOf(new DateFormatSymbols(Locale.ENGLISH).getMonths(), 12);
    }

    public String getMonthTitle(int page) {
        // formatMonth takes 1 to 12, hence the + 1 on the zero-based month.
        return formatMonth(page % 12 + 1) + " " + formatYear(FIRST_YEAR + page / 12);
    }

    /** month is 1 (Baisakh) to 12 (Chaitra). */
    public String getMonthName(int month) {
        return formatMonth(month);
    }

    public String getYearText(int year) {
        return formatYear(year);
    }

    /** Blank for the cells before a month's first day. */
    public String getDayText(int day) {
        return day < 1 ? "" : formatDay(day);
    }

    public String formatDay(int day) {
        // Digits follow the default locale, so they need not be ASCII digits.
        return String.format(Locale.getDefault(), "%d", day);
    }

    public String formatMonth(int month) {
        // month is 1 based, while the array is read from index month - 1.
        return context.getResources().getStringArray(R.array.bs_month_names)[month - 1];
    }

    public String formatYear(int year) {
        return String.format(Locale.getDefault(), "%d", year);
    }

    /** The weekday comes from AppUtils.getDayOfWeek, already written in the default locale. */
    public String localizeWeekday(String weekday) {
        return weekday;
    }
}
