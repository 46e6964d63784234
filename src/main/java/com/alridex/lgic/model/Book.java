/*
 * Holds an event's title, start and end dates, venue, image, phone and description as strings.
 * Each is null until its setter is called, and none is parsed or checked.
 */
package com.alridex.lgic.model;

public class Book {

    /**
     * All seven fields share one declaration. The dates stay as text, so sorting them by string
     * comparison follows character order rather than calendar order.
     */
    private String title, startDate, endDate, venue, image, phone, description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getImage() {
        return image;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
