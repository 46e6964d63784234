package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Blog post. Blog stores the JSON keys under other setters: author in location, designation in
 * time, image in status, and the "date" and "description" keys swapped.
 */
public class Activity implements Serializable {

    private String id;

    private String title;

    private String description;

    private String time;

    private String location;

    private String status;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDesignation() {
        return time;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAuthor() {
        return location;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getImage() {
        return status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
