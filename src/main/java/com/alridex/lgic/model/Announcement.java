package com.alridex.lgic.model;

import java.util.List;

/**
 * One exam's routine: its id, exam name, description, class and start and end, held as raw strings
 * with no parsing or validation. items stores the list reference passed to setItems.
 */
public class Announcement {

    private String id;

    private String exam;

    private String description;

    private String className;

    private String examStart;

    private String examEnd;

    private List<Attribute> items;

    public String getExam() {
        return exam;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setItems(List<Attribute> value) {
        this.items = value;
    }

    public List<Attribute> getItems() {
        return items;
    }

    public void setExam(String exam) {
        this.exam = exam;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setClassName(String value) {
        this.className = value;
    }

    public void setExamStart(String value) {
        this.examStart = value;
    }

    public void setExamEnd(String examEnd) {
        this.examEnd = examEnd;
    }
}
