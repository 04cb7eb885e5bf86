/*
 * Adapts a reward video from the analytics SDK to RewardSource. The ad is held by a
 * RewardAdController supplied through setAdController, and SDK events are routed through a
 * RewardListenerBridge. show hands the reward callback both to the bridge and to the static
 * pendingCallback. A lifecycle callback, registered on first construction, watches the SDK's
 * portrait ad activities being destroyed. It always clears AdState.showing for them, and when the
 * app is in the foreground or AdState is active it reports a reward to the pending callback and
 * clears it.
 */
package com.fenvenex.shadow.branch.source.juhe.reward;

import android.app.Activity;

import com.analytics.sdk.client.video.RewardAdController;
import com.ellefen.android.core.AdState;
import com.fenvenex.shadow.base.ActivityLifecycleCallback;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.lifecycle.SimpleActivityCallback;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardSource;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

public class AnalyticsRewardVideo extends RewardSource {
	/**
	 * Static, so the lifecycle callback is registered once however many instances are created.
	 */
	private static boolean registered;

	/**
	 * Shared by all instances, so only the callback of the most recent show is held. It is cleared
	 * after one report, so a later destroy of the same activities reports nothing.
	 */
	protected static RewardCallback pendingCallback;
	// Ends a pending reward when the SDK's ad activity is destroyed
	private static final ActivityLifecycleCallback lifecycleCallback = new SimpleActivityCallback() {
		@Override
		public void onActivityDestroyed(Activity activity) {
			String name = activity.getClass().getSimpleName();
			if ("PortraitADActivity".equals(name)
					||"PortraitADCompatActivity".equals(name)
					||"RewardvideoPortraitADActivity".equals(name)
					||"RewardvideoPortraitADCompatActivity".equals(name)) {
				// Cleared for these activities whether or not the reward below is reported.
				AdState.showing.set(false);
			}
			if (ActivityTracker.isForeground() || AdState.isActive()) {
				if ("PortraitADActivity".equals(name)
						||"PortraitADCompatActivity".equals(name)
						||"RewardvideoPortraitADActivity".equals(name)
						||"RewardvideoPortraitADCompatActivity".equals(name)) {
					RewardCallback pending = pendingCallback;
					if (pending != null) {
						if (pending != null) {
							// 1 when AdSdk reports the reward verified, otherwise 2.
							pending.onReward(new AdEvent(AdSdk.get().isRewardVerified() ? 1 : 2));
						}
					}
					// Cleared even when nothing was pending, so the reward is reported at most
					// once per show.
					pendingCallback = null;
				}
			}
		}
	};

	private RewardAdController adController;
	private RewardListenerBridge callback;

	public AnalyticsRewardVideo(RewardListenerBridge callback) {
		super(JuheRewardMeta.create());
		this.callback = callback;
		// Hands the bridge whatever getEventListener returns at construction time.
		this.callback.setEventListener(getEventListener());
		if (!registered) {
			registered = true;
			ActivityTracker.register(lifecycleCallback);
		}
	}

	public void setAdController(RewardAdController adController) {
		this.adController = adController;
	}

	public void setCompleted(boolean completed) {
		videoCompleted = completed;
	}

	@Override
	protected void show(Activity activity) {
		recordShow();
		// Puts the same callback into the static slot and the bridge in one step, before the SDK
		// is asked to show the ad.
		setCallback(pendingCallback = rewardCallback);
		// setAdController must have been called before show, because adController is read here and
		// in getEcpmText. A false result reports error code -1 instead of starting a reward.
		boolean showed = adController.showAd(activity);
		if (!showed) {
			rewardCallback.onError(new RewardVideoError(-1, "视频过期或被释放"));
		}
	}

	public void setCallback(RewardCallback callback1) {
		this.callback.setRewardCallback(callback1);
	}

	@Override
	public String getEcpmText() {
		return adController.getECPMLevel();
	}

	@Override
	public void setStatusListener(AdStatusListener statusListener) {

	}

	@Override
	public boolean isAppAd() {
		return false;
	}

	@Override
	public int getMaterialType() {
		return 5;
	}
}
