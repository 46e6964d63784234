package com.alridex.lgic.model;

import java.util.List;

/**
 * Album on the timeline: album id, album name, "time ago" date and thumbnail URLs.
 */
public class GalleryItem {

    private String id;

    private String title;

    private String date;

    /**
     * The list is kept by reference and is never copied.
     */
    private List<String> images;

    public GalleryItem(String id, String title, String date, List<String> images) {
        this.id = id;
        this.title = title;
        this.date = date;
        this.images = images;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public List<String> getImages() {
        return images;
    }
}
