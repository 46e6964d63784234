package com.alridex.lgic.model;

/**
 * Calendar entry on the timeline: the start date and the title.
 */
public class CalendarEvent {

    private String date;

    private String description;

    /**
     * Both values are fixed once the object is constructed.
     */
    public CalendarEvent(String date, String description) {
        this.date = date;
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
