/*
 * Stand-in for MPAndroidChart v2.1.6 (not served here): one value of a data set at an x index.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public int getXIndex() {
        return xIndex;
    }
}
