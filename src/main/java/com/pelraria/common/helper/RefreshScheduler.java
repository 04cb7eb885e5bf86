package com.pelraria.common.helper;

import android.content.Context;
import com.pelraria.common.reminder.StepNotifyManager;
import com.pelraria.lib.common.utils.MainHandler;

/**
 * Rotates the step notification to its next promotion entry after a delay; a new schedule
 * replaces the pending one.
 */
public class RefreshScheduler {
    private static final RefreshScheduler INSTANCE = new RefreshScheduler();

    private Runnable pending;

    public static RefreshScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(final Context context, long delayMillis) {
        if (pending != null) {
            MainHandler.get().removeCallbacks(pending);
        }
        pending = new Runnable() {
            @Override
            public void run() {
                StepNotifyManager.updateStepNotification(context, true);
            }
        };
        MainHandler.get().postDelayed(pending, delayMillis);
    }
}
