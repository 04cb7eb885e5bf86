/*
 * A lazily created singleton plays a raw sound resource by creating a fresh MediaPlayer on each
 * call, so overlapping sounds each get their own player. Any exception is printed rather than
 * thrown.
 */
package com.pelraria.business.utils;

import android.media.MediaPlayer;

import com.pelraria.business.AppContext;

/**
 * Plays short sound effects from raw resources, each on its own player released when it ends.
 */
public class SoundManager {

    private static SoundManager instance;

    public static synchronized SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public void play(int rawId) {
        try {
            MediaPlayer player = MediaPlayer.create(AppContext.getContext(), rawId);
            // create returns null when the resource can't be prepared; nothing plays then.
            if (player == null) {
                return;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releasing on completion frees each player once its sound ends.
                    mp.release();
                }
            });
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
