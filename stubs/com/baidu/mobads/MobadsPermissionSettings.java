package com.baidu.mobads;

/**
 * Stand-in for the Baidu union ad SDK's permission switches (the SDK can't be had here); the
 * stand-in reads neither the device id nor the app list, so it only keeps them.
 */
public final class MobadsPermissionSettings {
    private static boolean readDeviceId;
    private static boolean appList;

    private MobadsPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceId = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }
}
