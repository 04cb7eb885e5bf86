package com.fenvenex.shadow.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.listener.SplashListener;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdRequest;

/**
 * An app slot, as {@link SourceRegistry#getSource} gives it; a splash slot shows its ad through
 * {@link #loadAndShow}.
 */
public class AdSource implements SplashSource {
    private final SourceRegistry registry;
    private final String slot;

    public AdSource(SourceRegistry registry, String slot) {
        this.registry = registry;
        this.slot = slot;
    }

    public String getSlot() {
        return slot;
    }

    @Override
    public void loadAndShow(Activity activity, FrameLayout container, AdRequest request, SplashListener listener) {
        registry.loadSplash(slot, activity, container, request, listener);
    }
}
