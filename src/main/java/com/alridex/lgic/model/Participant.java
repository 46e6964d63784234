package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Downloadable file: name is the id, email the type ("image" or pdf), phone the caption and role
 * the file URL.
 */
public class Participant implements Serializable {

    private String name;

    private String email;

    private String phone;

    private String role;

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
