/*
 * Initializes the analytics ad SDK at most once: a static flag, checked outside and then inside a
 * class lock, lets only the first caller build the configuration and call AdRequest.init.
 */
package android.shadow.branch.analytics;

import android.content.Context;

public class AdSdkInitializer {
    private static boolean initialized = false;

    public static void initSdk(Context context, String appName) {
        if (initialized) {
            return;
        }
        synchronized (AdSdkInitializer.class) {
            if (initialized) {
                return;
            }
            // The flag is set before init runs, so any later call returns early even while init is
            // still running or if it throws.
            initialized = true;
        }
        com.analytics.sdk.client.SdkConfiguration config = new com.analytics.sdk.client.SdkConfiguration.Builder()
                .setAppName(appName)
                .build();
        com.analytics.sdk.client.AdRequest.init(context, config);
    }
}
