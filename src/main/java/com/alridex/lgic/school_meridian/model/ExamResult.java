package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One subject row of a terminal MPRC: subject is the serial label, marks the subject name, grade, rank
 * and percentage the three MPRC grades, remarks the final grade, date the grade point and examName the PATs.
 */
public class ExamResult implements Serializable {

    private String subject;
    private String marks;
    private String grade;
    private String rank;
    private String percentage;
    private String remarks;
    private String date;
    private String examName;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }
}
