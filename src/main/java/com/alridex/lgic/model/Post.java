package com.alridex.lgic.model;

import java.util.List;

/**
 * Homework of one day: title is the id, summary the class, location the section, author the date
 * and comments the subjects.
 */
public class Post {

    private String title;

    private String summary;

    private String location;

    private String author;

    private List<Comment> comments;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
