/*
 * Loads reward videos through AdLoader for an ad slot and game type, and shows each one as soon as
 * it arrives. Every entry point ends in loadRewardVideoWithOptions, which builds the AdRequest,
 * wraps the caller's callback, and shows the ad only if the activity is still alive. AdHelper
 * listening is paused right after the video is shown and resumed by the wrapper when the caller
 * gets a reward or an error.
 */
package android.shadow.branch.reward;

import android.app.Activity;
import android.shadow.branch.AdLoader;
import android.text.TextUtils;

import com.android.ads.util.AdHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

public class RewardVideoLoader {

    public static void loadRewardVideo(final Activity activity, final String adId, final String gameType, RewardCallback callback) {
        loadRewardVideoWithOptions(activity, adId, gameType, false, callback);
    }

    /** The same as {@link #loadRewardVideo}, under the name some callers use. */
    public static void show(Activity activity, String adId, String gameType, RewardCallback callback) {
        loadRewardVideo(activity, adId, gameType, callback);
    }

    /** The same as {@link #loadRewardVideo}, under the name some callers use. */
    public static void load(Activity activity, String adId, String gameType, RewardCallback callback) {
        loadRewardVideo(activity, adId, gameType, callback);
    }

    public static void loadRewardVideoWithOptions(final Activity activity, final String adId,
                                                  final String gameType, boolean skipExposureCheck,
                                                  RewardCallback callback) {
        // A toast is shown on every request, before the load starts.
        ToastUtils.show(R.string.iu);
        AdRequest request = new AdRequest();
        request.setSlotType(adId);
        // gametype is added only when non-empty; a null or empty value also makes
        // isRewardVideoPosition return false later.
        if (!TextUtils.isEmpty(gameType)) {
            request.putParam("gametype", gameType);
        }
        request.setSkipExposureCheck(skipExposureCheck);
        request.setRequestType(2);
        final RewardVideoCallbackAdapter wrapper = new RewardVideoCallbackAdapter(callback);
        AdLoader.loadVideoAd(adId, true, request, new AdLoadListener<VideoAdMaterial>() {
            @Override
            public boolean onLoaded(VideoAdMaterial ad) {
                // If the activity has gone, the ad is not shown, false is returned and listening
                // is not paused.
                if (!AdHelper.isActivityAlive(activity)) {
                    return false;
                }
                ad.show(activity, wrapper);
                // Pausing follows show, and the wrapper resumes listening on reward or error.
                AdHelper.pauseListening();
                // For the four rewardvideo game types, a big normal ad is also preloaded.
                if (isRewardVideoPosition(gameType)) {
                    AdLoader.preloadBigNormal("");
                }
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
                // Load errors become a RewardVideoError and go through the wrapper, which also
                // calls resumeListening.
                wrapper.onError(new RewardVideoError(error.getCode(), error.getMessage()));
            }
        });
    }

    private static boolean isRewardVideoPosition(String gameType) {
        return "rewardvideolc".equals(gameType) ||
                "rewardvideocash".equals(gameType) ||
                "rewardvideoch".equals(gameType) ||
                "rewardvideocj".equals(gameType);
    }

    /**
     * 激励视频的一些处理
     */
    private static class RewardVideoCallbackAdapter implements RewardCallback {

        /**
         * May be null; the wrapper then only resumes listening.
         */
        RewardCallback delegate;

        RewardVideoCallbackAdapter(RewardCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onReward(AdEvent event) {
            if (this.delegate != null) {
                this.delegate.onReward(event);
            }
            AdHelper.resumeListening();
        }

        @Override
        public void onError(RewardVideoError error) {
            if (this.delegate != null) {
                this.delegate.onError(error);
            }
            AdHelper.resumeListening();
        }
    }
}
