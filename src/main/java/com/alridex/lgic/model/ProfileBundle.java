package com.alridex.lgic.model;

import java.util.List;

/**
 * Attendance summary: today (details), last seven days (settings), monthly rows (items) and
 * totals (profile).
 */
public class ProfileBundle {

    private StudentDetails details;

    private Submission settings;

    private List<Banner> items;

    private ProfileInfo profile;

    public StudentDetails getDetails() {
        return details;
    }

    public void setDetails(StudentDetails details) {
        this.details = details;
    }

    public void setSettings(Submission settings) {
        this.settings = settings;
    }

    public List<Banner> getItems() {
        return items;
    }

    public void setItems(List<Banner> items) {
        this.items = items;
    }

    public ProfileInfo getProfile() {
        return profile;
    }

    public void setProfile(ProfileInfo profile) {
        this.profile = profile;
    }
}
