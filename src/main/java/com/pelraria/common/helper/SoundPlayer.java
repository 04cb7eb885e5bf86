/*
 * Plays short sound effects from raw resources through one reused MediaPlayer. playSound maps an
 * effect name to a resource and respects the sound on/off setting. playRawResource resets the
 * shared player, loads the resource, and starts playback once asynchronous preparation finishes.
 */
package com.pelraria.common.helper;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.yuezou.R;

public class SoundPlayer {
    private static SoundPlayer instance;
    private MediaPlayer player;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            synchronized (SoundPlayer.class) {
                if (instance == null) {
                    instance = new SoundPlayer();
                }
            }
        }
        return instance;
    }

    /**
     * type must not be null, since a switch on a null String throws NullPointerException. Only
     * "coins" plays, and only when key_sound_on_off is true or unset.
     */
    public void playSound(String type) {
        switch (type) {
            case "coins":
                if (SpStorage.getBoolean("key_sound_on_off", true)) {
                    playRawResource(R.raw.a, null);
                }
                break;
            default:
                break;
        }
    }

    private void playRawResource(int rawRes, final MediaPlayer.OnCompletionListener listener) {
        if (player == null) {
            player = new MediaPlayer();
        }
        try {
            // reset returns the shared player to its idle state, so a new data source can be set
            // even while an earlier sound is playing or has finished.
            player.reset();
            AssetFileDescriptor afd = AppContext.getContext().getResources().openRawResourceFd(rawRes);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mp != null) {
                        mp.start();
                    }
                }
            });
            player.setOnCompletionListener(listener);
            // prepareAsync returns at once, and the prepared listener set above starts playback.
            player.prepareAsync();
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
