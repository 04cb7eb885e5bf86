/*
 * Wraps MediaPlayer so callers such as AudioFocusManager can read the play state as a plain code.
 * Each transport call sets the code only after its super call returns, so a call that throws
 * IllegalStateException keeps the old code. The prepared and completion listeners are wrapped so
 * the code becomes 2 or 6 before the caller's listener runs.
 */
package com.pelraria.busniess.listening.player;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that knows its state, which AudioPlayer and its callers read as a code: 1 idle
 * (preparing), 2 prepared, 3 started, 4 paused, 5 stopped or released, 6 completed.
 */
public class PlaybackEngine extends MediaPlayer {

    /**
     * Marked volatile so a code written on one thread is seen by readers on another; it stays 1
     * until a prepare completes.
     */
    private volatile int state = 1;

    public int getState() {
        return state;
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        super.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = 2;
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        super.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                state = 6;
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void start() throws IllegalStateException {
        super.start();
        state = 3;
    }

    @Override
    public void pause() throws IllegalStateException {
        super.pause();
        state = 4;
    }

    @Override
    public void stop() throws IllegalStateException {
        super.stop();
        state = 5;
    }

    @Override
    public void release() {
        super.release();
        state = 5;
    }
}
