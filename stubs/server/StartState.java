package server;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state behind the start and "mine" endpoints: the polling config and the app version under
 * review, the new-user bonus and who has had it, frozen accounts and their appeals, the notices
 * (messages) and the push client ids of accounts.
 */
public final class StartState {

    /** A notice every user gets; a higher id is newer. */
    public static final class Notice {
        public final int id;
        public final String title;
        public final String content;
        public final String time;

        public Notice(int id, String title, String content, String time) {
            this.id = id;
            this.title = title;
            this.content = content;
            this.time = time;
        }
    }

    /** The polling config's keys and values; a value written as JSON text goes out as that JSON. */
    public final Map<String, Object> pollingConfig = new ConcurrentHashMap<>();
    /** Version code under app-store review: its callers get "app_audit" on (0: none). */
    public volatile int auditVersionCode;
    /** Seconds between two polls that the config tells the app. */
    public volatile int pollingInterval = 300;
    /** Coins of the new-user red packet. */
    public volatile int freshRewardCoins = 3000;
    /** Tokens of the accounts that have had the new-user red packet. */
    public final Set<String> freshRewarded = ConcurrentHashMap.newKeySet();
    /** Tokens of frozen accounts (status 1: they may appeal). */
    public final Set<String> frozen = ConcurrentHashMap.newKeySet();
    /** Appeals as sent: token and text. */
    public final List<String[]> appeals = new CopyOnWriteArrayList<>();
    public final List<Notice> notices = new CopyOnWriteArrayList<>();
    /** Push client id by account token. */
    public final Map<String, String> clientIds = new ConcurrentHashMap<>();

    /** The polling config as a caller of this version code gets it. */
    JSONObject pollingConfigFor(int versionCode) throws Exception {
        JSONObject config = new JSONObject();
        for (Map.Entry<String, Object> e : pollingConfig.entrySet()) {
            Object value = e.getValue();
            String text = String.valueOf(value).trim();
            if (text.startsWith("{")) {
                value = new JSONObject(text);
            } else if (text.startsWith("[")) {
                value = new org.json.JSONArray(text);
            }
            config.put(e.getKey(), value);
        }
        config.put("polling_interval", pollingInterval);
        config.put("app_audit", new JSONObject().put("onoff",
                auditVersionCode != 0 && auditVersionCode == versionCode));
        return config;
    }

    void reset() {
        pollingConfig.clear();
        auditVersionCode = 0;
        pollingInterval = 300;
        freshRewardCoins = 3000;
        freshRewarded.clear();
        frozen.clear();
        appeals.clear();
        notices.clear();
        clientIds.clear();
    }
}
