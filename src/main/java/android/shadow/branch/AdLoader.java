/*
 * Static entry points for loading ad material. The three typed load methods all forward their
 * arguments to AdHelper.loadNativeAd and differ only in the material type the listener expects.
 * loadInsertMaterial and loadBigImageMaterial are aliases for loadDrawAd and loadNativeAd. The
 * remaining methods build their own requests and go straight to the AdMediation source registry,
 * so MediationBootstrap.init must have run before any of them is called.
 */
package android.shadow.branch;

import android.text.TextUtils;

import com.android.ads.util.AdHelper;
import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.AdSource;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;

public class AdLoader {

    public static void loadNativeAd(String key, boolean useCache, AdRequest request, AdLoadListener<BigImageAdMaterial> listener) {
        AdHelper.loadNativeAd(key, useCache, request, listener);
    }

    public static void loadVideoAd(String key, boolean useCache, AdRequest request, AdLoadListener<VideoAdMaterial> listener) {
        // Video and draw loads go through the same AdHelper.loadNativeAd call as native loads;
        // only the listener's generic type differs.
        AdHelper.loadNativeAd(key, useCache, request, listener);
    }

    public static void loadDrawAd(String key, boolean useCache, AdRequest request, AdLoadListener<AdMaterial> listener) {
        AdHelper.loadNativeAd(key, useCache, request, listener);
    }

    /** The interstitial load as InsertAdManager calls it (see {@link #loadDrawAd}). */
    public static void loadInsertMaterial(String key, boolean useCache, AdRequest request, AdLoadListener<AdMaterial> listener) {
        loadDrawAd(key, useCache, request, listener);
    }

    /** The big-image load as InsertAdManager calls it (see {@link #loadNativeAd}). */
    public static void loadBigImageMaterial(String key, boolean useCache, AdRequest request, AdLoadListener<BigImageAdMaterial> listener) {
        loadNativeAd(key, useCache, request, listener);
    }

    public static AdSource getSource(String source) {
        // Looks up a source by name in the global registry that the registrars fill in
        // MediationBootstrap.
        return AdMediation.getSourceRegistry().getSource(source);
    }

    /**
     * Warms the "bignormal" slot with ad type 1. The listener returns false and ignores errors, so
     * nothing is delivered to callers; the call only triggers the registry's preload.
     */
    public static void preloadBigNormal(String gameScene) {
        AdRequest request = new AdRequest();
        request.setSlotType("bignormal");
        if (!TextUtils.isEmpty(gameScene)) {
            request.putParam("gametype", gameScene);
        }
        request.setAdType(1);

        AdMediation.getSourceRegistry().preload("bignormal", request, new AdLoadListener<BigImageAdMaterial>() {
            @Override
            public boolean onLoaded(BigImageAdMaterial material) {
                return false;
            }

            @Override
            public void onError(LoadMaterialError error) {

            }
        });
    }

    /**
     * The raw AdLoadListener type lets the VideoAdMaterial be passed on without a type check.
     * Unlike preloadBigNormal, gametype is put even when it is null or empty. The inner listener
     * returns false no matter what the outer listener returns, and a null listener makes the load
     * fire-and-forget.
     */
    public static void loadRewardVideo(String gameType, final AdLoadListener listener) {
        AdRequest request = new AdRequest();
        request.setSlotType("rewardvideonormal");
        request.putParam("gametype", gameType);
        request.setAdType(2);
        AdMediation.getSourceRegistry().load("rewardvideonormal", request, new AdLoadListener<VideoAdMaterial>() {
            @Override
            public boolean onLoaded(VideoAdMaterial material) {
                if (listener != null) {
                    listener.onLoaded(material);
                }
                return false;
            }

            @Override
            public void onError(LoadMaterialError error) {
                if(listener != null) {
                    listener.onError(error);
                }
            }
        });
    }
}
