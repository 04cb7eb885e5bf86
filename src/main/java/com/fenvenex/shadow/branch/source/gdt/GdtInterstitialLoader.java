/*
 * Loads one interstitial ad on the main thread and reports it to the LoadCallback as a one-item
 * material list. load posts a task that checks that the SDK's top activity is alive, creates the
 * SDK ad with a listener, and starts loading. The listener then turns a received ad into a
 * GdtInterstitialAd and routes later exposure, click and close callbacks into that wrapper. A
 * Holder links the listener to the ad and the wrapper, because the anonymous listener is built
 * before the ad reference exists.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.ArrayList;
import java.util.List;

public class GdtInterstitialLoader implements AdLoader<AdMaterial> {

    /**
     * Mutable box shared with the anonymous listener: ad is assigned only after the SDK
     * constructor returns, and handler only in onADReceive, so callbacks that arrive earlier see
     * null fields.
     */
    private static class Holder {

        private UnifiedInterstitialAD ad;

        private GdtInterstitialAd handler;
    }

    @Override
    public void load(Context context, AdRequest3 request, LoadCallback<AdMaterial> callback) {
        // Loading runs on the main thread, ahead of already queued messages, so the callback is
        // always reached asynchronously.
        AdSdk.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                final Activity activity = AdSdk.getInstance().getTopActivity();
                if (activity == null || !AdSdk.getInstance().isActivityAlive(activity)) {
                    if (callback != null) {
                        // Every failure this loader reports uses error code -1; only the message
                        // differs.
                        LoadMaterialError error = new LoadMaterialError(-1, "activity not alive");
                        callback.onError(error);
                    }
                    return;
                }
                final Holder holder = new Holder();
                holder.ad = new UnifiedInterstitialAD(activity, request.codeId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // holder.ad is set as soon as the constructor returns, so it is null here
                        // only if the SDK reports receipt from inside its constructor.
                        if (holder.ad != null) {
                            List<AdMaterial> list = new ArrayList<>(1);
                            // The wrapper is kept in the holder so that the exposure, click and
                            // close callbacks below can forward to it.
                            holder.handler = createInterstitialAd(activity, holder.ad, request);
                            list.add(holder.handler);
                            callback.onLoaded(list);
                        } else {
                            LoadMaterialError error = new LoadMaterialError(-1, "unknown");
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // A null AdError falls back to the message "unknown".
                        String msg = adError == null ? "unknown" : adError.getErrorMsg();
                        LoadMaterialError error = new LoadMaterialError(-1, msg);
                        callback.onError(error);
                    }

                    @Override
                    public void onADOpened() {

                    }

                    @Override
                    public void onADExposure() {
                        // Events that arrive before onADReceive have no wrapper yet and are
                        // dropped.
                        if (holder.handler != null) {
                            holder.handler.onExposed();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if (holder.handler != null) {
                            holder.handler.onClicked();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        if (holder.handler != null) {
                            holder.handler.onClosed();
                        }
                    }
                });
                // Loading starts only after holder.ad is assigned, so onADReceive can find the ad.
                holder.ad.loadAD();
            }
        });

    }

    private GdtInterstitialAd createInterstitialAd(Activity activity, UnifiedInterstitialAD ad, AdRequest3 request) {
        // Wraps the loaded SDK ad together with the activity it was loaded in.
        return new GdtInterstitialAd(activity, ad);
    }

}
