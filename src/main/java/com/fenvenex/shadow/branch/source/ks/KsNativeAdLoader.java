/*
 * Loads native ads through the KS SDK's load manager and wraps each one in a KsNativeAdWrapper,
 * returned as BigImageAdMaterial. Ads whose material type maps to -1 are dropped. A slot id of
 * zero or below fails with error 90001, posted to the main handler, without calling the SDK.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdLoader implements AdLoader<BigImageAdMaterial> {

    @Override
    public void load(Context context, final AdRequest3 request, final LoadCallback<BigImageAdMaterial> callback) {
        // A code id that comes out as 0 or less, including the 0 default, ends in the
        // configuration error below.
        long id = AdSdk.get().parseLong(request.codeId, 0L);
        if (id <= 0) {
            // Posting at the front of the main queue delivers the error after load returns, ahead
            // of messages already waiting.
            AdSdk.get().getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
                    callback.onError(error);
                }
            });
            return;
        }
        // The number of ads requested comes from request.adCount.
        final KsScene scene = new KsScene.Builder(id)
                .adNum(request.adCount)
                .build();
        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(int i, String s) {
                // The SDK's code and message are stored directly and also inside an AdLoadError.
                AdLoadError exception = new AdLoadError(i, s);
                LoadMaterialError error = new LoadMaterialError(i, s, exception);
                callback.onError(error);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> list) {
                // Null for a null or empty SDK list, which onLoaded then receives.
                List<BigImageAdMaterial> realSource = convertAds(request, list);
                callback.onLoaded(realSource);
            }
        });
    }


    private List<BigImageAdMaterial> convertAds(AdRequest3 request, List<KsNativeAd> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        List<BigImageAdMaterial> ads = new ArrayList<>(list.size());
        BigImageAdMaterial source;
        for (KsNativeAd ad : list) {
            source = new KsNativeAdWrapper(ad);
            // KsNativeAdWrapper maps SDK material type 0, and any unknown type, to -1, so those
            // ads are skipped. If every ad is skipped, onLoaded gets an empty list, not null.
            if (source.getMaterialType() != -1) {
                ads.add(source);
            }
        }
        return ads;
    }
}
