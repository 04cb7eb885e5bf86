package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

/**
 * State of the stand-in backend: accounts by login token, the region table, the latest release,
 * and the records the app has posted (socket-state reports, push logs, events). Thread-safe; tests
 * read and set it through {@link BackendServer#STORE}.
 */
public final class Store {

    /** A user account; coins is its coin balance. */
    public static final class Account {
        public final String token;
        public final String userId;
        public final String nickname;
        private int coins;
        /** Login profile: bound phone, visitor device, "1" visitor / "2" user, WeChat identity. */
        public volatile String mobile;
        public volatile String deviceId;
        public volatile String userType = "2";
        public volatile String openId;
        public volatile String unionId;
        public volatile String figureUrl;
        /** VIP status (the "mine" header's badge): off unless a test sets it. */
        public volatile boolean vip;

        Account(String token, String userId, String nickname) {
            this.token = token;
            this.userId = userId;
            this.nickname = nickname;
        }

        public synchronized int getCoins() {
            return coins;
        }

        /** Adds (or with a negative amount, takes) coins and returns the new balance. */
        public synchronized int addCoins(int amount) {
            coins += amount;
            return coins;
        }
    }

    /** An area as the position endpoint names it; country is the county or district. */
    public static final class Region {
        public final String province;
        public final String city;
        public final String country;

        public Region(String province, String city, String country) {
            this.province = province;
            this.city = city;
            this.country = country;
        }
    }

    /** A published app release. */
    public static final class Release {
        public final int versionCode;
        public final String versionName;
        public final String url;
        public final boolean force;

