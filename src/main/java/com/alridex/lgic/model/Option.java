/*
 * Holds a key, value, label and hint as strings, each null until set. The class is Serializable
 * with no explicit serialVersionUID, so the runtime derives one from the class shape, and changing
 * its fields can stop older serialized forms from loading.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

public class Option implements Serializable{

    private String key;

    private String value;

    private String label;

    private String hint;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
