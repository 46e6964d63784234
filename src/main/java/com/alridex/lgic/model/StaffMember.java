package com.alridex.lgic.model;

/**
 * Staff grid row; section is the staff category, photoUrl the thumbnail and imageUrl the full
 * image.
 */
public class StaffMember {

    private String section;

    private String name;

    private String address;

    private String phone;

    private String photoUrl;

    private String imageUrl;

    /**
     * All fields are fixed here and there are no setters, so a changed row needs a new
     * StaffMember.
     */
    public StaffMember(String section, String name, String address, String phone, String photoUrl, String imageUrl) {
        this.section = section;
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.photoUrl = photoUrl;
        this.imageUrl = imageUrl;
    }

    public String getSection() {
        return section;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
