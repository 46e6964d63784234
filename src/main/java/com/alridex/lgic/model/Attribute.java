/*
 * Holds one subject row of an exam routine as plain strings that are set and read through
 * accessors, with no parsing, defaults or checks, so every field is null until its setter runs.
 * The exam date, start time and end time are stored apart from the combined dateTime value, and
 * nothing in this class keeps those values consistent with each other.
 */
package com.alridex.lgic.model;

/**
 * One exam subject, all strings. Because the full marks are text, a plain string comparison
 * puts "10" before "9".
 */
public class Attribute {

    private String subject;

    private String dateTime;

    private String fullMarks;

    private String passMarks;

    private String examDate;

    private String startTime;

    private String endTime;

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String value) {
        this.subject = value;
    }

    public void setDateTime(String value) {
        this.dateTime = value;
    }

    public void setFullMarks(String value) {
        this.fullMarks = value;
    }

    public void setPassMarks(String value) {
        this.passMarks = value;
    }
}
