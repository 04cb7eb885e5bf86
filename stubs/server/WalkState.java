package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The walk side of the stand-in backend ({@link Store#walk}): each account's steps of the day
 * (counted from the step-counter totals the app syncs), step goal, stage rewards, bubbles,
 * offline income, walking-match enlistments and coin-rain schedule; plus the activity bubbles,
 * the float banner and the reward-dialog styles every user gets.
 */
public final class WalkState {

    /** Stage rewards of a day: reaching STAGE_STEPS[i] steps earns STAGE_COINS[i] coins. */
    static final int[] STAGE_STEPS = {1000, 3000, 6000};
    static final int[] STAGE_COINS = {10, 30, 60};
    /** Coins of the task bubbles of types 1, 2 and 3. */
    static final int[] BUBBLE_COINS = {20, 25, 30};
    /** Step exchange: 100 steps make a coin. */
    static final int STEPS_PER_COIN = 100;
    /** Offline income: a coin a minute away, at most this many, doubled. */
    static final int OFFLINE_MAX_COINS = 120;
    static final int OFFLINE_MULTIPLE = 2;
    /** Walking match: step targets and the coins each entrant puts in the pool, by match type. */
    static final int[] MATCH_BASE = {0, 3000, 8000};
    static final int[] MATCH_UNIT = {0, 100, 1000};
    /** Coin rain: coins a packet, at most this many packets, and the pause between rains. */
    static final int RAIN_COINS_PER_PACKET = 10;
    static final int RAIN_MAX_PACKETS = 50;
    static final long RAIN_PAUSE_MILLIS = 30 * 60 * 1000L;

    /** One account's walk data. */
    public static final class Walker {
        public String day = today(0);
        public int steps;
        /** The last step-counter total synced, -1 before the first. */
        public long lastInfo = -1;
        public final String lastKey = UUID.randomUUID().toString().replace("-", "");
        /** WeChat step sync on for this account. */
        public boolean wxSync;
        public String goal = "";
        public final boolean[] stageClaimed = new boolean[STAGE_STEPS.length];
        public final boolean[] bubbleClaimed = new boolean[BUBBLE_COINS.length];
        public int exchangedSteps;
        public int lastExchangeCoins;
        public boolean exchangeDoubled;
        /** When offline income was last collected (0: never), and its last amount. */
        public long lastOfflineCollect;
        public int lastOfflineCoins;
        public boolean offlineDoubled;
        /** Steps of past days, by "yyyyMMdd". */
        public final Map<String, Integer> history = new HashMap<>();
        /** Walking-match periods enlisted and settled, by match type. */
        public final Map<Integer, Set<String>> enlisted = new HashMap<>();
        public final Map<Integer, Set<String>> settled = new HashMap<>();
        /** When the next coin rain may fall (0: now). */
        public long nextRainAt;

        /** Starts a new day's counting when the date has changed. */
        synchronized void rollOver() {
            String now = today(0);
            if (!now.equals(day)) {
                history.put(day, steps);
                day = now;
                steps = 0;
                exchangedSteps = 0;
                java.util.Arrays.fill(stageClaimed, false);
                java.util.Arrays.fill(bubbleClaimed, false);
            }
        }

        public synchronized int stepsOn(String period) {
            return period.equals(day) ? steps : history.containsKey(period) ? history.get(period) : 0;
        }

        public Set<String> enlisted(int type) {
            Set<String> set = enlisted.get(type);
            if (set == null) {
                set = new HashSet<>();
                enlisted.put(type, set);
            }
            return set;
        }

        Set<String> settled(int type) {
            Set<String> set = settled.get(type);
            if (set == null) {
                set = new HashSet<>();
                settled.put(type, set);
            }
            return set;
        }

        /** The stage rewards: status 1 claimed, 3 not yet. */
        synchronized JSONArray stages() throws Exception {
            JSONArray list = new JSONArray();
            for (int i = 0; i < STAGE_STEPS.length; i++) {
                list.put(new JSONObject().put("status", stageClaimed[i] ? 1 : 3)
                        .put("steps", STAGE_STEPS[i]).put("coins", STAGE_COINS[i]));
            }
            return list;
        }
    }

    private final Map<String, Walker> walkers = new ConcurrentHashMap<>();
    /** Match entrants by "type/period". */
    private final Map<String, Set<String>> entrants = new ConcurrentHashMap<>();
    /** The activity bubbles ({id, config{type, iconType, iconUrl, text, id, url}}). */
    public final Map<String, JSONObject> activityBubbles = new LinkedHashMap<>();
    /** The float banner of the dashboard, null for none. */
    public volatile JSONObject floatBanner;
    /** The reward-dialog styles by key. */
    public final Map<String, Integer> dialogStyles = new LinkedHashMap<>();

    WalkState() {
        reset();
    }

    /** The walk data of a login token (created on first use). */
    public Walker of(String token) {
        Walker walker = walkers.get(token);
        if (walker == null) {
            walker = new Walker();
            walkers.put(token, walker);
        }
        walker.rollOver();
        return walker;
    }

    /** Enlists a token for a match period. */
    public synchronized void enlist(String token, int type, String period) {
        of(token).enlisted(type).add(period);
        String key = type + "/" + period;
        if (!entrants.containsKey(key)) {
            entrants.put(key, new HashSet<String>());
        }
        entrants.get(key).add(token);
    }

    synchronized Set<String> entrants(int type, String period) {
        Set<String> set = entrants.get(type + "/" + period);
        return set == null ? new HashSet<String>() : new HashSet<>(set);
    }

    /** How many of a period's entrants reached the target. */
    int finishers(int type, String period) {
        int n = 0;
        for (String token : entrants(type, period)) {
            if (of(token).stepsOn(period) >= MATCH_BASE[type]) {
                n++;
            }
        }
        return n;
    }

    /** A refused request: {"code":1,"message":message}. */
    static JSONObject fail(String message) throws Exception {
        return Endpoint.refusal(1, message);
    }

    /** "yyyyMMdd" of today plus days. */
    static String today(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
    }

    static String monthDay(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(c.getTime());
    }

    /** Seconds left of today. */
    static long secondsToMidnight() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return (c.getTimeInMillis() - new Date().getTime()) / 1000;
    }

    /** Forgets all walk data and restores the shared config. */
    public synchronized void reset() {
        walkers.clear();
        entrants.clear();
        activityBubbles.clear();
        String base = System.getProperty("yuezou.server", "http://127.0.0.1:8080");
        try {
            putBubble("13", 13, "离线收益", null);
            putBubble("11", 11, "达标赛", null);
            putBubble("12", 12, "幸运转盘", base + "/h5/lucky_wheel");
            floatBanner = new JSONObject().put("onoff", true).put("title", "天天抽奖")
                    .put("img_url", "").put("jump_url", base + "/h5/lucky_draw")
                    .put("open_style", "1").put("mer_id", "float_lucky");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        dialogStyles.clear();
        String[] keys = {"rewardVideoStyle", "diaStyle", "afterVideoFullScreenDialogStyle",
                "popStepFullScreenDialogStyle", "popTaskFullScreenDialogStyle",
                "moveEveryDayBigFullScreenDialogStyle", "signFullScreenDialogStyle", "commonDia1Style",
                "commonDia2Style", "popgetpintDiaStyle", "poplxsyDiaStyle", "popddktDiaStyle",
                "popmrydDiaStyle", "cjfhDiaStyle", "xrflDiaStyle", "commonDia3Style", "commonDia4Style",
                "commonDia5Style"};
        for (String key : keys) {
            dialogStyles.put(key, 1);
        }
    }

    private void putBubble(String id, int type, String text, String url) throws Exception {
        JSONObject config = new JSONObject().put("type", type).put("iconType", 1).put("iconUrl", "")
                .put("text", text).put("id", id);
        if (url != null) {
            config.put("url", url);
        }
        activityBubbles.put(id, new JSONObject().put("id", "a" + id).put("config", config));
    }
}
