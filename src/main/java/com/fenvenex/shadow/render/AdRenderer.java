package com.fenvenex.shadow.render;

import android.content.Context;

import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.NativeAdContainer;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

/**
 * Draws a native ad into a plain view (picture, title, description) made here.
 */
public final class AdRenderer {
    private AdRenderer() {
    }

    /** A new plain ad view; add its root to a layout. */
    public static DisplayContext createView(Context context, int style) {
        return new NativeAdContainer(context);
    }

    /** Draws the material into the view; the callback hears the show and the clicks. */
    public static void render(Context context, DisplayContext view, BigImageAdMaterial material, int duration,
                              boolean withLabel, AdShowCallback callback) {
        DisplayParams params = new DisplayParams();
        params.context = context;
        params.duration = duration;
        material.render(view, params, callback);
    }
}
