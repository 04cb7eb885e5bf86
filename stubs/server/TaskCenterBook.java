package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Task-center state of one account (kept in {@link Store}): its sign-ins by day, the coins it
 * earned by day, and its tasks' progress, by day for daily tasks and for good for one-off tasks.
 * Also the task catalogue and the sign-in rewards every account shares.
 */
public final class TaskCenterBook {

    /** The rewards of the seven days of a sign-in round; the seventh is a box day. */
    static final int[] SIGN_REWARDS = {18, 28, 38, 48, 58, 68, 100};
    /** A sign-in is made after a video and doubles the day's reward. */
    static final int SIGN_EXTRA_RATE = 2;

    /** Day kinds of the sign strip and history ("icon"). */
    static final int ICON_MISSED = 1;
    static final int ICON_LATER = 2;
    static final int ICON_SIGNED = 4;
    static final int ICON_SIGNED_BOX = 5;
    static final int ICON_TO_SIGN = 6;
    static final int ICON_BOX_TO_COME = 7;

    /** One sign-in: the day's reward, its extra part, and whether it was a box day. */
    public static final class SignIn {
        public final int reward;
        public final int extra;
        public final boolean box;

        public SignIn(int reward, int extra, boolean box) {
            this.reward = reward;
            this.extra = extra;
            this.box = box;
        }
    }

    /** A task of the catalogue. */
    static final class Task {
        final String id;
        /** "1" a one-round task, "2" a task of num rounds with time seconds between claims. */
        final String type;
        final String title;
        final String des;
        final int coin;
        final int num;
        final int time;
        /** Per-round rewards of a "2" task, or null. */
        final List<String> config;
        /** Done once for good rather than once a day. */
        final boolean once;
        /** The click itself (a video) completes a round, so it may be claimed while to do. */
        final boolean direct;
        /** extra.url (a path on this server), adv_type, materiel_id, release; null for none. */
        final String[] extra;

