package com.alridex.lgic.model;

import java.io.Serializable;

/**
 * Serializable, so a list of these can be passed whole between screens. Start and end stay raw
 * strings, so their format and order are not checked here.
 */
public class ScheduleItem implements Serializable {

    private String code;

    private String name;

    private String type;

    private String start;

    private String end;

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
