package com.alridex.lgic.model;

/**
 * Descriptive fields of one item, all strings. Because rank is text, a plain string comparison
 * puts "10" before "9".
 */
public class Attribute {

    private String id;

    private String code;

    private String rank;

    private String kind;

    private String color;

    private String size;

    private String weight;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setRank(String value) {
        this.rank = value;
    }

    public void setKind(String value) {
        this.kind = value;
    }
}
