package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One remark of a terminal report card: name is the title, url the remark text (the last one holds the present days).
 */
public class Attachment implements Serializable {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
