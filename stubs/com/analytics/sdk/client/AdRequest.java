package com.analytics.sdk.client;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.analytics.sdk.client.feedlist.FeedListNativeAdListener;
import com.analytics.sdk.client.interstitial.InterstitialAdListener;
import com.analytics.sdk.client.video.RewardAdController;
import com.analytics.sdk.client.video.RewardVideoAdListener;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's request (the SDK can't be had here): answers
 * later with placeholder ads, or with error 10001 before init and 10002 without a code id. The
 * "com.sdk.key.ESP" parameter with bit 2048 set asks the feed for video ads.
 */
public class AdRequest {
    private static volatile boolean initialized;
    private final Context context;
    private final String codeId;
    private final int count;
    private final boolean video;

    private AdRequest(Builder b) {
        this.context = b.context;
        this.codeId = b.codeId;
        this.count = Math.max(1, b.count);
        this.video = (b.esp & 2048) != 0;
    }

    public static void init(Context context, SdkConfiguration configuration) {
        PlainAd.track(context);
        initialized = true;
    }

    private AdError check() {
        if (!initialized) {
            return new AdError(10001, "SDK未初始化");
        }
        if (TextUtils.isEmpty(codeId)) {
            return new AdError(10002, "广告位id为空");
        }
        return null;
    }

    public void loadFeedListNativeAd(final FeedListNativeAdListener listener) {
        final AdError error = check();
        if (error != null) {
            PlainAd.post(() -> listener.onAdError(error));
            return;
        }
        final List<NativeAdData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new NativeAdData(context, video));
        }
        PlainAd.post(() -> listener.onAdLoaded(ads));
    }

    /** Loads an interstitial and shows it over the request's activity at once. */
    public void loadInterstitialAd(final InterstitialAdListener listener) {
        final AdError error = check();
        PlainAd.post(() -> {
            if (error != null) {
                listener.onAdError(error);
                return;
            }
            if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
                listener.onAdError(new AdError(10003, "没有可展示的页面"));
                return;
            }
            listener.onAdLoaded(new AdController() {
            });
            PlainAd.showFullScreen((Activity) context, "聚合示例广告", false, new PlainAd.ScreenListener() {
                @Override
                public void onShow() {
                    listener.onAdExposure();
                    listener.onAdShow();
                }

                @Override
                public void onClick() {
                    listener.onAdClicked();
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onClose(boolean completed) {
                    listener.onAdDismissed();
                }
            });
        });
    }

    public void loadRewardVideoAd(final RewardVideoAdListener listener) {
        final AdError error = check();
        PlainAd.post(() -> {
            if (error != null) {
                listener.onAdError(error);
            } else {
                listener.onAdLoaded(new RewardAdController(listener));
            }
        });
    }

    public static class Builder {
        private final Context context;
        private String codeId;
        private int count = 1;
        private int esp;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder appendParameter(String key, int value) {
            if ("com.sdk.key.ESP".equals(key)) {
                esp |= value;
            }
            return this;
        }

        public Builder setAdRequestCount(int count) {
            this.count = count;
            return this;
        }

        public Builder setVideoSettings(VideoSettings settings) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
