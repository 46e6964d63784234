/*
 * Stand-in for MPAndroidChart v2.1.6 (not served here): the chart's drawing area (a type only here).
 */
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
