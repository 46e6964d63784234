/*
 * Groups the attendance parts that callers fill one by one through setters. There is no
 * constructor taking values, so each getter returns null until its setter has run.
 */
package com.alridex.lgic.model;

import java.util.List;

/**
 * Attendance summary: today, the last seven days, the monthly rows and the totals.
 */
public class ProfileBundle {

    private StudentDetails today;

    private Submission lastSevenDays;

    private List<Banner> monthly;

    /**
     * Held as a ProfileInfo, whose counts are strings, so callers must parse them before doing any
     * arithmetic.
     */
    private ProfileInfo total;

    public StudentDetails getToday() {
        return today;
    }

    public void setToday(StudentDetails today) {
        this.today = today;
    }

    public void setLastSevenDays(Submission lastSevenDays) {
        this.lastSevenDays = lastSevenDays;
    }

    public List<Banner> getMonthly() {
        return monthly;
    }

    public void setMonthly(List<Banner> monthly) {
        this.monthly = monthly;
    }

    public ProfileInfo getTotal() {
        return total;
    }

    public void setTotal(ProfileInfo total) {
        this.total = total;
    }
}
