/*
 * Holds one labelled entry with a value, a unit and an amount, all kept as strings.
 * Numeric-looking values such as the amount are not parsed or range-checked, so they compare as
 * text.
 */
package com.alridex.lgic.model;

public class Metric {

    private String label;

    private String value;

    private String unit;

    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String value) {
        this.unit = value;
    }
}
