/*
 * Serializable bean with a getter and setter for each of seven strings, so a ReportCard2 holding
 * these rows in its items list can be serialized whole.
 */
package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One subject row of a terminal report card: its grades and grade point.
 */
public class RecordDetails implements Serializable {

    private String subject;
    /**
     * The four component grades (midterm, homework, project and term test) are kept apart from
     * finalGrade. Nothing here computes finalGrade or gradePoint from them.
     */
    private String midTermGrade;
    private String homeworkGrade;
    private String projectGrade;
    private String termTestGrade;
    private String finalGrade;
    /**
     * A string like the grades, so any numeric use, such as adding it into a GPA, needs parsing by
     * the caller.
     */
    private String gradePoint;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMidTermGrade() {
        return midTermGrade;
    }

    public void setMidTermGrade(String midTermGrade) {
        this.midTermGrade = midTermGrade;
    }

    public String getHomeworkGrade() {
        return homeworkGrade;
    }

    public void setHomeworkGrade(String homeworkGrade) {
        this.homeworkGrade = homeworkGrade;
    }

    public String getProjectGrade() {
        return projectGrade;
    }

    public void setProjectGrade(String projectGrade) {
        this.projectGrade = projectGrade;
    }

    public String getTermTestGrade() {
        return termTestGrade;
    }

    public void setTermTestGrade(String termTestGrade) {
        this.termTestGrade = termTestGrade;
    }

    public String getFinalGrade() {
        return finalGrade;
    }

    public void setFinalGrade(String finalGrade) {
        this.finalGrade = finalGrade;
    }

    public String getGradePoint() {
        return gradePoint;
    }

    public void setGradePoint(String gradePoint) {
        this.gradePoint = gradePoint;
    }
}
