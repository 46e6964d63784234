package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Serializable, so it can be passed in an Intent or Bundle. All four fields are strings that may
 * be null.
 */
public class Profile2 implements Serializable {

    private String name;

    private String email;

    private String phone;

    private String note;

    public String getEmail() {
        return email;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getNote() {
        return note;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setNote(String value) {
        this.note = value;
    }

    public String getImagePath() {
        return phone;
    }

    public String getCaption() {
        return email;
    }

    public String getImageName() {
        return note;
    }
}
