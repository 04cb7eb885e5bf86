/*
 * Loads one express native ad from the SDK, sized from the request's express width and height.
 * load converts that size with dpToPx, builds an AdSlot and hands loading to an
 * ExpressAdLoadListener that reports to the callback. That listener reaches the private
 * wrapExpressAds through wrapLoadedAds to turn SDK ads into ExpressNativeAd objects bound to a
 * placement view.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdRequest3;

import java.util.ArrayList;
import java.util.List;

public class ExpressNativeAdLoader implements AdLoader<ExpressNativeAd> {
    private AdSdkManager adManager;

    public ExpressNativeAdLoader(AdSdkManager adManager) {
        this.adManager = adManager;
    }

    // Lets the load listener wrap the ads it receives.
    static List<ExpressNativeAd> wrapLoadedAds(ExpressNativeAdLoader loader, AdRequest3 request, List<TTNativeExpressAd> expressAds, View placementView) {
        return loader.wrapExpressAds(request, expressAds, placementView);
    }

    @Override
    public void load(Context context, AdRequest3 request, LoadCallback<ExpressNativeAd> callback) {
        TTAdNative ttAdNative = adManager.getAdManager().createAdNative(context);

        String codeId = request.codeId;
        // The request's express size passes through dpToPx before reaching the slot, so
        // expressWidth and expressHeight are treated as dp values.
        float expressWidth = AdSdk.getInstance().dpToPx(context, request.expressWidth);
        float expressHeight = AdSdk.getInstance().dpToPx(context, request.expressHeight);

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .build();

        ttAdNative.loadNativeExpressAd(adSlot, new ExpressAdLoadListener(this, callback, request));
    }

    private List<ExpressNativeAd> wrapExpressAds(AdRequest3 request, List<TTNativeExpressAd> expressAds, View placementView) {
        // Returns null, not an empty list, when there are no ads.
        if (expressAds == null || expressAds.isEmpty()) {
            return null;
        }

        List<ExpressNativeAd> ads = new ArrayList<>(expressAds.size());
        for (TTNativeExpressAd expressAd : expressAds) {
            // Every wrapped ad shares the same placementView.
            ExpressNativeAd ad = new ExpressNativeAd(expressAd, placementView);
            if (ad.getMaterialType() != -1) {
                ads.add(ad);
            }
        }
        return ads;
    }
}
