package com.pelraria.business.utils;

import android.content.Context;

import com.pelraria.lib.common.utils.DimenUtils;

/**
 * dp to pixel conversion, with or without a context.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dpToPx(float dp) {
        return DensityUtils.dp2px(dp);
    }

    public static int dp2px(Context context, float dp) {
        return DimenUtils.dp2px(context, dp);
    }
}
