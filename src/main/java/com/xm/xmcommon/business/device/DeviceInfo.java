package com.xm.xmcommon.business.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Device facts the SDK's reports carry: model, OS, screen (once collect has run) and the OAID
 * (once the user agreed to the privacy policy).
 */
public class DeviceInfo {
    private static final DeviceInfo INSTANCE = new DeviceInfo();

    private String screen = "";
    private String oaid = "";

    public static DeviceInfo getInstance() {
        return INSTANCE;
    }

    /** Reads the screen size from a shown activity. */
    public void collect(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screen = metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /**
     * Reads the OAID. The vendors' OAID service can't be had here, so it is an id made once per
     * install and kept in the SDK's preferences, which is how an OAID behaves for one app.
     */
    public void loadOaid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("xm_common", Context.MODE_PRIVATE);
        String id = prefs.getString("oaid", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", id).apply();
        }
        oaid = id;
    }

    public String getOaid() {
        return oaid;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("model", Build.MODEL);
        params.put("osversion", Build.VERSION.RELEASE);
        params.put("screen", screen);
        params.put("oaid", oaid);
        return params;
    }
}
