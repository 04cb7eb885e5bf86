/*
 * Carries one track's data (ids, titles, covers, paging strings, unlock state, timing and play
 * flags) through plain getters and setters that check nothing. AlbumHistoryDao and TrackHistoryDao
 * build instances from their rows and fill only the columns they store, so every other field stays
 * null, 0 or false.
 */
package com.pelraria.busniess.listening.bean;

/**
 * One track, or one album row of the history lists. Shared (mutable) between the player and the
 * lists. Times: duration and current in ms, end_time (play URL expiry) in epoch seconds; order_num
 * is zero-based.
 */
public class AudioBean {

    private String trackId;
    private String title;
    private String url;
    private String coverUrl;
    private String bigCoverUrl;
    private String albumId;
    private String albumTitle;
    /**
     * Being zero-based, an order_num of "0" is the first episode; add one before showing it as an
     * episode number.
     */
    private String order_num;
    /**
     * totalCount, totalPage and currentPage are strings as well, so comparing pages means parsing
     * them first.
     */
    private String totalCount;
    private String totalPage;
    private String currentPage;
    private String bonus;
    private String play_count;
    /** 0 free; locked: 1 reward video, 2 coins, 5 reward dialog; unlocked: 3, 4, 6. */
    private int unlockType;
    private int unlockGold;
    /**
     * duration and current share a unit (ms), so current * 100 / duration gives percent played:
     * 30000 of 120000 is 25.
     */
    private int duration;
    private int current;
    /**
     * end_time is in seconds while System.currentTimeMillis() is in ms; divide the clock by 1000
     * before comparing, or a URL still valid would look expired.
     */
    private long end_time;
    /**
     * playing and pause are separate flags; setting one leaves the other as it was.
     */
    private boolean playing;
    private boolean pause;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getBigCoverUrl() {
        return bigCoverUrl;
    }

    public void setBigCoverUrl(String bigCoverUrl) {
        this.bigCoverUrl = bigCoverUrl;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(String totalPage) {
        this.totalPage = totalPage;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(String currentPage) {
        this.currentPage = currentPage;
    }

    public String getBonus() {
        return bonus;
    }

    public void setBonus(String bonus) {
        this.bonus = bonus;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }

    public int getUnlockGold() {
        return unlockGold;
    }

    public void setUnlockGold(int unlockGold) {
        this.unlockGold = unlockGold;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Because one instance is shared by the player and the lists, a change here is seen by every
     * holder at once.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
