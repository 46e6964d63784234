package com.alridex.lgic.model;

/**
 * Today's attendance: the operating days (total), the absent days, the present days and the date.
 */
public class StudentDetails {

    /**
     * The counts stay strings as received, so callers must parse them before any arithmetic.
     */
    private String total;

    private String absent;

    private String present;

    /**
     * The date is stored as the raw string; no format is checked here.
     */
    private String date;

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotal() {
        return total;
    }

    public void setAbsent(String absent) {
        this.absent = absent;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    public String getPresent() {
        return present;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
