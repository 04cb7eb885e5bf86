/*
 * Shows a Baidu splash ad in a given container and turns the SDK's listener events into
 * SplashCallback calls. The closed flag, set through markClosed, silences the present, dismiss,
 * click and onAdFailed calls, while onAdLoaded and onError still fire. Dismissal, failure and
 * landing-page close all call releaseAd, which destroys the SDK ad and empties and forgets the
 * container.
 */
package com.fenvenex.shadow.branch.source.baidu;

import android.app.Activity;
import android.view.ViewGroup;

import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashLpCloseListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.SplashCallback;
import com.fenvenex.shadow.mediation.api.SplashSource;
import com.fenvenex.shadow.mediation.source.AdRequest3;
import com.fenvenex.shadow.mediation.source.SplashMaterialAd;

public class BaiduSplashSource implements SplashSource {
    @Override
    public void markClosed() {
        closed = true;
    }

    private boolean closed;

    private ViewGroup container;
    private SplashAd splashAd;

    @Override
    public void show(Activity activity, AdRequest3 adRequest, ViewGroup container, SplashCallback splashCallback) {
        this.container = container;
        SplashLpCloseListener splashLpCloseListener = new SplashLpCloseListener() {
            @Override
            public void onADLoaded() {

            }

            @Override
            public void onAdPresent() {
                // The material is built and reported as loaded before the closed check, so a
                // closed source still delivers onAdLoaded but not onAdPresent; with no callback it
                // stays null.
                SplashMaterialAd splashMaterialAd = null;
                if (splashCallback != null) {
                    splashMaterialAd = new SplashMaterialAd(BaiduSplashInfoMapper.toAdInfo(splashAd)) {
                        // Status listeners are accepted and dropped, so the splash material never
                        // reports download state.
                        @Override
                        public void addStatusListener(AdStatusListener l) {

                        }
                    };
                    splashCallback.onAdLoaded(splashMaterialAd);
                }
                if (closed) {
                    return;
                }
                if (splashCallback != null) {
                    splashCallback.onAdPresent(BaiduSplashSource.this.container, splashMaterialAd);
                }
            }

            @Override
            public void onAdDismissed() {
                releaseAd();
                if (closed) {
                    return;
                }
                if (splashCallback != null) {
                    splashCallback.onAdDismissed();
                }
            }

            @Override
            public void onAdFailed(String message) {
                releaseAd();
                if (splashCallback != null) {
                    splashCallback.onError(-1, message);
                }
                if (closed) {
                    return;
                }
                if (splashCallback != null) {
                    splashCallback.onAdFailed();
                }
            }

            @Override
            public void onLpClosed() {
                releaseAd();
            }

            @Override
            public void onAdClick() {
                if (closed) {
                    return;
                }
                if (splashCallback != null) {
                    splashCallback.onAdClicked();
                }
            }
        };
        // Old views are cleared first; the request is made by constructing the SplashAd, with no
        // separate load call in this class, and the reference is kept for releaseAd.
        container.removeAllViews();
        splashAd = new SplashAd(activity, container, splashLpCloseListener,
                adRequest.codeId, true, null, 4200, true, true);
    }

    /**
     * Nulls each reference after use, so a second call, such as a landing-page close after
     * dismissal, does nothing.
     */
    private void releaseAd() {
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
    }
}
