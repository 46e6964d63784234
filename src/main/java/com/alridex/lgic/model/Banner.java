package com.alridex.lgic.model;

/**
 * Monthly attendance row: title is the month, subtitle the operating days, description the
 * present days and imageUrl the absent days.
 */
public class Banner {

    private String title;

    private String subtitle;

    private String description;

    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
