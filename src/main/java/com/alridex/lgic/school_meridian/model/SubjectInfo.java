package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * A periodic MPRC: name is the MPRC name, code "normal" and chapters its subject rows.
 */
public class SubjectInfo implements Serializable {

    private String name;
    /**
     * code is write-only here; chapters stays null until set and holds the caller's list itself.
     */
    private String code;
    private List<Chapter> chapters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }
}
