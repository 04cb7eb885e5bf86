package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's native ad (the SDK can't be had here): a single-image
 * placeholder. The registered container reports the show once on screen, the click views their
 * clicks.
 */
public class KsNativeAd {
    private final Context context;

    KsNativeAd(Context context) {
        this.context = context;
    }

    /** 0 unknown, 1 video, 2 single image, 3 image group. */
    public int getMaterialType() {
        return 2;
    }

    /** The video view (videos only); the play settings may be null. */
    public View getVideoView(Context context, Object playConfig) {
        return null;
    }

    public void setBidEcpm(int ecpm) {
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews,
                                           final AdInteractionListener listener) {
        PlainAd.onClicks(clickViews, v -> listener.onAdClicked(v, this));
        PlainAd.whenShown(container, () -> listener.onAdShow(this));
    }

    public void setDownloadListener(KsAppDownloadListener listener) {
    }

    /** 1 app download, 2 landing page. */
    public int getInteractionType() {
        return 2;
    }

    public List<KsImage> getImageList() {
        return Collections.singletonList(new KsImage(PlainAd.imageUrl(context), 690, 388));
    }

    public String getAdDescription() {
        return "快手的一条示例广告";
    }

    public String getAppName() {
        return "快手示例广告";
    }

    public String getAdSource() {
        return "快手";
    }

    public int getECPM() {
        return 0;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
