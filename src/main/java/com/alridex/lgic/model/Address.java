package com.alridex.lgic.model;

/**
 * Calendar event: its weekday, colour, date and message, all kept as strings. None is required,
 * and any may stay null.
 */
public class Address {

    private String dayOfWeek;

    private String color;

    private String date;

    private String message;

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(String value) {
        this.dayOfWeek = value;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String value) {
        this.color = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }
}
