package com.pelraria.lib.common.utils;

import android.content.Context;

/**
 * dp to pixel conversion with the given context's display metrics. dip2px, dp2px and dpToPx are
 * the same conversion.
 */
public final class DimenUtils {

    private DimenUtils() {
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }
}
