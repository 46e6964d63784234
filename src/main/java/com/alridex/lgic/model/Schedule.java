/*
 * Serializable holder of a named, dated entry with an image and a list of Participant files, all
 * set through setters. Participant implements Serializable too, because Java serialization of a
 * Schedule would fail on any element of files that did not.
 */
package com.alridex.lgic.model;

import java.io.Serializable;
import java.util.List;

public class Schedule implements Serializable {

    private String categoryId;

    private String date;

    private String name;

    private String image;

    private List<Participant> files;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Participant> getFiles() {
        return files;
    }

    public void setFiles(List<Participant> files) {
        this.files = files;
    }
}
