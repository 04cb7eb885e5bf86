/*
 * Requests native feed ads from the SDK and delivers every returned ad as a FeedAdSource through
 * the LoadCallback. load builds the request with muted, non-interactive video settings, and
 * filterAds wraps the results. The listener reports error 7 when there is no data, error 5 with
 * the SDK message on failure, or onLoaded. When exactly one ad comes back and it is a video,
 * NativeAdData.load caches it first. onLoaded then waits for completion, and error 9 is reported
 * if caching fails.
 */
package com.fenvenex.shadow.branch.source.juhe.c;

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
 * 信息流广告拉取
 */
public class FeedAdLoader implements AdLoader<BigImageAdMaterial> {

    @Override
    public void load(Context context, final AdRequest3 request, final LoadCallback<BigImageAdMaterial> callback) {
        VideoSettings videoSettings = new VideoSettings.Builder()
                .setAutoPlayMuted(true)
                .setNeedProgressBar(false)
                .setEnableUserControl(false)
                .setEnableDetailPage(false)
                .setAutoPlayPolicy(1).build();
        AdRequest adRequest = new AdRequest.Builder(context)
                .setCodeId(request.codeId)
                .appendParameter("com.sdk.key.ESP", 2048)
                .setAdRequestCount(request.adCount)
                .setVideoSettings(videoSettings).build();
        adRequest.loadFeedListNativeAd(new FeedListNativeAdListener() {
            @Override
            public void onAdLoaded(final List<NativeAdData> list) {
                final List<BigImageAdMaterial> ads = filterAds(request, list);
                if (ads == null || ads.isEmpty()) {
                    callback.onError(new AdLoadError(7, "no data back!"));
                } else {
                    // Several ads go out without the cache step; only a single result is checked
                    // for video.
                    if (ads.size() > 1) {
                        callback.onLoaded(ads);
                    } else {
                        // Reading list.get(0) matches the single kept ad because filterAds drops
                        // nothing: FeedAdSource never reports -1, so one kept ad means the SDK
                        // list had exactly one entry.
                        NativeAdData nativeAdData = list.get(0);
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
     * Returns null for a null or empty list. FeedAdSource returns 5, 3 or 4 and never -1, so the
     * check keeps every ad. For example, three SDK ads yield three sources in the same order.
     */
    private List<BigImageAdMaterial> filterAds(AdRequest3 request, List<NativeAdData> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        List<BigImageAdMaterial> filtered = new ArrayList<>(ads.size());
        for (NativeAdData ad : ads) {
            BigImageAdMaterial source = new FeedAdSource(ad);
            if (source.getMaterialType() != -1) {
                filtered.add(source);
            }
        }
        return filtered;
    }
}
