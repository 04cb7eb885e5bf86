/*
 * Loads standard feed ads from the SDK and returns them as BigImageAdMaterial objects backed by
 * FeedAdSource. load sets a fixed 228x150 accepted image size plus the request's code id and ad
 * count, then passes an SDK listener that forwards failures to callback.onError and results
 * through wrapFeedAds to callback.onLoaded. Unlike the draw loader, no orientation is set on the
 * slot.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader implements AdLoader<BigImageAdMaterial> {
    private AdSdkManager adManager;

    public FeedAdLoader(AdSdkManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void load(Context context, AdRequest3 request, LoadCallback<BigImageAdMaterial> callback) {
        TTAdNative ttAdNative = adManager.getAdManager().createAdNative(context);

        String codeId = request.codeId;
        int imageWidth = 228;
        int imageHeight = 150;
        boolean supportDeepLink = true;
        int adCount = request.adCount;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setSupportDeepLink(supportDeepLink)
                .setAdCount(adCount)
                .build();
        ttAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The SDK code and message are kept twice: in the AdLoadError cause and in the
                // LoadMaterialError itself.
                AdLoadError error = new AdLoadError(code, message);
                LoadMaterialError materialError = new LoadMaterialError(code, message, error);
                callback.onError(materialError);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // onLoaded receives null when the SDK returned no ads.
                List<BigImageAdMaterial> materials = wrapFeedAds(request, ads);
                callback.onLoaded(materials);
            }
        });
    }

    private List<BigImageAdMaterial> wrapFeedAds(AdRequest3 request, List<TTFeedAd> ads) {
        // null, not an empty list, when the SDK gives no ads.
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        List<BigImageAdMaterial> result = new ArrayList<>(ads.size());
        for (TTFeedAd ttFeedAd : ads) {
            BigImageAdMaterial material = new FeedAdSource(ttFeedAd);
            // Drops ads whose image mode FeedAdSource does not map, since getMaterialType returns
            // -1 for those; an ad with mode 7 is left out while one with mode 5 is kept.
            if (material.getMaterialType() != -1) {
                result.add(material);
            }
        }
        // Can be empty if every ad was dropped, which differs from the null returned for no ads at
        // all.
        return result;
    }
}
