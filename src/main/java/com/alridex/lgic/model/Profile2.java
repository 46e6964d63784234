/*
 * Holds an image entry as an id, a caption and paths to a full image and its thumbnail, all
 * unchecked strings. The class implements Serializable so the whole entry can go through Java
 * serialization.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

public class Profile2 implements Serializable {

    private String id;

    private String caption;

    private String imagePath;

    private String thumbnailPath;

    public String getCaption() {
        return caption;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setCaption(String value) {
        this.caption = value;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setImagePath(String value) {
        this.imagePath = value;
    }

    public void setThumbnailPath(String value) {
        this.thumbnailPath = value;
    }
}
