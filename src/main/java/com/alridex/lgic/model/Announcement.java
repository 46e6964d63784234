package com.alridex.lgic.model;

import java.util.List;

/**
 * Date, time and url are held as raw strings with no parsing or validation. items stores the list
 * reference passed to setItems.
 */
public class Announcement {

    private String title;

    private String subtitle;

    private String date;

    private String time;

    private String location;

    private String url;

    private List<Attribute> items;

    public String getSubtitle() {
        return subtitle;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setItems(List<Attribute> value) {
        this.items = value;
    }

    public List<Attribute> getItems() {
        return items;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public void setTime(String value) {
        this.time = value;
    }

    public void setLocation(String value) {
        this.location = value;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
