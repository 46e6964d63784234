package com.alridex.lgic.model;

/**
 * Video: id is the YouTube id and description the thumbnail URL.
 */
public class Course {

    private String id;

    private String title;

    private String description;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
