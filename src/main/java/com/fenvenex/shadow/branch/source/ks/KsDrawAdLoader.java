/*
 * Loads draw ads through the KS SDK's load manager and wraps each result in a KsDrawAdWrapper. The
 * slot id comes from parsing request.codeId. An id of zero or below fails with error 90001 without
 * calling the SDK. Otherwise, results and errors reach the caller's LoadCallback from the SDK's
 * listener.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class KsDrawAdLoader implements AdLoader<KsDrawAdWrapper> {

    @Override
    public void load(Context context, final AdRequest3 request, final LoadCallback<KsDrawAdWrapper> callback) {
        // Any code id that comes out as 0 or less, including the 0 default, is rejected below.
        long id = AdSdk.get().parseLong(request.codeId, 0L);
        if (id <= 0) {
            // The error is posted instead of called directly, so onError reaches the callback on
            // the main handler after load has returned. Posting at the front puts it ahead of
            // messages already queued.
            AdSdk.get().getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
                    callback.onError(error);
                }
            });
            return;
        }
        // Asks the SDK for request.adCount ads in one load for this slot id.
        final KsScene scene = new KsScene.Builder(id)
                .adNum(request.adCount)
                .build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's code and message go into the error's own fields and also into an
                // AdLoadError passed along with them.
                AdLoadError exception = new AdLoadError(i, s);
                LoadMaterialError error = new LoadMaterialError(i, s, exception);
                callback.onError(error);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                // convertAds returns null for a null or empty list, so onLoaded can receive null.
                List<KsDrawAdWrapper> realSource = convertAds(request, list);
                callback.onLoaded(realSource);
            }
        });
    }


    private List<KsDrawAdWrapper> convertAds(AdRequest3 request, List<KsDrawAd> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<KsDrawAdWrapper> ads = new ArrayList<>(list.size());
        KsDrawAdWrapper source;
        for (KsDrawAd ad : list) {
            source = new KsDrawAdWrapper(ad);
            // KsDrawAdWrapper.getMaterialType always returns 7, so this filter keeps every ad and
            // the result has the same size as the SDK list.
            if (source.getMaterialType() != -1) {
                ads.add(source);
            }
        }
        return ads;
    }
}
