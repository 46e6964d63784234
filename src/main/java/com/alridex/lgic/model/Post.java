package com.alridex.lgic.model;

import java.util.List;

/**
 * Homework of one day: its id, class (grade), section and date, with one Comment per subject.
 */
public class Post {

    private String id;

    private String grade;

    private String section;

    private String date;

    /**
     * Each subject has one Comment. The list is kept by reference, and grade and section have
     * setters only.
     */
    private List<Comment> comments;

    public void setId(String id) {
        this.id = id;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
