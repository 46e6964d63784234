package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A terminal report card: title is the exam, code the type, grade the GPA, comment the average grade,
 * items the subject rows and attachments the remarks.
 */
public class ReportCard2 implements Serializable {

    private String title;
    private String code;
    private String grade;
    private String comment;
    private List<RecordDetails> items;
    private List<Attachment> attachments;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public List<RecordDetails> getItems() {
        return items;
    }

    public void setItems(List<RecordDetails> items) {
        this.items = items;
    }

    public List<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }
}
