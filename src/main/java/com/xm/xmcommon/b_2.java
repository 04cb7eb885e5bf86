package com.xm.xmcommon;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.xm.xmcommon.business.device.DeviceInfo;
import com.xm.xmcommon.business.moke.MokeScreenActivity;
import com.xm.xmcommon.business.moke.ScreenListener;
import com.xm.xmcommon.callback.OaidCallback;
import com.xm.xmcommon.core.XMCommon;
import com.xm.xmcommon.lifecycle.AppLifecycle;

/**
 * Entry of the common SDK: a() is the instance; a(app, config) starts it; a(context) tells it the
 * user agreed to the privacy policy.
 */
public class b_2 {
    private static final b_2 INSTANCE = new b_2();

    public static b_2 a() {
        return INSTANCE;
    }

    /**
     * Keeps the context and configuration and starts following the activities and the screen.
     * When the privacy policy was agreed to before, the device ids are read at once.
     */
    public void a(Application application, a_2 config) {
        XMCommon.init(application.getApplicationContext(), config);
        application.registerActivityLifecycleCallbacks(new AppLifecycle());
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MokeScreenActivity.onScreenStateChanged(context, Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
                ScreenListener listener = XmCommonAgent.getInstance().getScreenListener();
                if (listener == null) {
                    return;
                }
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    listener.onScreenOn();
                } else {
                    listener.onScreenOff();
                }
            }
        }, filter);
        if (config.privacyAgreed) {
            a(application);
        }
    }

    /**
     * The user agreed to the privacy policy: the OAID is read on the SDK's executor, then the OAID
     * callback is told on the main thread.
     */
    public void a(final Context context) {
        final Handler main = new Handler(Looper.getMainLooper());
        config().executor.execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo.getInstance().loadOaid(context.getApplicationContext());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        OaidCallback callback = XmCommonAgent.getInstance().getOaidCallback();
                        if (callback != null) {
                            callback.onOaidReady();
                        }
                    }
                });
            }
        });
    }

    private static a_2 config() {
        return XMCommon.getConfig();
    }
}
