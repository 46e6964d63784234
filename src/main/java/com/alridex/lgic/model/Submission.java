package com.alridex.lgic.model;

/**
 * Last seven days' attendance: the operating days (total), the absent and present days, and the
 * first and last date of the span.
 */
public class Submission {

    private String total;

    private String present;

    private String absent;

    private String fromDate;

    private String toDate;

    public void setTotal(String value) {
        this.total = value;
    }

    public void setPresent(String value) {
        this.present = value;
    }

    public void setAbsent(String value) {
        this.absent = value;
    }

    public void setFromDate(String value) {
        this.fromDate = value;
    }

    public void setToDate(String value) {
        this.toDate = value;
    }
}
