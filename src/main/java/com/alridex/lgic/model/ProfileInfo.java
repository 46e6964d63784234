package com.alridex.lgic.model;

/**
 * Total attendance: name holds the operating days (read as total), section the absent days and
 * grade the present days (read as present).
 */
public class ProfileInfo {

    private String name;

    private String section;

    private String grade;

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return name;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getPresent() {
        return grade;
    }
}
