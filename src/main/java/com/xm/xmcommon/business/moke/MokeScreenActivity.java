package com.xm.xmcommon.business.moke;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ellefen.android.lock.view.LockScreenView;
import com.ellefen.android.ui.BaiduLockView;
import com.ellefen.android.ui.ScreenSaverNormalView;
import com.ellefen.android.ui.ScreenSaverView;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.ConfigValues;

/**
 * The lock screen: shown over the keyguard once the screen turns off, it holds the lock page the
 * ad runtime's settings name ("moke_priority": 1 the screen saver, 2 the plain screen saver, 3 the
 * news page; any other value none) and passes it the host's calls.
 */
public class MokeScreenActivity extends Activity {

    private static MokeScreenActivity shown;
    private LockScreenView lockView;
    private BaiduLockView newsView;

    /**
     * The screen turned on or off: the lock screen on show is told; without one, the screen turning
     * off while the settings switch the lock screen on ("moke:1") starts it.
     */
    public static void onScreenStateChanged(Context context, boolean interactive) {
        if (shown != null) {
            shown.tellScreenState(interactive);
        } else if (!interactive && "1".equals(AdSdk.get().getConfig().getString("moke", ""))) {
            context.startActivity(new Intent(context, MokeScreenActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        ConfigValues config = AdSdk.get().getConfig();
        String priority = config.getString("moke_priority", "");
        if ("1".equals(priority)) {
            lockView = new ScreenSaverView(this);
        } else if ("2".equals(priority)) {
            lockView = new ScreenSaverNormalView(this);
        } else if ("3".equals(priority)) {
            newsView = new BaiduLockView(this);
            newsView.loadNews(config.getString("moke_news_source", ""));
        } else {
            finish();
            return;
        }
        setContentView(newsView != null ? newsView : (View) lockView);
        shown = this;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (lockView != null) {
            lockView.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (lockView != null) {
            lockView.onResume();
        } else if (newsView != null) {
            newsView.refreshTime();
            newsView.resumeNews();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (lockView != null) {
            lockView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (lockView != null) {
            lockView.onStop();
        } else if (newsView != null) {
            newsView.stopNews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shown == this) {
            shown = null;
        }
    }

    private void tellScreenState(boolean interactive) {
        if (lockView != null) {
            lockView.onScreenStateChanged(interactive);
        } else {
            newsView.onScreenStateChanged(interactive);
            if (!interactive) {
                newsView.onScreenOff();
            }
        }
    }
}
