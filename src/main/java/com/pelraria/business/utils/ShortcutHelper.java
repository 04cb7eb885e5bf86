package com.pelraria.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * System-side switches the app checks or sends the user to: dark mode, notifications (push) and
 * the home-screen shortcut.
 */
public final class ShortcutHelper {

    /** Request code of the notification-settings screen; callers re-read the state on its result. */
    private static final int REQUEST_NOTIFICATION_SETTINGS = 1004;

    private static final String SHORTCUT_ID = "app_home_shortcut";

    private ShortcutHelper() {
    }

    /** True when the system is in night (dark) mode. */
    public static boolean isDarkMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }

    /** True when the launcher accepts pinned shortcuts. */
    public static boolean isSupported(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }

    /** True when this app's notifications are switched on. */
    public static boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The same as isEnabled: push messages arrive as notifications. */
    public static boolean isPushEnabled(Activity activity) {
        return isEnabled(activity);
    }

    /** Opens this app's notification settings; the activity gets request code 1004 back. */
    public static void openPushSettings(Activity activity) {
        openSetting(activity);
    }

    /**
     * Opens this app's notification settings (the app-details page before API 26). From an
     * activity it is started for result with request code 1004.
     */
    public static void openSetting(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_NOTIFICATION_SETTINGS);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Asks the launcher to pin a home-screen shortcut that opens the app (before API 26 through
     * the launcher's install-shortcut broadcast). Returns silently if the app has no launcher
     * activity.
     */
    public static void createShortcut(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        ApplicationInfo info = activity.getApplicationInfo();
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, SHORTCUT_ID)
                .setShortLabel(info.loadLabel(pm))
                .setIcon(IconCompat.createWithResource(activity, info.icon))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
