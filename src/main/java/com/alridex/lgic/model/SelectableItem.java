package com.alridex.lgic.model;

/**
 * Calendar reminder kept as Gson JSON: id is also the alarm request code, name the calendar
 * category and time the alarm time in milliseconds.
 */
public class SelectableItem {

    private int id;

    private String name;

    /**
     * Milliseconds need a long: an int tops out at 2,147,483,647 ms, about 24.8 days.
     */
    private long time;

    private boolean selected;

    public SelectableItem(int id, String name, long time) {
        this.id = id;
        this.name = name;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
