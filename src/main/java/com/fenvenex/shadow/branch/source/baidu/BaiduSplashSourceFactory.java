/*
 * Returns a new BaiduSplashSource on each call, so every splash gets its own closed flag,
 * container and ad.
 */
package com.fenvenex.shadow.branch.source.baidu;

import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.api.SplashSourceFactory;

public class BaiduSplashSourceFactory implements SplashSourceFactory {
    @Override
    public SplashSource createSource() {
        return new BaiduSplashSource();
    }

}
