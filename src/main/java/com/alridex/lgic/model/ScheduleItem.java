/*
 * Holds one place on a schedule: a location name, its latitude and longitude, and start and end
 * values, all as strings. Because the coordinates stay as text, using them as numbers needs a
 * parse such as Double.parseDouble, which throws on null or non-numeric input.
 */
package com.alridex.lgic.model;

import java.io.Serializable;

public class ScheduleItem implements Serializable {

    private String latitude;

    private String longitude;

    private String location;

    private String start;

    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
