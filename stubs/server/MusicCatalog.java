package server;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The stand-in's music service state: a fixed catalogue of albums and tracks (each track has a
 * short generated WAV), what each user (login token) has unlocked, the listen-time bonus given
 * today, and the play reports the app has posted. Thread-safe; reached through
 * {@link Store#music}.
 *
 * <p>Locks: a track may be free (0) or locked. All still-locked tracks of an album ask for the
 * same unlock at a time: the album's first unlock type for the user's first two unlocks in it,
 * then its later type (1 reward video, 2 coins, 5 reward-dialog ad). An unlocked track answers
 * 3, 4 or 6 for the type it was unlocked with.
 */
public final class MusicCatalog {

    /** Tracks a page of the album browse holds. */
    static final int PAGE_SIZE = 20;
    /** Coins a coin unlock costs. */
    static final int UNLOCK_COINS = 20;
    /** Listen-time bonus: one coin a full minute, up to this many minutes a day. */
    static final int BONUS_MINUTES_PER_DAY = 30;

    public static final class Album {
        public final String id;
        public final String title;
        public final String intro;
        public final int bonus;
        public final int firstLock;
        public final int laterLock;
        public final List<Track> tracks = new ArrayList<>();

        Album(String id, String title, String intro, int bonus, int firstLock, int laterLock) {
            this.id = id;
            this.title = title;
            this.intro = intro;
            this.bonus = bonus;
            this.firstLock = firstLock;
            this.laterLock = laterLock;
        }

        public long playCount() {
            long sum = 0;
            for (Track track : tracks) {
                sum += track.playCount;
            }
            return sum;
        }
    }

    public static final class Track {
        public final String id;
        public final Album album;
        public final String title;
        /** Zero-based place in the album. */
        public final int order;
        public final boolean locked;
        public final int durationSecs;
        public final long playCount;

        Track(Album album, int order, boolean locked) {
            this.album = album;
            this.order = order;
            this.id = album.id + String.format("%03d", order);
            this.title = album.title + " 第" + (order + 1) + "集";
            this.locked = locked;
            this.durationSecs = 120 + order * 7;
            this.playCount = 1000L * (50 - order) + 37L * order;
        }
    }

    /** One unlock of a track by a user. */
    static final class Unlock {
        final Track track;
        final int type;
        final long time;
        /** False once the user removed it from the unlocked list (the track stays unlocked). */
        volatile boolean listed = true;

        Unlock(Track track, int type, long time) {
            this.track = track;
            this.type = type;
            this.time = time;
        }
    }

    private final Map<String, Album> albums = new LinkedHashMap<>();
    private final Map<String, Track> tracks = new LinkedHashMap<>();
    /** Unlocks by token, then by track id, in unlock order. */
    private final Map<String, Map<String, Unlock>> unlocks = new ConcurrentHashMap<>();
    /** Bonus minutes given by token, with the day they count for. */
    private final Map<String, long[]> bonusMinutes = new ConcurrentHashMap<>();

    /** Posted reports, as posted: /gamefunction_logs/bdd/music and .../musicdetail. */
    public final List<Map<String, String>> musicLogs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> musicDetailLogs = new CopyOnWriteArrayList<>();
    /** Track records and browse records (their JSON arrays' items, with the other fields). */
    public final List<Map<String, String>> trackRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> browseRecords = new CopyOnWriteArrayList<>();
    /** Listen-time reports (time, type and the token). */
    public final List<Map<String, String>> listenTimes = new CopyOnWriteArrayList<>();

    MusicCatalog() {
        add(new Album("1001", "睡前故事", "每晚一个温暖的小故事，陪你安然入睡。", 100, 1, 2), 45, 3);
        add(new Album("1002", "轻音乐", "舒缓的钢琴与吉他小品。", 0, 0, 0), 8, 8);
        add(new Album("1003", "助眠白噪音", "雨声、海浪与篝火。", 50, 5, 5), 10, 2);
    }

    private void add(Album album, int count, int free) {
        albums.put(album.id, album);
        for (int i = 0; i < count; i++) {
            Track track = new Track(album, i, i >= free);
            album.tracks.add(track);
            tracks.put(track.id, track);
        }
    }

    public Album album(String id) {
        return id == null ? null : albums.get(id);
    }

    public Track track(String id) {
        return id == null ? null : tracks.get(id);
    }

    /** The lock code this user sees for the track. */
    public synchronized int lockOf(String token, Track track) {
        if (!track.locked) {
            return 0;
        }
        Unlock unlock = userUnlocks(token).get(track.id);
        if (unlock != null) {
            return unlock.type == 1 ? 3 : unlock.type == 2 ? 4 : 6;
        }
        return albumLock(token, track.album);
    }

    /** The unlock type the album's still-locked tracks ask this user for. */
    private int albumLock(String token, Album album) {
        int count = 0;
        for (Unlock unlock : userUnlocks(token).values()) {
            if (unlock.track.album == album) {
                count++;
            }
        }
        return count < 2 ? album.firstLock : album.laterLock;
    }

    /** Coins a still-locked track costs with a coin unlock, whatever unlock it asks for now (0 unlocked or free). */
    public int unlockGold(int lock) {
        return lock == 1 || lock == 2 || lock == 5 ? UNLOCK_COINS : 0;
    }

    private Map<String, Unlock> userUnlocks(String token) {
        Map<String, Unlock> map = unlocks.get(token == null ? "" : token);
        if (map == null) {
            map = Collections.synchronizedMap(new LinkedHashMap<String, Unlock>());
            unlocks.put(token == null ? "" : token, map);
        }
        return map;
    }

    /**
     * Unlocks the track for the user with the type it asks for now; a coin unlock takes the coins
     * from the account. Returns null on success, else the reason.
     */
    public synchronized String unlock(String token, Track track, Store.Account account) {
        int lock = lockOf(token, track);
        if (lock != 1 && lock != 2 && lock != 5) {
            return "无需解锁";
        }
        if (lock == 2) {
            if (account == null) {
                return "请先登录";
            }
            if (account.getCoins() < UNLOCK_COINS) {
                return "金币不足";
            }
            account.addCoins(-UNLOCK_COINS);
        }
        userUnlocks(token).put(track.id, new Unlock(track, lock, System.currentTimeMillis()));
        return null;
    }

    /** The lock the album's remaining locked tracks now ask for, 0 when none is left. */
    public synchronized int nextLock(String token, Album album) {
        for (Track track : album.tracks) {
            int lock = lockOf(token, track);
            if (lock == 1 || lock == 2 || lock == 5) {
                return lock;
            }
        }
        return 0;
    }

    /** The user's listed unlocks, the newest first. */
    public synchronized List<Unlock> listedUnlocks(String token) {
        List<Unlock> list = new ArrayList<>();
        for (Unlock unlock : userUnlocks(token).values()) {
            if (unlock.listed) {
                list.add(0, unlock);
            }
        }
        return list;
    }

    /** Removes the track (or every track of the album) from the user's unlocked list. */
    public synchronized boolean unlist(String token, String trackId, String albumId) {
        boolean found = false;
        for (Unlock unlock : userUnlocks(token).values()) {
            if (unlock.listed && (unlock.track.id.equals(trackId) || unlock.track.album.id.equals(albumId))) {
                unlock.listed = false;
                found = true;
            }
        }
        return found;
    }

    /** Whether the user still earns the listen-time bonus today. */
    public boolean bonusOpen(String token) {
        long[] given = bonusMinutes.get(token);
        return given == null || given[0] != today() || given[1] < BONUS_MINUTES_PER_DAY;
    }

    /** Gives the listen-time bonus for these seconds (within today's cap); returns the coins. */
    public synchronized int giveListenBonus(String token, long seconds, Store.Account account) {
        long[] given = bonusMinutes.get(token);
        if (given == null || given[0] != today()) {
            given = new long[]{today(), 0};
            bonusMinutes.put(token, given);
        }
        int coins = (int) Math.max(0, Math.min(seconds / 60, BONUS_MINUTES_PER_DAY - given[1]));
        given[1] += coins;
        if (account != null && coins > 0) {
            account.addCoins(coins);
        }
        return coins;
    }

    private static long today() {
        return System.currentTimeMillis() / (24 * 3600 * 1000L);
    }

    /** Where MusicFileHandler serves a file of this catalogue. */
    static String fileUrl(String name) {
        return System.getProperty("yuezou.server") + "/music/file/" + name;
    }

    static String audioUrl(Track track) {
        return fileUrl(track.id + ".wav");
    }

    static String coverUrl(Album album) {
        return fileUrl("cover_" + album.id + ".png");
    }

    /** A short tone for the track: 2 s, 8 kHz, 16-bit mono PCM WAV, pitch by its place. */
    public static byte[] wav(Track track) {
        return wav(220 * (1 + track.order % 5), 2, 8000);
    }

    /** A tone of the pitch, length and loudness: 8 kHz, 16-bit mono PCM WAV. */
    static byte[] wav(double hz, int seconds, int amplitude) {
        int rate = 8000;
        int samples = rate * seconds;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeAscii(out, "RIFF");
        writeInt(out, 36 + samples * 2, 4);
        writeAscii(out, "WAVEfmt ");
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, rate, 4);
        writeInt(out, rate * 2, 4);
        writeInt(out, 2, 2);
        writeInt(out, 16, 2);
        writeAscii(out, "data");
        writeInt(out, samples * 2, 4);
        for (int i = 0; i < samples; i++) {
            writeInt(out, (int) (Math.sin(2 * Math.PI * hz * i / rate) * amplitude), 2);
        }
        return out.toByteArray();
    }

    /** The album's cover: a 64 x 64 PNG of one colour picked by its id. */
    public static byte[] cover(Album album) {
        return plainPng(album.id);
    }

    /** A 64 x 64 PNG of one colour picked by the key (album covers, task icons). */
    static byte[] plainPng(String key) {
        int size = 64;
        int rgb = 0x3F51B5 + key.hashCode() * 0x2F3B1 & 0xFFFFFF;
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0, i = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        writeAscii(out, "PNG\r\n\u001a\n");
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeIntBigEndian(header, size);
        writeIntBigEndian(header, size);
        header.write(8);
        header.write(2);
        header.write(0);
        header.write(0);
        header.write(0);
        chunk(out, "IHDR", header.toByteArray());
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) {
            data.write(buf, 0, deflater.deflate(buf));
        }
        chunk(out, "IDAT", data.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeIntBigEndian(out, data.length);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(type.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        crc.update(data);
        writeAscii(out, type);
        out.write(data, 0, data.length);
        writeIntBigEndian(out, (int) crc.getValue());
    }

    private static void writeIntBigEndian(ByteArrayOutputStream out, int value) {
        for (int i = 3; i >= 0; i--) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    private static void writeAscii(ByteArrayOutputStream out, String text) {
        for (char c : text.toCharArray()) {
            out.write(c);
        }
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    /** Forgets unlocks, bonuses and reports (between tests); the catalogue stays. */
    public void clear() {
        unlocks.clear();
        bonusMinutes.clear();
        musicLogs.clear();
        musicDetailLogs.clear();
        trackRecords.clear();
        browseRecords.clear();
        listenTimes.clear();
    }
}
