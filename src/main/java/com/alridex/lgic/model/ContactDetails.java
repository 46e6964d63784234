/*
 * Serializable bean for one submitted assignment, with thirteen string fields filled one at a time
 * through setters. Every field has a getter except submittedStatusId, which can be written but not
 * read back through this class. No field is parsed or validated, so dates, statuses and paths keep
 * whatever text the caller set.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Submitted assignment.
 */
public class ContactDetails implements Serializable {

    /**
     * id is a String here, while Assignment uses an int id, so matching the two needs a
     * conversion.
     */
    private String id;

    private String subjectName;

    private String title;

    private String type;

    private String deadline;

    /**
     * Stored as set; nothing here checks whether it holds a local path or a URL.
     */
    private String filePath;

    /**
     * submittedDate and deadline are plain strings, so comparing their order depends on the format
     * the caller used.
     */
    private String submittedDate;

    private String submittedStatus;

    /**
     * Has no getter, so outside this class the value is only carried along with the object when it
     * is serialized.
     */
    private String submittedStatusId;

    private String assignedTo;

    /**
     * checkedStatusText and checkedStatus are separate fields, and setting one does not update the
     * other; the same holds for submittedStatus and submittedStatusId.
     */
    private String checkedStatusText;

    private String checkedStatus;

    private String remarks;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public String getDeadline() {
        return deadline;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setSubmittedDate(String submittedDate) {
        this.submittedDate = submittedDate;
    }

    public String getSubmittedDate() {
        return submittedDate;
    }

    public void setSubmittedStatus(String submittedStatus) {
        this.submittedStatus = submittedStatus;
    }

    public String getSubmittedStatus() {
        return submittedStatus;
    }

    public void setSubmittedStatusId(String submittedStatusId) {
        this.submittedStatusId = submittedStatusId;
    }

    public void setAssignedTo(String assignedTo) {
        this.assignedTo = assignedTo;
    }

    public String getAssignedTo() {
        return assignedTo;
    }

    public void setCheckedStatusText(String checkedStatusText) {
        this.checkedStatusText = checkedStatusText;
    }

    public String getCheckedStatusText() {
        return checkedStatusText;
    }

    public void setCheckedStatus(String checkedStatus) {
        this.checkedStatus = checkedStatus;
    }

    public String getCheckedStatus() {
        return checkedStatus;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }
}
