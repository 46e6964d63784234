package com.alridex.lgic.school_meridian.model;

import java.io.Serializable;

/**
 * One remark of a terminal report card: name is the title, remark the text (the last one holds the present days).
 */
public class Attachment implements Serializable {

    private String name;
    /**
     * Only the last remark holds the present days, so the list order must be kept.
     */
    private String remark;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
