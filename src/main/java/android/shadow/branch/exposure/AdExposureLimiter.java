/*
 * Decides per ad type and scene whether an ad may be shown, using rules from a JSON array and
 * counters kept in SpStorage. loadRules replaces the in-memory rule map, keyed by buildKey.
 * isAllowed looks up the rule and, if one exists, hands it to checkExposure, which both decides
 * and records the display. So every call to isAllowed that returns true counts as one exposure,
 * and a type and scene with no rule is always allowed without anything being recorded.
 */
package android.shadow.branch.exposure;

import android.shadow.branch.control.exposure.model.ExposureRule;
import android.shadow.branch.log.DebugLog;
import android.text.TextUtils;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告曝光控制
 */
public class AdExposureLimiter {

    public static String DEFAULT_SCENE = "1";
    public static String SECONDARY_SCENE = "2";

    /**
     * Keys have the form type + "+" + scene, e.g. type "banner" with no scene gives "banner+1".
     */
    private static Map<String, ExposureRule> exposureRules = new HashMap<>(); // key: adType + scene,value: 规则

    /**
     * Returns true when the type is empty, no rule is loaded for the key, or the stored rule is
     * null. Only a real rule reaches checkExposure.
     */
    public static boolean isAllowed(String adType, String scene) {
        String key = buildKey(adType, scene);
        if (!TextUtils.isEmpty(key) && exposureRules.containsKey(key)) {
            ExposureRule exposureRule = exposureRules.get(key);
            if (exposureRule != null) {
                return checkExposure(key, exposureRule.getDailyNumber(), exposureRule.getInterval());
            }
        }
        return true;
    }

    /**
     * Stored value is "lastShowMillis,countToday" under "key_adv_" + the rule key. Example with
     * limit 3 and interval 60000 ms: stored "T,2" from today and a call at T+30 s is refused by
     * the interval. At T+90 s times becomes 3 ≤ 3, so "now,3" is stored and true returned. The
     * next call past the interval gets times 4 > 3 and false. A limit of 0 refuses everything.
     */
    private static boolean checkExposure(String adKey, int limitNum, long dealTime) {
        if (TextUtils.isEmpty(adKey)) {
            return true;
        } else if (limitNum == 0) {
            return false;
        } else {
            String key = "key_adv_" + adKey;
            int times = 1;
            String adInfo = SpStorage.getString(key, "");
            long nowTime = System.currentTimeMillis();
            if (!TextUtils.isEmpty(adInfo)) {
                String[] infoArr = adInfo.split(",");
                if (infoArr.length == 2) {
                    long lastTimeMillis = Long.valueOf(infoArr[0]);
                    // The interval is only enforced when the clock has moved forward since the
                    // last show and the rule sets a positive interval. A clock set backwards skips
                    // this check.
                    if (lastTimeMillis > 0 && nowTime > lastTimeMillis && dealTime > 0 && nowTime - lastTimeMillis < dealTime) {
                        return false;
                    }
                    // On a new day, or when the stored value doesn't split into exactly two parts,
                    // times stays 1 and the count restarts.
                    boolean isSameDay = DateUtils.isToday(lastTimeMillis);
                    if (isSameDay) {
                        times = StringUtils.parseInt(infoArr[1]) + 1;
                    }
                }
            }
            if (times > limitNum) {
                return false;
            }
            DebugLog.logDebug("adExposure", "当前是第" + times + "次展示");
            // Storage is written only on the allowed path, so refused attempts neither move the
            // last-show time nor raise the count.
            SpStorage.putString(key, nowTime + "," + times);
            return true;
        }
    }

    /**
     * Clears first, so rules absent from the new array are dropped. A null or empty array leaves
     * no rules and everything allowed. Intervals arrive in seconds and are stored in milliseconds,
     * e.g. 30 becomes 30000. A missing daily_number reads as 0 and yields a rule that blocks the
     * key. A negative one is skipped, and a repeated type and scene keeps the last entry.
     */
    public static void loadRules(JSONArray ruleArr) {
        exposureRules.clear();
        if (ruleArr != null && ruleArr.length() > 0) {
            for (int i = 0; i < ruleArr.length(); i++) {
                JSONObject jsonObject = ruleArr.optJSONObject(i);
                if (jsonObject != null) {
                    String type = jsonObject.optString("type");
                    String scenes = jsonObject.optString("scenes");
                    int daily_number = jsonObject.optInt("daily_number");
                    long interval = jsonObject.optLong("interval") * 1000;
                    if (!TextUtils.isEmpty(type) && daily_number >= 0) {
                        ExposureRule exposureRule = new ExposureRule();
                        exposureRule.setDailyNumber(daily_number);
                        exposureRule.setInterval(interval);
                        exposureRules.put(buildKey(type, scenes), exposureRule);
                    }
                }
            }
        }
    }

    /**
     * An empty type gives "", which isAllowed treats as unrestricted. An empty scene falls back to
     * DEFAULT_SCENE.
     */
    private static String buildKey(String type, String scenes) {
        if (TextUtils.isEmpty(type)) {
            return "";
        } else if (TextUtils.isEmpty(scenes)) {
            return type + "+" + DEFAULT_SCENE;
        } else {
            return type + "+" + scenes;
        }
    }
}
