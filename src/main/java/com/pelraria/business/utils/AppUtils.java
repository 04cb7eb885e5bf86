/*
 * Checks whether a package is installed by asking the package manager for its info. An empty name
 * gives false without a lookup, and NameNotFoundException for a missing package also gives false.
 */
package com.pelraria.business.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

/**
 * Queries about other installed apps.
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
