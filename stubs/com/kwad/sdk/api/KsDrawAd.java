package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import adstandin.PlainAd;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's draw (vertical video) ad (the SDK can't be had here):
 * its own placeholder view reports the show once on screen and its clicks.
 */
public class KsDrawAd {
    private AdInteractionListener listener;
    private View drawView;

    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = PlainAd.adView(context, "快手示例视频广告");
            drawView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
            PlainAd.whenShown(drawView, () -> {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onVideoPlayStart();
                }
            });
        }
        return drawView;
    }

    public void setBidEcpm(int ecpm) {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public int getECPM() {
        return 0;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
