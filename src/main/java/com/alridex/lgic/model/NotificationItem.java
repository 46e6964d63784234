/*
 * Timeline notification filled once by its constructor and read through getters, with no setters.
 * All five values are strings kept exactly as passed, so the requirement flag is tested by
 * comparing it with "1".
 */
package com.alridex.lgic.model;

/**
 * Notification on the timeline; requirement is the can_attend flag ("1" or "0").
 */
public class NotificationItem {

    private String title;

    private String message;

    private String date;

    private String requirement;

    private String image;

    /**
     * The parameters are positional Strings in the order title, message, date, requirement, image,
     * so swapping two still compiles and shows wrong values.
     */
    public NotificationItem(String title, String message, String date, String requirement, String image) {
        this.title = title;
        this.message = message;
        this.date = date;
        this.requirement = requirement;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getImage() {
        return image;
    }
}
