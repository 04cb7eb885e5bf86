package com.pelraria.busniess.main.launch;

import android.text.TextUtils;

import com.pelraria.business.common.storage.sp.SpStorage;

import org.json.JSONObject;

/**
 * The start-page jump of the polling config ("first_installation_jump"): which scene the main
 * screen opens first ("5" the task tab, "1" an H5 page, "10" the walking match, "12" sleep) and
 * the page of scene "1". Kept in storage between runs.
 */
public class MainSwitchConfig {

    private static final String KEY = "polling_first_installation_jump";

    private static MainSwitchConfig instance;

    public static synchronized MainSwitchConfig getInstance() {
        if (instance == null) {
            instance = new MainSwitchConfig();
        }
        return instance;
    }

    /** Stores the config's value: {"switch_scene_id": "5", "url": "..."}. */
    public void setFirstInstallJump(String json) {
        SpStorage.putString(KEY, json == null ? "" : json);
    }

    public String getStartPage() {
        return read().optString("switch_scene_id");
    }

    public String getStartPageUrl() {
        return read().optString("url");
    }

    private JSONObject read() {
        String json = SpStorage.getString(KEY, "");
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }
}
