/*
 * Registers each CSJ loader in the mediation registry under a key built from the SDK id and two
 * numbers, so the registry can pick a loader by key. The loaders here each build an AdSlot from
 * the request and ask the host-held TTAdManager for a new TTAdNative. They turn the SDK's load
 * callbacks into the shared LoadCallback: errors become a LoadMaterialError through error(), and
 * loaded SDK ads are wrapped in this layer's ad types.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the CSJ (Pangle) sources: feed (app-drawn and express), draw video, reward video,
 * express interstitial and full-screen video.
 */
public class CsjSourceRegistrar {

    /**
     * Registers six loaders, each under a distinct key. The loaders keep the AdSdkManager rather
     * than its TTAdManager, so the manager is fetched again at every load.
     */
    public static void registerSources(SourceRegistry registry, AdSdkManager adManager) {
        AdSdk.KeyFactory keys = AdSdk.keyFactory();
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 1, 1), new FeedAdLoader(adManager));
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 1, 0), new ExpressNativeAdLoader(adManager));
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 4, 1), new DrawFeedAdLoader(adManager));
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 2, 1), new RewardVideoLoader(adManager));
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 5, 0), new InterstitialLoader(adManager));
        registry.registerLoader(keys.createKey(AdSdk.SDK_CSJ, 5, 1), new FullScreenVideoLoader(adManager));
    }

    /**
     * Wraps the SDK's code and message twice, as the LoadMaterialError and as its AdLoadError
     * cause, so callers can read them from either.
     */
    private static LoadMaterialError error(int code, String message) {
        return new LoadMaterialError(code, message, new AdLoadError(code, message));
    }

    /** Loads a reward video (vertical). */
    private static class RewardVideoLoader implements AdLoader<RewardVideoAd> {
        private final AdSdkManager adManager;

        RewardVideoLoader(AdSdkManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void load(Context context, AdRequest3 request, final LoadCallback<RewardVideoAd> callback) {
            // Only orientation 2 is passed through; any other value, including 0 or 3, is sent as
            // 1.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(request.codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(request.orientation == 2 ? 2 : 1)
                    .build();
            // A new TTAdNative is created for every load from the given context, and the SDK calls
            // the listener back later.
            adManager.getAdManager().createAdNative(context).loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    callback.onError(error(code, message));
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // The SDK hands over one reward ad per callback, so the result is a
                    // one-element list.
                    callback.onLoaded(Collections.singletonList(new RewardVideoAd(ad)));
                }
            });
        }
    }

    /** Loads an express interstitial. */
    private static class InterstitialLoader implements AdLoader<ExpressInterstitialAd> {
        private final AdSdkManager adManager;

        InterstitialLoader(AdSdkManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void load(Context context, AdRequest3 request, final LoadCallback<ExpressInterstitialAd> callback) {
            // Asks for a single ad, sized to the request's express width and height; no
            // orientation is set here.
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(request.codeId)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setExpressViewAcceptedSize(request.expressWidth, request.expressHeight)
                    .build();
            adManager.getAdManager().createAdNative(context).loadInteractionExpressAd(slot, new TTAdNative.NativeExpressAdListener() {
                @Override
                public void onError(int code, String message) {
                    callback.onError(error(code, message));
                }

                @Override
                public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                    // A null or empty SDK list is reported as onLoaded(null), not as an error, so
                    // callbacks must accept a null list; otherwise every SDK ad is wrapped, in
                    // order.
                    List<ExpressInterstitialAd> result = null;
                    if (ads != null && !ads.isEmpty()) {
                        result = new ArrayList<>(ads.size());
                        for (TTNativeExpressAd ad : ads) {
                            result.add(new ExpressInterstitialAd(ad));
                        }
                    }
                    callback.onLoaded(result);
                }
            });
        }
    }

    /** Loads a full-screen video, shown as an interstitial. */
    private static class FullScreenVideoLoader implements AdLoader<FullScreenVideoAd> {
        private final AdSdkManager adManager;

        FullScreenVideoLoader(AdSdkManager adManager) {
            this.adManager = adManager;
        }

        @Override
        public void load(Context context, AdRequest3 request, final LoadCallback<FullScreenVideoAd> callback) {
            AdSlot slot = new AdSlot.Builder()
                    .setCodeId(request.codeId)
                    .setSupportDeepLink(true)
                    .setOrientation(request.orientation == 2 ? 2 : 1)
                    .build();
            // Uses the same orientation rule as the reward loader, and a load likewise yields a
            // one-element list.
            adManager.getAdManager().createAdNative(context).loadFullScreenVideoAd(slot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    callback.onError(error(code, message));
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    callback.onLoaded(Collections.singletonList(new FullScreenVideoAd(ad)));
                }
            });
        }
    }
}
