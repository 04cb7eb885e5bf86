package com.pelraria.business.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime-permission checks.
 */
public class PermissionUtils {

    /**
     * The permissions asked for at first launch (phone state for the device id, storage for
     * saved pictures and downloads).
     */
    static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * True when every given permission is granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when none of the first-launch permissions is missing.
     */
    public static boolean hasRequiredPermissions(Activity activity) {
        return getDeniedPermissions(activity).isEmpty();
    }

    /**
     * The first-launch permissions not granted yet, in request order.
     */
    public static List<String> getDeniedPermissions(Activity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermissions(activity, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    /**
     * True when every result is {@code PERMISSION_GRANTED}; an empty array (request cancelled)
     * counts as not granted.
     */
    public static boolean isAllGranted(int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens this app's page in the system settings; the activity gets {@code requestCode} in
     * onActivityResult when the user comes back.
     */
    public static void openPermissionSettings(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
