package com.pelraria.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelraria.common.reminder.StepNotifyManager;

/**
 * Rotates the step notification to its next promotion entry after a delay; a new schedule
 * replaces the pending one.
 */
public class RefreshScheduler {
    private static final RefreshScheduler INSTANCE = new RefreshScheduler();

    private Handler handler;
    private Runnable pending;

    public static RefreshScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final Context context, long delayMillis) {
        if (pending != null) {
            handler.removeCallbacks(pending);
        }
        handler = new Handler(Looper.getMainLooper());
        pending = new Runnable() {
            @Override
            public void run() {
                StepNotifyManager.updateStepNotification(context, true);
            }
        };
        handler.postDelayed(pending, delayMillis);
    }
}
