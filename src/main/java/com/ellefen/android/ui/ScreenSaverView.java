/*
 * Hosts a ScreenSaverContentView as the lock-screen view, relaying resume, pause, screen-state and
 * power changes to it. A power receiver is registered when the view is attached to a window and
 * unregistered when it is detached, and the field tracks whether one is live. unlock disables the
 * keyguard through the SDK context and then finishes the Activity that built this view, so
 * construction needs an Activity context.
 */
package com.ellefen.android.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ellefen.android.lock.view.LockScreenView;
import com.ellefen.android.device.DeviceStateUtil;
import com.fenvenex.shadow.base.AdSdk;

public class ScreenSaverView extends BaseLockView implements LockScreenView {

    private Activity activity;
    private PowerReceiver receiver;
    private ScreenSaverContentView contentView;

    public ScreenSaverView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        activity = (Activity) context;
        contentView = new ScreenSaverContentView(activity);
        // This view becomes the content view's callback, and the content view is the only child
        // added.
        contentView.setCallback(this);
        addView(contentView);
    }

    @Override
    public void onPowerConnected() {
        contentView.onPowerConnected();
    }

    @Override
    public void onPowerDisconnected() {
        contentView.onPowerDisconnected();
    }

    @Override
    public void onResume() {
        contentView.onResume();
    }

    @Override
    public void onPause() {
        contentView.onPause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only when no receiver is held, so repeated attaches do not register twice.
        if (receiver == null) {
            receiver = new PowerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiver != null) {
            // The field is reset so that the next attach can register again.
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public void unlock() {
        DeviceStateUtil.disableKeyguard2(AdSdk.get().getContext());
        activity.finish();
    }

    @Override
    public void onScreenStateChanged(boolean interactive) {
        contentView.onScreenStateChanged(interactive);
    }

    /**
     * Both start and stop are empty, because only resume and pause are passed on.
     */
    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    private class PowerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                ScreenSaverView.this.onPowerConnected();
            } else {
                ScreenSaverView.this.onPowerDisconnected();
            }
        }
    }
}
