package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

import adstandin.PlainAd;

/**
 * Stand-in for the CSJ (Pangle) SDK's feed ad (the SDK can't be had here): a placeholder with a
 * title and one image. Registered views report the show once on screen and each click.
 */
public class TTFeedAd implements TTNativeAd {
    final Context context;
    private final int imageMode;
    private View adView;

    TTFeedAd(Context context, int imageMode) {
        this.context = context;
        this.imageMode = imageMode;
    }

    /**
     * Title, description, source, image and interaction type are fixed here; the Pangle SDK gives
     * each ad's own values.
     */
    @Override
    public String getTitle() {
        return "穿山甲示例广告";
    }

    @Override
    public String getDescription() {
        return "穿山甲的一条示例广告";
    }

    @Override
    public String getSource() {
        return "穿山甲";
    }

    @Override
    public List<TTImage> getImageList() {
        return Collections.singletonList(new TTImage(690, 388, PlainAd.imageUrl(context)));
    }

    @Override
    public int getImageMode() {
        return imageMode;
    }

    @Override
    public int getInteractionType() {
        return 3;
    }

    @Override
    public View getAdView() {
        if (adView == null && (imageMode == 5 || imageMode == 15)) {
            adView = PlainAd.adView(context, getTitle());
        }
        return adView;
    }

    /**
     * Ignored here; the Pangle SDK reports app-download progress to this listener.
     */
    @Override
    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        PlainAd.onClicks(clickViews, v -> listener.onAdClicked(v, this));
        PlainAd.onClicks(creativeViews, v -> listener.onAdCreativeClick(v, this));
        PlainAd.whenShown(container, () -> listener.onAdShow(this));
    }
}
