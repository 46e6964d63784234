package com.alridex.lgic.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer of the full-screen image pager: a page moving off screen fades and shrinks.
 */
public class ImagePageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        // A page a full width or more from the centre is fully transparent.
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
        } else {
            // The scale stops at 0.85 while alpha keeps falling. At position 0.1 the scale is 0.9,
            // and at 0.5 it is 0.85 with alpha 0.5.
            float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - Math.abs(position));
        }
    }
}
