/*
 * Stand-in for MPAndroidChart v2.1.6 (not served here): LineDataSet, the entries of one line and its look.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private boolean drawCircles = true, drawCubic, drawValues = true, drawFilled;
    private int color, fillColor;
    private float cubicIntensity, circleSize, lineWidth;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<Entry>() : yVals;
        this.label = label;
    }

    public int getEntryCount() {
        return yVals.size();
    }

    void addEntry(Entry e) {
        yVals.add(e);
    }

    public Entry getEntryForIndex(int index) {
        return yVals.get(index);
    }

    public void setAxisDependency(YAxis.AxisDependency dependency) {
        this.axisDependency = dependency;
    }

    public void setDrawCircles(boolean enabled) {
        this.drawCircles = enabled;
    }

    public void setDrawCubic(boolean enabled) {
        this.drawCubic = enabled;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    /**
     * The value is stored as given here, while the library clamps cubic intensity to between 0.05
     * and 1.
     */
    public void setCubicIntensity(float intensity) {
        this.cubicIntensity = intensity;
    }

    public void setCircleSize(float size) {
        this.circleSize = size;
    }

    /**
     * The width is stored as given here, while the library clamps it and converts it from dp.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }
}
