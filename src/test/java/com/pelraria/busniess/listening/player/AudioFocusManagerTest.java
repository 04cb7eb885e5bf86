/*
 * Checks how the player reacts to audio focus changes: a transient loss pauses a playing track and
 * a regained focus resumes it, but a track the user paused stays paused. The listener is taken
 * from the last focus request the shadow AudioManager recorded, so a track must already be playing
 * for that request to exist.
 */
package com.pelraria.busniess.listening.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import com.pelraria.busniess.listening.ListeningTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioFocusManagerTest {

    @Test
    public void aSoundTakingTheFocusForAWhilePausesTheTrackUntilItIsBack() {
        ListeningTests.start();
        ListeningTests.play(ListeningTests.album("1002", 2), 0);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        // 3 is the playing state ListeningTests.play waits for; 4 is the state pause() leaves, as
        // the last check shows.
        assertEquals(4, AudioPlayer.getInstance().getState());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(3, AudioPlayer.getInstance().getState());

        // Paused by the user, it stays paused when the focus comes back.
        AudioPlayer.getInstance().pause();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(4, AudioPlayer.getInstance().getState());
    }
}
