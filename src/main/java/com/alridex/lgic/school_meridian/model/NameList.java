package com.alridex.lgic.school_meridian.model;

import java.util.List;

/**
 * The cells of one table row.
 */
public class NameList {

    /**
     * Null until set; setNames keeps the caller's list itself, so later changes to it show here.
     */
    private List<String> names;

    public List<String> getNames() {
        return names;
    }

    public void setNames(List<String> names) {
        this.names = names;
    }
}
