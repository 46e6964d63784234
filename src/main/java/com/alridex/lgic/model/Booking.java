package com.alridex.lgic.model;

/**
 * Absence note: status is the cause, type the detail, and the start and end dates the absent
 * period.
 */
public class Booking {

    private String status;

    private String type;

    private String startDate;

    private String endDate;

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
