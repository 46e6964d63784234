package com.alridex.lgic.model;

/**
 * Logged-in student kept in the "studentList" preference as Gson JSON. id is the user name, value
 * the login profile JSON and type the photo URL.
 */
public class LookupItem {

    private String id;

    private String name;

    /**
     * Gson writes this field under the key "type", so renaming the field stops stored students
     * from loading their photo URL.
     */
    private String type;

    /**
     * value holds the login profile JSON as one string.
     */
    private String value;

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

    public void setImageUrl(String imageUrl) {
        this.type = imageUrl;
    }

    public String getImageUrl() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
