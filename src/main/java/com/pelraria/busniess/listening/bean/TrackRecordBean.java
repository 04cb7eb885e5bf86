package com.pelraria.busniess.listening.bean;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * One play of a track for the track-records report: start time (epoch ms), position reached and
 * seconds played, all as strings.
 */
public class TrackRecordBean {

    private String track_id;
    private String started_at;
    private String played_secs;
    private String play_type;
    private String duration;

    public String getStarted_at() {
        return started_at;
    }

    public void setStarted_at(String started_at) {
        this.started_at = started_at;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public void setPlayed_secs(String played_secs) {
        this.played_secs = played_secs;
    }

    public void setPlay_type(String play_type) {
        this.play_type = play_type;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /** The "track_records" value: a JSON array holding this record. */
    public String toJsonString() {
        return new Gson().toJson(Collections.singletonList(this));
    }
}
