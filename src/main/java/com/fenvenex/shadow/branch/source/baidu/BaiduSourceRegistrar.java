/*
 * Registers the Baidu feed loader under a key built from the Baidu SDK id and the values 1 and 1,
 * and the splash factory under the SDK id alone.
 */
package com.fenvenex.shadow.branch.source.baidu;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;

public class BaiduSourceRegistrar {

    public static void registerSources(SourceRegistry registry) {
        registry.registerLoader(AdSdk.keyFactory().createKey(AdSdk.SDK_BAIDU, 1, 1), new BaiduFeedLoader());
        registry.registerSplashFactory(AdSdk.SDK_BAIDU, new BaiduSplashSourceFactory());
    }
}
