/*
 * Serializable bean filled through setters. Its two lists hold DocumentLink and ExamResult
 * objects, both Serializable, so an ExamGroup can be serialized whole.
 */
package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A terminal MPRC: code is the type, title the MPRC name, then its GPA, average grade, remarks and
 * subject rows.
 */
public class ExamGroup implements Serializable {

    private String code;
    private String title;
    /**
     * gpa and averageGrade are strings kept exactly as set, so any numeric use needs parsing by
     * the caller.
     */
    private String gpa;
    private String averageGrade;
    private List<DocumentLink> remarks;
    /**
     * Each ExamResult carries its own grade strings. Nothing here checks that this list matches
     * the remarks in length or order.
     */
    private List<ExamResult> results;

    public void setCode(String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public List<DocumentLink> getRemarks() {
        return remarks;
    }

    public void setRemarks(List<DocumentLink> remarks) {
        this.remarks = remarks;
    }

    public List<ExamResult> getResults() {
        return results;
    }

    public void setResults(List<ExamResult> results) {
        this.results = results;
    }
}
