package com.alridex.lgic.model;

/**
 * One homework line: author is the subject, text the homework and createdAt the days offset.
 */
public class Comment {

    private String author;

    private String text;

    private String createdAt;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
