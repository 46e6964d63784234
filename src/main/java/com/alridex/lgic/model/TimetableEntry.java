package com.alridex.lgic.model;

/**
 * Reply in a complaint or feedback thread. Setters come in two name sets per field; the readers
 * use getTeacher (by), getRoom (message) and getSubject (date).
 */
public class TimetableEntry {

    private String replyBy;

    private String replyMessage;

    private String addedDate;

    public void setReplyBy(String replyBy) {
        this.replyBy = replyBy;
    }

    public void setTeacher(String teacher) {
        this.replyBy = teacher;
    }

    public String getTeacher() {
        return replyBy;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public void setMessage(String message) {
        this.replyMessage = message;
    }

    public void setRoom(String room) {
        this.replyMessage = room;
    }

    public String getRoom() {
        return replyMessage;
    }

    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    public void setSubject(String subject) {
        this.addedDate = subject;
    }

    public String getSubject() {
        return addedDate;
    }
}
