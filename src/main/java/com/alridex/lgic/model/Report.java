package com.alridex.lgic.model;

import java.util.List;

/**
 * One day of a class routine with its periods. setEntries stores the list reference it is given, so
 * later changes to that list are visible here.
 */
public class Report {

    private String grade;

    private String section;

    private String day;

    private List<Metric> entries;

    public String getDay() {
        return day;
    }

    public void setGrade(String value) {
        this.grade = value;
    }

    public void setEntries(List<Metric> value) {
        this.entries = value;
    }

    public List<Metric> getEntries() {
        return entries;
    }

    public void setSection(String value) {
        this.section = value;
    }

    public void setDay(String value) {
        this.day = value;
    }
}
