package com.alridex.lgic.model;

import java.util.List;

/**
 * Account popup rows: labels are the titles and codes the icon resource ids.
 */
public class SelectionLists {

    /**
     * labels and codes are parallel: index i of each describes the same row, so both lists need
     * equal length.
     */
    private List<String> labels;

    private List<Integer> codes;

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<Integer> getCodes() {
        return codes;
    }

    public void setCodes(List<Integer> codes) {
        this.codes = codes;
    }
}
