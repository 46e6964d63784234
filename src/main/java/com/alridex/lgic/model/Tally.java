/*
 * Holds a keyed, labelled count together with a map from strings to lists of strings. The int
 * count starts at 0 and is set independently of the map, so it need not match the map's size.
 */
package com.alridex.lgic.model;

import java.util.List;
import java.util.Map;

public class Tally {

    private String key;

    private String label;

    private int count;

    private Map<String, List<String>> values;

    public Map<String, List<String>> getValues() {
        return values;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String value) {
        this.key = value;
    }

    public void setValues(Map<String, List<String>> value) {
        this.values = value;
    }

    public int getCount() {
        return count;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getLabel() {
        return label;
    }
}