        Task(String id, String type, String title, String des, int coin, int num, int time,
             List<String> config, boolean once, boolean direct, String[] extra) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.des = des;
            this.coin = coin;
            this.num = num;
            this.time = time;
            this.config = config;
            this.once = once;
            this.direct = direct;
            this.extra = extra;
        }
    }

    static final List<Task> CATALOGUE = Collections.unmodifiableList(Arrays.asList(
            new Task("1", "1", "新人红包", "注册就送现金红包", 5000, 1, 0, null, true, true, null),
            new Task("6", "1", "开启签到提醒", "每天提醒签到不错过", 100, 1, 0, null, true, false, null),
            new Task("7", "1", "添加桌面小组件", "桌面随时看步数", 500, 1, 0, null, true, false, null),
            new Task("8", "1", "添加签到快捷方式", "桌面一键签到", 300, 1, 0, null, true, false, null),
            new Task("10", "2", "看视频赚金币", "每天5次，越看越多", 100, 5, 60,
                    Arrays.asList("100", "120", "150", "180", "200"), false, true, null),
            new Task("21", "1", "升级到最新版本", "新版本更好用", 1000, 1, 0, null, true, false, null),
            new Task("22", "2", "看视频玩游戏", "每天3次", 200, 3, 0, null, false, true, null),
            new Task("30", "1", "浏览活动页", "逛一逛领金币", 80, 1, 0, null, false, false,
                    new String[]{"/h5/activity.html", "1", "1300100", "0"}),
            new Task("31", "1", "新活动预告", "敬请期待", 80, 1, 0, null, false, false,
                    new String[]{"/h5/soon.html", "1", "1300101", "1"})));

    /** Progress of one task for one period: rounds done, a done round not yet claimed, last claim. */
    private static final class Progress {
        int finish;
        boolean done;
        long lastClaim;
    }

    private final Map<LocalDate, SignIn> signIns = new TreeMap<>();
    private final Map<LocalDate, Integer> coinsByDay = new TreeMap<>();
    private final Map<String, Progress> progress = new HashMap<>();

    static Task task(String id) {
        for (Task task : CATALOGUE) {
            if (task.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    // ---- Tasks ----

    /**
     * The task as the list shows it on the day; its "time" is the seconds still to wait before the
     * next round (0 when it can be done now).
     */
    synchronized JSONObject taskJson(Task task, LocalDate day, long now) throws Exception {
        Progress p = progress(task, day);
        int status = p.finish >= task.num ? 2 : p.done ? 1 : 0;
        long wait = p.finish >= task.num ? 0 : Math.max(0, p.lastClaim + task.time * 1000L - now);
        JSONObject json = new JSONObject()
                .put("id", task.id).put("type", task.type).put("status", status)
                .put("title", task.title).put("des", task.des).put("coin", String.valueOf(task.coin))
                .put("icon", System.getProperty("yuezou.server", "") + "/assets/task_icon_" + task.id + ".png")
                .put("num", task.num).put("finish", p.finish).put("time", (wait + 999) / 1000);
        if (task.config != null) {
            json.put("config", new JSONArray(task.config));
        }
        if (task.extra != null) {
            String url = System.getProperty("yuezou.server", "") + task.extra[0];
            json.put("extra", new JSONObject().put("url", url).put("adv_type", task.extra[1])
                    .put("materiel_id", task.extra[2]).put("release", task.extra[3]));
        }
        return json;
    }

    /**
     * Marks a round of the task done, so it can be claimed. False for a task whose rounds are all
     * claimed or that the click itself completes.
     */
    synchronized boolean notifyDone(Task task, LocalDate day) {
        Progress p = progress(task, day);
        if (task.direct || p.finish >= task.num) {
            return false;
        }
        p.done = true;
        return true;
    }

    /**
     * Claims a round of the task: allowed for a done round, or for a direct task whose wait since
     * the last claim is over. Returns the reward, or -1 when refused. The coins go to the account.
     */
    synchronized int claim(Task task, LocalDate day, long now, Store.Account account) {
        Progress p = progress(task, day);
        boolean allowed = p.finish < task.num
                && (p.done || task.direct && now >= p.lastClaim + task.time * 1000L);
        if (!allowed) {
            return -1;
        }
        int reward = task.config != null && p.finish < task.config.size()
                ? Integer.parseInt(task.config.get(p.finish)) : task.coin;
        p.finish++;
        p.done = false;
        p.lastClaim = now;
        earn(account, day, reward);
        return reward;
    }

    private Progress progress(Task task, LocalDate day) {
        String key = task.once ? task.id : task.id + "@" + day;
        Progress p = progress.get(key);
        if (p == null) {
            p = new Progress();
            progress.put(key, p);
        }
        return p;
    }

    // ---- Sign-ins ----

    /** Signs the day in, or returns null when it is signed already. */
    public synchronized SignIn signIn(LocalDate day, Store.Account account) {
        if (signIns.containsKey(day)) {
            return null;
        }
        int index = streakBefore(day) % SIGN_REWARDS.length;
        int reward = SIGN_REWARDS[index];
        SignIn signIn = new SignIn(reward, reward * (SIGN_EXTRA_RATE - 1), index == SIGN_REWARDS.length - 1);
        signIns.put(day, signIn);
        earn(account, day, signIn.reward + signIn.extra);
        return signIn;
    }

    /** Days signed in a row up to the day (up to the day before when the day isn't signed). */
    public synchronized int streak(LocalDate day) {
        return signIns.containsKey(day) ? streakBefore(day) + 1 : streakBefore(day);
    }

    /** The sign-in of the day, or null. */
    public synchronized SignIn signInOf(LocalDate day) {
        return signIns.get(day);
    }

    /** All extra rewards got from sign-ins. */
    public synchronized int extraTotal() {
        int total = 0;
        for (SignIn signIn : signIns.values()) {
            total += signIn.extra;
        }
        return total;
    }

    /** Coins earned on the day (sign-ins and tasks). */
    public synchronized int coinsOn(LocalDate day) {
        Integer coins = coinsByDay.get(day);
        return coins == null ? 0 : coins;
    }

    /**
     * The sign strip of the day: the seven days of the current round, with the streak, today's and
     * tomorrow's reward, and getsign "0" while the day is not signed.
     */
    synchronized JSONObject signStrip(LocalDate today) throws Exception {
        boolean signedToday = signIns.containsKey(today);
        int streak = streak(today);
        int todayIndex = (signedToday ? streak - 1 : streak) % SIGN_REWARDS.length;
        LocalDate start = today.minusDays(todayIndex);
        JSONArray list = new JSONArray();
        for (int i = 0; i < SIGN_REWARDS.length; i++) {
            LocalDate date = start.plusDays(i);
            boolean box = i == SIGN_REWARDS.length - 1;
            int icon;
            if (date.isBefore(today) || date.equals(today) && signedToday) {
                icon = box ? ICON_SIGNED_BOX : ICON_SIGNED;
            } else if (date.equals(today)) {
                icon = ICON_TO_SIGN;
            } else {
                icon = box ? ICON_BOX_TO_COME : ICON_TO_SIGN;
            }
            boolean toSign = date.equals(today) && !signedToday;
            list.put(new JSONObject().put("icon", icon).put("rewardnum", String.valueOf(SIGN_REWARDS[i]))
                    .put("day", i + 1).put("date", date.toString()).put("signver", "2")
                    .put("toastMsg", toSign ? "可翻倍" : "").put("extrarate", toSign ? SIGN_EXTRA_RATE : 0));
        }
        return new JSONObject().put("days", streak)
                .put("todnum", String.valueOf(SIGN_REWARDS[todayIndex]))
                .put("tomnum", SIGN_REWARDS[(todayIndex + 1) % SIGN_REWARDS.length])
                .put("signver", "2").put("getsign", signedToday ? "1" : "0").put("list", list);
    }

    /**
     * The sign history from the first of today's month to the end of the next month: for a signed
     * day its coins, for today unsigned the reward to get, else 0.
     */
    synchronized JSONObject history(LocalDate today) throws Exception {
        JSONArray rewards = new JSONArray();
        LocalDate end = today.withDayOfMonth(1).plusMonths(2);
        int todayIndex = streakBefore(today) % SIGN_REWARDS.length;
        for (LocalDate date = today.withDayOfMonth(1); date.isBefore(end); date = date.plusDays(1)) {
            SignIn signIn = signIns.get(date);
            JSONObject day = new JSONObject().put("date", date.toString());
            if (signIn != null) {
                day.put("rewardnum", signIn.reward + signIn.extra)
                        .put("icon", signIn.box ? ICON_SIGNED_BOX : ICON_SIGNED).put("isbonus", signIn.box ? 1 : 0);
            } else if (date.equals(today)) {
                boolean box = todayIndex == SIGN_REWARDS.length - 1;
                day.put("rewardnum", SIGN_REWARDS[todayIndex] * SIGN_EXTRA_RATE)
                        .put("icon", ICON_TO_SIGN).put("isbonus", box ? 1 : 0);
            } else {
                day.put("rewardnum", 0).put("icon", date.isBefore(today) ? ICON_MISSED : ICON_LATER)
                        .put("isbonus", 0);
            }
            rewards.put(day);
        }
        return new JSONObject().put("today", today.toString()).put("days", streak(today))
                .put("signver", "2").put("rewards", rewards);
    }

    private int streakBefore(LocalDate day) {
        int streak = 0;
        for (LocalDate d = day.minusDays(1); signIns.containsKey(d); d = d.minusDays(1)) {
            streak++;
        }
        return streak;
    }

    private void earn(Store.Account account, LocalDate day, int coins) {
        account.addCoins(coins);
        coinsByDay.put(day, coinsOn(day) + coins);
    }
}
