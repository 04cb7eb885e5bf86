/*
 * Registers GDT loaders and a splash factory in the mediation registry. Each loader is one
 * instance shared by all requests, while the factory makes a new GdtSplashSource on each call, so
 * every splash has its own closed flag. The reward loader lets a RewardController receive the
 * SDK's events. The splash source turns SplashADListener events into SplashCallback calls and
 * mutes most of them once markClosed has run.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.api.SplashCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.api.SplashSourceFactory;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.SplashMaterialAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

/**
 * Registers the GDT sources: native (app-drawn), interstitial, reward video and splash.
 */
public class GdtSourceRegistrar {

    /**
     * Three loaders are keyed by the GDT SDK id and two numbers. The splash is registered by SDK
     * id alone, through a factory rather than a loader.
     */
    public static void registerSources(SourceRegistry registry) {
        AdSdk.KeyFactory keys = AdSdk.keyFactory();
        registry.registerLoader(keys.createKey(AdSdk.SDK_GDT, 1, 1), new GdtNativeAdLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_GDT, 5, 0), new GdtInterstitialLoader());
        registry.registerLoader(keys.createKey(AdSdk.SDK_GDT, 2, 0), new RewardVideoLoader());
        registry.registerSplashFactory(AdSdk.SDK_GDT, new SplashSourceFactory() {
            @Override
            public SplashSource createSource() {
                return new GdtSplashSource();
            }
        });
    }

    /** Loads a reward video; its controller hears the SDK from the load to the close. */
    private static class RewardVideoLoader implements AdLoader<GdtRewardVideoAd> {
        @Override
        public void load(Context context, AdRequest3 request, LoadCallback<GdtRewardVideoAd> callback) {
            // The controller is built first because both the ad wrapper and RewardVideoAD take it.
            // startLoad gives it the ad and callback before loadAD starts the request, so events
            // from the SDK find them already set.
            RewardController controller = new RewardController();
            GdtRewardVideoAd ad = new GdtRewardVideoAd(controller);
            RewardVideoAD rewardVideoAD = new RewardVideoAD(context, request.codeId, controller);
            controller.startLoad(ad, rewardVideoAD, callback);
            rewardVideoAD.loadAD();
        }
    }

    /** Shows a GDT splash in the container. Events after markClosed are not reported. */
    private static class GdtSplashSource implements SplashSource {
        /**
         * Set by markClosed and read by the SDK listener; once it is true, present, click and
         * dismiss are no longer passed to the callback.
         */
        private boolean closed;

        @Override
        public void markClosed() {
            closed = true;
        }

        @Override
        public void show(Activity activity, AdRequest3 request, final ViewGroup container, final SplashCallback callback) {
            // The material carries an empty AdInfoImpl, and the same instance is passed on load
            // and on present.
            final SplashMaterialAd material = new SplashMaterialAd(new AdInfoImpl());
            SplashAD splash = new SplashAD(activity, request.codeId, new SplashADListener() {
                @Override
                public void onADLoaded(long expireTimestamp) {
                    // Loading is reported even after markClosed.
                    callback.onAdLoaded(material);
                }

                @Override
                public void onADPresent() {
                    if (!closed) {
                        callback.onAdPresent(container, material);
                    }
                }

                @Override
                public void onADExposure() {
                }

                @Override
                public void onADClicked() {
                    if (!closed) {
                        callback.onAdClicked();
                    }
                }

                @Override
                public void onADTick(long millisUntilFinished) {
                }

                @Override
                public void onADDismissed() {
                    if (!closed) {
                        callback.onAdDismissed();
                    }
                }

                @Override
                public void onNoAD(AdError error) {
                    // The error code and message are reported whether or not the source is closed;
                    // onAdFailed follows only while it is not closed.
                    callback.onError(error.getErrorCode(), error.getErrorMsg());
                    if (!closed) {
                        callback.onAdFailed();
                    }
                }
            }, 0);
            // The SDK loads the splash and draws it into the container itself.
            splash.fetchAndShowIn(container);
        }
    }
}
