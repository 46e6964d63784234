/*
 * Groups a titled list of ScheduleItem entries. setItems keeps the given list itself, and both the
 * title and the items stay null until they are set.
 */
package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

public class Section implements Serializable{

    private String title;

    private List<ScheduleItem> items;

    public List<ScheduleItem> getItems() {
        return items;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setItems(List<ScheduleItem> value) {
        this.items = value;
    }

    public String getTitle() {
        return title;
    }
}
