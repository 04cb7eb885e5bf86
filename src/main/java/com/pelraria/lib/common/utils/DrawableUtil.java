package com.pelraria.lib.common.utils;

import android.graphics.drawable.GradientDrawable;

/**
 * Rounded-rectangle backgrounds built in code.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /** A filled rectangle of the given colour with all corners rounded by radiusPx. */
    public static GradientDrawable createRoundRect(int color, int radiusPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radiusPx);
        return drawable;
    }

    /**
     * An outlined rectangle: a 1px stroke of strokeColor, corner radii as x/y pairs from top-left
     * clockwise (see GradientDrawable.setCornerRadii), and alpha 0..255.
     */
    public static GradientDrawable createDrawable(int strokeColor, float[] corners, int alpha) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setStroke(1, strokeColor);
        drawable.setCornerRadii(corners);
        drawable.setAlpha(alpha);
        return drawable;
    }
}
