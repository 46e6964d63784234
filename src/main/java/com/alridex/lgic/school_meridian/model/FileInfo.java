package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One chapter mark of a periodic MPRC: the chapter (title) and its marks.
 */
public class FileInfo implements Serializable {

    /**
     * Both fields stay null until set; marks are kept as text, not as a number.
     */
    private String title;
    private String marks;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }
}
