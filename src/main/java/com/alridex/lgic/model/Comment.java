/*
 * Mutable holder for one homework line's three strings, each with a getter and setter. days stays
 * text, so any arithmetic on it needs the caller to parse it first.
 */
package com.alridex.lgic.model;

/**
 * One homework line: the subject, the homework and the days offset.
 */
public class Comment {

    private String subject;

    private String homework;

    private String days;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
