/*
 * Mutable notification row with setters for all seven fields and getters for all but id. Every
 * value is a string, including the canAttend flag and the date. Marking a notification as
 * important therefore comes down to comparing canAttend with "1".
 */
package com.alridex.lgic.model;

/**
 * Notification list row; canAttend is "1" for an important notification.
 */
public class Event {

    private String id;

    private String title;

    private String message;

    private String image;

    private String imageThumb;

    /**
     * Null until set, so "1".equals(getCanAttend()) avoids a NullPointerException where
     * getCanAttend().equals("1") would throw.
     */
    private String canAttend;

    /**
     * Kept as text, with no format enforced here.
     */
    private String date;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }

    public String getCanAttend() {
        return canAttend;
    }

    public void setCanAttend(String canAttend) {
        this.canAttend = canAttend;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
