package com.pelraria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * Brings the user's settings in line with the server: at start the coin balance of the logged-in
 * account ("select_bonus": coins and their cash value) replaces the one kept on the device; the
 * city a page picks for the reminders is kept.
 */
public class ConfigSync {

    private static ConfigSync instance;

    public static synchronized ConfigSync getInstance() {
        if (instance == null) {
            instance = new ConfigSync();
        }
        return instance;
    }

    public void sync(Context context) {
        AdConfigManager.getInstance().fetchBalance(new AdConfigManager.CoinBalanceListener() {
        });
    }

    /** The city (and its code) the reminders are for, as a page chose it. */
    public void saveRemindCity(Activity activity, String city, String cityCode) {
        SpStorage.putString("key_remind_city", city);
        SpStorage.putString("key_remind_city_code", cityCode);
    }
}
