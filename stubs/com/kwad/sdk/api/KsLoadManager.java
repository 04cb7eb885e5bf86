/*
 * Ads are built locally and posted later here; the Kuaishou SDK fetches them from its ad server.
 */
package com.kwad.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's loader (the SDK can't be had here): answers later with
 * placeholder ads, or with error 40003 for a position id that is not positive.
 */
public class KsLoadManager {
    private final Context context;

    KsLoadManager(Context context) {
        this.context = context;
    }

    private static boolean rejects(KsScene scene, ErrorSink sink) {
        if (scene.posId <= 0) {
            PlainAd.post(() -> sink.onError(40003, "广告位id无效"));
            return true;
        }
        return false;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    public void loadNativeAd(KsScene scene, final NativeAdListener listener) {
        if (rejects(scene, listener::onError)) {
            return;
        }
        final List<KsNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            ads.add(new KsNativeAd(context));
        }
        PlainAd.post(() -> listener.onNativeAdLoad(ads));
    }

    public void loadDrawAd(KsScene scene, final DrawAdListener listener) {
        if (rejects(scene, listener::onError)) {
            return;
        }
        final List<KsDrawAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, scene.adNum); i++) {
            ads.add(new KsDrawAd());
        }
        PlainAd.post(() -> listener.onDrawAdLoad(ads));
    }

    public void loadRewardVideoAd(KsScene scene, final RewardVideoAdListener listener) {
        if (rejects(scene, listener::onError)) {
            return;
        }
        final List<KsRewardVideoAd> ads = new ArrayList<>();
        ads.add(new KsRewardVideoAd());
        PlainAd.post(() -> listener.onRewardVideoAdLoad(ads));
    }

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }

    public interface DrawAdListener {
        void onError(int code, String message);

        void onDrawAdLoad(List<KsDrawAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> ads);
    }
}
