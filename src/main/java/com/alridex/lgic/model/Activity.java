/*
 * Serializable holder for a blog post's seven string fields, each filled through a setter. id can
 * be set but has no getter, so readers get only the title, date, designation, author, image and
 * description. Being Serializable lets the whole post be put in an Intent extra or Bundle.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Blog post.
 */
public class Activity implements Serializable {

    private String id;

    private String title;

    private String date;

    /**
     * designation and author are independent strings, and setting one leaves the other untouched.
     */
    private String designation;

    private String author;

    private String image;

    private String description;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDesignation() {
        return designation;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
