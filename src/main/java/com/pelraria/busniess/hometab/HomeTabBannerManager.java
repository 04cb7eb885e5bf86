/*
 * Reads the home-tab banner settings that SpStorage holds as JSON, through one shared lazily
 * created instance. getBanner builds a Banner only when the stored JSON has an "onoff" key. It
 * returns null when nothing is stored, the key is absent or parsing fails.
 */
package com.pelraria.busniess.hometab;

import android.text.TextUtils;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONObject;

public class HomeTabBannerManager {

    private static HomeTabBannerManager instance;

    private HomeTabBannerManager(){

    }

    public static HomeTabBannerManager getInstance(){
        if (instance == null) {
            synchronized (HomeTabBannerManager.class) {
                if (instance == null) {
                    instance = new HomeTabBannerManager();
                }
            }
        }
        return instance;
    }

    public Banner getBanner() {
        Banner banner = null;
        try {
            String bannerStr = SpStorage.getString("polling_home_tab_channel_config_info", "");
            if (!TextUtils.isEmpty(bannerStr)) {
                JSONObject jsonObject = new JSONObject(bannerStr);
                // Only the presence of "onoff" is checked, not its value.
                if (jsonObject.has("onoff")) {
                    banner = JsonUtils.fromJson(jsonObject.toString(), Banner.class);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return banner;
    }
}
