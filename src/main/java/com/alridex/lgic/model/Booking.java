package com.alridex.lgic.model;

/**
 * Absence note: its cause, the detail, and the start and end dates of the absent period.
 */
public class Booking {

    private String cause;

    private String detail;

    /**
     * Both dates are plain strings; this class enforces no format and no order between them.
     */
    private String startDate;

    private String endDate;

    public String getCause() {
        return cause;
    }

    public String getDetail() {
        return detail;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
