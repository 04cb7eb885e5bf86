package com.pelraria.busniess.listening.bean;

import com.google.gson.Gson;

import java.util.Collections;

/**
 * One visit of an album page (album_id) or a track page (track_id) at browsed_at (epoch ms).
 */
public class BrowseRecordBean {

    private String album_id;
    private String track_id;
    private String browsed_at;

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public void setTrack_id(String track_id) {
        this.track_id = track_id;
    }

    public void setBrowsed_at(String browsed_at) {
        this.browsed_at = browsed_at;
    }

    /** The "browse_records" value: a JSON array holding this record (unset ids left out). */
    public String toJsonString() {
        return new Gson().toJson(Collections.singletonList(this));
    }
}
