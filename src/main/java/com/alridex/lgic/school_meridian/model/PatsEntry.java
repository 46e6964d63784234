package com.alridex.lgic.school_meridian.model;

/**
 * One PAT file: fileName is the id, url the class, size the PDF address (file_name), path the month and
 * displayName "Class X - Month".
 */
public class PatsEntry {

    private String fileName;
    private String url;
    private String size;
    private String path;
    private String displayName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
