package com.alridex.lgic.model;

/**
 * Timeline header row with the user thumbnail URL.
 */
public class TitleHolder {

    /**
     * There is no setter or constructor for userThumb, so only reflection can fill it.
     */
    private String userThumb;

    public String getUserThumb() {
        return userThumb;
    }
}
