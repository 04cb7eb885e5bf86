/*
 * Decides when a return to the foreground opens WarmSplashActivity. lifecycleCallback stores the
 * time of each move to the background and, on each move to the foreground, passes the activity to
 * onAppForeground; both steps skip activities whose simple names are in the excluded set. A launch
 * needs a BaseActivity that allows warm splash, a stored background time, and either a warm ad
 * that may show or an interstitial that is ready.
 */
package android.shadow.branch.splash;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.shadow.branch.exposure.SplashExposureLimiter;

import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.core.ActivityStack;
import com.pelraria.common.helper.InsertAdManager;
import com.fenvenex.xm.XMMarker;

import java.util.HashSet;
import java.util.Set;

public class WarmSplashLauncher {

    private static long lastBackgroundTime;
    /**
     * Entries match by simple class name only, so any class with one of these names is excluded,
     * whatever its package.
     */
    private static final Set<String> warmExcludedActivities = new HashSet<>();

    static {
        // 以下 Activity 不触发热启动
        warmExcludedActivities.add("MokeScreenActivity");
        warmExcludedActivities.add("ADCompatActivity");
        warmExcludedActivities.add("PortraitADCompatActivity");
        warmExcludedActivities.add("SmartSurfaceActivity");
        warmExcludedActivities.add("SmartCleanActivity");
        warmExcludedActivities.add("SmartCleanWasteActivity");
        warmExcludedActivities.add("TTLandingPageCompatActivity");
        warmExcludedActivities.add("TTRewardExpressVideoCompatActivity");
        warmExcludedActivities.add("TTRewardVideoCompatActivity");
        warmExcludedActivities.add("XMLandingCompatActivity");
        warmExcludedActivities.add("XMRewardVideoCompatActivity");
        warmExcludedActivities.add("AssistSurfaceActivity");
        warmExcludedActivities.add("Assist2SurfaceActivity");
    }

    private static boolean isExcludedActivity(Activity activity) {
        String simpleName = activity.getClass().getSimpleName();
        return warmExcludedActivities.contains(simpleName);
    }

    public static AppLifecycle.ActivityCallbacks lifecycleCallback = new AppLifecycle.ActivityCallbacks() {
        @Override
        public void onForeground(Activity activity) {
            if (isExcludedActivity(activity)) {
                return;
            }
            Activity top = ActivityStack.getTopActivity();
            // No launch while the warm splash is already on top, so another one is not stacked.
            if (!(top instanceof WarmSplashActivity)) {
                WarmSplashLauncher.onAppForeground(activity);
            }
        }

        @Override
        public void onBackground(Activity activity) {
            if (isExcludedActivity(activity)) {
                return;
            }
            WarmSplashLauncher.onAppBackground(activity);
        }
    };

    public static void onAppForeground(Activity activity) {
        if (activity instanceof BaseActivity && ((BaseActivity) activity).allowWarmSplash()) {
            // Zero means no background time has been stored since start or since
            // resetBackgroundTime, so the first foreground after start shows no splash.
            if (lastBackgroundTime == 0) {
                return;
            }
            launchWarmSplash(activity);
        }
    }

    public static void onAppBackground(Activity activity) {
        // Only the time is stored; onAppForeground checks that it is non-zero, not how long ago it
        // was.
        lastBackgroundTime = SystemClock.elapsedRealtime();
    }

    public static void resetBackgroundTime() {
        lastBackgroundTime = 0;
    }

    private static void launchWarmSplash(Activity activity) {
        // The warm ad needs an unlocked screen, room under the splash exposure limit, and a
        // marker7 value above 2000.
        boolean showWarmAd = !isKeyguardLocked(activity.getApplicationContext())
                && SplashExposureLimiter.canShowSplash()
                && XMMarker.marker7() > 2000;
        boolean insertReady = InsertAdManager.getInstance().canShowAd();
        // If neither can show, nothing opens; if only the interstitial is ready, the activity gets
        // showWarmAd false and goes straight to it.
        if (!showWarmAd && !insertReady) {
            return;
        }
        Intent intent = new Intent(activity, WarmSplashActivity.class);
        intent.putExtra("showWarmAd", showWarmAd);
        activity.startActivity(intent);
        // Passing 0, 0 turns off the transition animation for this launch.
        activity.overridePendingTransition(0, 0);
    }

    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km.inKeyguardRestrictedInputMode();
    }
}
