/*
 * Plays one looping background track at a time from three raw resources keyed by name, through a
 * synchronized singleton. play does nothing when the stored sound-off flag is set or the key is
 * unknown. It also leaves a matching track alone if that track is already playing. Otherwise it
 * stops the current player and creates, loops and starts a new one. stop releases the player and
 * clears the playing flag.
 */
package com.pelraria.busniess.hongbao.timer;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.yuezou.R;

import java.util.HashMap;
import java.util.Map;

public class BgmPlayer {

    /**
     * Fixed in the constructor; keys outside these three are ignored by play.
     */
    private Map<String, Integer> sounds = new HashMap<>();
    private boolean playing;
    private String currentKey;
    private MediaPlayer mediaPlayer;

    private static BgmPlayer instance;

    public static synchronized BgmPlayer getInstance() {
        if (instance == null) {
            instance = new BgmPlayer();
        }
        return instance;
    }

    private BgmPlayer() {
        sounds.put("type_main_bg", R.raw.b);
        sounds.put("type_coin_rain_bgm", R.raw.i);
        sounds.put("type_hongbao_bgm", R.raw.f);
    }

    public synchronized void play(String key) {
        // 声音已关闭时不播放
        boolean mainSoundClose = SpStorage.getBoolean("key_coin_rain_main_sound", false);
        if (mainSoundClose) {
            return;
        }
        if (sounds.containsKey(key)) {
            try {
                // Asking again for the track that is already playing returns early so it does not
                // restart from the beginning.
                if (playing && TextUtils.equals(key, currentKey)) {
                    return;
                }
                // Releases the previous player before creating the next, so two tracks do not play
                // over each other.
                stop();
                int rawId = sounds.get(key);
                mediaPlayer = MediaPlayer.create(AppContext.getContext(), rawId);
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                playing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentKey = key;
        }
    }

    public synchronized void stop() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            playing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
