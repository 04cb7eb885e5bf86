/*
 * Opens one shared SQLite file for the listening history and creates its two tables, each keyed by
 * a text id so that a repeat save replaces the row.
 */
package com.pelraria.busniess.listening.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The listening history database: album_history and track_history, one row per album / track,
 * updated_at (epoch ms) telling the last play.
 */
class HistoryDbHelper extends SQLiteOpenHelper {

    private static final String NAME = "listening_history.db";
    private static final int VERSION = 1;

    private static HistoryDbHelper instance;

    static synchronized HistoryDbHelper get(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding an Activity.
            instance = new HistoryDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private HistoryDbHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not exist yet; an installed copy keeps
        // its tables, so changing this SQL alone does not alter them.
        db.execSQL("CREATE TABLE album_history (album_id TEXT PRIMARY KEY, album_title TEXT, cover_url TEXT,"
                + " big_cover_url TEXT, order_num TEXT, total_count TEXT, updated_at INTEGER)");
        db.execSQL("CREATE TABLE track_history (track_id TEXT PRIMARY KEY, title TEXT, album_id TEXT,"
                + " album_title TEXT, order_num TEXT, cover_url TEXT, big_cover_url TEXT, play_count TEXT,"
                + " total_count TEXT, updated_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
