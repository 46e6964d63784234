package com.alridex.lgic.model;

/**
 * Staff member as parsed: title is the name, author the address, date the phone, url the image and
 * summary the thumbnail.
 */
public class NewsItem {

    private String id;

    private String title;

    private String author;

    private String date;

    private String url;

    private String summary;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
