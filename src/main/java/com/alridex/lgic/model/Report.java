package com.alridex.lgic.model;

import java.util.List;

/**
 * A titled report holding a list of metrics. setEntries stores the list reference it is given, so
 * later changes to that list are visible here.
 */
public class Report {

    private String title;

    private String note;

    private String summary;

    private List<Metric> entries;

    public String getSummary() {
        return summary;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public void setEntries(List<Metric> value) {
        this.entries = value;
    }

    public List<Metric> getEntries() {
        return entries;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public void setSummary(String value) {
        this.summary = value;
    }
}
