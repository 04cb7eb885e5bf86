/*
 * Reads colors and strings through the application context, so callers need no context of their
 * own; ContextCompat picks the color lookup that fits the API level.
 */
package com.pelraria.business.utils;

import android.support.v4.content.ContextCompat;

import com.pelraria.business.AppContext;

/**
 * Resources of the application context.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(AppContext.getContext(), colorRes);
    }

    public static String getString(int stringRes) {
        return AppContext.getContext().getString(stringRes);
    }
}
