package com.alridex.lgic.model;

/**
 * Video: id is the YouTube id and image the thumbnail URL.
 */
public class Course {

    /**
     * id is not a number; it is passed around as the YouTube id string.
     */
    private String id;

    private String title;

    private String image;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
