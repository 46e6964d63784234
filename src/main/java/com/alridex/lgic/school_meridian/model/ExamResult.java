/*
 * Serializable bean with one getter and setter per field, all strings, so a terminal MPRC holding
 * these rows can be serialized. Nothing here derives one value from another: finalGrade and
 * gradePoint are stored as given, not computed from the three MPRC grades.
 */
package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One subject row of a terminal MPRC: its serial label, subject, the three MPRC grades, final grade,
 * grade point and PATs.
 */
public class ExamResult implements Serializable {

    /**
     * Kept as a string label, so it compares as text and "10" sorts before "2".
     */
    private String serialNo;
    private String subject;
    /**
     * Holds one grade for each of MPRC 1 to 3. A grade whose setter was never called stays null.
     */
    private String mprc1Grade;
    private String mprc2Grade;
    private String mprc3Grade;
    private String finalGrade;
    private String gradePoint;
    private String pats;

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMprc1Grade() {
        return mprc1Grade;
    }

    public void setMprc1Grade(String mprc1Grade) {
        this.mprc1Grade = mprc1Grade;
    }

    public String getMprc2Grade() {
        return mprc2Grade;
    }

    public void setMprc2Grade(String mprc2Grade) {
        this.mprc2Grade = mprc2Grade;
    }

    public String getMprc3Grade() {
        return mprc3Grade;
    }

    public void setMprc3Grade(String mprc3Grade) {
        this.mprc3Grade = mprc3Grade;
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

    public String getPats() {
        return pats;
    }

    public void setPats(String pats) {
        this.pats = pats;
    }
}
