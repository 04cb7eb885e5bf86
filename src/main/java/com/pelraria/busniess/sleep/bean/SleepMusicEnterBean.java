/*
 * Carries the sleep home's state to the music page as one Serializable object, so it can travel as
 * an Intent extra; SleepMusicActivity reads every field once in onCreate.
 */
package com.pelraria.busniess.sleep.bean;

import java.io.Serializable;
import java.util.List;

/** What the sleep home hands to the music page. */
public class SleepMusicEnterBean implements Serializable {

    /**
     * When true the music page plays the piece at musicPosition at once; when false it starts the
     * 3-2-1 countdown instead, unless sleeping is true.
     */
    private boolean playMusic;
    private int starRatio;
    private int coinRatio;
    private int currentStarNum;
    /**
     * May be out of range; the music page clamps it into the list's range before use.
     */
    private int musicPosition;
    private boolean sleeping;
    /**
     * Its items must stay Serializable for the whole object to fit in the Intent, which
     * MusicDetailBean is.
     */
    private List<MusicDetailBean> musicDetailBeans;
    /**
     * When true, the music page's sleep button asks for confirmation before counting down.
     */
    private boolean hasStarData;

    public boolean isPlayMusic() {
        return playMusic;
    }

    public void setPlayMusic(boolean playMusic) {
        this.playMusic = playMusic;
    }

    public int getStarRatio() {
        return starRatio;
    }

    public void setStarRatio(int starRatio) {
        this.starRatio = starRatio;
    }

    public int getCoinRatio() {
        return coinRatio;
    }

    public void setCoinRatio(int coinRatio) {
        this.coinRatio = coinRatio;
    }

    public int getCurrentStarNum() {
        return currentStarNum;
    }

    public void setCurrentStarNum(int currentStarNum) {
        this.currentStarNum = currentStarNum;
    }

    public int getMusicPosition() {
        return musicPosition;
    }

    public void setMusicPosition(int musicPosition) {
        this.musicPosition = musicPosition;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public void setSleeping(boolean sleeping) {
        this.sleeping = sleeping;
    }

    public List<MusicDetailBean> getMusicDetailBeans() {
        return musicDetailBeans;
    }

    public void setMusicDetailBeans(List<MusicDetailBean> musicDetailBeans) {
        this.musicDetailBeans = musicDetailBeans;
    }

    public boolean isHasStarData() {
        return hasStarData;
    }

    public void setHasStarData(boolean hasStarData) {
        this.hasStarData = hasStarData;
    }
}
