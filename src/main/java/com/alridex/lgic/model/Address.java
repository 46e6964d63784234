package com.alridex.lgic.model;

/**
 * Four free-text address parts kept as strings. None is required, and any may stay null.
 */
public class Address {

    private String street;

    private String city;

    private String country;

    private String region;

    public String getStreet() {
        return street;
    }

    public void setStreet(String value) {
        this.street = value;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String value) {
        this.city = value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String value) {
        this.country = value;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String value) {
        this.region = value;
    }
}
