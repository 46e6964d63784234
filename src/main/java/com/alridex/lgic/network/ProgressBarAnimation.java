/*
 * An Animation that moves a ProgressBar's progress from one value to another, setting it on each
 * animation frame.
 */
package com.alridex.lgic.network;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressBarAnimation extends Animation{

    private ProgressBar progressBar;
    private float from;
    private float to;

    public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
        super();
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        // A linear blend: from 20 to 80 at interpolatedTime 0.5 gives 50, and the int cast
        // truncates any fraction.
        float value = from + (to - from) * interpolatedTime;
        progressBar.setProgress((int) value);

    }

}
