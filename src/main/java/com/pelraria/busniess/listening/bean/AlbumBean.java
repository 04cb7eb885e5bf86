/*
 * Holds one album page from the browse answer: the album's fields and that page's tracks as
 * AudioBean, with field names matching the answer's snake_case keys.
 */
package com.pelraria.busniess.listening.bean;

import java.util.List;

/**
 * One page of an album as the album browse answer gives it: the album's fields and its tracks.
 */
public class AlbumBean {

    private String album_id;
    private String album_title;
    /**
     * Counts such as total_count and play_count are kept as strings, so callers parse them before
     * any arithmetic.
     */
    private String total_count;
    private String album_intro;
    private String cover_url_large;
    private String play_count;
    /**
     * Null until setTracks is called, so check before iterating.
     */
    private List<AudioBean> tracks;

    public String getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(String album_id) {
        this.album_id = album_id;
    }

    public String getAlbum_title() {
        return album_title;
    }

    public void setAlbum_title(String album_title) {
        this.album_title = album_title;
    }

    public String getTotal_count() {
        return total_count;
    }

    public void setTotal_count(String total_count) {
        this.total_count = total_count;
    }

    public String getAlbum_intro() {
        return album_intro;
    }

    public void setAlbum_intro(String album_intro) {
        this.album_intro = album_intro;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public void setCover_url_large(String cover_url_large) {
        this.cover_url_large = cover_url_large;
    }

    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public List<AudioBean> getTracks() {
        return tracks;
    }

    /**
     * Stores the given list itself rather than a copy, so later changes to it show through
     * getTracks.
     */
    public void setTracks(List<AudioBean> tracks) {
        this.tracks = tracks;
    }
}
