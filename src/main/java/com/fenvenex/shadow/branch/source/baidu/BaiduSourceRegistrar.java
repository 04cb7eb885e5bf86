package com.fenvenex.shadow.branch.source.baidu;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;

public class BaiduSourceRegistrar {

    /**
     * Registers this package's feed loader and splash factory with the given registry.
     */
    public static void registerSources(SourceRegistry registry) {
        registry.registerLoader(AdSdk.keyFactory().createKey(8, 1, 1), new BaiduFeedLoader());
        registry.registerSplashFactory(8, new BaiduSplashSourceFactory());
    }
}
