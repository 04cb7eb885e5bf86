package android.shadow.branch.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the CSJ (Pangle) SDK and holds its manager.
 */
public class TTAdManagerHolder {

    public static void initSdk(Context context, String appId, String appName) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).appName(appName).build());
    }

    /** The SDK's manager; null before {@link #initSdk}. */
    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
