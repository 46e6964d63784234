/*
 * Holds one entry of a Schedule's files list as four plain strings, filled through setters with no
 * checks. It is Serializable so that a Schedule, which is Serializable too, can be serialized
 * together with its files.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

public class Participant implements Serializable {

    private String id;

    private String type;

    private String caption;

    private String url;

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
