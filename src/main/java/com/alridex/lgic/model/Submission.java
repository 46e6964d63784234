package com.alridex.lgic.model;

/**
 * Collects the fields entered for one submission. Each setter overwrites the previous value.
 */
public class Submission {

    private String name;

    private String email;

    private String phone;

    private String address;

    private String note;

    public void setName(String value) {
        this.name = value;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public void setNote(String value) {
        this.note = value;
    }
}
