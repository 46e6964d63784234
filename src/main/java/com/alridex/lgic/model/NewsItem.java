/*
 * Mutable staff member with a setter for each of its six string fields and a getter for all but
 * id. The full image and the thumbnail are stored separately, so setting one leaves the other
 * untouched. Address and phone are free text with no format checks.
 */
package com.alridex.lgic.model;

/**
 * Staff member as parsed.
 */
public class NewsItem {

    private String id;

    private String name;

    private String address;

    private String phone;

    private String image;

    private String imageThumb;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageThumb() {
        return imageThumb;
    }

    public void setImageThumb(String imageThumb) {
        this.imageThumb = imageThumb;
    }
}
