package com.pelraria.busniess.walk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.busniess.walk.view.bean.StepRewardBean;
import com.pelraria.busniess.walk.view.bean.WalkStatsBean;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The walk page's data. The step sync reply is the page's index: besides the steps it carries the
 * page modules (step bubbles, today's stats, banners), the stage rewards and the float banner.
 * Offline income is collected from its own endpoint.
 */
public class WalkDataManager {

    private static WalkDataManager instance;

    private OnRefreshRequestListener refreshRequestListener;
    /** The dashboard's float banner of the last page data. */
    private Banner floatBanner;
    /** The step module last shown, updated in place by reloadStepModule. */
    private StepRewardBean stepModule;

    public interface OnWalkDataListener {
        void onWalkDataLoaded(List<BaseWalkBean> adapterData);

        void onWalkRefreshFinished();

        void onLuckyReward(int luckyReward, String type);

        void onWalkDataFailed();
    }

    public interface OnRefreshRequestListener {
        void onRefreshRequested();
    }

    public interface OfflineRewardCallback {
        void onReward(int prizeNum, String prizeNumStr);

        void onNoReward();
    }

    public static synchronized WalkDataManager getInstance() {
        if (instance == null) {
            instance = new WalkDataManager();
        }
        return instance;
    }

    public void setOnRefreshRequestListener(OnRefreshRequestListener listener) {
        refreshRequestListener = listener;
    }

    Banner getFloatBanner() {
        return floatBanner;
    }

    /** Asks the page for a full refresh (the app came back after a long time away). */
    void requestRefresh() {
        if (refreshRequestListener != null) {
            refreshRequestListener.onRefreshRequested();
        }
    }

    /**
     * First load of the page; from is the WeChat step figure sent with the sync ("null": none).
     * Offline income collected on the way is offered as a lucky reward.
     */
    public void loadData(Activity activity, OnWalkDataListener listener, String from) {
        load(activity, listener, from, false);
    }

    public void refreshData(Activity activity, OnWalkDataListener listener, String from) {
        load(activity, listener, from, true);
    }

    private void load(final Activity activity, final OnWalkDataListener listener, final String from,
                      final boolean refresh) {
        BubbleManager.getInstance().requestBubbles(new Runnable() {
            @Override
            public void run() {
                WalkManager.getInstance().syncSteps(activity, from, new WalkManager.WalkResultCallback() {
                    @Override
                    public void onResult(String result) {
                        List<BaseWalkBean> modules = parse(result);
                        if (listener == null) {
                            return;
                        }
                        if (modules == null) {
                            if (refresh) {
                                listener.onWalkRefreshFinished();
                            } else {
                                listener.onWalkDataFailed();
                            }
                            return;
                        }
                        listener.onWalkDataLoaded(modules);
                        if (!refresh) {
                            offerOfflineIncome(listener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Syncs the steps again and updates the step module in place; without a listener the page is
     * told to rebind (event 19).
     */
    public void reloadStepModule(Activity activity, final OnWalkDataListener listener) {
        WalkManager.getInstance().syncSteps(activity, "null", new WalkManager.WalkResultCallback() {
            @Override
            public void onResult(String result) {
                StepRewardBean old = stepModule;
                List<BaseWalkBean> modules = parse(result);
                if (modules == null) {
                    return;
                }
                if (listener != null) {
                    listener.onWalkDataLoaded(modules);
                    return;
                }
                if (old != null && stepModule != null) {
                    old.setBubbleList(stepModule.getBubbleList());
                    stepModule = old;
                }
                AppObservable.getInstance().notifyEvent(19);
            }
        });
    }

    /**
     * Collects the coins earned while away. prizeNum is the amount, prizeNumStr the multiple it
     * was raised by.
     */
    public void queryOfflineReward(final OfflineRewardCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLt());
        HttpClient.post(ApiUrls.offlineCoinUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("code")) && data != null) {
                        int coins = data.optInt("current_gold");
                        AdConfigManager.getInstance().setCoins(coins);
                        callback.onReward(data.optInt("prize_num"), data.optString("multiple"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onNoReward();
            }

            @Override
            public void onFailure(String msg) {
                callback.onNoReward();
            }
        });
    }

    private void offerOfflineIncome(final OnWalkDataListener listener) {
        if (!AppInfo.isLoggedIn()) {
            return;
        }
        queryOfflineReward(new OfflineRewardCallback() {
            @Override
            public void onReward(int prizeNum, String prizeNumStr) {
                listener.onLuckyReward(prizeNum, prizeNumStr);
            }

            @Override
            public void onNoReward() {
            }
        });
    }

    /**
     * The modules of a sync reply, or null for a failed or refused sync. Also keeps the stage
     * rewards and the float banner.
     */
    private List<BaseWalkBean> parse(String result) {
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(result);
            JSONObject data = json.optJSONObject("data");
            if (!"0".equals(json.optString("code")) || data == null) {
                return null;
            }
            List<RewardItem> rewards = JsonUtils.fromJsonList(data.optString("reward_list"), RewardItem.class);
            if (!rewards.isEmpty()) {
                WalkManager.getInstance().setRewardList(rewards);
            }
            floatBanner = JsonUtils.fromJson(data.optString("float_banner"), Banner.class);
            List<BaseWalkBean> modules = new ArrayList<>();
            JSONArray array = data.optJSONArray("modules");
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject module = array.optJSONObject(i);
                if (module == null) {
                    continue;
                }
                String type = module.optString("module_type");
                Class<? extends BaseWalkBean> cls = "step".equals(type) ? StepRewardBean.class
                        : "today_data".equals(type) ? WalkStatsBean.class : BaseWalkBean.class;
                BaseWalkBean bean = JsonUtils.fromJson(module.toString(), cls);
                if (bean instanceof StepRewardBean) {
                    stepModule = (StepRewardBean) bean;
                }
                if (bean != null) {
                    modules.add(bean);
                }
            }
            return modules;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
