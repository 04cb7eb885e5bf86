package com.pelraria.business.permission;

/**
 * Result of a {@link PermissionManager#requestPermissions} call.
 */
public interface PermissionCallback {

    /** Every requested permission is held. */
    void onGranted();

    /** At least one requested permission was refused. */
    void onDenied();
}
