/*
 * Serializable bean with a getter and setter for each field. Every value, the grade point
 * included, is kept as a string, so nothing here parses or checks it.
 */
package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * One subject row of a periodic MPRC: the subject, its grade point, comments, PATs and chapter marks.
 */
public class Chapter implements Serializable {

    private String subject;
    private String gradePoint;
    private String comments;
    private String pats;
    /**
     * Holds FileInfo objects, which are Serializable too, so a Chapter can be serialized with its
     * marks. The list stays null until setChapterMarks runs, since no default is set.
     */
    private List<FileInfo> chapterMarks;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getGradePoint() {
        return gradePoint;
    }

    public void setGradePoint(String gradePoint) {
        this.gradePoint = gradePoint;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getPats() {
        return pats;
    }

    public void setPats(String pats) {
        this.pats = pats;
    }

    public List<FileInfo> getChapterMarks() {
        return chapterMarks;
    }

    public void setChapterMarks(List<FileInfo> chapterMarks) {
        this.chapterMarks = chapterMarks;
    }
}
