package com.pelraria.busniess.walk.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.walk.callback.StepNumberListener;
import com.pelraria.busniess.walk.share.DialogStyleManager;
import com.pelraria.busniess.walk.step.StepSyncManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The walk module's start-up and its banners: the walk page grid ("quadrangle_banner") and list
 * ("my_page_big_img"), the mine page wallet entries, the right-side icons, and the float banner of
 * the step dashboard; and where a banner click goes.
 *
 * <p>Today's steps (kept by {@link StepSyncManager}), the step goal and the step rewards: the stage
 * list and the claims of bubble, task and cash rewards on the award endpoint.
 */
public class WalkManager {

    private static WalkManager instance;

    private List<Banner> gridBanners = new ArrayList<>();
    private List<Banner> listBanners = new ArrayList<>();
    private List<Banner> walletBanners = new ArrayList<>();
    private List<Banner> indexRightIcons = new ArrayList<>();
    private List<Banner> taskRightIcons = new ArrayList<>();

    private List<RewardItem> rewardList;
    private String goal = "";
    private boolean stepsStarted;
    /** The last step sync's reply and when it came. */
    private String lastReply;
    private long lastReplyTime;

    /** The raw reply of a step sync; null when it failed or was dropped. */
    public interface WalkResultCallback {
        void onResult(String result);
    }

    /**
     * A claimed reward: the coins just got, the new balance and the stage list. Callers implement
     * onReward or onResult; onReward is called and, unless overridden, forwards to onResult.
     */
    public interface RewardListCallback {
        default void onReward(int rewardGold, int currentGold, List<RewardItem> rewards) {
            onResult(rewardGold, currentGold, rewards);
        }

        default void onResult(int rewardGold, int currentGold, List<RewardItem> rewards) {
        }
    }

    public interface OfflineCollectCallback {
        void onCollect(int amount, String msg);

        void onEmpty();
    }

    public static synchronized WalkManager getInstance() {
        if (instance == null) {
            instance = new WalkManager();
        }
        return instance;
    }

    /** Loads the reward-dialog styles. */
    public void init() {
        DialogStyleManager.fetchStyles();
    }

    /** Starts counting: the first step sync of a logged-in user reads the sensor and syncs. */
    public void start() {
        if (AppInfo.isLoggedIn()) {
            syncSteps(AppContext.getContext(), "null", null);
        }
    }

    /** Forgets the previous account's walk data (login or logout). */
    public void resetUserData() {
        reset();
        SpStorage.putString("step_interface_lastkey", "");
    }

    /** Refreshes the step key of the (new) account with the backend. */
    public void syncStepData() {
        StepSyncManager.getInstance().refreshStepKey(AppContext.getContext());
    }

    // ---- banners ----

    public void setQuadrangleBanners(JSONArray array) {
        gridBanners = toBanners(array);
    }

    public void setMyPageBigImages(JSONArray array) {
        listBanners = toBanners(array);
    }

    public void setIndexRightIcons(JSONArray array) {
        indexRightIcons = toBanners(array);
    }

    public void setTaskRightIcons(JSONArray array) {
        taskRightIcons = toBanners(array);
    }

    public void setWalletBanners(List<Banner> banners) {
        walletBanners = banners == null ? new ArrayList<Banner>() : banners;
    }

    public List<Banner> getGridBanners() {
        return gridBanners;
    }

    public List<Banner> getListBanners() {
        return listBanners;
    }

    public List<Banner> getMineBanners() {
        return walletBanners;
    }

    /** The float banner of the walk page's last data. */
    public Banner getFloatBanner() {
        return WalkDataManager.getInstance().getFloatBanner();
    }

    // ---- banner clicks: every caller's name goes to handleBanner ----

    /**
     * Opens a banner's jump_url: open_style "2" in the system browser, any other in the app's H5
     * page.
     */
    public void handleBanner(Context context, Banner banner) {
        if (banner == null || TextUtils.isEmpty(banner.getJump_url())) {
            return;
        }
        if ("2".equals(banner.getOpen_style())) {
            H5Navigator.openExternalUrl(context, banner.getJump_url());
        } else {
            H5Navigator.startH5(context, banner.getJump_url());
        }
    }