        public Release(int versionCode, String versionName, String url, boolean force) {
            this.versionCode = versionCode;
            this.versionName = versionName;
            this.url = url;
            this.force = force;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Region> ipRegions = Collections.synchronizedMap(new LinkedHashMap<String, Region>());
    private volatile Region defaultRegion = new Region("北京市", "北京市", "东城区");
    private volatile Release latestRelease;
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    private final AtomicInteger lastUserId = new AtomicInteger(100000);
    private final Random random = new Random();

    /** Weather of a place (district, city or province name): code ("wtid"), temperature, description. */
    public static final class Weather {
        public final String code;
        public final String temperature;
        public final String description;

        public Weather(String code, String temperature, String description) {
            this.code = code;
            this.temperature = temperature;
            this.description = description;
        }
    }

    /** A habit reminder of an account: its text, "HH:mm" time and where a tap goes. */
    public static final class Habit {
        public final String title;
        public final String content;
        public final String time;
        public final String url;
        public final String type;

        public Habit(String title, String content, String time, String url, String type) {
            this.title = title;
            this.content = content;
            this.time = time;
            this.url = url;
            this.type = type;
        }
    }

    private final Map<String, Weather> weather = new ConcurrentHashMap<>();
    private final Map<String, List<Habit>> habits = new ConcurrentHashMap<>();
    private final java.util.Set<String> creditedShares = ConcurrentHashMap.newKeySet();
    /** Records of the log SDK, as posted. */
    public final List<Map<String, String>> xmLogs = new CopyOnWriteArrayList<>();

    /** The start and "mine" side: polling config, new-user bonus, appeals, notices (see StartState). */
    public final StartState start = new StartState();

    /** The walk data: steps, rewards, walking match, coin rain (see WalkState). */
    public final WalkState walk = new WalkState();

    /** Socket-state (error) reports, as posted. */
    public final List<Map<String, String>> socketStates = new CopyOnWriteArrayList<>();
    /** Push-log records, as posted. */
    public final List<Map<String, String>> pushLogs = new CopyOnWriteArrayList<>();
    /** Tracked events, as posted. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    /** The music service: catalogue, unlocks, listen-time bonus and play reports. */
    public final MusicCatalog music = new MusicCatalog();
    /** The sleep side: sleeps, star bubbles, sleep music unlocks (see SleepBook). */
    public final SleepBook sleep = new SleepBook();
    /** Task-center state (sign-ins, task progress, coins by day) by account token. */
    private final Map<String, TaskCenterBook> taskCenterBooks = new ConcurrentHashMap<>();
    /** News items pages reported as shown on screen, as posted. */
    public final List<String> newsScreenLogs = new CopyOnWriteArrayList<>();

    Store() {
        ipRegions.put("202.106.", new Region("北京市", "北京市", "西城区"));
        weather.put("东城区", new Weather("01", "23", "多云"));
        weather.put("西城区", new Weather("00", "25", "晴"));
        weather.put("黄浦区", new Weather("07", "19", "小雨"));
        ipRegions.put("202.96.209.", new Region("上海市", "上海市", "黄浦区"));
        ipRegions.put("202.96.128.", new Region("广东省", "广州市", "天河区"));
        ipRegions.put("114.114.", new Region("江苏省", "南京市", "玄武区"));
    }

    /** Creates (or replaces) the account logged in with this token. */
    public Account addAccount(String token, String userId, String nickname) {
        Account account = new Account(token, userId, nickname);
        accounts.put(token, account);
        return account;
    }

    /** A new account with a fresh token and user id. */
    public Account newAccount(String nickname) {
        return addAccount(UUID.randomUUID().toString().replace("-", ""),
                String.valueOf(lastUserId.incrementAndGet()), nickname);
    }

    /** The first account that passes the test (by phone, device, WeChat id...), or null. */
    public Account findAccount(Predicate<Account> test) {
        for (Account account : accounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    /** Texts a new 6-digit login code to the phone (keeps it) and returns it. */
    public String sendSmsCode(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    /** The code last texted to the phone, or null: what the user reads off the message. */
    public String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Uses up the phone's code: true if it is the one texted. */
    public boolean useSmsCode(String mobile, String code) {
        return mobile != null && code != null && smsCodes.remove(mobile, code);
    }

    /** The account of a login token, or null. */
    public Account account(String token) {
        return token == null ? null : accounts.get(token);
    }

    /** Maps addresses starting with prefix (e.g. "202.106.") to a region. */
    public void putIpRegion(String prefix, Region region) {
        ipRegions.put(prefix, region);
    }

    /** The region of an IP address: the default one for loopback, null when unknown. */
    public Region regionOf(String ip) {
        if (ip.startsWith("127.") || ip.equals("::1") || ip.equals("0:0:0:0:0:0:0:1")) {
            return defaultRegion;
        }
        synchronized (ipRegions) {
            for (Map.Entry<String, Region> e : ipRegions.entrySet()) {
                if (ip.startsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    /** Sets the region answered for loopback callers (this machine). */
    public void setDefaultRegion(Region region) {
        defaultRegion = region;
    }

    /** The task-center state of the account, made empty on first use. */
    public TaskCenterBook taskCenter(Account account) {
        return taskCenterBooks.computeIfAbsent(account.token, k -> new TaskCenterBook());
    }

    public Release getLatestRelease() {
        return latestRelease;
    }

    public void setLatestRelease(Release release) {
        latestRelease = release;
    }

    /** Sets the weather of a place. */
    public void putWeather(String place, Weather w) {
        weather.put(place, w);
    }

    /** The weather of a place, or null. */
    public Weather weatherOf(String place) {
        return weather.get(place);
    }

    /** Sets an account's habit reminders. */
    public void putHabits(Account account, List<Habit> list) {
        habits.put(account.token, new CopyOnWriteArrayList<>(list));
    }

    public List<Habit> habits(Account account) {
        List<Habit> list = habits.get(account.token);
        return list == null ? Collections.<Habit>emptyList() : list;
    }

    /** True the first time an install is credited to this sharer for this share task. */
    public boolean creditShareInstall(String fid, String taskId) {
        return fid != null && !fid.isEmpty() && creditedShares.add(fid + "/" + taskId);
    }

    /** Forgets accounts and posted records (between tests). */
    public void clear() {
        walk.reset();
        accounts.clear();
        smsCodes.clear();
        newsScreenLogs.clear();
        socketStates.clear();
        pushLogs.clear();
        events.clear();
        music.clear();
        habits.clear();
        creditedShares.clear();
        xmLogs.clear();
        taskCenterBooks.clear();
        sleep.reset();
        start.reset();
    }
}
