package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One remark of a terminal MPRC: title, and the remark text in url (the last one holds the present days).
 */
public class DocumentLink implements Serializable {

    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
