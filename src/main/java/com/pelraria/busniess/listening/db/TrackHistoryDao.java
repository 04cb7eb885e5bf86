/*
 * Keeps the track list on top of HistoryDbHelper: save writes a track row keyed by track_id with
 * the current time, getAll turns the rows back into AudioBean newest first, and remove deletes one
 * id. These rows live apart from album_history, so removing a track leaves its album's row.
 */
package com.pelraria.busniess.listening.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelraria.busniess.listening.bean.AudioBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks listened to, one row per track, newest first.
 */
public class TrackHistoryDao {

    private static TrackHistoryDao instance;
    private final HistoryDbHelper helper;

    /**
     * Shares the helper singleton, and so the same database, with AlbumHistoryDao.
     */
    private TrackHistoryDao(Context context) {
        helper = HistoryDbHelper.get(context);
    }

    public static synchronized TrackHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new TrackHistoryDao(context);
        }
        return instance;
    }

    /** Inserts or replaces this track, stamped now. */
    public void save(AudioBean audio) {
        ContentValues values = new ContentValues();
        // Only these nine fields are kept; url, duration, unlock state and play flags are not
        // stored and come back at their defaults from getAll.
        values.put("track_id", audio.getTrackId());
        values.put("title", audio.getTitle());
        values.put("album_id", audio.getAlbumId());
        values.put("album_title", audio.getAlbumTitle());
        values.put("order_num", audio.getOrder_num());
        values.put("cover_url", audio.getCoverUrl());
        values.put("big_cover_url", audio.getBigCoverUrl());
        values.put("play_count", audio.getPlay_count());
        values.put("total_count", audio.getTotalCount());
        values.put("updated_at", System.currentTimeMillis());
        // track_id is the primary key, so replaying a track replaces its row and moves it to the
        // top with a new updated_at.
        helper.getWritableDatabase().insertWithOnConflict("track_history", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every track, the most recently played first. */
    public List<AudioBean> getAll() {
        List<AudioBean> list = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query("track_history", null, null, null, null, null,
                "updated_at DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                AudioBean bean = new AudioBean();
                bean.setTrackId(cursor.getString(cursor.getColumnIndexOrThrow("track_id")));
                bean.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
                bean.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                bean.setAlbumTitle(cursor.getString(cursor.getColumnIndexOrThrow("album_title")));
                bean.setOrder_num(cursor.getString(cursor.getColumnIndexOrThrow("order_num")));
                bean.setCoverUrl(cursor.getString(cursor.getColumnIndexOrThrow("cover_url")));
                bean.setBigCoverUrl(cursor.getString(cursor.getColumnIndexOrThrow("big_cover_url")));
                bean.setPlay_count(cursor.getString(cursor.getColumnIndexOrThrow("play_count")));
                bean.setTotalCount(cursor.getString(cursor.getColumnIndexOrThrow("total_count")));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is freed even if a column lookup throws.
            cursor.close();
        }
        return list;
    }

    public void remove(String trackId) {
        // An unknown id deletes nothing and is no error.
        helper.getWritableDatabase().delete("track_history", "track_id = ?", new String[]{trackId});
    }
}
