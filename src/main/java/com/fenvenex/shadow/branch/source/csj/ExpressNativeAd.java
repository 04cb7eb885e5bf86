/*
 * Wraps a rendered TTNativeExpressAd as a NativeAdSource whose view is the one the SDK drew. Its
 * info comes from ExpressAdParser, so only the image mode is known. bindView attaches the SDK's
 * interaction callbacks and forwards clicks and shows to the source's event listener; the view is
 * not put into the container here.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.NativeAdSource;

import java.util.List;

/**
 * A CSJ express native ad: the SDK has drawn it into its own view (the placement view), which is
 * shown in place of a picture.
 */
public class ExpressNativeAd extends NativeAdSource {
    private final TTNativeExpressAd expressAd;
    private final View placementView;

    public ExpressNativeAd(TTNativeExpressAd expressAd, View placementView) {
        super(ExpressAdParser.parse(expressAd));
        this.expressAd = expressAd;
        this.placementView = placementView;
    }

    @Override
    public View createView(Context context) {
        // Returns the same SDK-drawn view on every call and ignores the context, so the view can
        // have only one parent at a time.
        return placementView;
    }

    @Override
    public void bindView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                         View closeView, AdShowCallback callback) {
        // The container, click, creative and close views are not used. The SDK handles clicks
        // inside its own view, and this call replaces any interaction listener set on the ad
        // during loading.
        setSourceListener(new AdSource.AdSourceListener(this, callback));
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // The show is recorded before listeners hear of it, and it is recorded even when
                // no event listener is set.
                recordShow();
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }

            @Override
            public void onAdDismiss() {
            }
        });
    }

    /** -1 (dropped by the loader) when the SDK drew no view. */
    @Override
    public int getMaterialType() {
        return placementView == null ? -1 : expressAd.getImageMode();
    }
}
