/*
 * CoordinatorLayout behavior that ties an image view to a Toolbar. Each time the toolbar moves, it
 * sets the image's vertical position and resizes it between a small width from resources and its
 * laid-out height. initDimensions caches the starting geometry on the first callback and treats
 * zero as "not yet measured", so a value that really is zero is read again on later calls. The
 * toolbar's current Y divided by a reference height gives one fraction that drives both position
 * and size.
 */
package com.alridex.lgic.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;

import com.alridex.lgic.R;

public class ImageViewBehaviour extends CoordinatorLayout.Behavior
{
    private final Context context;

    private float imageWidth;
    private int smallImageWidth;
    private int targetOffset;
    private int viewHeight;

    private int centerX;
    private int anchorY;
    private  int anchorHalfHeight;
    private float anchorCenterY;

    public ImageViewBehaviour(Context context, AttributeSet attrs) {
        this.context = context;
        init();

    }

    /**
     * Captures the layout as first seen: the toolbar's top and half height, the image's height and
     * horizontal center, and an offset of the content inset plus half the small width. Later
     * changes in toolbar size are not picked up.
     */
    @SuppressLint("PrivateResource")
    private void initDimensions(View child, View dependency) {

        if (anchorY == 0) anchorY = (int)dependency.getY();

        if (anchorHalfHeight == 0)  anchorHalfHeight = dependency.getHeight()/2;

        if (viewHeight == 0) viewHeight = child.getHeight();

        if (smallImageWidth == 0)
            smallImageWidth = (int) context.getResources()
                    .getDimensionPixelOffset(R.dimen.image_small_width);

        if (centerX == 0) centerX = (int) (child.getX() + child.getWidth()/2);

        if (targetOffset == 0)
            targetOffset = (int) context.getResources()
                .getDimensionPixelOffset(R.dimen.abc_action_bar_content_inset_material) + smallImageWidth/2;

        if (anchorCenterY == 0)
            anchorCenterY = dependency.getY() + dependency.getHeight()/2;
    }

    private void init() {
        loadImageWidth();
    }

    private void loadImageWidth() {
        imageWidth = context.getResources().getDimension(R.dimen.image_width);
    }

    /**
     * Finds the platform's status_bar_height dimension by name; if no such resource is found, the
     * result is 0.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Toolbar;
    }


    // Moves the image up and shrinks it as the toolbar collapses.
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        initDimensions(child, dependency);

        // maxY is the toolbar's original center minus the status bar height. percentage is the
        // toolbar's current Y over maxY, so it is 0 when the toolbar sits at Y 0 and grows as the
        // toolbar moves down.
        int maxY = (int)(anchorCenterY - getStatusBarHeight());

        float anchorY = dependency.getY();

        float percentage = anchorY/maxY;

        // The image's new top is the original toolbar top, minus (that top minus half the toolbar
        // height) times (1 - percentage), minus half the image's current height.
        float childYRef = (this.anchorY - anchorHalfHeight);

        childYRef *= (1 - percentage);
        childYRef += child.getHeight()/2;

        int childXRef = centerX;
        childXRef -= targetOffset;
        childXRef += child.getWidth()/2;

        // Size goes linearly from the small width at percentage 0 to the full viewHeight at
        // percentage 1. For example, with viewHeight 200, small width 80 and percentage 0.5, scale
        // is 60 and the image becomes 140 by 140 pixels.
        float scale = (viewHeight - smallImageWidth)*(1-percentage);

        child.setY(this.anchorY - childYRef);

        float currentWidth;
        currentWidth = imageWidth;


        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) child.getLayoutParams();

        layoutParams.width = (int) (viewHeight - scale);
        layoutParams.height = (int) (viewHeight - scale);
        child.setLayoutParams(layoutParams);

        return true;
    }
}
