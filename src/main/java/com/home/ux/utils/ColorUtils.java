package com.home.ux.utils;

import android.graphics.Color;

/**
 * Colour helpers for folder colours and the text and icons drawn on them.
 */
public class ColorUtils {

    /**
     * True when dark text reads better than white on this colour, by its perceived brightness.
     */
    public static boolean isBrightColor(int color) {
        double brightness = Math.sqrt(0.241 * Color.red(color) * Color.red(color)
                + 0.691 * Color.green(color) * Color.green(color)
                + 0.068 * Color.blue(color) * Color.blue(color));
        return brightness >= 200;
    }

    /**
     * The shade used for status bars: HSV value times 0.8.
     */
    public static int getDarkerColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * Darkens a colour until white text on it is readable.
     */
    public static int getGoodColorForWhiteForeground(int color) {
        int result = color;
        for (int i = 0; i < 10 && isBrightColor(result); i++) {
            result = getDarkerColor(result);
        }
        return result;
    }

    /**
     * {hue 0..360, saturation 0..1, lightness 0..1}.
     */
    public static float[] colorToHSL(int color) {
        float[] hsl = new float[3];
        android.support.v4.graphics.ColorUtils.colorToHSL(color, hsl);
        return hsl;
    }

    /**
     * The opaque colour of {hue 0..360, saturation 0..1, lightness 0..1}; the inverse of
     * colorToHSL.
     */
    public static int HSLtoColor(float[] hsl) {
        return android.support.v4.graphics.ColorUtils.HSLToColor(hsl);
    }
}
