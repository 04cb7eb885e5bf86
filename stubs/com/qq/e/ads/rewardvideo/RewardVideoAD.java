package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK's reward video (the SDK can't be had here): loads a
 * placeholder "video" (or an error before the SDK is started or without a position id) valid for
 * 30 minutes; shown full screen over the top activity, played to the end it grants the reward,
 * closed earlier it does not.
 */
public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000L;
    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
        PlainAd.track(context);
    }

    public void loadAD() {
        final AdError error = AdError.check(posId);
        PlainAd.post(() -> {
            if (error != null) {
                listener.onError(error);
            } else {
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** When the loaded video expires, on the elapsedRealtime clock. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public String getECPMLevel() {
        return "";
    }

    /** Shows the video over the app's top activity. */
    public void showAD() {
        android.app.Activity activity = PlainAd.topActivity();
        if (activity == null) {
            listener.onError(new AdError(4014, "没有可展示的页面"));
            return;
        }
        PlainAd.showFullScreen(activity, "广点通示例广告", true, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                listener.onReward(Collections.<String, Object>emptyMap());
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClose();
            }
        });
    }
}
