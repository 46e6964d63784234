/*
 * Holds eight string slots that several kinds of record share through different accessor names, so
 * a value stored under one name is read back under another. For example, setTitle("Exam") followed
 * by getComplainType() returns "Exam", because both accessors use the email slot. The no-argument
 * constructor leaves every slot null for setter-based filling, while the four-argument one fills
 * only the first four slots.
 */
package com.alridex.lgic.model;

public class Contact2 {

    private String name;

    private String email;

    private String phone;

    private String address;

    private String city;

    private String state;

    private String zip;

    private String country;

    public Contact2() {
    }

    // Bus stop: time in email, latitude in phone, longitude in address (what the timeline map reads).
    public Contact2(String name, String time, String latitude, String longitude) {
        this.name = name;
        this.email = time;
        this.phone = latitude;
        this.address = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String value) {
        this.email = value;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String value) {
        this.phone = value;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String value) {
        this.address = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getState() {
        return state;
    }

    public void setState(String value) {
        this.state = value;
    }

    public String getCountry() {
        return country;
    }

    public void setZip(String value) {
        this.zip = value;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    // Complaint and reply-header names for the same slots the list and reply adapters read:
    // id in name, type/title in email, message in phone, date in address, author in city,
    // image in state, section in zip, reply count in country.
    public String getId() {
        // Returns the same field as getName, so a record built with the four-argument constructor
        // reports its stop name as its id.
        return name;
    }

    public void setId(String value) {
        this.name = value;
    }

    public String getComplainType() {
        // Shares the email slot with getEmail. Whichever of setEmail, setComplainType, setTitle or
        // the time argument of the constructor ran last determines what this returns.
        return email;
    }

    public void setComplainType(String value) {
        this.email = value;
    }

    public String getComplainMessage() {
        return phone;
    }

    public void setComplainMessage(String value) {
        this.phone = value;
    }

    public String getAddedDate() {
        return address;
    }

    public void setAddedDate(String value) {
        this.address = value;
    }

    public String getImage() {
        // Reads the state slot, which setState, setImage and setUserThumb all write, so the last
        // of the three wins.
        return state;
    }

    public void setImage(String value) {
        this.state = value;
    }

    public void setSection(String value) {
        this.zip = value;
    }

    public void setReplyCount(String value) {
        this.country = value;
    }

    public void setTitle(String value) {
        // Overwrites whatever setComplainType, setEmail or the constructor's time argument stored,
        // because all of them use the same field.
        this.email = value;
    }

    public void setMessage(String value) {
        this.phone = value;
    }

    public void setAddedBy(String value) {
        this.city = value;
    }

    public void setDate(String value) {
        // Shares the address slot with setAddedDate, setAddress and the constructor's longitude
        // argument. Calling it on a bus-stop record replaces that stop's longitude.
        this.address = value;
    }

    public void setUserThumb(String value) {
        this.state = value;
    }
}
