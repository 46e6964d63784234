package com.alridex.lgic.model;

/**
 * Notification list row. NotificationFragment stores id in code, header in title, message in
 * date, image in time, image_thumb in venue, can_attend in description and date in status.
 */
public class Event {

    private String code;

    private String title;

    private String date;

    private String time;

    private String venue;

    private String description;

    private String status;

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
