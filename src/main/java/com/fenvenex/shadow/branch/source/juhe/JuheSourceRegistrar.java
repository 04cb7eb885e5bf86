/*
 * Registers four juhe loaders in the source registry, each under a key built from the juhe SDK id
 * and two numbers. The feed and video loaders are separate classes. The reward-video loader wires
 * one RewardListenerBridge to one AnalyticsRewardVideo before asking the SDK to load, so the
 * bridge can hand that video to the load callback. The interstitial loader makes no request at all
 * and returns a wrapper bound to the current top activity at once.
 */
package com.fenvenex.shadow.branch.source.juhe;

import android.app.Activity;
import android.content.Context;

import com.analytics.sdk.client.AdRequest;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.branch.source.juhe.b.VideoAdLoader;
import com.fenvenex.shadow.branch.source.juhe.c.FeedAdLoader;
import com.fenvenex.shadow.branch.source.juhe.interstitial.AnalyticsInterstitial;
import com.fenvenex.shadow.branch.source.juhe.reward.AnalyticsRewardVideo;
import com.fenvenex.shadow.branch.source.juhe.reward.RewardListenerBridge;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.Collections;

/**
 * Registers the juhe (aggregated SDK) sources: feed, video, reward video and interstitial.
 */
public class JuheSourceRegistrar {

    public static void registerSources(SourceRegistry registry) {
        AdSdk.KeyFactory keys = AdSdk.keyFactory();
        registry.registerLoader(keys.createKey(AdSdk.SDK_JUHE, 1, 1), new FeedAdLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_JUHE, 4, 1), new VideoAdLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_JUHE, 2, 0), new RewardVideoLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_JUHE, 5, 0), new InterstitialLoader());
    }

    /** Loads a reward video; its bridge hears the SDK from the load to the dismiss. */
    private static class RewardVideoLoader implements AdLoader<AnalyticsRewardVideo> {
        @Override
        public void load(Context context, AdRequest3 request, LoadCallback<AnalyticsRewardVideo> callback) {
            // The bridge drops a load notice until startLoad has stored the video and callback, so
            // both are wired before loadRewardVideoAd is called.
            RewardListenerBridge bridge = new RewardListenerBridge();
            AnalyticsRewardVideo video = new AnalyticsRewardVideo(bridge);
            bridge.startLoad(video, callback);
            // Only the request's slot id reaches the SDK; the bridge is the listener for every
            // later SDK event of this video.
            new AdRequest.Builder(context)
                    .setCodeId(request.codeId)
                    .build()
                    .loadRewardVideoAd(bridge);
        }
    }

    /**
     * Gives an interstitial for the top activity at once; the SDK loads and shows it in one step
     * when it is shown.
     */
    private static class InterstitialLoader implements AdLoader<AnalyticsInterstitial> {
        @Override
        public void load(Context context, AdRequest3 request, LoadCallback<AnalyticsInterstitial> callback) {
            Activity activity = AdSdk.getInstance().getTopActivity();
            // When AdSdk does not report the top activity alive, the load fails with code -1
            // before any wrapper is made.
            if (!AdSdk.getInstance().isActivityAlive(activity)) {
                callback.onError(new LoadMaterialError(-1, "activity not alive"));
                return;
            }
            // The one wrapper carries only the activity and slot id; nothing is fetched until it
            // is shown.
            callback.onLoaded(Collections.singletonList(new AnalyticsInterstitial(activity, request.codeId)));
        }
    }
}
