package server;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** Socket-state (error) reports, as posted. */
    public final List<Map<String, String>> socketStates = new CopyOnWriteArrayList<>();
    /** Push-log records, as posted. */
    public final List<Map<String, String>> pushLogs = new CopyOnWriteArrayList<>();
    /** Tracked events, as posted. */
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();

    Store() {
        ipRegions.put("202.106.", new Region("北京市", "北京市", "西城区"));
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

    public Release getLatestRelease() {
        return latestRelease;
    }

    public void setLatestRelease(Release release) {
        latestRelease = release;
    }

    /** Forgets accounts and posted records (between tests). */
    public void clear() {
        accounts.clear();
        socketStates.clear();
        pushLogs.clear();
        events.clear();
    }
}
