package com.pelraria.business.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.util.SparseArray;

/**
 * Requests runtime permissions (main thread only) and hands the outcome to a
 * {@link PermissionCallback}. The activity's onRequestPermissionsResult must be forwarded to
 * {@link #onRequestPermissionsResult(Activity, int, String[], int[])} (BaseActivity does this).
 */
public class PermissionManager {

    /** Request codes handed out here: FIRST_CODE .. FIRST_CODE + CODE_RANGE - 1. */
    static final int FIRST_CODE = 3000;
    private static final int CODE_RANGE = 1000;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final SparseArray<PermissionCallback> pending = new SparseArray<>();
    private int nextCode = FIRST_CODE;

    private PermissionManager() {
    }

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Calls {@code onGranted} at once when all permissions are held; otherwise shows the system
     * request and keeps the callback until the result arrives.
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        int requestCode = nextCode;
        nextCode = FIRST_CODE + (nextCode - FIRST_CODE + 1) % CODE_RANGE;
        pending.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Delivers a result to the callback kept for {@code requestCode}; codes not issued here are
     * ignored.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending.get(requestCode);
        pending.remove(requestCode);
        if (callback == null) {
            return;
        }
        if (PermissionUtils.isAllGranted(grantResults)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
