package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;
import java.util.List;

/**
 * One subject row of a periodic MPRC: id is the subject, name the grade point, author the comments,
 * description the PATs and sections the chapter marks.
 */
public class Chapter implements Serializable {

    private String id;
    private String name;
    private String author;
    private String description;
    private List<FileInfo> sections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<FileInfo> getSections() {
        return sections;
    }

    public void setSections(List<FileInfo> sections) {
        this.sections = sections;
    }
}
