package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One chapter mark of a periodic MPRC: title is the chapter, path the marks.
 */
public class FileInfo implements Serializable {

    private String title;
    private String path;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
