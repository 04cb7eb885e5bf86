package com.analytics.sdk.client;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.analytics.sdk.client.media.MediaAdView;
import com.analytics.sdk.client.media.NativeAdMediaListener;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's native ad (the SDK can't be had here): an
 * image (or video) placeholder. bindView wraps the given view in the SDK's container, which
 * reports the exposure once on screen; the click views report their clicks.
 */
public class NativeAdData {
    private final Context context;
    private final boolean video;

    NativeAdData(Context context, boolean video) {
        this.context = context;
        this.video = video;
    }

    public boolean isVideoAd() {
        return video;
    }

    /** Caches the video. */
    public void load(final AdLoadListener listener) {
        PlainAd.post(listener::onLoadCompleted);
    }

    /**
     * Puts the view into the SDK's container and returns the container; the extras may be null.
     */
    public View bindView(View view, Object extras, FrameLayout.LayoutParams params, List<View> clickViews,
                         View closeView, final NativeAdListener listener) {
        FrameLayout container = new FrameLayout(context);
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view.getParent();
            int index = parent.indexOfChild(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            parent.removeView(view);
            parent.addView(container, index, lp);
        }
        container.addView(view);
        PlainAd.onClicks(clickViews, v -> listener.onADClicked());
        PlainAd.whenShown(container, listener::onADExposed);
        return container;
    }

    public void bindMediaView(MediaAdView view, VideoSettings settings, NativeAdMediaListener listener) {
        view.removeAllViews();
        view.addView(PlainAd.adView(context, getTitle()));
    }

    public void attach(Dialog dialog) {
    }

    public void attach(Activity activity) {
    }

    public boolean isAppAd() {
        return false;
    }

    public String getTitle() {
        return "聚合示例广告";
    }

    public String getDesc() {
        return "聚合的一条示例广告";
    }

    public void stopVideo() {
    }

    public void pauseVideo() {
    }

    public void resume() {
    }

    public void resumeVideo() {
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public String getImageUrl() {
        return PlainAd.imageUrl(context);
    }

    /** 0 not installed (the stand-in advertises no app). */
    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public String getECPMLevel() {
        return "";
    }
}
