package com.alridex.lgic.model;

/**
 * Timeline setting kept as Gson JSON under the field names value and unit for the morning bus
 * window and color and icon for the evening one, as "H:mm".
 */
public class MenuOption {

    /**
     * label has a setter only.
     */
    private String label;

    /**
     * enabled defaults to false when missing from the stored JSON.
     */
    private boolean enabled;

    /**
     * The stored JSON uses these field names as keys. Renaming any of them loses the saved times,
     * which are "H:mm" strings.
     */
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

    public String getMorningStart() {
        return value;
    }

    public void setMorningStart(String value) {
        this.value = value;
    }

    public String getMorningEnd() {
        return unit;
    }

    public void setMorningEnd(String unit) {
        this.unit = unit;
    }

    public String getEveningStart() {
        return color;
    }

    public void setEveningStart(String color) {
        this.color = color;
    }

    public String getEveningEnd() {
        return icon;
    }

    public void setEveningEnd(String icon) {
        this.icon = icon;
    }
}
