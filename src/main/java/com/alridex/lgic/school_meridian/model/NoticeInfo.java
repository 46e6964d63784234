/*
 * Plain bean with a getter and setter for each of six strings describing one subject's day. Unlike
 * the report-card models it is not Serializable, and neither is the Timetable that holds it in its
 * details list.
 */
package com.alridex.lgic.school_meridian.model;

/**
 * One subject of a parent daily report.
 */
public class NoticeInfo {

    private String subject;
    private String homework;
    private String chapter;
    private String classActivity;
    private String learningAchievement;
    /**
     * Set only through setComment. With no constructor or default, it stays null until then.
     */
    private String comment;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getHomework() {
        return homework;
    }

    public void setHomework(String homework) {
        this.homework = homework;
    }

    public String getChapter() {
        return chapter;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public String getClassActivity() {
        return classActivity;
    }

    public void setClassActivity(String classActivity) {
        this.classActivity = classActivity;
    }

    public String getLearningAchievement() {
        return learningAchievement;
    }

    public void setLearningAchievement(String learningAchievement) {
        this.learningAchievement = learningAchievement;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
