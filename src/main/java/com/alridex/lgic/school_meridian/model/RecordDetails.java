package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One subject row of a terminal report card: date is the mid-term grade, time the homework grade, room
 * the project grade, teacher the term test grade, remarks the final grade and status the grade point.
 */
public class RecordDetails implements Serializable {

    private String subject;
    private String date;
    private String time;
    private String room;
    private String teacher;
    private String remarks;
    private String status;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
