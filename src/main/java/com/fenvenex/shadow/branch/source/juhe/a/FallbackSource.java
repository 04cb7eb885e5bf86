/*
 * Wraps a new GdtLoader in a ProxyAdSource tied to one Activity. The source reports a fixed
 * non-app ad with material type 3, is always enabled and has no eCPM text.
 */
package com.fenvenex.shadow.branch.source.juhe.a;

import android.app.Activity;

import com.fenvenex.shadow.branch.source.gdt.GdtLoader;
import com.fenvenex.shadow.mediation.source.ProxyAdSource;

/**
 * 聚合广告源，使用优量汇加载器
 */
public class FallbackSource extends ProxyAdSource {

    private String placementId;
    private final Activity activity;

    public FallbackSource(Activity activity, String placementId) {
        // Each instance builds its own loader, and the base class receives it before the fields
        // below are assigned.
        super(new GdtLoader());
        this.activity = activity;
        this.placementId = placementId;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getEcpmText() {
        return null;
    }
}
