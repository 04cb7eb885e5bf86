package com.baidu.mobads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.vo.XAdInstanceInfo;

import java.util.UUID;

import adstandin.PlainAd;

/**
 * Stand-in for the Baidu union ad SDK's splash (the SDK can't be had here): loads as soon as it
 * is made and puts a placeholder into the container (or fails before the app id is set or without
 * a placement id); it is dismissed after {@link PlainAd#SPLASH_MS}, and a tap on it is a click.
 * Its ad is in the private field "a" (the splash product), whose field "d" holds the ad data,
 * where the app reads them.
 */
public class SplashAd {
    private final Product a;
    private final Runnable dismiss;
    private boolean destroyed;

    public SplashAd(Context context, final ViewGroup container, final SplashLpCloseListener listener, String placeId,
                    boolean canClick, RequestParameters parameters, int timeoutMs, boolean displayDownloadInfo,
                    boolean popDialogIfDownload) {
        a = new Product(new XAdInstanceInfo("百青藤开屏示例广告", "百青藤的一条开屏示例广告",
                PlainAd.imageUrl(context), UUID.randomUUID().toString()));
        dismiss = () -> {
            if (!destroyed) {
                listener.onAdDismissed();
            }
        };
        final boolean ok = AdView.isRegistered() && !TextUtils.isEmpty(placeId);
        final View view = PlainAd.adView(context, "百青藤开屏示例广告");
        if (canClick) {
            view.setOnClickListener(v -> listener.onAdClick());
        }
        PlainAd.post(() -> {
            if (destroyed) {
                return;
            }
            if (!ok) {
                listener.onAdFailed(AdView.isRegistered() ? "广告位id为空" : "未设置appsid");
                return;
            }
            listener.onADLoaded();
            container.addView(view);
            listener.onAdPresent();
            PlainAd.postDelayed(dismiss, PlainAd.SPLASH_MS);
        });
    }

    public void destroy() {
        destroyed = true;
        PlainAd.cancel(dismiss);
    }

    /** The loaded splash; its ad data is in the field "d". */
    private static class Product {
        @SuppressWarnings("unused")
        private final XAdInstanceInfo d;

        Product(XAdInstanceInfo d) {
            this.d = d;
        }
    }
}
