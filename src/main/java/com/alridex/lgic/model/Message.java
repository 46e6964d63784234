/*
 * Holds a message's title, subject, body and sender as plain strings with no validation. Each
 * value is null until its setter runs.
 */
package com.alridex.lgic.model;

public class Message {

    private String title;

    private String subject;

    private String body;

    private String sender;

    public String getSubject() {
        return subject;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getBody() {
        return body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSender() {
        return sender;
    }

    public void setBody(String value) {
        this.body = value;
    }

    public void setSender(String value) {
        this.sender = value;
    }
}
