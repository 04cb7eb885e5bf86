/*
 * Runs the launch screen: once the privacy and permission step reports ready, it preloads ads
 * through InsertAdManager and shows a splash ad. When the splash finishes, it shows one
 * interstitial ad and moves to MainActivity when that ad closes. The splash can be started from
 * the ready callback or from the permission result, and the contentPending flag lets only the
 * first of these build it. The splash controller is created in startSplash and then follows the
 * activity lifecycle. The "intent_tag" and "intent_url" extras from the launching intent are
 * copied to MainActivity, and ActivityNavigator.launchTab writes these same keys.
 */
package com.pelraria.busniess.welcome;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.shadow.branch.splash.SplashAdController;
import android.view.View;

import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.main.launch.PrivacyPermissionHelper;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.taskcenter.manager.TaskCenterManager;
import com.pelraria.busniess.welcome.startup.WelcomeHelper;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.common.helper.InsertAdManager;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.business.location.LocationHelper;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.xm.xmcommon.business.device.DeviceInfo;
import com.xm.xmlog.XmLogAgent;

public class WelcomeActivity extends BaseActivity implements SplashAdController.SplashCallback {

    private static final int PERMISSION_REQUEST = 1000;

    private SplashAdController splashController;
    private PendingLaunch pendingLaunch;
    private boolean launchScheduled;
    private boolean contentPending = true;
    boolean adRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before the MainActivity check, so the launch is reported even when this screen
        // closes at once.
        TaskCenterManager.getInstance().onAppLaunch();
        // If MainActivity is already on the activity stack, the screen closes without building any
        // splash.
        if (ActivityNavigator.isMainActivityRunning()) {
            finish();
            return;
        }
        PrivacyPermissionHelper.start(this, new PrivacyPermissionHelper.ReadyCallback() {
            @Override
            public void onPermissionsReady() {
                InsertAdManager.getInstance().preloadAds();
                startSplash();
            }
        });
    }

    private void startSplash() {
        // The flag is cleared before any view is built, so a second call from either the ready
        // callback or onRequestPermissionsResult does nothing.
        if (contentPending) {
            contentPending = false;
            splashController = new SplashAdController(this, this, 0);
            View splashView = splashController.createView();
            splashView.setFitsSystemWindows(true);
            setContentView(splashView);
            splashController.start();
            WelcomeHelper.onSplashStarted(this);
        }
    }

    private void copyLaunchExtras(final Intent target) {
        Intent source = getIntent();
        if (source == null) {
            return;
        }
        int tab = source.getIntExtra("intent_tag", 0);
        String url = source.getStringExtra("intent_url");
        // Extras are copied only for a positive tab, so a missing tag (default 0) drops the url as
        // well. Example: tag 3 with a null url copies tag 3 and a null url.
        if (tab > 0) {
            target.putExtra("intent_tag", tab);
            target.putExtra("intent_url", url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (splashController != null) {
            splashController.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (splashController != null) {
            splashController.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The controller stays null when the screen finished in onCreate or the splash never
        // started, which is why this method, onResume and onPause check for null first.
        if (splashController != null) {
            splashController.destroy();
        }
        // Takes the runnable off the main handler, if one was set, and drops the reference.
        if (pendingLaunch != null) {
            MainHandler.get().removeCallbacks(pendingLaunch);
            pendingLaunch = null;
        }
    }

    private void showInsertAd() {
        // The flag lets the interstitial be requested at most once, whichever caller reaches here
        // first.
        if (adRequested) return;
        adRequested = true;
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                InsertAdManager.getInstance().showAd(WelcomeActivity.this, new AdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        // Asks the splash controller to show its placeholder while the
                        // interstitial covers the screen.
                        if (splashController != null) {
                            splashController.showPlaceholder();
                        }
                    }
                    @Override public void onAdClick() {}
                    @Override
                    public void onAdClose() {
                        // MainActivity is started only from here, when the interstitial closes.
                        launchMain();
                    }
                });
            }
        });
    }

    private void launchMain() {
        Intent intent = new Intent(this, MainActivity.class);
        copyLaunchExtras(intent);
        startActivity(intent);
        // finish runs before overridePendingTransition so the custom animation covers both leaving
        // this screen and opening MainActivity.
        finish();
        overridePendingTransition(R.anim.m, R.anim.n);
    }

    @Override
    public void onSplashFinished() {
        // Ignores a late splash callback once the activity is finishing.
        if (isActivityFinished()) return;
        showInsertAd();
    }

    @Override
    public void onSplashShown() {}

    private void tryLaunch() {
        if (!launchScheduled && !isActivityFinished()) {
            launchScheduled = true;
            showInsertAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST) {
            // Looks for READ_PHONE_STATE in the result arrays and logs it if granted. The loop
            // stops at the first match whether or not it was granted.
            if (permissions.length > 0) {
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            XmLogAgent.getInstance().onPhoneStatePermissionGranted();
                        }
                        break;
                    }
                }
            }
            // Login, location and device info start only when every requested permission was
            // granted, but the splash starts either way.
            if (PermissionUtils.isAllGranted(grantResults)) {
                LoginManager.init();
                LocationHelper.getInstance().refresh();
                DeviceInfo.getInstance().collect(this);
            }
            startSplash();
        }
    }

    @Override public boolean shouldSkipSplash() { return false; }
    @Override protected boolean shouldApplyStatusBar() { return false; }
    @Override protected boolean shouldShowGlobalPopup() { return false; }

    class PendingLaunch implements Runnable {
        WelcomeActivity activity;

        @Override
        public void run() {
            activity.tryLaunch();
        }
    }
}
