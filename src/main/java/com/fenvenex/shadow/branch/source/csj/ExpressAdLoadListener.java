/*
 * Turns a CSJ express load into a LoadCallback result in two steps. When the SDK returns ads, the
 * first one is rendered, and only its render outcome decides the callback. A render success hands
 * the whole list, with the rendered view, to ExpressNativeAdLoader.wrapLoadedAds. A load or render
 * failure becomes a LoadMaterialError with the SDK's code and message.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * Hears an express-ad load: the loaded ad is drawn by the SDK first, and its view is handed on
 * with it.
 */
public class ExpressAdLoadListener implements TTAdNative.NativeExpressAdListener {
    private final ExpressNativeAdLoader loader;
    private final LoadCallback<ExpressNativeAd> callback;
    private final AdRequest3 request;

    public ExpressAdLoadListener(ExpressNativeAdLoader loader, LoadCallback<ExpressNativeAd> callback, AdRequest3 request) {
        this.loader = loader;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onError(int code, String message) {
        callback.onError(new LoadMaterialError(code, message, new AdLoadError(code, message)));
    }

    @Override
    public void onNativeExpressAdLoad(final List<TTNativeExpressAd> ads) {
        // A null or empty list is passed on as onLoaded(null), with nothing rendered.
        if (ads == null || ads.isEmpty()) {
            callback.onLoaded(null);
            return;
        }
        TTNativeExpressAd ad = ads.get(0);
        // The listener is set before render() so that the render result is heard. Click, show and
        // dismiss are ignored during loading.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                callback.onError(new LoadMaterialError(code, msg, new AdLoadError(code, msg)));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // Only the first ad's view is passed on, together with all of the loaded ads.
                callback.onLoaded(ExpressNativeAdLoader.wrapLoadedAds(loader, request, ads, view));
            }

            @Override
            public void onAdDismiss() {
            }
        });
        ad.render();
    }
}
