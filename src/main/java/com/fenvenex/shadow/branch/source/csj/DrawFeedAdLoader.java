/*
 * Loads draw-style feed ads from the ad SDK for a mediation request and hands them back as
 * DrawFeedAdSource materials. load builds an AdSlot from the request's code id, ad count and
 * orientation plus a fixed 1080x1920 accepted image size, then asks a fresh TTAdNative from the
 * AdSdkManager to load. The SDK listener sends failures to callback.onError and passes results
 * through wrapDrawAds to callback.onLoaded.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class DrawFeedAdLoader implements AdLoader<DrawFeedAdSource> {
    private AdSdkManager adManager;

    public DrawFeedAdLoader(AdSdkManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void load(Context context, AdRequest3 request, LoadCallback<DrawFeedAdSource> callback) {
        TTAdNative ttAdNative = adManager.getAdManager().createAdNative(context);

        String codeId = request.codeId;
        int imageWidth = 1080;
        int imageHeight = 1920;
        boolean supportDeepLink = true;
        int adCount = request.adCount;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(imageWidth, imageHeight)
                .setSupportDeepLink(supportDeepLink)
                .setAdCount(adCount)
                .setOrientation(request.orientation == 2 ? 2 : 1)
                .build();
        ttAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The same code and message fill both the inner AdLoadError and the
                // LoadMaterialError that wraps it.
                AdLoadError error = new AdLoadError(code, message);
                LoadMaterialError materialError = new LoadMaterialError(code, message, error);
                callback.onError(materialError);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // onLoaded can receive null here when the SDK returns no ads.
                List<DrawFeedAdSource> materials = wrapDrawAds(request, ads);
                callback.onLoaded(materials);
            }
        });
    }

    private List<DrawFeedAdSource> wrapDrawAds(AdRequest3 request, List<TTDrawFeedAd> ads) {
        // Returns null, not an empty list, for a null or empty SDK list, so callers of onLoaded
        // must handle null.
        if (ads == null || ads.isEmpty()) {
            return null;
        }

        List<DrawFeedAdSource> result = new ArrayList<>(ads.size());
        for (TTDrawFeedAd ttFeedAd : ads) {
            DrawFeedAdSource material = new DrawFeedAdSource(ttFeedAd);
            // DrawFeedAdSource.getMaterialType always returns 15, so with the current source this
            // check keeps every ad.
            if (material.getMaterialType() != -1) {
                result.add(material);
            }
        }
        return result;
    }
}
