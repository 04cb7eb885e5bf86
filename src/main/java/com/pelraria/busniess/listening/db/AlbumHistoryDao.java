/*
 * Keeps the album list on top of HistoryDbHelper: save writes an album row keyed by album_id with
 * the current time, getAll reads the rows back as AudioBean sorted newest first, and remove
 * deletes by id.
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
 * Albums listened to, one row per album (the last played episode in order_num), newest first.
 */
public class AlbumHistoryDao {

    private static AlbumHistoryDao instance;
    private final HistoryDbHelper helper;

    /**
     * HistoryDbHelper.get keeps only the application context, so passing an Activity here holds no
     * screen.
     */
    private AlbumHistoryDao(Context context) {
        helper = HistoryDbHelper.get(context);
    }

    public static synchronized AlbumHistoryDao getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumHistoryDao(context);
        }
        return instance;
    }

    /** Inserts or replaces the album of this track, stamped now. */
    public void save(AudioBean audio) {
        ContentValues values = new ContentValues();
        values.put("album_id", audio.getAlbumId());
        values.put("album_title", audio.getAlbumTitle());
        values.put("cover_url", audio.getCoverUrl());
        values.put("big_cover_url", audio.getBigCoverUrl());
        values.put("order_num", audio.getOrder_num());
        values.put("total_count", audio.getTotalCount());
        values.put("updated_at", System.currentTimeMillis());
        // album_id is the primary key, so CONFLICT_REPLACE deletes the album's existing row and
        // inserts this one: the newest track's order_num and a fresh updated_at win.
        helper.getWritableDatabase().insertWithOnConflict("album_history", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Every album, the most recently played first. */
    public List<AudioBean> getAll() {
        List<AudioBean> list = new ArrayList<>();
        // rowid breaks ties when two saves land in the same millisecond; a replacement is a fresh
        // insert, which normally takes a rowid above the others.
        Cursor cursor = helper.getReadableDatabase().query("album_history", null, null, null, null, null,
                "updated_at DESC, rowid DESC");
        try {
            while (cursor.moveToNext()) {
                AudioBean bean = new AudioBean();
                bean.setAlbumId(cursor.getString(cursor.getColumnIndexOrThrow("album_id")));
                bean.setAlbumTitle(cursor.getString(cursor.getColumnIndexOrThrow("album_title")));
                bean.setCoverUrl(cursor.getString(cursor.getColumnIndexOrThrow("cover_url")));
                bean.setBigCoverUrl(cursor.getString(cursor.getColumnIndexOrThrow("big_cover_url")));
                bean.setOrder_num(cursor.getString(cursor.getColumnIndexOrThrow("order_num")));
                bean.setTotalCount(cursor.getString(cursor.getColumnIndexOrThrow("total_count")));
                list.add(bean);
            }
        } finally {
            // Closing in finally frees the cursor even when getColumnIndexOrThrow throws on a
            // missing column.
            cursor.close();
        }
        return list;
    }

    public void remove(String albumId) {
        // Deleting an id not in the table changes nothing and raises no error.
        helper.getWritableDatabase().delete("album_history", "album_id = ?", new String[]{albumId});
    }
}
