/*
 * Starts KsAdSDK at most once, guarded by a static flag checked outside and inside a class lock,
 * then builds its config from the given app id and name with notifications and debug both on.
 */
package android.shadow.branch.kwad;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

public final class KsSdkInitializer {
    private static boolean initialized = false;

    public static void initSdk(Context context, String appName, String appId) {
        if (initialized) {
            return;
        }
        synchronized (KsSdkInitializer.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        SdkConfig config = new SdkConfig.Builder()
                .appId(appId)
                .appName(appName)
                .showNotification(true)
                .debug(true)
                .build();
        KsAdSDK.init(context, config);
    }
}
