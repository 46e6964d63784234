/*
 * Returns the stored packed color as HSV with its value (brightness) moved by 0.2: down for the
 * darker variant, up for the lighter. The alpha byte is ignored, and red, green and blue come from
 * bits 16–23, 8–15 and 0–7.
 */
package com.alridex.lgic.helper;

import android.graphics.Color;

public class ColorVariant {

    private int color;

    public ColorVariant(int color) {
       this.color = color;
    }

    public float[] getDarkerColorHsv(){
        float[] hsv = new float[3];

        int r = ((color >> 16) & 0xFF);
        int g = ((color >> 8) & 0xFF);
        int b = (color & 0xFF);

        Color.RGBToHSV(r, g, b, hsv);

        float percent = 0.2f;

        // Color.RGBToHSV gives value in 0..1, so white goes from 1.0 to 0.8, and any value below
        // 0.2 clamps to 0.
        hsv[2] = hsv[2] - percent;

        if (hsv[2] < 0) {
            hsv[2] = 0;
        }

        return hsv;
    }

    public float[] getLighterColorHsv() {
        float[] hsv = new float[3];

        int r = ((color >> 16) & 0xFF);
        int g = ((color >> 8) & 0xFF);
        int b = (color & 0xFF);

        Color.RGBToHSV(r, g, b, hsv);

        float percent = 0.2f;

        hsv[2] = hsv[2] + percent;

        if (hsv[2] > 255) {
            hsv[2] = 255;
        }

        return hsv;
    }
}
