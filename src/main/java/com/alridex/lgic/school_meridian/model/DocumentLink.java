package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One remark of a terminal MPRC: its title and text (the last one holds the present days).
 */
public class DocumentLink implements Serializable {

    private String title;
    /**
     * The order in the list matters: the last remark of an MPRC holds the present days.
     */
    private String remark;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
