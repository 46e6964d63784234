/*
 * Plain bean filled through setters, with getters for id, date, feedback and details only. It does
 * not implement Serializable.
 */
package com.alridex.lgic.school_meridian.model;

import java.util.List;

/**
 * One parent daily report: its id, class, section, date, the parent's feedback and the subjects.
 */
public class Timetable {

    private String id;
    private String className;
    private String section;
    private String date;
    /**
     * Read through getFeedback and replaced wholesale by setFeedback. Nothing here appends to it.
     */
    private String feedback;
    /**
     * Holds NoticeInfo rows, one per subject. The list is stored by reference, so later changes to
     * it show through getDetails.
     */
    private List<NoticeInfo> details;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClassName(String className) {
        this.className = className;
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

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public List<NoticeInfo> getDetails() {
        return details;
    }

    public void setDetails(List<NoticeInfo> details) {
        this.details = details;
    }
}
