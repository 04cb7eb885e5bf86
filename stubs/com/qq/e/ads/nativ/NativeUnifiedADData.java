package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK's native ad (the SDK can't be had here): a big-image
 * placeholder (pattern 1). The bound container reports the exposure once on screen, and the
 * click views their clicks.
 */
public class NativeUnifiedADData {
    private final Context context;
    private NativeADEventListener listener;

    NativeUnifiedADData(Context context) {
        this.context = context;
    }

    /** 1 big image, 2 video, 3 three images, 4 small image. */
    public int getAdPatternType() {
        return 1;
    }

    public void preloadVideo(VideoPreloadListener listener) {
        PlainAd.post(listener::onVideoCached);
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews) {
        PlainAd.onClicks(clickViews, v -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
        PlainAd.whenShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
    }

    public void bindMediaView(MediaView view, VideoOption option, NativeADMediaListener listener) {
        view.removeAllViews();
        view.addView(PlainAd.adView(context, getTitle()));
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /** 0 not installed (the stand-in advertises no app). */
    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public boolean isAppAd() {
        return false;
    }

    public List<String> getImgList() {
        return null;
    }

    public String getImgUrl() {
        return PlainAd.imageUrl(context);
    }

    public String getIconUrl() {
        return PlainAd.imageUrl(context);
    }

    public String getTitle() {
        return "广点通示例广告";
    }

    public String getDesc() {
        return "广点通的一条示例广告";
    }

    public String getECPMLevel() {
        return "";
    }

    public void stopVideo() {
    }

    public void pauseVideo() {
    }

    public void resume() {
    }

    public void resumeVideo() {
    }
}
