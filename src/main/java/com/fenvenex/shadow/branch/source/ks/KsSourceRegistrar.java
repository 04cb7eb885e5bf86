/*
 * Registers three KS loaders in the source registry, keyed by the KS SDK id and two numbers. The
 * native and draw loaders are separate classes. The reward-video loader checks that the slot id is
 * a positive number, builds a scene with the requested ad count, and wraps each ad the SDK
 * returns.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the KS (Kuaishou) sources: native, draw video and reward video.
 */
public class KsSourceRegistrar {

    public static void registerSources(SourceRegistry registry) {
        AdSdk.KeyFactory keys = AdSdk.keyFactory();
        registry.registerLoader(keys.createKey(AdSdk.SDK_KS, 1, 1), new KsNativeAdLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_KS, 4, 1), new KsDrawAdLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_KS, 2, 0), new RewardVideoLoader());
    }

    /** Loads reward videos; the slot id must be a number, as for the other KS loaders. */
    private static class RewardVideoLoader implements AdLoader<KsRewardVideoWrapper> {
        @Override
        public void load(Context context, AdRequest3 request, final LoadCallback<KsRewardVideoWrapper> callback) {
            // A code id that does not parse gets the default 0. That id and any negative id fail
            // at once with code 90001, and the SDK is never called.
            long id = AdSdk.get().parseLong(request.codeId, 0L);
            if (id <= 0) {
                callback.onError(new LoadMaterialError(90001, "广告位配置错误"));
                return;
            }
            // The request's ad count goes to the scene unchanged.
            KsScene scene = new KsScene.Builder(id).adNum(request.adCount).build();
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    // The SDK's code and message fill both the outer error and the load error
                    // nested in it.
                    callback.onError(new LoadMaterialError(code, message, new AdLoadError(code, message)));
                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> ads) {
                    // A null or empty list from the SDK is passed on as null, not as an empty
                    // list, so the callback must accept null. For example, three ads give three
                    // wrappers in the same order.
                    List<KsRewardVideoWrapper> result = null;
                    if (ads != null && !ads.isEmpty()) {
                        result = new ArrayList<>(ads.size());
                        for (KsRewardVideoAd ad : ads) {
                            result.add(new KsRewardVideoWrapper(ad));
                        }
                    }
                    callback.onLoaded(result);
                }
            });
        }
    }
}
