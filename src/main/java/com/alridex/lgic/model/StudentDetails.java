package com.alridex.lgic.model;

/**
 * Today's attendance: name holds the operating days (read as total), status the absent days, type
 * the present days (read as present) and code the date.
 */
public class StudentDetails {

    private String name;

    private String status;

    private String type;

    private String code;

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPresent() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
