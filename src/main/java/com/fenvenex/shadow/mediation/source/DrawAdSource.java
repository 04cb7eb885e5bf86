package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * A full-screen vertical video ad the SDK draws itself.
 */
public abstract class DrawAdSource extends AdSource {
    public DrawAdSource(AdInfo adInfo) {
        super(adInfo);
    }
}
