/*
 * Decides whether the dialog ad may run and which ad type comes next, keeping its bookkeeping in
 * the KeyValueStore: the last show time, a "date,count" record for the day, and the last order
 * string with a rotating index. checkAdState runs its gates in a fixed order and returns the code
 * of the first one that fails. AdDialogController calls recordDailyShow on each show, and those
 * records feed isIntervalElapsed and hasQuota. pickNextOrder is called when a load starts.
 */
package com.ellefen.android.reward.flow;

import android.text.TextUtils;

import com.ellefen.android.AdTypes;
import com.ellefen.android.api.FrequencyCapPolicy;
import com.ellefen.android.api.ad.model.AdConfig;
import com.ellefen.android.api.ad.service.AdConfigService;
import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.api.base.StateChecker;
import com.ellefen.android.core.ServiceLocator;
import com.ellefen.android.config.remote.RemoteConfigManager;
import com.ellefen.android.device.AdConfigFactory;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.AdSdkHelper;

import java.util.Date;

public class AdScheduler {
    private static final String PREF_KEY_TIME = "moke_7_time";
    private static final String PREF_KEY_LAST_ORDER = "moke_7_order";
    private static final String PREF_KEY_ORDER_INDEX = "moke_7_order_index";
    private static final String PREF_KEY_COUNT_DATA = "moke_7_count";


    /**
     * @return 0：可以展示；其余为拦截原因：1：未设置触发次数或频控不允许, 2：未检索到配置, 3：配置或SDK未开启该类型, 4：检查未通过,
     * 5：未到时间间隔, 7：展示次数达到当天展示次数, 8：距安装时间未达最小间隔, 9：被阻止, 10：配置不可用, 11：频控次数已用完
     */
    public static int checkAdState() {
        RemoteConfigManager remoteConfigManager = (RemoteConfigManager) ServiceLocator.get(AdConfigService.class);
        boolean normalStrategyEnabled = AdConfigFactory.isEnabled(AdTypes.DIALOG_TYPE);
        // Code 1 when the local strategy is disabled and no remote config JSON has arrived.
        if (!normalStrategyEnabled && TextUtils.isEmpty(remoteConfigManager.configJson)) {
            return 1;
        }
        FrequencyCapPolicy frequencyMgr = ServiceLocator.get(FrequencyCapPolicy.class);
        KeyValueStore kv = ServiceLocator.get(KeyValueStore.class);
        long currentTime = System.currentTimeMillis();
        // When no install time is stored, it defaults to now. The elapsed time is then 0, so gate
        // 8 fails whenever the minimum interval is positive.
        long installTime = kv.getLong("moke_install_time", currentTime);

        if (AdTypes.launchCount < 1 && !frequencyMgr.isAllowed()) {
            return 1;
        }

        AdConfig adConfig = remoteConfigManager.getAdByType(AdTypes.DIALOG_TYPE);
        if (adConfig == null) {
            return 2;
        }
        boolean adEnabled = adConfig.isEnabled() && AdSdk.getInstance().getSettings().isAdTypeEnabled(AdTypes.DIALOG_TYPE);
        if (!adEnabled) {
            return 3;
        }
        if (!remoteConfigManager.checkPriorityUpdate()) {
            return 4;
        }
        // launchCount 小于 2 时才校验展示间隔、每日次数和距安装时间
        if (AdTypes.launchCount < 2) {
            // These three gates apply only while launchCount is below 2; at 2 or more they are
            // skipped entirely.
            if (!isIntervalElapsed(adConfig)) {
                return 5;
            }
            if (!hasQuota(adConfig)) {
                return 7;
            }
            // 距安装时间未达最小间隔
            if (currentTime - installTime < adConfig.getMinIntervalMs()) {
                return 8;
            }
        }
        // Checked for every launch count, after the config gates.
        if (ServiceLocator.get(StateChecker.class).isBlocked()) {
            return 9;
        }
        if (!adConfig.isAvailable()) {
            return 10;
        }
        if (frequencyMgr.isExhausted()) {
            return 11;
        }
        return 0;
    }

