package com.alridex.lgic.model;

/**
 * Timeline setting kept as Gson JSON. value and unit hold the morning bus window, color and icon
 * the evening one, as "H:mm".
 */
public class MenuOption {

    private String label;

    private boolean enabled;

    private String value;

    private String unit;

    private String color;

    private String icon;

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
