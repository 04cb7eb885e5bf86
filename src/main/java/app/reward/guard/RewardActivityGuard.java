/*
 * Controls the lifetime of a reward-video Activity and the shared AdState.showing flag. register
 * sets the flag and subscribes to key events. A homekey or recentapps event finishes the activity,
 * and a dream event sets dreaming so that the delayed finish is skipped. resume schedules
 * finishTask on the main handler 800 ms later, pause makes that task do nothing, and destroy
 * unsubscribes, cancels the task and clears the flag unless a listed reward activity is on top.
 * The pending task refers to this guard and its activity, so destroy must be called to remove it.
 */
package app.reward.guard;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import app.device.info.ActivityUtil;
import com.ellefen.android.system.keyevent.KeyEventDispatcher;
import com.ellefen.android.core.AdState;
import com.ellefen.android.core.ServiceLocator;
import com.ellefen.android.device.IntentDispatcher;
import com.ellefen.android.system.keyevent.KeyEventListener;
import com.fenvenex.shadow.base.AdSdk;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class RewardActivityGuard implements KeyEventListener {

    private final Handler handler;
    private boolean suspended;
    private final Activity activity;
    /**
     * The flag is shared with the caller. When it is true, the delayed task leaves finishing to
     * the caller.
     */
    private final AtomicBoolean finishFlag;

    /**
     * These are simple class names, so destroy matches them against getSimpleName and not against
     * fully qualified names.
     */
    private static final Set<String> rewardActivityNames = new HashSet<>();
    /**
     * Once a dream event sets this, nothing in this class clears it, so finishTask returns early
     * for the rest of the guard's life.
     */
    private boolean dreaming;

    static {
        rewardActivityNames.add("MobRewardVideoCompatActivity");
        rewardActivityNames.add("TTRewardExpressVideoCompatActivity");
        rewardActivityNames.add("TTRewardVideoCompatActivity");
        rewardActivityNames.add("TTVideoScrollWebPageCompatActivity");
        rewardActivityNames.add("TTVideoWebPageCompatActivity");
        rewardActivityNames.add("KSRewardLandScapeVideoCompatActivity");
        rewardActivityNames.add("KsFullScreenLandScapeVideoCompatActivity");
        rewardActivityNames.add("KsFullScreenVideoCompatActivity");
        rewardActivityNames.add("KsRewardVideoCompatActivity");
        rewardActivityNames.add("PortraitADCompatActivity");
        rewardActivityNames.add("RewardvideoPortraitADCompatActivity");
        rewardActivityNames.add("XMRewardVideoCompatActivity");
        rewardActivityNames.add("MTGRewardVideoCompatActivity");
    }

    private RewardActivityGuard(final Activity activity, AtomicBoolean finishFlag) {
        this.activity = activity;
        this.finishFlag = finishFlag;
        handler = AdSdk.getInstance().getMainHandler();
    }

    public void pause() {
        suspended = true;
    }

    public static RewardActivityGuard create(Activity activity, AtomicBoolean finishFlag) {
        return new RewardActivityGuard(activity, finishFlag);
    }

    public void resume() {
        suspended = false;
        // Removing the task before posting keeps at most one finish pending, so repeated resumes
        // restart the 800 ms wait instead of stacking finishes.
        handler.removeCallbacks(finishTask);
        // 延时检查，条件满足时finish
        handler.postDelayed(finishTask, 800);
    }

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            // The checks run in order when the delay ends: a pause, a dream event or a finish
            // already requested by the caller each cancel the finish. The activity is finished
            // only if it is still alive.
            if (suspended)
                return;
            if (dreaming) // 如果进入锁屏颈动，则不finish
                return;
            if (finishFlag.get()) // 如果已经主动设置finish，就不在这里执行
                return;
            if (ActivityUtil.isActivityAlive(activity)) {
                activity.finish();
            }
        }
    };

    public void destroy() {
        // 如果当前激励视频广告页面已经finish，但是还没有展示新的广告，此时需要更新状态
        Activity top = AdSdk.getInstance().getTopActivity();
        // Example: if the top activity is a TTRewardVideoCompatActivity, a new reward ad is
        // already showing and the flag stays true. A null top, or any class not in the set, clears
        // it.
        if (top == null
                || !rewardActivityNames.contains(top.getClass().getSimpleName())) {
            AdState.showing.set(false);
        }
        ServiceLocator.get(KeyEventDispatcher.class).removeListener(this);
        handler.removeCallbacks(finishTask);
    }

    public void reset() {
        // Only clears the flag; it neither unregisters the listener nor cancels a pending finish.
        AdState.showing.set(false);
    }

    public void register() {
        AdState.showing.set(true);
        ServiceLocator.get(KeyEventDispatcher.class).addListener(this);
    }

    @Override
    public void onKeyEvent(String reason) {
        // Both reasons finish the activity at once, whether or not the guard is suspended.
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            if (ActivityUtil.isActivityAlive(activity)) {
                activity.finish();
            }
        } else if ("dream".equals(reason)) {
            dreaming = true;
        }
    }

    public boolean dispatchIntent(Activity activity, Intent intent) {
        // The activity parameter hides the field of the same name; the dispatcher receives
        // whichever activity the caller passes in.
        return IntentDispatcher.handle(activity, intent);
    }
}
