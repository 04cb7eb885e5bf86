/*
 * Ads are built locally and posted to the main thread here, where the Pangle SDK fetches them from
 * its ad server.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the CSJ (Pangle) SDK's loader (the SDK can't be had here). Each load answers later
 * on the main thread with placeholder ads, or with error 40004 when the slot (code) id is empty.
 */
class StandInAdNative implements TTAdNative {
    static final int ERROR_NO_CODE_ID = 40004;
    private final Context context;

    StandInAdNative(Context context) {
        this.context = context;
    }

    private boolean rejects(final AdSlot slot, final ErrorSink sink) {
        if (TextUtils.isEmpty(slot.codeId)) {
            PlainAd.post(new Runnable() {
                @Override
                public void run() {
                    sink.onError(ERROR_NO_CODE_ID, "代码位id为空");
                }
            });
            return true;
        }
        return false;
    }

    private interface ErrorSink {
        void onError(int code, String message);
    }

    private int count(AdSlot slot) {
        return Math.max(1, slot.adCount);
    }

    @Override
    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        if (rejects(slot, listener::onError)) {
            return;
        }
        final List<TTFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTFeedAd(context, 3));
        }
        PlainAd.post(() -> listener.onFeedAdLoad(ads));
    }

    @Override
    public void loadDrawFeedAd(AdSlot slot, final DrawFeedAdListener listener) {
        if (rejects(slot, listener::onError)) {
            return;
        }
        final List<TTDrawFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(slot); i++) {
            ads.add(new TTDrawFeedAd(context));
        }
        PlainAd.post(() -> listener.onDrawFeedAdLoad(ads));
    }

    @Override
    public void loadNativeExpressAd(AdSlot slot, final NativeExpressAdListener listener) {
        if (rejects(slot, listener::onError)) {
            return;
        }
        final List<TTNativeExpressAd> ads = Collections.singletonList(new TTNativeExpressAd(context));
        PlainAd.post(() -> listener.onNativeExpressAdLoad(ads));
    }

    @Override
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        // Interstitial requests get the same inline express ad here; the Pangle SDK loads its
        // separate interstitial format.
        loadNativeExpressAd(slot, listener);
    }

    @Override
    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        if (rejects(slot, listener::onError)) {
            return;
        }
        PlainAd.post(() -> listener.onRewardVideoAdLoad(new TTRewardVideoAd()));
    }

    @Override
    public void loadFullScreenVideoAd(AdSlot slot, final FullScreenVideoAdListener listener) {
        if (rejects(slot, listener::onError)) {
            return;
        }
        PlainAd.post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }
}
