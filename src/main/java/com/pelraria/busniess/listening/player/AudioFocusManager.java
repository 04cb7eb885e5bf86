package com.pelraria.busniess.listening.player;

import android.content.Context;
import android.media.AudioManager;

/**
 * Holds the music stream's audio focus while the player plays. Another sound taking the focus for
 * a while (a reward video) pauses the player, which goes on when the focus comes back; a lasting
 * loss only pauses it.
 */
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {

    private final AudioManager audioManager;
    private boolean pausedForLoss;

    public AudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean requestFocus() {
        return audioManager != null && audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        AudioPlayer player = AudioPlayer.getInstance();
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (player.getState() == 3) {
                player.pause();
                pausedForLoss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && pausedForLoss) {
            pausedForLoss = false;
            if (player.getState() == 4) {
                player.resume();
            }
        }
    }
}
