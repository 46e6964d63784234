/*
 * Serializable record of one assignment, with every field set once in the constructor and no
 * setters. date has no getter, so only id, subject, title, type, deadline and file can be read
 * back.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Downloadable assignment; type is the file type and file its URL.
 */
public class Assignment implements Serializable {

    private int id;

    private String subject;

    private String title;

    private String date;

    private String type;

    private String deadline;

    private String file;

    /**
     * Arguments are stored as given, with no null checks or parsing. deadline and date stay
     * strings in whatever format the caller supplies.
     */
    public Assignment(int id, String subject, String title, String date, String type, String deadline, String file) {
        this.id = id;
        this.subject = subject;
        this.title = title;
        this.date = date;
        this.type = type;
        this.deadline = deadline;
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getDeadline() {
        return deadline;
    }

    public String getFile() {
        return file;
    }
}
