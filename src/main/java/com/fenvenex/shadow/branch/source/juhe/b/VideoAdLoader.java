/*
 * Requests native feed ads from the SDK with muted, non-interactive video settings and passes back
 * only video ads through the LoadCallback. load builds the request from the AdRequest3 code id and
 * count. filterVideoAds wraps each returned NativeAdData in a VideoAdSource and keeps the ones
 * that report material type 15. The listener then picks the outcome: error 7 when nothing is kept,
 * error 5 with the SDK message when the request fails, and onLoaded otherwise.
 */
package com.fenvenex.shadow.branch.source.juhe.b;

import android.content.Context;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.AdLoadListener;
import com.analytics.sdk.client.AdRequest;
import com.analytics.sdk.client.NativeAdData;
import com.analytics.sdk.client.VideoSettings;
import com.analytics.sdk.client.feedlist.FeedListNativeAdListener;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频广告拉取
 */
public class VideoAdLoader implements AdLoader<BigImageAdMaterial> {

    @Override
    public void load(Context context, final AdRequest3 request, final LoadCallback<BigImageAdMaterial> callback) {
        VideoSettings videoSettings = new VideoSettings.Builder()
                .setAutoPlayMuted(true)
                .setNeedProgressBar(false)
                .setEnableUserControl(false)
                .setEnableDetailPage(false)
                .setAutoPlayPolicy(1).build();
        // The count asks the SDK for that many ads, but the delivered list can still shrink in
        // filterVideoAds, which drops every entry that is not a video.
        AdRequest adRequest = new AdRequest.Builder(context)
                .setCodeId(request.codeId)
                .appendParameter("com.sdk.key.ESP", 2048)
                .setAdRequestCount(request.adCount)
                .setVideoSettings(videoSettings).build();
        adRequest.loadFeedListNativeAd(new FeedListNativeAdListener() {
            @Override
            public void onAdLoaded(final List<NativeAdData> list) {
                final List<BigImageAdMaterial> ads = filterVideoAds(request, list);
                if (ads == null || ads.isEmpty()) {
                    callback.onError(new AdLoadError(7, "no data back!"));
                } else {
                    // Two or more kept ads are delivered together, with no caching step. Only a
                    // single kept ad goes through the check below.
                    if (ads.size() > 1) {
                        callback.onLoaded(ads);
                    } else {
                        // With exactly one kept ad, the kept ad's NativeAdData is checked. If
                        // it is a video ad, load() must complete before onLoaded, and a load error
                        // fails with code 9.
                        NativeAdData nativeAdData = ((VideoAdSource) ads.get(0)).getNativeAdData();
                        if (nativeAdData.isVideoAd()) {
                            nativeAdData.load(new AdLoadListener() {
                                @Override
                                public void onLoadCompleted() {
                                    callback.onLoaded(ads);
                                }

                                @Override
                                public void onLoadError(AdError error) {
                                    callback.onError(new AdLoadError(9, "video cache failed!"));
                                }
                            });
                        } else {
                            callback.onLoaded(ads);
                        }
                    }
                }
            }

            @Override
            public void onAdError(AdError error) {
                callback.onError(new AdLoadError(5, error.getErrorMessage()));
            }
        });
    }

    /**
     * Returns null for a null or empty SDK list, and onAdLoaded treats that like an empty result
     * (error 7). A VideoAdSource reports 15 only when its data is a video ad. For example, an SDK
     * list of two videos and one image ad yields the two video sources, in SDK order.
     */
    private List<BigImageAdMaterial> filterVideoAds(AdRequest3 request, List<NativeAdData> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        List<BigImageAdMaterial> filtered = new ArrayList<>(ads.size());
        for (NativeAdData ad : ads) {
            // 仅保留视频广告
            BigImageAdMaterial source = new VideoAdSource(ad);
            if (source.getMaterialType() == 15) {
                filtered.add(source);
            }
        }
        return filtered;
    }
}
