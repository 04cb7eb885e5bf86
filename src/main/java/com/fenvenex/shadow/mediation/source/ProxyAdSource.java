package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;

import java.util.List;

/**
 * An interstitial that is loaded only when it is to be shown, through another SDK's loader.
 */
public abstract class ProxyAdSource extends InterstitialSource {
    private final AdLoader<AdMaterial> loader;

    public ProxyAdSource(AdLoader<AdMaterial> loader) {
        super(null);
        this.loader = loader;
    }

    /** Whether this source may be used now. */
    public boolean isEnabled() {
        return true;
    }

    /** The other SDK's slot id. */
    protected String getCodeId() {
        return null;
    }

    @Override
    public void show(final Activity activity, final AdInteractionListener listener) {
        AdRequest3 request = new AdRequest3();
        request.codeId = getCodeId();
        loader.load(activity, request, new LoadCallback<AdMaterial>() {
            @Override
            public void onLoaded(List<AdMaterial> materials) {
                if (materials != null && !materials.isEmpty()) {
                    recordShow();
                    materials.get(0).show(activity, listener);
                }
            }

            @Override
            public void onError(LoadMaterialError error) {
            }
        });
    }
}
