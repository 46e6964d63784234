package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Submitted assignment. SubmittedAssignmentFragment fills it through contact-style setters and
 * AssignmentAdapter reads the same fields back through assignment-style getters.
 */
public class ContactDetails implements Serializable {

    private String id;

    private String name;

    private String address;

    private String city;

    private String state;

    private String zip;

    private String phone;

    private String email;

    private String fax;

    private String mobile;

    private String website;

    private String occupation;

    private String notes;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectName() {
        return name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getType() {
        return city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDeadline() {
        return state;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getFilePath() {
        return zip;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubmittedDate() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSubmittedTime() {
        return email;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAssignedTo() {
        return mobile;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getCheckedStatusText() {
        return website;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getCheckedStatus() {
        return occupation;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getRemarks() {
        return notes;
    }
}
