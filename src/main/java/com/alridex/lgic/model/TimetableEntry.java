/*
 * Plain bean with getter and setter pairs for three strings. addedDate is stored as text and never
 * parsed here, so its format is whatever the caller supplied.
 */
package com.alridex.lgic.model;

/**
 * Reply in a complaint or feedback thread.
 */
public class TimetableEntry {

    private String replyBy;

    private String replyMessage;

    private String addedDate;

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public String getReplyBy() {
        return replyBy;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public String getAddedDate() {
        return addedDate;
    }
}
