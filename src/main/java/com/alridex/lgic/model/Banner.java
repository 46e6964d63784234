package com.alridex.lgic.model;

/**
 * Monthly attendance row: the month, its operating days (total), present days and absent days.
 */
public class Banner {

    /**
     * The counts are strings as received, so parse them before doing any arithmetic.
     */
    private String month;

    private String total;

    private String present;

    private String absent;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getPresent() {
        return present;
    }

    public void setPresent(String present) {
        this.present = present;
    }

    /**
     * absent has a setter but no getter.
     */
    public void setAbsent(String absent) {
        this.absent = absent;
    }
}
