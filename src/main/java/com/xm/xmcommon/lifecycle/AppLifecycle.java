package com.xm.xmcommon.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.xm.xmcommon.XmCommonAgent;

/**
 * Follows the app's activities to tell foreground from background, and starts a new use session
 * when the app returns after more than {@link #SESSION_GAP_MS} in the background (or first comes
 * up).
 */
public class AppLifecycle implements Application.ActivityLifecycleCallbacks {

    /** Background time after which a return to the foreground counts as a new session. */
    public static final long SESSION_GAP_MS = 30 * 1000L;

    private int startedCount;
    private boolean firstOpen = true;
    private long backgroundSince = -1;

    /** Told when the app comes to the foreground (isFirstOpen: first time in this process) and leaves it. */
    public interface Listener {
        void onForeground(Activity activity, boolean isFirstOpen);

        /** finishing: the app left because its last activity finished, not just hid. */
        void onBackground(Activity activity, boolean finishing);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ > 0) {
            return;
        }
        XmCommonAgent agent = XmCommonAgent.getInstance();
        boolean newSession = backgroundSince < 0 || System.currentTimeMillis() - backgroundSince > SESSION_GAP_MS;
        if (agent.getLifecycleListener() != null) {
            agent.getLifecycleListener().onForeground(activity, firstOpen);
        }
        if (agent.getForegroundCallback() != null) {
            agent.getForegroundCallback().onForeground();
        }
        if (newSession && agent.getSessionCallback() != null) {
            agent.getSessionCallback().onSessionEvent();
        }
        firstOpen = false;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount == 0 || --startedCount > 0) {
            return;
        }
        backgroundSince = System.currentTimeMillis();
        AppLifecycle.Listener listener = XmCommonAgent.getInstance().getLifecycleListener();
        if (listener != null) {
            listener.onBackground(activity, activity.isFinishing());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
