package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Download category: title is the category id, time the name, location the image URL and
 * sessions the files.
 */
public class Schedule implements Serializable {

    private String title;

    private String date;

    private String time;

    private String location;

    private List<Participant> sessions;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public List<Participant> getSessions() {
        return sessions;
    }

    public void setSessions(List<Participant> sessions) {
        this.sessions = sessions;
    }
}
