/*
 * Holds a year, month and day that start as today's date in the device's default time zone, plus
 * an integer offset that starts at zero.
 */
package com.alridex.lgic.model;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class CalendarDate {

    private int year, day, month, offset;

    public CalendarDate() {
        GregorianCalendar calendar = new GregorianCalendar();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH counts from 0, so adding one gives 1 for January through 12 for December.
        month = calendar.get(Calendar.MONTH) + 1;
        year = calendar.get(Calendar.YEAR);
    }

    public int getYear() {
        return year;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getDay() {
        return day;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

}
