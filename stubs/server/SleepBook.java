package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The sleep side of the stand-in backend ({@link Store#sleep}), per account token: going to sleep
 * and waking up, the reward of each sleep, the star bubbles a sleep leaves on the home screen, the
 * sleep music (a fixed list; some pieces must be unlocked) and the sleep report.
 *
 * <p>Rules: waking up pays a coin for every full {@link #MINUTES_PER_COIN} minutes asleep (at most
 * {@link #MAX_SLEEP_COINS}); that reward may be doubled once. Every full hour asleep earns a star
 * (at most {@link #MAX_STARS}); the stars are dealt into up to four bubbles, each worth its stars
 * times {@link #COIN_RATIO} / {@link #STAR_RATIO} coins. The first bubble is collected directly
 * (and may then be doubled with a video), the others after a video. Going to sleep again drops the
 * bubbles not collected.
 */
public final class SleepBook {

    static final int STAR_RATIO = 1;
    static final int COIN_RATIO = 10;
    static final int MINUTES_PER_COIN = 10;
    static final int MAX_SLEEP_COINS = 60;
    static final int MAX_STARS = 8;

    /** Sleep music: id, name, tone (Hz), whether it must be unlocked. */
    static final String[][] MUSIC = {
            {"m1", "细雨", "196", "0"},
            {"m2", "海浪", "247", "0"},
            {"m3", "森林", "294", "1"},
            {"m4", "篝火", "330", "1"},
    };

    /** One star bubble. */
    public static final class Bubble {
        public final int position;
        public final int stars;
        public final int coins;
        /** 2: collected directly; 1: after a reward video. */
        public final int actionType;
        public boolean got;
        /** Collected directly and not yet doubled. */
        public boolean doublePending;

        public Bubble(int position, int stars, int actionType) {
            this.position = position;
            this.stars = stars;
            this.coins = stars * COIN_RATIO / STAR_RATIO;
            this.actionType = actionType;
        }

        JSONObject json() throws Exception {
            return new JSONObject().put("star", stars).put("coin", coins).put("is_got", got ? 1 : 0)
                    .put("position_type", position).put("action_type", actionType);
        }
    }

    /** One finished sleep. */
    public static final class Night {
        public final long start;
        public final long end;
        public final int coins;

        public Night(long start, long end, int coins) {
            this.start = start;
            this.end = end;
            this.coins = coins;
        }

        int minutes() {
            return (int) ((end - start) / 60000);
        }
    }

    /** One account's sleep data. */
    public static final class Sleeper {
        /** When the account went to sleep, 0 while awake. */
        public long asleepSince;
        /** Stars collected from bubbles. */
        public int stars;
        public final List<Bubble> bubbles = new ArrayList<>();
        /** Coins of the last wake-up still to be doubled, 0 for none. */
        public int pendingDouble;
        public final List<Night> nights = new ArrayList<>();
        public final Set<String> unlockedMusic = new HashSet<>();
    }

    private final Map<String, Sleeper> sleepers = new ConcurrentHashMap<>();

    public Sleeper of(String token) {
        return sleepers.computeIfAbsent(token, t -> new Sleeper());
    }

    void reset() {
        sleepers.clear();
    }

    /** Starts a sleep; false when already asleep. Drops the bubbles not collected. */
    synchronized boolean goToSleep(Sleeper s, long now) {
        if (s.asleepSince > 0) {
            return false;
        }
        s.asleepSince = now;
        s.bubbles.clear();
        s.pendingDouble = 0;
        return true;
    }

    /** Ends a sleep and pays its coins; -1 when not asleep. */
    synchronized int wakeUp(Sleeper s, Store.Account account, long now) {
        if (s.asleepSince <= 0) {
            return -1;
        }
        Night night = new Night(s.asleepSince, now,
                Math.min((int) ((now - s.asleepSince) / 60000) / MINUTES_PER_COIN, MAX_SLEEP_COINS));
        s.asleepSince = 0;
        s.nights.add(night);
        account.addCoins(night.coins);
        s.pendingDouble = night.coins;
        int stars = Math.min(night.minutes() / 60, MAX_STARS);
        int count = Math.min(stars, 4);
        for (int i = 0; i < count; i++) {
            s.bubbles.add(new Bubble(i + 1, stars / count + (i < stars % count ? 1 : 0), i == 0 ? 2 : 1));
        }
        return night.coins;
    }

    /** Doubles the last wake-up reward once; -1 when there is none. */
    synchronized int doubleReward(Sleeper s, Store.Account account) {
        if (s.pendingDouble <= 0) {
            return -1;
        }
        int coins = s.pendingDouble;
        s.pendingDouble = 0;
        account.addCoins(coins);
        return coins;
    }

    /**
     * Collects a bubble (or doubles a directly collected one after a video); null when there is
     * nothing to collect. A video bubble needs the video.
     */
    synchronized Bubble collect(Sleeper s, Store.Account account, int position, boolean watched) {
        for (Bubble b : s.bubbles) {
            if (b.position != position) {
                continue;
            }
            if (b.got) {
                if (watched && b.doublePending) {
                    b.doublePending = false;
                    account.addCoins(b.coins);
                    return b;
                }
                return null;
            }
            if (b.actionType != 2 && !watched) {
                return null;
            }
            b.got = true;
            b.doublePending = !watched;
            s.stars += b.stars;
            account.addCoins(b.coins);
            return b;
        }
        return null;
    }

    JSONObject home(Sleeper s) throws Exception {
        JSONArray list = new JSONArray();
        for (Bubble b : s.bubbles) {
            list.put(b.json());
        }
        return new JSONObject().put("sleep_status", s.asleepSince > 0 ? 2 : 1).put("star_ratio", STAR_RATIO)
                .put("coin_ratio", COIN_RATIO).put("star", s.stars).put("star_list", list);
    }

    JSONArray music(Sleeper s) throws Exception {
        JSONArray list = new JSONArray();
        for (String[] m : MUSIC) {
            list.put(new JSONObject().put("musicId", m[0]).put("musicName", m[1])
                    .put("musicUrl", System.getProperty("yuezou.server") + "/sleep/music_mode/file/" + m[0] + ".wav")
                    .put("hasFee", "1".equals(m[3]) && !s.unlockedMusic.contains(m[0])));
        }
        return list;
    }

    static String[] music(String id) {
        for (String[] m : MUSIC) {
            if (m[0].equals(id)) {
                return m;
            }
        }
        return null;
    }

    JSONObject report(Sleeper s) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        JSONArray list = new JSONArray();
        int minutes = 0;
        int coins = 0;
        for (int i = s.nights.size() - 1; i >= 0; i--) {
            Night n = s.nights.get(i);
            minutes += n.minutes();
            coins += n.coins;
            list.put(new JSONObject().put("start", format.format(new Date(n.start)))
                    .put("end", format.format(new Date(n.end))).put("minutes", n.minutes()).put("coin", n.coins));
        }
        int count = s.nights.size();
        return new JSONObject().put("count", count).put("total_minutes", minutes)
                .put("average_minutes", count == 0 ? 0 : minutes / count).put("total_coin", coins).put("list", list);
    }

    /** A piece of sleep music: 4 s of a soft tone, 8 kHz, 16-bit mono PCM WAV. */
    static byte[] wav(int hz) {
        return MusicCatalog.wav(hz, 4, 4000);
    }
}
