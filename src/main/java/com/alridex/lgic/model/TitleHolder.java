package com.alridex.lgic.model;

/**
 * Timeline header row; name is the user thumbnail URL.
 */
public class TitleHolder {

    private String name;

    public String getName() {
        return name;
    }
}
