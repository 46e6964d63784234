/*
 * Stand-in for MPAndroidChart v2.1.6 (com.github.PhilJay:MPAndroidChart, on JitPack only, not served here): a plain
 * LineChart view. Nothing is drawn; it keeps the data, settings, legend and axes it is given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends ViewGroup {
    private LineData data;
    private String description, noDataText;
    private boolean highlightPerTap = true, dragEnabled = true, scaleEnabled = true, drawGridBackground = true;
    private int animateXMillis;
    private float visibleXMin, visibleXMax;
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is empty here, so the chart lays out and draws nothing, unlike MPAndroidChart, which
     * renders the lines, axes and legend.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public LineData getData() {
        return data;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        this.noDataText = text;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        this.highlightPerTap = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * This stub only stores the duration, while the library animates the x axis over that time.
     */
    public void animateX(int durationMillis) {
        this.animateXMillis = durationMillis;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        this.visibleXMin = minXRange;
        this.visibleXMax = maxXRange;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }
}
