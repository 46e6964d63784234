/*
 * Bean filled through setters. PatsAdapter shows getDisplayName as the title and matches getId
 * against the downloaded set.
 */
package com.alridex.lgic.school_meridian.model;

/**
 * One PAT file: its id, class, PDF address (file_name), month and "Class X - Month" title.
 */
public class PatsEntry {

    private String id;
    private String className;
    private String pdfPath;
    private String month;
    /**
     * Stored as given, not built from className and month, so it must be set on its own or
     * getDisplayName returns null.
     */
    private String displayName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPdfPath() {
        return pdfPath;
    }

    public void setPdfPath(String pdfPath) {
        this.pdfPath = pdfPath;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
