package com.pelraria.busniess.sleep.bean;

import java.io.Serializable;

/**
 * One piece of sleep music (musicModeUrl): id, name, address, whether it still has to be unlocked
 * (hasFee), and whether the music page shows it paused.
 */
public class MusicDetailBean implements Serializable {

    private String musicId;
    private String musicName;
    private String musicUrl;
    private boolean hasFee;
    private boolean pause;

    public String getMusicId() {
        return musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public boolean isHasFee() {
        return hasFee;
    }

    public void setHasFee(boolean hasFee) {
        this.hasFee = hasFee;
    }

    public boolean isPause() {
        return pause;
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }
}
