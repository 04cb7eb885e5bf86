package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * A native ad the app draws from its data (images, title, description).
 */
public abstract class NativeAdSource extends AdSource {
    public NativeAdSource(AdInfo adInfo) {
        super(adInfo);
    }
}
