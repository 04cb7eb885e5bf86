/*
 * Runs one splash ad inside an activity and reports through SplashCallback when it shows and when
 * the splash should end. The owner calls createView first, then start, and forwards resume, pause
 * and destroy. start either loads an ad into the container or, when ads are off or the cold-start
 * cap is reached, schedules a finish after one second. Once the ad shows, an eight-second timer,
 * clicks, dismissal and the resumed flag decide when onSplashFinished runs.
 */
package android.shadow.branch.splash;

import android.app.Activity;
import android.content.Context;
import android.shadow.branch.AdLoader;
import android.shadow.branch.exposure.SplashExposureLimiter;
import android.view.View;
import android.widget.FrameLayout;

import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.SplashSource;
import com.fenvenex.shadow.mediation.listener.SplashListener;
import com.fenvenex.shadow.mediation.source.AdRequest;

public class SplashAdController {

    private FrameLayout adContainer;
    private Activity activity;
    private SplashCallback callback;
    private SplashAdConfig config;
    private SplashSource adLoader;
    private Runnable timeoutRunnable;
    private Runnable fallbackRunnable;
    private View placeholderView;
    private boolean timedOut;

    private boolean resumed = false;

    /**
     * Type 1 gets timeout 2400 and hotStart 1; type 0 and any other value get 3600 and 0; position
     * is open in every case.
     */
    public SplashAdController(Activity activity, SplashCallback callback, int splashType) {
        this.activity = activity;
        this.callback = callback;
        config = new SplashAdConfig();
        config.type = splashType;
        if (splashType == 0) {
            config.position = "open";
            config.timeout = 3600;
            config.hotStart = "0";
        } else if (splashType == 1) {
            config.position = "open";
            config.timeout = 2400;
            config.hotStart = "1";
        } else {
            config.position = "open";
            config.timeout = 3600;
            config.hotStart = "0";
        }
    }

    /**
     * Must run before start, because loadAd places the ad in adContainer and showPlaceholder uses
     * the view found here.
     */
    public View createView() {
        View splashView = View.inflate(activity, R.layout.an, null);
        adContainer = splashView.findViewById(R.id.vs);
        placeholderView = splashView.findViewById(R.id.ix);
        return splashView;
    }

    public void showPlaceholder() {
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public void start() {
        if (shouldLoadAd()) {
            loadAd();
        } else {
            scheduleFallback();
        }
    }

    private boolean shouldLoadAd() {
        return isAdEnabled() && !PollingConfig.isAdDisabled();
    }

    /**
     * Only type 0 is capped by SplashExposureLimiter; other types, and a null config, always pass
     * this check.
     */
    private boolean isAdEnabled() {
        if (config == null) {
            return true;
        }
        if (config.type == 0) {
            return SplashExposureLimiter.canShowSplash();
        }
        return true;
    }

    private void loadAd() {
        adLoader = AdLoader.getSource(config.position);
        AdRequest adRequest = config.buildRequest();
        // The request is sized to the full screen and tagged open for type 0, openhot for any
        // other type.
        adRequest.setWidth(ScreenUtils.getScreenWidth((Context) activity));
        adRequest.setHeight(ScreenUtils.getScreenHeight(activity));
        adRequest.putParam("gametype", (config.type == 0) ? "open" : "openhot");
        adLoader.loadAndShow(activity, adContainer, adRequest, new SplashAdListener());
    }

    private void scheduleFallback() {
        fallbackRunnable = new Runnable() {
            @Override
            public void run() {
                finishSplash();
            }
        };
        MainHandler.get().postDelayed(fallbackRunnable, 1000);
    }

    /**
     * Started only when the ad shows; after 8000 ms it sets timedOut, which makes later clicks and
     * dismissals do nothing, and asks tryFinish to end the splash.
     */
    private void scheduleTimeout() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                timedOut = true;
                tryFinish();
            }
        };
        MainHandler.get().postDelayed(timeoutRunnable, 8000);
    }

    private void cancelTimeout() {
        MainHandler.get().removeCallbacks(timeoutRunnable);
    }

    /**
     * resumed is true between the activity's resume and pause; a resume while it is already true,
     * for example one set by tryFinish, goes to tryFinish and ends the splash.
     */
    public void resume() {
        if (resumed) {
            tryFinish();
        } else {
            resumed = true;
        }
    }

    public void pause() {
        resumed = false;
    }

    /**
     * Ends the splash now if the activity is resumed; otherwise it sets the flag, so a timeout
     * firing while paused leaves resumed true and the next resume finishes through this method.
     */
    private void tryFinish() {
        if (resumed) {
            finishSplash();
        } else {
            resumed = true;
        }
    }

    /**
     * Removes a pending fallback so it does not call back after the owner is destroyed.
     */
    public void destroy() {
        if (fallbackRunnable != null) {
            MainHandler.get().removeCallbacks(fallbackRunnable);
            fallbackRunnable = null;
        }
    }

    private void finishSplash() {
        callback.onSplashFinished();
    }

    class SplashAdListener implements SplashListener {
        @Override
        public void onLoadFailed() {
            finishSplash();
        }

        @Override
        public void onAdShow() {
            callback.onSplashShown();
            scheduleTimeout();
        }

        @Override
        public void onShowFailed() {
            finishSplash();
        }

        @Override
        public void onAdClick() {
            // Once timed out, clicks are ignored, because the timeout has already called
            // tryFinish.
            if (!timedOut) {
                cancelTimeout();
                tryFinish();
            }
        }

        @Override
        public void onAdExposure() {
        }

        @Override
        public void onAdDismiss() {
            if (!timedOut) {
                cancelTimeout();
                finishSplash();
            }
        }
    }

    public interface SplashCallback {
        void onSplashFinished();

        void onSplashShown();
    }
}