    public void handleBannerClick(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void onBannerClick(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void openBanner(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    public void jump(Context context, Banner banner) {
        handleBanner(context, banner);
    }

    private static List<Banner> toBanners(JSONArray array) {
        return array == null ? new ArrayList<Banner>() : JsonUtils.fromJsonList(array.toString(), Banner.class);
    }

    // ---- steps ----

    public int getStepCount() {
        return StepSyncManager.getInstance().getStepNumber();
    }

    public int getTotalSteps() {
        return getStepCount();
    }

    public int getCurrentSteps() {
        return getStepCount();
    }

    public void setStepListener(StepNumberListener listener) {
        StepSyncManager.getInstance().bindStepListener(listener);
    }

    /**
     * Syncs today's steps: the first call reads the sensor first, later ones send the count kept
     * since. wxStep is the WeChat step figure ("null" when there is none).
     */
    public void syncSteps(Context context, String wxStep, final WalkResultCallback callback) {
        // Never null: StepSyncManager keeps the first sensor reading, and so counts, only for a
        // sync with a callback. A sync it drops for following the last within a second (no reply)
        // gets the reply that came in that second.
        WalkResultCallback reply = new WalkResultCallback() {
            @Override
            public void onResult(String result) {
                if (!TextUtils.isEmpty(result)) {
                    lastReply = result;
                    lastReplyTime = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - lastReplyTime <= 1000) {
                    result = lastReply;
                }
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
        StepSyncManager sync = StepSyncManager.getInstance();
        if (!stepsStarted) {
            stepsStarted = true;
            sync.fetchStepNumber(context, reply, wxStep);
        } else {
            sync.requestStepData(context, reply, sync.isSensorReady(), wxStep);
        }
    }

    public boolean needSyncWechat() {
        return StepSyncManager.getInstance().isWxSyncing();
    }

    public void fetchPedometerInfo(Activity activity, JsCallback callback) {
        StepSyncManager.getInstance().fetchStepInfo(activity, callback);
    }

    public void pushStepInfo(Activity activity, JsCallback callback) {
        StepSyncManager.getInstance().fetchStepInfoJson(activity, callback);
    }

    // ---- goal ----

    public String getGoal() {
        return goal;
    }

    public void setGoal(String goal) {
        this.goal = goal == null ? "" : goal;
    }

    /** A goal set from H5: kept and shown on the dashboard (event 63). */
    public void setTargetStep(String goal) {
        setGoal(goal);
        AppObservable.getInstance().postEvent(63, goal);
    }

    // ---- rewards ----

    public List<RewardItem> getRewardList() {
        return rewardList;
    }

    public void setRewardList(List<RewardItem> rewardList) {
        this.rewardList = rewardList;
    }

    /** Claims a bubble's coins (type "1".."4") without a video. */
    public void requestReward(String type, RewardListCallback callback) {
        claim(type, false, callback);
    }

    /** Claims the reward of a task after its reward video: a bubble type, "4" exchange bonus, "7" lucky bonus. */
    public void getTaskReward(String taskId, RewardListCallback callback) {
        claim(taskId, true, callback);
    }

    /** Claims the reached step stage after its reward video. */
    public void getCashReward(RewardListCallback callback) {
        claim("cash", true, callback);
    }

    public void collectOfflineIncome(final OfflineCollectCallback callback) {
        WalkDataManager.getInstance().queryOfflineReward(new WalkDataManager.OfflineRewardCallback() {
            @Override
            public void onReward(int prizeNum, String prizeNumStr) {
                callback.onCollect(prizeNum, prizeNumStr);
            }

            @Override
            public void onNoReward() {
                callback.onEmpty();
            }
        });
    }

    private void claim(String type, boolean afterVideo, final RewardListCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLt());
        params.put("type", type);
        params.put("video", afterVideo ? "1" : "0");
        HttpClient.post(ApiUrls.awardIndexUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!"0".equals(json.optString("code"))) {
                        ToastUtils.show(json.optString("message"));
                        return;
                    }
                    JSONObject data = json.optJSONObject("data");
                    int rewardGold = data.optInt("reward_gold");
                    int currentGold = data.optInt("current_gold");
                    List<RewardItem> list = JsonUtils.fromJsonList(data.optString("reward_list"), RewardItem.class);
                    if (!list.isEmpty()) {
                        rewardList = list;
                    }
                    AdConfigManager.getInstance().setCoins(currentGold);
                    if (callback != null) {
                        callback.onReward(rewardGold, currentGold, list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.show(TextUtils.isEmpty(msg) ? "网络异常，请稍后再试" : msg);
            }
        });
    }

    /** Forgets the account's goal and stages (on a user change). */
    void reset() {
        goal = "";
        rewardList = null;
        lastReply = null;
    }
}
