package com.alridex.lgic.model;

/**
 * Total attendance: the operating days (total), the absent days and the present days.
 */
public class ProfileInfo {

    /**
     * Counts are kept as the strings received; nothing here parses them or checks their range.
     */
    private String total;

    private String absent;

    private String present;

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
}
