/*
 * Requests native ads for a code id and hands the usable ones to the LoadCallback as GdtNativeAd
 * wrappers. The SDK listener filters the returned data and reports an empty result as error 7. Two
 * or more ads pass straight through. A single ad of pattern type 2 is reported only after its
 * video is preloaded, with error 9 if caching fails, while other single ads are reported at once.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.mediation.api.AdLoader;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.AdRequest3;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeAdLoader implements AdLoader<GdtNativeAd> {

    @Override
    public void load(Context context, AdRequest3 request, LoadCallback<GdtNativeAd> callback) {
        NativeUnifiedAD adManager = new NativeUnifiedAD(context, request.codeId, new NativeADUnifiedListener() {

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // filterValidAds returns null for a null or empty SDK list, and an empty list when
                // every ad is classified -1; both cases lead to error 7.
                final List<GdtNativeAd> filteredList = filterValidAds(list, request);
                if (filteredList == null || filteredList.isEmpty()) {
                    callback.onError(new AdLoadError(7, "no data back!"));
                } else if (filteredList.size() > 1) {
                    callback.onLoaded(filteredList);
                } else {
                    NativeUnifiedADData adData = filteredList.get(0).getAdData();
                    if (adData.getAdPatternType() == 2) {
                        adData.preloadVideo(new VideoPreloadListener() {
                            @Override
                            public void onVideoCached() {
                                callback.onLoaded(filteredList);
                            }

                            @Override
                            public void onVideoCacheFailed(int errorCode, String message) {
                                callback.onError(new AdLoadError(9, "video cache failed!"));
                            }
                        });
                    } else {
                        callback.onLoaded(filteredList);
                    }
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // SDK load failures use code 5 and carry the SDK's message.
                callback.onError(new AdLoadError(5, adError.getErrorMsg()));
            }
        });
        adManager.setBrowserType(BrowserType.Inner);
        // Requests request.adCount ads after the browser type is set; every ad the listener
        // receives goes through the filter.
        adManager.loadData(request.adCount);
    }

    private List<GdtNativeAd> filterValidAds(List<NativeUnifiedADData> data, AdRequest3 request) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<GdtNativeAd> adList = new ArrayList<>();
        for (NativeUnifiedADData nativeData : data) {
            GdtNativeAd gdtNativeAd = new GdtNativeAd(nativeData);
            // The wrapper is built to classify the ad, and the same object is kept, so each ad
            // gets exactly one wrapper.
            if (gdtNativeAd.getMaterialType() != -1) {
                adList.add(gdtNativeAd);
            }
        }
        return adList;
    }

}
