/*
 * Serializable bean filled through setters. Its items and remarks hold RecordDetails and
 * Attachment objects, both Serializable, so the whole card can be serialized.
 */
package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A terminal report card: title is the exam, code the type, then its GPA, average grade, subject rows
 * (items) and remarks.
 */
public class ReportCard2 implements Serializable {

    private String title;
    private String code;
    /**
     * gpa and averageGrade are kept as strings exactly as set. Nothing here derives them from the
     * items.
     */
    private String gpa;
    private String averageGrade;
    private List<RecordDetails> items;
    /**
     * Both lists stay null until their setter runs, since no field has a default.
     */
    private List<Attachment> remarks;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGpa() {
        return gpa;
    }

    public void setGpa(String gpa) {
        this.gpa = gpa;
    }

    public String getAverageGrade() {
        return averageGrade;
    }

    public void setAverageGrade(String averageGrade) {
        this.averageGrade = averageGrade;
    }

    public List<RecordDetails> getItems() {
        return items;
    }

    public void setItems(List<RecordDetails> items) {
        this.items = items;
    }

    public List<Attachment> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<Attachment> remarks) {
        this.remarks = remarks;
    }
}
