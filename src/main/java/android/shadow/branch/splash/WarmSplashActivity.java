/*
 * Full-screen activity shown when the app returns to the foreground, hosting a type 1 splash ad
 * followed by an interstitial from InsertAdManager. With showWarmAd true it runs the
 * SplashAdController and forwards lifecycle calls to it; otherwise it goes straight to the
 * interstitial. When the interstitial closes, the activity finishes with a custom transition.
 */
package android.shadow.branch.splash;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.common.helper.InsertAdManager;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;

public class WarmSplashActivity extends BaseActivity implements SplashAdController.SplashCallback {

    private SplashAdController splashController;
    private boolean showWarmAd;
    boolean splashStarted;

    @Override
    public boolean allowWarmSplash() {
        return false;
    }

    @Override
    protected boolean shouldApplyStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // since requestWindowFeature must come before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Defaults to true when the extra is missing.
        showWarmAd = getIntent().getBooleanExtra("showWarmAd", true);
        splashController = new SplashAdController(this, this, 1);
        View splashView = splashController.createView();
        splashView.setBackgroundResource(R.drawable.e6);
        setContentView(splashView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 预加载插屏广告
        InsertAdManager.getInstance().preloadAds();
        if (showWarmAd) {
            splashController.start();
        } else {
            splashView.setBackgroundResource(R.color.lb);
            showSplashAd();
        }
    }

    @Override
    protected void onResume() {
        // Lifecycle calls reach the controller only in the splash path; with showWarmAd false the
        // controller is built but never started.
        if (splashController != null && showWarmAd) {
            splashController.resume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashController != null && showWarmAd) {
            splashController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashController != null && showWarmAd) {
            splashController.destroy();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.m,
                R.anim.n);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed, so it does not close this screen; other keys get the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSplashFinished() {
        // A splash end that arrives after the activity is destroyed is dropped.
        if (isActivityDestroyed()) {
            return;
        }
        showSplashAd();
    }

    @Override
    public void onSplashShown() {

    }

    private void showSplashAd() {
        // splashStarted makes the interstitial request happen only once, whether it comes from
        // onCreate or from onSplashFinished.
        if (splashStarted) {
            return;
        }
        splashStarted = true;
        // Posting to the main handler shows the interstitial on a later main-thread pass, not
        // inside onCreate or the splash callback.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                InsertAdManager.getInstance().showAd(WarmSplashActivity.this, new AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // When the interstitial appears, the placeholder view in the splash layout
                        // is made visible.
                        if (splashController != null) {
                            splashController.showPlaceholder();
                        }
                    }

                    @Override
                    public void onAdClick() {
                    }

                    @Override
                    public void onAdClose() {
                        // 插屏广告关闭，退出开屏页
                        finish();
                    }
                });
            }
        });
    }
}