    /**
     * 更新展示记录：更新最后展示时间、更新当日展示数量
     */
    public static void recordDailyShow() {
        AdSdkHelper sdk = AdSdk.getInstance();
        long currentTime = System.currentTimeMillis();
        KeyValueStore kv = ServiceLocator.get(KeyValueStore.class);
        // The last-show time is stored before the count, and it is what isIntervalElapsed reads.
        kv.putLong(PREF_KEY_TIME, currentTime);
        String countData = kv.getString(PREF_KEY_COUNT_DATA, null);
        String date = sdk.formatDate(new Date());

        if (TextUtils.isEmpty(countData)) {
            kv.putString(PREF_KEY_COUNT_DATA, date + ",1");
            return;
        }
        String[] parts = countData.split(",");
        String sDate = parts[0];
        // Example: a stored "D,3" on the same day becomes "<today>,4". A record from another day
        // restarts at "<today>,1".
        if (sdk.isSameDay(sDate)) {
            int count = sdk.parseCount(parts[1]) + 1;
            kv.putString(PREF_KEY_COUNT_DATA, date + "," + count);
        } else {
            kv.putString(PREF_KEY_COUNT_DATA, date + "," + 1);
        }
    }

    /**
     * 是否有配额：是否超过每日展示次数
     */
    private static boolean hasQuota(AdConfig adConfig) {
        AdSdkHelper sdk = AdSdk.getInstance();
        KeyValueStore kv = ServiceLocator.get(KeyValueStore.class);
        String countData = kv.getString(PREF_KEY_COUNT_DATA, null);
        int limit = adConfig.getDailyLimit();

        if (TextUtils.isEmpty(countData)) {
            // With no record, showing is allowed only when the daily limit is positive.
            if (limit <= 0) {
                return false;
            } else {
                return true;
            }
        }
        String[] parts = countData.split(",");
        String date = parts[0];
        if (sdk.isSameDay(date)) {
            int count = sdk.parseCount(parts[1]);
            // Example: with a limit of 3 and a stored count of 3, the quota is spent and this
            // returns false.
            if (count >= limit) {
                return false;
            } else {
                return true;
            }
        } else {
            // A record from an earlier day is cleared, so the next recordDailyShow starts again at
            // 1.
            kv.putString(PREF_KEY_COUNT_DATA, null);
            if (limit <= 0) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 依据配置的广告展示顺序，选择下一条(完成任务显示广告)广告类型：激励视频（"1"）、大图（"2"）或插屏（"4"）广告
     * 规则：1、在广告展示顺序中，默认为第一个广告类型
     * 2、在存储的上次广告显示类型顺序与广告展示顺序相同时，循环使用已保存的广告显示类型+1的广告类型
     * 3、未检索到配置或未配置顺序时返回 "2"
     */
    public static String pickNextOrder() {
        KeyValueStore kv = ServiceLocator.get(KeyValueStore.class);
        String lastOrder = kv.getString(PREF_KEY_LAST_ORDER, null);
        AdConfig adConfig = ServiceLocator.get(AdConfigService.class).getAdByType(AdTypes.DIALOG_TYPE);
        if (adConfig == null) {
            return "2";
        }
        int index = -1;
        String order = adConfig.getOrder();
        String next;
        if (!TextUtils.isEmpty(order)) {
            // The index resumes only while the order string is unchanged; a new order starts from
            // -1 and picks the first entry. Example: for "1,2,4" with stored index 2, (2 + 1) % 3
            // = 0 gives "1".
            if (order.equals(lastOrder)) {
                index = kv.getInt(PREF_KEY_ORDER_INDEX, -1);
            }
            String[] orderArray = order.split(",");
            index += 1;
            index = index % orderArray.length;
            next = orderArray[index];
            kv.putInt(PREF_KEY_ORDER_INDEX, index);
        } else {
            next = "2";
        }
        // Stored even when the order is empty, so a later non-empty order starts from its first
        // entry.
        kv.putString(PREF_KEY_LAST_ORDER, order);
        return next;
    }

    /**
     * 是否到了间隔时间：广告展示时间间隔是否超过配置
     */
    private static boolean isIntervalElapsed(AdConfig adConfig) {
        KeyValueStore kvStore = ServiceLocator.get(KeyValueStore.class);
        long lastAdTime = kvStore.getLong(PREF_KEY_TIME, 0L);

        long currentTime = System.currentTimeMillis();
        // Example: with windowSeconds 30, more than 30000 ms must have passed. When nothing was
        // ever shown, lastAdTime is 0 and the check passes.
        return currentTime - lastAdTime > adConfig.getWindowSeconds() * 1000L;
    }


}
