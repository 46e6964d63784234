package com.alridex.lgic.model;

import java.util.List;

/**
 * Staff category: its title and the staff members in it.
 */
public class ContentSection {

    private String title;

    /**
     * The list is kept by reference, so changes made by the caller show through.
     */
    private List<NewsItem> items;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }
}
