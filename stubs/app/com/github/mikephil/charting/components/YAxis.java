/*
 * Stand-in for MPAndroidChart v2.1.6 (not served here): a YAxis of the chart.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    private final AxisDependency axisDependency;
    private float axisMaxValue = Float.NaN;

    public YAxis(AxisDependency position) {
        this.axisDependency = position;
    }

    public void setAxisMaxValue(float max) {
        this.axisMaxValue = max;
    }
}
