package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/**
 * Stand-in for the CSJ (Pangle) SDK's express ad (the SDK can't be had here): the SDK draws a
 * placeholder view; inline it reports the show once on screen, as an interstitial it is shown full
 * screen.
 */
public class TTNativeExpressAd {
    private final Context context;
    private AdInteractionListener listener;
    private View view;

    TTNativeExpressAd(Context context) {
        this.context = context;
    }

    public int getImageMode() {
        return 3;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Draws the ad; the listener hears onRenderSuccess with the view. */
    public void render() {
        if (view == null) {
            view = PlainAd.adView(context, "穿山甲示例广告");
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(v, 0);
                }
            });
            PlainAd.whenShown(view, () -> {
                if (listener != null) {
                    listener.onAdShow(view, 0);
                }
            });
        }
        PlainAd.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, 0, 0);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        PlainAd.showFullScreen(activity, "穿山甲示例广告", false, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onAdShow(null, 0);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked(null, 0);
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                if (listener != null) {
                    listener.onAdDismiss();
                }
            }
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
