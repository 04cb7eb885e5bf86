package com.ellefen.android.config.remote;

import android.text.TextUtils;

import com.ellefen.android.AdTypes;
import com.ellefen.android.api.FrequencyCapPolicy;
import com.ellefen.android.api.ad.model.AdConfig;
import com.ellefen.android.api.ad.service.AdConfigService;
import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.core.ServiceLocator;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.AdSdkHelper;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The popups' remote config: the host's extra config JSON,
 * {"cap":5,"ads":[{"type":7,...}, ...]}, where each entry is one popup type's {@link AdConfig}
 * and cap is how many popups may show a day in all. It is also the frequency cap of the popups.
 */
public class RemoteConfigManager implements AdConfigService, FrequencyCapPolicy {

    public String configJson;

    public RemoteConfigManager(String configJson) {
        this.configJson = configJson;
    }

    @Override
    public AdConfig getAdByType(int type) {
        JSONArray ads = root().optJSONArray("ads");
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            if (ad != null && ad.optInt("type") == type) {
                return new AdConfig(ad);
            }
        }
        return null;
    }

    /** Whether the host lets the popups take priority now ("moke_priority:1" in its settings). */
    public boolean checkPriorityUpdate() {
        return "1".equals(AdSdk.getInstance().getConfig().getString("moke_priority", ""));
    }

    /** A positive daily cap is configured. */
    @Override
    public boolean isAllowed() {
        return root().optInt("cap") > 0;
    }

    /** Today's popups (the record AdScheduler keeps) have reached the cap. */
    @Override
    public boolean isExhausted() {
        String record = ServiceLocator.get(KeyValueStore.class).getString("moke_" + AdTypes.DIALOG_TYPE + "_count", null);
        String[] parts = TextUtils.isEmpty(record) ? new String[0] : record.split(",");
        int shown = 0;
        AdSdkHelper sdk = AdSdk.getInstance();
        if (parts.length == 2 && sdk.isSameDay(parts[0])) {
            shown = sdk.parseCount(parts[1]);
        }
        return shown >= root().optInt("cap");
    }

    private JSONObject root() {
        try {
            return new JSONObject(configJson);
        } catch (Exception e) {
            return new JSONObject();
        }
    }
}
