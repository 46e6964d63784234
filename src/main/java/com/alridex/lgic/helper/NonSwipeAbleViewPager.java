/*
 * Keeps ViewPager's own drag handling out of all touch input. Layout and programmatic page
 * switching still work as usual.
 */
package com.alridex.lgic.helper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that ignores swipes; its pages change only through setCurrentItem (the Dashboard's tabs).
 */
public class NonSwipeAbleViewPager extends ViewPager {

    public NonSwipeAbleViewPager(Context context) {
        super(context);
    }

    public NonSwipeAbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Not intercepting lets taps and scrolls reach the views inside the current page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false also refuses any gesture that reaches the pager itself, so a drag never
        // starts.
        return false;
    }
}
