/*
 * Exercises the sleep music screen reached from the home list. It covers play and pause, skipping
 * to the next piece, the settings sheet, a pause sent while the piece is still preparing, and the
 * countdown timer. The player's state is read from the shadow of the MediaPlayer held inside the
 * activity, and time moves on only when the main looper is idled.
 */
package com.pelraria.busniess.sleep.view.activity;

import static com.pelraria.busniess.sleep.SleepTests.field;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.sleep.SleepTests;
import com.pelraria.busniess.sleep.view.loopview.LoopView;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SleepMusicActivityTest {

    private SleepMusicActivity music;

    @Before
    public void setUp() {
        SleepTests.start();
    }

    /** Opens the sleep home and taps the piece of music at index in its list. */
    private void openFromHome(int index) {
        ActivityController<SleepHomeActivity> controller = Robolectric.buildActivity(SleepHomeActivity.class).setup();
        SleepHomeActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.rd);
        // The home loads four pieces. Waiting for all four rows keeps the tap from landing on an
        // empty list.
        waitFor(() -> list.getChildCount() == 4);
        TestSupport.tap(list.getChildAt(index));
        Intent intent = shadowOf(home).getNextStartedActivity();
        controller.pause();
        music = Robolectric.buildActivity(SleepMusicActivity.class, intent).setup().get();
    }

    private ShadowMediaPlayer.State playerState() {
        // Reaches the MediaPlayer through two private fields, both named "player": one in the
        // activity and one in the object it holds. Renaming either field breaks this lookup.
        MediaPlayer player = field(field(music, "player"), "player");
        return shadowOf(player).getState();
    }

    private String text(int id) {
        return ((TextView) music.findViewById(id)).getText().toString();
    }

    private int playIcon() {
        return shadowOf(((ImageView) music.findViewById(R.id.qa)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTappedPiecePlaysPausesAndTheNextOneFollows() {
        openFromHome(0);
        assertEquals("细雨", text(R.id.q_));
        waitFor(() -> playerState() == ShadowMediaPlayer.State.STARTED);
        // The icon is s2 while playing and s4 while paused, as the later asserts show.
        assertEquals(R.drawable.s2, playIcon());

        TestSupport.tap(music.findViewById(R.id.qa));
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
        assertEquals(R.drawable.s4, playIcon());

        // Next moves from the first piece, 细雨, to the second, 海浪, and starts playing it.
        TestSupport.tap(music.findViewById(R.id.sleep_music_next));
        assertEquals("海浪", text(R.id.q_));
        waitFor(() -> playerState() == ShadowMediaPlayer.State.STARTED);

        // e0 opens the bottom sheet, which lists the same four pieces.
        TestSupport.tap(music.findViewById(R.id.e0));
        RecyclerView sheet = music.findViewById(R.id.c2);
        waitFor(() -> sheet.getChildCount() == 4);
        assertEquals(View.VISIBLE, music.findViewById(R.id.sleep_music_setting).getVisibility());
    }

    @Test
    public void pausedWhileLoadingThePieceWaitsForPlay() {
        // A one-second preparation delay keeps the player preparing when the first tap lands.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 1000));
        openFromHome(0);
        TestSupport.tap(music.findViewById(R.id.qa));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Because the pause came during loading, the player stays PREPARED instead of starting
        // once preparation ends, and the icon shows paused.
        assertEquals(ShadowMediaPlayer.State.PREPARED, playerState());
        assertEquals(R.drawable.s4, playIcon());

        TestSupport.tap(music.findViewById(R.id.qa));
        // The next tap starts it at once.
        assertEquals(ShadowMediaPlayer.State.STARTED, playerState());
    }

    @Test
    public void aPickedTimerCountsDownAndStopsTheMusicAtZero() {
        openFromHome(1);
        waitFor(() -> playerState() == ShadowMediaPlayer.State.STARTED);
        TestSupport.tap(music.findViewById(R.id.sleep_music_timer));
        Dialog picker = ShadowDialog.getLatestDialog();
        LoopView wheel = picker.findViewById(R.id.a5q);
        // The wheel opens on 30, the default kept under default_cut_down_time. Position 0 chooses
        // 5 minutes.
        assertEquals("30", wheel.getSelectItemObj().getValue());
        wheel.setCurrentPosition(0);
        picker.findViewById(R.id.ve).performClick();
        assertEquals("05:00", text(R.id.e1));
        // The choice is written to SpStorage under that key.
        assertEquals(5, SpStorage.getInt("default_cut_down_time", 30));

        // Two minutes of looper time take 05:00 down to 03:00. Three more reach zero, which pauses
        // the music and puts the display back to the chosen 05:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("03:00", text(R.id.e1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertEquals(ShadowMediaPlayer.State.PAUSED, playerState());
        assertEquals(R.drawable.s4, playIcon());
        assertEquals("05:00", text(R.id.e1));
    }
}
