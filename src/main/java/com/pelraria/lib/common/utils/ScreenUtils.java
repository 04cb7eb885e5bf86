package com.pelraria.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Screen size and status-bar height.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The system status-bar height in pixels, 0 if the system does not define one. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Gives a status-bar spacer view the status-bar height, so content drawn under a transparent
     * status bar starts below it. A null view is ignored.
     */
    public static void adaptStatusBar(Activity activity, View spacer) {
        if (spacer == null) {
            return;
        }
        ViewGroup.LayoutParams params = spacer.getLayoutParams();
        int height = getStatusBarHeight(activity);
        if (params == null) {
            spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            params.height = height;
            spacer.setLayoutParams(params);
        }
    }

    /** The same as adaptStatusBar. */
    public static void fitStatusBar(Activity activity, View spacer) {
        adaptStatusBar(activity, spacer);
    }
}
