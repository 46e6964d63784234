/*
 * Serializable album with a getter and setter for each field. The image list is stored as passed
 * and returned by reference, so changes made through getImages change this album. Serializing the
 * album requires every Profile2 in the list to be Serializable, or writing it throws
 * NotSerializableException.
 */
package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

/**
 * Photo album: its id, name, date, cover image URL and images.
 */
public class Category implements Serializable {

    private String id;

    private String name;

    private String date;

    private String image;

    /**
     * Null until setImages is called.
     */
    private List<Profile2> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Profile2> getImages() {
        return images;
    }

    public void setImages(List<Profile2> images) {
        this.images = images;
    }
}
