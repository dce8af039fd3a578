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
        float r = Color.red(color) / 255f;
        float g = Color.green(color) / 255f;
        float b = Color.blue(color) / 255f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float delta = max - min;
        float h;
        float s;
        float l = (max + min) / 2f;
        if (delta == 0) {
            h = 0;
            s = 0;
        } else {
            if (max == r) {
                h = ((g - b) / delta) % 6f;
            } else if (max == g) {
                h = (b - r) / delta + 2f;
            } else {
                h = (r - g) / delta + 4f;
            }
            s = delta / (1f - Math.abs(2f * l - 1f));
        }
        h = (h * 60f + 360f) % 360f;
        return new float[]{h, s, l};
    }

    /**
     * The opaque colour of {hue 0..360, saturation 0..1, lightness 0..1}; the inverse of
     * colorToHSL.
     */
    public static int HSLtoColor(float[] hsl) {
        float h = hsl[0];
        float s = hsl[1];
        float l = hsl[2];
        float c = (1f - Math.abs(2f * l - 1f)) * s;
        float m = l - 0.5f * c;
        float x = c * (1f - Math.abs((h / 60f % 2f) - 1f));
        int sector = (int) h / 60;
        float r;
        float g;
        float b;
        switch (sector) {
            case 0: r = c; g = x; b = 0; break;
            case 1: r = x; g = c; b = 0; break;
            case 2: r = 0; g = c; b = x; break;
            case 3: r = 0; g = x; b = c; break;
            case 4: r = x; g = 0; b = c; break;
            default: r = c; g = 0; b = x; break;
        }
        return Color.rgb(Math.round(255 * (r + m)), Math.round(255 * (g + m)), Math.round(255 * (b + m)));
    }
}
