package com.ellefen.android.device;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Device state used by the lock-screen pages.
 */
public final class DeviceStateUtil {

    private DeviceStateUtil() {
    }

    /**
     * Drops the (non-secure) keyguard, so that leaving the lock-screen page, or opening an ad from
     * it, lands in the app and not on the system lock screen.
     */
    @SuppressWarnings("deprecation")
    public static void disableKeyguard2(Context context) {
        KeyguardManager km = (KeyguardManager) context.getApplicationContext()
                .getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null) {
            km.newKeyguardLock("moke").disableKeyguard();
        }
    }
}
