/*
 * Requests dialog style settings from the server and caches them in SpStorage, so later code can
 * read a style as a stored int without a network call. fetchStyles sends the app's request
 * parameters and version. A non-empty reply is parsed into a StyleBean and its values are written
 * one by one. getGoldDiaStyle reads one of those values back.
 */
package com.pelraria.busniess.walk.share;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.walk.bean.StyleBean;
import com.pelraria.lib.common.utils.JsonUtils;

import java.util.HashMap;

public class DialogStyleManager {

    /**
     * 获取弹窗样式配置并保存到本地
     */
    public static void fetchStyles() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("", AppInfo.getRequestParam());
        params.put("appver", AppInfo.getAppVersion());
        HttpClient.request(ApiUrls.DIALOG_STYLE_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(String from) {
                // An empty reply skips parsing, so any values stored by an earlier fetch stay as
                // they were.
                if (!TextUtils.isEmpty(from)) {
                    StyleBean styleBean = JsonUtils.fromJson(from, StyleBean.class);
                    // With a null bean nothing is written, and old values remain in storage.
                    if (styleBean != null) {
                        saveRewardVideoStyle(styleBean.getRewardVideoStyle());
                        SpStorage.putInt("key_gold_dia_style", styleBean.getDiaStyle());
                        SpStorage.putInt("key_after_video_fullscreen_reward_dia_style", styleBean.getAfterVideoFullScreenDialogStyle());
                        SpStorage.putInt("key_pop_step_fullscreen_reward_dia_style", styleBean.getPopStepFullScreenDialogStyle());
                        SpStorage.putInt("key_pop_task_fullscreen_reward_dia_style", styleBean.getPopTaskFullScreenDialogStyle());
                        SpStorage.putInt("key_move_everyday_fullscreen_reward_dia_style", styleBean.getMoveEveryDayBigFullScreenDialogStyle());
                        SpStorage.putInt("key_sign_fullscreen_reward_dia_style", styleBean.getSignFullScreenDialogStyle());
                        SpStorage.putInt("key_big_common_dia1_style", styleBean.getCommonDia1Style());
                        SpStorage.putInt("key_big_common_dia2_style", styleBean.getCommonDia2Style());
                        SpStorage.putInt("key_big_popgetpoint_dia_style", styleBean.getPopgetpintDiaStyle());
                        SpStorage.putInt("key_big_poplxsy_dia_style", styleBean.getPoplxsyDiaStyle());
                        SpStorage.putInt("", styleBean.getPopddktDiaStyle());
                        SpStorage.putInt("", styleBean.getPopmrydDiaStyle());
                        SpStorage.putInt("", styleBean.getCJFHDiaStyle());
                        SpStorage.putInt("", styleBean.getXRFLDiaStyle());
                        SpStorage.putInt("", styleBean.getCommonDia3Style());
                        SpStorage.putInt("", styleBean.getCommonDia4Style());
                        SpStorage.putInt("", styleBean.getCommonDia5Style());
                    }
                }
            }

            // A failed request stores nothing, so readers keep seeing the last cached styles or
            // their defaults.
            @Override
            public void onFailure(String from) {

            }
        });

    }

    /**
     * This key has no "key_" prefix, unlike the keys written in fetchStyles, so anything reading
     * this value must use this exact string.
     */
    private static void saveRewardVideoStyle(int style) {
        SpStorage.putInt("reward_video_style", style);
    }

    /**
     * This returns 0 while the key is absent, which is the case until a fetch has succeeded.
     */
    public static int getGoldDiaStyle() {
        return SpStorage.getInt("key_gold_dia_style", 0);
    }

}
