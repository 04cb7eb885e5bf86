/*
 * Streams one audio URL on a looping MediaPlayer that is created lazily and reused across playUrl
 * calls. Preparation is asynchronous, so the playing flag records what the caller asked for:
 * playUrl, play and pause set it, and onPrepared starts the player and notifies the
 * OnStartedListener only if it is still set. release stops and frees the player and nulls it, so
 * the next playUrl builds a fresh one. play, pause, release and playUrl catch and print any
 * exception instead of throwing it.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.pelraria.business.common.toast.ToastUtils;

public class AudioPlayer implements MediaPlayer.OnPreparedListener {
    private MediaPlayer player;
    /**
     * Intended state rather than actual state: true from playUrl until pause or release, even
     * before preparation finishes.
     */
    private boolean playing;

    public AudioPlayer() {
    }

    public void release() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
                playing = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void pause() {
        try {
            if (playing) {
                // Cleared first: a player still preparing throws here, and onPrepared must not start.
                playing = false;
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play() {
        try {
            if (!playing) {
                // Set first, so a player still preparing starts in onPrepared.
                playing = true;
                player.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void playUrl(String url) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setOnPreparedListener(this);//注册播放监听
            }
            // Reset returns a reused player to the idle state, which setDataSource requires after
            // a previous URL.
            player.reset();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(url);
            player.prepareAsync();
            player.setLooping(true);
            playing = true;
        } catch (Exception e) {
            e.printStackTrace();
            // Also reports the setup failure with a toast; playing keeps whatever value it had
            // before the failing step.
            ToastUtils.show("");
        }
    }

    private AudioPlayer.OnStartedListener listener;

    public void setOnStartedListener(OnStartedListener listener) {
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // Paused while it was preparing: it stays prepared, and play() starts it.
        if (!playing) {
            return;
        }
        mediaPlayer.start();
        if (listener != null) {
            listener.onStarted();
        }
    }


    public interface OnStartedListener {
        void onStarted();
    }
}
