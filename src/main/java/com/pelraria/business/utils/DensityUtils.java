package com.pelraria.business.utils;

import android.content.res.Resources;

/**
 * dp to pixel conversion without a context (system display metrics). dp2px and dpToPx are the
 * same conversion.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dpToPx(float dp) {
        return dp2px(dp);
    }
}
