package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the CSJ (Pangle) SDK's native ad (the SDK can't be had here).
 */
public interface TTNativeAd {
    String getTitle();

    String getDescription();

    String getSource();

    List<TTImage> getImageList();

    /** 2 small, 3 big, 4 group, 5 video, 15 vertical video, 16 vertical image. */
    int getImageMode();

    /** 2 browser, 3 landing page, 4 app download. */
    int getInteractionType();

    View getAdView();

    void setDownloadListener(TTAppDownloadListener listener);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
