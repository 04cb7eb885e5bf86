/*
 * Turns the polling configuration JSON into a PollingConfigInfo and applies the other recognised
 * keys as side effects. Each top-level key is checked with has() on its own, so an absent key
 * leaves its earlier stored value untouched. Present values are written to SpStorage or pushed to
 * managers such as WalkManager, BubbleManager and StepSyncManager. Only polling_interval goes into
 * the returned object, which ConfigPoller uses for rescheduling. Nested values are handled by
 * static apply helpers that catch their own exceptions, so a malformed sub-value does not stop the
 * remaining keys.
 */
package com.pelraria.busniess.polling.parser;

import android.shadow.branch.exposure.AdExposureLimiter;
import android.shadow.branch.exposure.SplashExposureLimiter;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.ErrorReporter;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.main.launch.MainSwitchConfig;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;
import com.pelraria.busniess.polling2.HourRedPacketAlarm;
import com.pelraria.busniess.walk.manager.BubbleManager;
import com.pelraria.busniess.walk.step.StepSyncManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.manager.WalkSession;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.common.helper.InsertAdManager;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollingConfigParser {

    /**
     * Never returns null; if data is not valid JSON the constructor throws, the error is reported
     * and an empty config comes back.
     */
    public PollingConfigInfo parse(String data) {
        PollingConfigInfo config = new PollingConfigInfo();

        final String POLLING_rused_ATL_INTERVAL = "polling_interval";
        final String POLLING_rused_ATL_DOMAINVALIDAT = "protocol_validates_domain";

        final String POLLING_rused_ATL_KANKAN = "kankan_channel_onoff";
        final String POLLING_rused_ATL_VERIFY_CODE = "app_audit";
        final String POLLING_rused_ATL_STEP_EXCHANGE = "step_upper_limit";
        final String POLLING_rused_ATL_SIGN_CALENDAR = "sign_calendar_config";
        final String POLLING_rused_ATL_WALKSYNC = "sync_step_cloud";
        final String POLLING_rused_ATL_HOME_TAB_CHANNEL = "act_channel_onoff";
        final String POLLING_rused_ATL_JUST_JUMP = "first_installation_jump";
        final String POLLING_rused_ATL_WALK_MATCH = "up_standard_txt";
        final String POLLING_rused_ATL_WALK = "full_refresh_cloud";
        final String POLLING_rused_ATL_ACTI_B = "activity_bubble2_cloud";
        final String POLLING_rused_ATL_SHOPPING_MALL_ICON = "quadrangle_banner";
        final String POLLING_rused_ATL_SHOPPING_MALL_BANNER = "my_page_big_img";
        final String POLLING_rused_ATL_SLEEP_DES = "sleeping_mode_txt";
        final String POLLING_rused_ATL_ADV_LIMIT = "exposure_adv_frequency";
        final String POLLING_rused_ATL_SPLASH_AUTO = "expired_open_screen";//过期开屏自动开屏规则
        final String POLLING_rused_ATL_MY_PAGE_WALLETS = "my_page_wallets";
        final String POLLING_rused_ATL_AD_HTML_CACHE = "cache_control";
        final String POLLING_rused_ATL_INDEX_MODULAR_BUTTON = "index_right_icon";
        final String POLLING_rused_ATL_TASK_MODULAR_BUTTON = "task_right_icon";

        final String POLLING_DESKTOP_TOOLS = "desktop_tools";
        final String POLLING_REWARD_DIALOG_STYLE = "home_window_style";

        final String POLLING_LOCAL_PUSH = "local_push_new_3";

        final String POLLING_INSERT_SCREEN_AD = "expired_plaque";//插屏广告模块
        final String POLLING_THE_HOUR_RED_PACKET = "activity_point_redpack_cloud";//整点红包模块
        try {
            // Any exception thrown directly in this block ends processing: keys already handled
            // keep their writes, later keys are skipped and event 24 is not sent.
            JSONObject json = new JSONObject(data);

            if (json.has(POLLING_rused_ATL_INTERVAL)) {
                // has() guarantees the key exists, so the default 300 applies only when the value
                // is not a number.
                int interval = json.optInt(POLLING_rused_ATL_INTERVAL, 300);
                config.setPolling_interval(interval);
            }

            if (json.has(POLLING_rused_ATL_DOMAINVALIDAT)) {
                String onoff = json.optString(POLLING_rused_ATL_DOMAINVALIDAT);
                // Stored as the raw string, without parsing.
                SpStorage.putString("polling_protocol_validates_domain", onoff);
            }

            if (json.has(POLLING_rused_ATL_KANKAN)) {
                String kankan = json.optString(POLLING_rused_ATL_KANKAN);
                applyXiaoshipingSwitch(kankan);
            }

            if (json.has(POLLING_rused_ATL_VERIFY_CODE)) {
                String verifycode = json.optString(POLLING_rused_ATL_VERIFY_CODE);
                applyVerifyCodeSwitch(verifycode);
            }

            if (json.has(POLLING_rused_ATL_STEP_EXCHANGE)) {
                String exchange = json.optString(POLLING_rused_ATL_STEP_EXCHANGE);
                applyMaxStepExchange(exchange);
            }
            if (json.has(POLLING_rused_ATL_SIGN_CALENDAR)) {
                String exchange = json.optString(POLLING_rused_ATL_SIGN_CALENDAR);
                SpStorage.putString("polling_sign_calendar_config", exchange);
            }

            if (json.has(POLLING_rused_ATL_WALKSYNC)) {
                // optJSONObject returns null when the value is not an object, so a string or
                // number here is skipped; a missing time becomes 0.
                JSONObject walkSync = json.optJSONObject(POLLING_rused_ATL_WALKSYNC);

                if (walkSync != null) {
                    int time = walkSync.optInt("time");

                    StepSyncManager.getInstance().setSyncTime(time);
                }
            }

            if (json.has(POLLING_rused_ATL_HOME_TAB_CHANNEL)) {   //活动频道配置
                String home_tab_channel = json.optString(POLLING_rused_ATL_HOME_TAB_CHANNEL);
                SpStorage.putString("polling_home_tab_channel_config_info", String.valueOf(home_tab_channel));
            } else {
                // This is the only key whose absence is reported, with the "noKey" marker under
                // app_channel.
                ErrorReporter.reportError("app_channel", ApiUrls.pollingConfigUrl, "noKey");
            }

            if (json.has(POLLING_rused_ATL_JUST_JUMP)) {   //首次安装跳转
                String just_jump = json.optString(POLLING_rused_ATL_JUST_JUMP);
                MainSwitchConfig.getInstance().setFirstInstallJump(just_jump);
            }
            if (json.has(POLLING_rused_ATL_WALK_MATCH)) {
                String walk_match = json.optString(POLLING_rused_ATL_WALK_MATCH);
                applyWalkMatchEnlist(walk_match);

            }

            if (json.has(POLLING_rused_ATL_WALK)) {
                JSONObject key = json.optJSONObject(POLLING_rused_ATL_WALK);
                if (key != null) {
                    // A missing onoff reads as false and a missing time as 0, and both are still
                    // applied.
                    boolean onoff = key.optBoolean("onoff");
                    long time = key.optLong("time");
                    WalkSession.setRefreshOnOff(onoff);
                    WalkSession.setRefreshTime(time);
                }
            }
            if (json.has(POLLING_rused_ATL_ACTI_B)) {
                JSONObject key = json.optJSONObject(POLLING_rused_ATL_ACTI_B);
                if (key != null) {
                    boolean onoff = key.optBoolean("onoff");
                    // type and nums default to 1; the values are persisted first and then pushed
                    // to BubbleManager, so the live manager and storage hold the same settings.
                    int key_type = key.optInt("type", 1);
                    int key_cycle = key.optInt("nums", 1);
                    SpStorage.putInt("polling_activity_bubble_show_type", key_type);
                    SpStorage.putInt("polling_activity_bubble_show_cycle", key_cycle);
                    SpStorage.putBoolean("polling_activity_bubble_on_off", onoff);
                    BubbleManager.getInstance().setEnabled(onoff);
                    BubbleManager.getInstance().setShowType(key_type);
                    BubbleManager.getInstance().setShowCycle(key_cycle);
                }

            }

            if (json.has(POLLING_rused_ATL_SHOPPING_MALL_ICON)) {
                JSONArray ja = json.optJSONArray(POLLING_rused_ATL_SHOPPING_MALL_ICON);
                // Empty arrays and non-array values are skipped, so the previous banners stay in
                // place.
                if (ja != null && ja.length() > 0)
                    WalkManager.getInstance().setQuadrangleBanners(ja);

            }

            if (json.has(POLLING_rused_ATL_SHOPPING_MALL_BANNER)) {
                JSONArray ja = json.optJSONArray(POLLING_rused_ATL_SHOPPING_MALL_BANNER);
                if (ja != null && ja.length() > 0)
                    WalkManager.getInstance().setMyPageBigImages(ja);
            }
            if (json.has(POLLING_rused_ATL_SLEEP_DES)) {
                String walk_match = json.optString(POLLING_rused_ATL_SLEEP_DES);
                // The value is read as a string, turned into a list by JsonUtils and then joined
                // by applySleepDesc.
                applySleepDesc(JsonUtils.toStringList(walk_match));

            }
            if (json.has(POLLING_rused_ATL_ADV_LIMIT)) {
                // optJSONArray yields null for a non-array value, and applyExposureAdv then does
                // nothing.
                applyExposureAdv(json.optJSONArray(POLLING_rused_ATL_ADV_LIMIT));
            }
            if (json.has(POLLING_rused_ATL_SPLASH_AUTO)) {
                applyExpiredScreen(json.optJSONObject(POLLING_rused_ATL_SPLASH_AUTO));
            }
            if (json.has(POLLING_rused_ATL_MY_PAGE_WALLETS)) {
                applyMyPageWallets(json.optString(POLLING_rused_ATL_MY_PAGE_WALLETS));
            }
            if (json.has(POLLING_rused_ATL_AD_HTML_CACHE)) {
                applyAdWebviewCache(json.optString(POLLING_rused_ATL_AD_HTML_CACHE));
            }

            if (json.has(POLLING_rused_ATL_INDEX_MODULAR_BUTTON)) {   //首页右侧模块按钮
                JSONArray modular_button = json.optJSONArray(POLLING_rused_ATL_INDEX_MODULAR_BUTTON);
                // Unlike the banner keys above, the array is passed on even when it is null or
                // empty.
                WalkManager.getInstance().setIndexRightIcons(modular_button);
            }

            if (json.has(POLLING_rused_ATL_TASK_MODULAR_BUTTON)) {   //任务页右侧模块按钮
                JSONArray modular_button = json.optJSONArray(POLLING_rused_ATL_TASK_MODULAR_BUTTON);
                WalkManager.getInstance().setTaskRightIcons(modular_button);
            }


            if (json.has(POLLING_DESKTOP_TOOLS)) {
                SpStorage.putString("key_desktop_tools", json.optString(POLLING_DESKTOP_TOOLS));
            }

            if (json.has(POLLING_REWARD_DIALOG_STYLE)) {
                applyRewardDialogStyle(json.optString(POLLING_REWARD_DIALOG_STYLE));
            }


            if (json.has(POLLING_LOCAL_PUSH)) {
                SpStorage.putString("polling_local_push_new_3", json.optString(POLLING_LOCAL_PUSH));
            }

            if (json.has(POLLING_INSERT_SCREEN_AD)) {
              String insertScreenAd = json.optString(POLLING_INSERT_SCREEN_AD);
              // Applied to the live manager first, then the same raw string is persisted.
              InsertAdManager.getInstance().parseConfig(insertScreenAd);
              SpStorage.putString("polling_insert_screen_ad",insertScreenAd);
            }
            if (json.has(POLLING_THE_HOUR_RED_PACKET)) {
              String theHourRedPacket = json.optString(POLLING_THE_HOUR_RED_PACKET);
              HourRedPacketAlarm.getInstance().updateConfig(theHourRedPacket);
              SpStorage.putString("polling_the_hour_red_packet",theHourRedPacket);
            }

            // Sent only after every key above was handled without an escaping exception.
            AppObservable.getInstance().notifyEvent(24);

        } catch (Exception e) {
            e.printStackTrace();
            // Reported under the polling tag; the config returned below still carries any interval
            // read before the failure.
            ErrorReporter.reportError("polling", "00001", "", e.getMessage());
        }
        return config;
    }

    /**
     * Reads onoff from the kankan_channel_onoff object; a missing flag stores false, and invalid
     * JSON leaves the stored value unchanged.
     */
    private static void applyXiaoshipingSwitch(String kankan) {
        try {
            JSONObject json = new JSONObject(kankan);
            boolean onoff = json.optBoolean("onoff");
            SpStorage.putBoolean("polling_xiaoshiping_onff", onoff);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares with the stored flag (false when never stored) and sends event 19 only when it
     * changes; e.g. a first true stores true and notifies, and a repeated true does not.
     */
    private static void applyVerifyCodeSwitch(String verifycode) {
        try {
            JSONObject json = new JSONObject(verifycode);
            boolean onoff = json.optBoolean("onoff");
            boolean oldOnOff = SpStorage.getBoolean("polling_verify_code_onff", false);//原来的值
            SpStorage.putBoolean("polling_verify_code_onff", onoff);
            if (onoff != oldOnOff) {//开关改变则发出通知
                AppObservable.getInstance().notifyEvent(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input returns early; otherwise txt1 and txt2 are stored, each as an empty string when
     * missing.
     */
    private static void applyWalkMatchEnlist(String walk_match) {
        try {

            if (TextUtils.isEmpty(walk_match)) {
                return;
            }
            JSONObject json = new JSONObject(walk_match);
            String txt1 = json.optString("txt1");
            String txt2 = json.optString("txt2");
            SpStorage.putString("polling_walk_match_enlist_1", txt1);
            SpStorage.putString("polling_walk_match_enlist_2", txt2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins items with commas and no trailing separator, e.g. [a, b, c] becomes "a,b,c"; a null or
     * empty list stores an empty string, clearing the previous text.
     */
    private static void applySleepDesc(ArrayList<String> jsonArray) {
        try {
            String result = "";
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (i == jsonArray.size() - 1) {
                        result = result + jsonArray.get(i);
                    } else {
                        result = result + jsonArray.get(i) + ",";
                    }
                }
            }
            SpStorage.putString("polling_sleep_des_text", result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or missing array keeps the limiter's current rules instead of clearing them.
     */
    private static void applyExposureAdv(JSONArray jsonArray) {
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                AdExposureLimiter.loadRules(jsonArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null object, which comes from a non-object value, leaves the splash rule unchanged.
     */
    private static void applyExpiredScreen(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                SplashExposureLimiter.updateRule(jsonObject);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores num as the step exchange cap, or 5000 when num is missing or not numeric; empty input
     * stores nothing.
     */
    private static void applyMaxStepExchange(String exchange) {
        try {

            if (TextUtils.isEmpty(exchange)) {
                return;
            }
            JSONObject json = new JSONObject(exchange);
            int max = json.optInt("num", 5000);
            SpStorage.putInt("polling_max_step_exchange", max);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only style 2 fills the wallet banners; any other style, including a missing one read as 0,
     * clears them.
     */
    private static void applyMyPageWallets(String myPageWallets) {
        try {
            if (StringUtils.isEmpty(myPageWallets)) {
                return;
            }
            JSONObject json = new JSONObject(myPageWallets);
            int style = 0;
            if (json.has("style")) {
                style = json.optInt("style", 0);
            }
            if (style == 2) {//设置banner列表
                if (json.has("info")) {
                    // info is a JSON array encoded in a string; when it is absent or empty under
                    // style 2, the current banners are kept.
                    String info = json.optString("info", "");
                    if (!StringUtils.isEmpty(info)) {
                        JSONArray array = new JSONArray(info);
                        List<Banner> banners = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            // Each element must be an object; otherwise optJSONObject returns
                            // null, the toString call throws, and the catch leaves the banner list
                            // unchanged.
                            Banner banner = JsonUtils.fromJson(array.optJSONObject(i).toString(), Banner.class);
                            banners.add(banner);
                        }
                        WalkManager.getInstance().setWalletBanners(banners);
                    }

                }

            } else {//清空banner列表
                WalkManager.getInstance().setWalletBanners(new ArrayList<Banner>());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing onoff counts as true, so an object without the flag turns the cache on.
     */
    private static void applyAdWebviewCache(String strJson) {
        try {
            if (StringUtils.isEmpty(strJson)) {
                return;
            }
            JSONObject json = new JSONObject(strJson);
            boolean onoff = json.optBoolean("onoff", true);
            SpStorage.putBoolean("polling_ad_webview_cache", onoff);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * There is no empty check here: an empty or invalid string throws inside the try and stores
     * nothing; a missing style stores 1.
     */
    private static void applyRewardDialogStyle(String strJson) {
        try {
            JSONObject json = new JSONObject(strJson);
            int style = json.optInt("style", 1);
            SpStorage.putInt("polling_bubble_reward_dialog_style", style);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
