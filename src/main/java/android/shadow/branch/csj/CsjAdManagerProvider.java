/*
 * Fulfils the AdSdkManager interface by returning whatever TTAdManager TTAdManagerHolder.get()
 * supplies.
 */
package android.shadow.branch.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.fenvenex.shadow.branch.source.csj.AdSdkManager;

public class CsjAdManagerProvider implements AdSdkManager {
    @Override
    public TTAdManager getAdManager() {
        return TTAdManagerHolder.get();
    }
}
