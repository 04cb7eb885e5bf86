package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTAdManager;

/**
 * Gives the CSJ sources the SDK's manager (the host holds it).
 */
public interface AdSdkManager {
    TTAdManager getAdManager();
}
