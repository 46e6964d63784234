/*
 * Timeline event built by a single constructor call and read only through getters, with no
 * setters. Besides the "time ago" date, it carries start and end dates, an image and a
 * description, all stored exactly as passed.
 */
package com.alridex.lgic.model;

/**
 * Event on the timeline; date is the "time ago" text of its last update.
 */
public class EventItem {

    private String title;

    private String date;

    private String startDate;

    private String endDate;

    private String image;

    private String description;

    /**
     * All six parameters are Strings, so swapping two of them, such as date and startDate, still
     * compiles and silently shows the wrong value.
     */
    public EventItem(String title, String date, String startDate, String endDate, String image, String description) {
        this.title = title;
        this.date = date;
        this.startDate = startDate;
        this.endDate = endDate;
        this.image = image;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
