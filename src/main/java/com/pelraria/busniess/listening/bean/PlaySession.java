package com.pelraria.busniess.listening.bean;

import java.util.List;

/**
 * A snapshot of the player (list, index, position, sources) taken when a new list replaces it.
 */
public class PlaySession {
    public AudioBean audio;
    public int playMode;
    public List<AudioBean> playlist;
    public int index;
    public String sourceId;
    public String pageSource;
    public String tag;
    public boolean singleAudio;
    public boolean repeat;
    public boolean playing;
    public int position;
}
