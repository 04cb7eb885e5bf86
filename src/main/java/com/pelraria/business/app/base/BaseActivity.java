package com.pelraria.business.app.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.pelraria.business.permission.PermissionManager;

/**
 * Base of the app's screens. Gives subclasses {@link #context} and {@link #activity} (both this
 * screen), page-state checks, and hooks a screen overrides to opt out of app-wide behaviour.
 * Runtime-permission results are passed on to PermissionManager.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected Context context;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        activity = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    // ---- Page state ----

    /**
     * True once the screen is finishing or destroyed; no UI work should start then.
     */
    public boolean isFinishingOrDestroyed() {
        return isFinishing() || isDestroyed();
    }

    public boolean isActivityFinished() {
        return isFinishingOrDestroyed();
    }

    public boolean isActivityDestroyed() {
        return isFinishingOrDestroyed();
    }

    public boolean isPageFinished() {
        return isFinishingOrDestroyed();
    }

    public boolean isPageDestroyed() {
        return isFinishingOrDestroyed();
    }

    // ---- Hooks ----

    /**
     * Whether the warm splash may cover this screen when the app returns to the foreground
     * (read by WarmSplashLauncher). The same hook as {@link #shouldSkipSplash()}, the name the
     * launch screen overrides.
     */
    public boolean allowWarmSplash() {
        return shouldSkipSplash();
    }

    /**
     * Whether the warm splash may cover this screen (see {@link #allowWarmSplash()}).
     */
    public boolean shouldSkipSplash() {
        return true;
    }

    /** Whether the app's status-bar styling applies to this screen. */
    protected boolean shouldApplyStatusBar() {
        return true;
    }

    /** Whether the app's status-bar colour applies to this screen. */
    protected boolean applyStatusBarColor() {
        return true;
    }

    /** Whether the app's status-bar text style applies to this screen. */
    protected boolean enableStatusBarStyle() {
        return true;
    }

    /** Whether this screen can be closed with a swipe. */
    protected boolean canSwipeBack() {
        return true;
    }

    /** Whether app-wide popups may show over this screen. */
    protected boolean shouldShowGlobalPopup() {
        return true;
    }
}
