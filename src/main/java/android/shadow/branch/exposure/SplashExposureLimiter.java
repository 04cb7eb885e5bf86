/*
 * Decides whether a splash ad may show. Each call to canShowSplash first raises a raw daily
 * counter. Only once that counter reaches the rule's number does it check a minimum interval of at
 * least 10 s and the daily cap against a second "valid" counter, which it raises only when
 * returning true. The rule comes from updateRule, which persists the JSON and parses it, or from
 * getRule, which lazily parses the persisted JSON. Both go through parseRule, which writes into
 * the shared cachedRule. With no usable rule, splash never shows.
 */
package android.shadow.branch.exposure;

import android.shadow.branch.control.exposure.model.ExposureRule;
import android.shadow.branch.log.DebugLog;
import android.text.TextUtils;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;

import org.json.JSONObject;

/**
 * 开屏广告曝光控制
 */
public class SplashExposureLimiter {

    /**
     * Shared by getRule, updateRule and parseRule. parseRule changes it in place, so a later
     * invalid rule leaves the previous values active.
     */
    private static ExposureRule cachedRule = null;

    /**
     * 开屏广告展示
     */
    public static boolean canShowSplash() {
        // Counted on every call, even ones that end up false. With number 3, the first two calls
        // of a day return false and the third onward reach the cap check.
        int realNum = recordAndGetCount("key_adv_splash_real_time_num");
        DebugLog.logDebug("adOpenExposure", "当前是第" + realNum + "次开屏展示");
        ExposureRule exposureRule = getRule();
        if (exposureRule == null) {
            return false;
        } else {
            // The threshold compares the raw count, which recordAndGetCount resets to 1 on a new
            // day, so each day starts again below the threshold.
            if (realNum >= exposureRule.getNumber()) {
                int validNum = 1;
                String adInfo = SpStorage.getString("key_adv_splash_valid_time_num", "");
                long nowTime = System.currentTimeMillis();
                long lastTimeMillis = 0;
                if (!TextUtils.isEmpty(adInfo)) {
                    String[] infoArr = adInfo.split(",");
                    if (infoArr.length == 2) {
                        lastTimeMillis = Long.valueOf(infoArr[0]);
                        boolean isSameDay = DateUtils.isToday(lastTimeMillis);
                        if (isSameDay) {
                            validNum = StringUtils.parseInt(infoArr[1]) + 1;
                        }
                    }
                }
                long dealTime = exposureRule.getInterval();
                long minDealTime = 10000;
                // The rule interval is floored at 10000 ms: a rule interval of 5000 ms still
                // enforces 10000 ms, while 30000 ms stays 30000 ms.
                long deal = Math.max(dealTime, minDealTime);
                if (lastTimeMillis > 0 && nowTime > lastTimeMillis && nowTime - lastTimeMillis < deal) {
                    return false;
                }
                // Example: cap 2 with "T,2" stored today gives validNum 3 > 2, so false and
                // nothing is stored.
                if (validNum > exposureRule.getDailyNumber()) {
                    return false;
                }
                DebugLog.logDebug("adOpenExposure", "当前是第" + validNum + "次有效展示");
                SpStorage.putString("key_adv_splash_valid_time_num", nowTime + "," + validNum);
                return true;
            }
            return false;
        }
    }

    /**
     * Persists before parsing, so getRule can rebuild the rule after the cache is lost. A null
     * object is ignored.
     */
    public static void updateRule(JSONObject ruleObj) {
        if (ruleObj != null) {
            SpStorage.putString("key_adv_splash_exposure_data", ruleObj.toString());
            cachedRule = parseRule(ruleObj.toString());
        }
    }

    /**
     * When nothing is stored or the stored JSON is unusable, this returns null and the next call
     * reads storage again.
     */
    public static ExposureRule getRule() {
        if (cachedRule != null) {
            return cachedRule;
        }
        String ruleStr = SpStorage.getString("key_adv_splash_exposure_data", "");
        cachedRule = parseRule(ruleStr);
        return cachedRule;
    }

    /**
     * JSON "number" becomes the raw-count threshold, "cap" the daily limit, and "interval"
     * (seconds) the interval in milliseconds. The rule is applied only with a non-empty type and
     * cap > 0. Otherwise, or on a parse exception, the current cachedRule, possibly null, is
     * returned unchanged.
     */
    private static ExposureRule parseRule(String ruleStr) {
        if (!StringUtils.isEmpty(ruleStr)) {
            try {
                JSONObject jsonObject = new JSONObject(ruleStr);
                String type = jsonObject.optString("type");
                int interval = jsonObject.optInt("number");
                int daily_number = jsonObject.optInt("cap");
                long show_interval = jsonObject.optLong("interval") * 1000;
                if (!TextUtils.isEmpty(type) && daily_number > 0) {
                    if (cachedRule == null) {
                        cachedRule = new ExposureRule();
                    }
                    cachedRule.setDailyNumber(daily_number);
                    cachedRule.setInterval(show_interval);
                    cachedRule.setNumber(interval);
                }
            } catch (Exception e) {

            }
        }
        return cachedRule;
    }

    /**
     * Expects the value in the "millis,count" form it writes itself. The count carries over only
     * when the stored time is today, otherwise it restarts at 1. The new count is saved before it
     * is returned.
     */
    private static int recordAndGetCount(String key) {
        if (TextUtils.isEmpty(key)) {
            return 1;
        }
        int times = 1;
        String adInfo = SpStorage.getString(key, "");
        if (!TextUtils.isEmpty(adInfo)) {
            String[] infoArr = adInfo.split(",");
            long lastTimeMillis = Long.valueOf(infoArr[0]);
            int todayTimes = StringUtils.parseInt(infoArr[1]) + 1;
            boolean isSameDay = DateUtils.isToday(lastTimeMillis);
            if (isSameDay) {
                times = todayTimes;
            }
        }
        SpStorage.putString(key, System.currentTimeMillis() + "," + times);
        return times;
    }
}
