/*
 * Checks that the floating mini player on the album page follows AudioPlayer. Its disc turns only
 * while a track plays, a coin appears after a skip and hides on pause, and a lock shows when a
 * locked track is started. A tap opens the detail page for the current track. A track is already
 * playing before the page is built, so the view must pick up playback that was started elsewhere.
 */
package com.pelraria.busniess.listening.view;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.view.activity.AlbumActivity;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatAudioPlayerViewTest {

    @Test
    public void followsThePlayerOnTheAlbumPage() {
        ListeningTests.start();
        List<AudioBean> list = ListeningTests.album("1001", 4);
        ListeningTests.play(list, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("key_album_id", "1001");
        AlbumActivity page = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        FloatAudioPlayerView mini = page.findViewById(R.id.g2);
        View disc = mini.findViewById(R.id.jt);
        View lock = mini.findViewById(R.id.ft);
        View coin = mini.findViewById(R.id.ub);
        assertEquals(View.VISIBLE, mini.getVisibility());

        // Playing: the disc turns; the server says the listening bonus is on (event 65).
        float angle = disc.getRotation();
        // The angle is compared across 350 ms of main looper time; only growth is required, not a
        // set speed.
        ListeningTests.idle(350);
        assertTrue(disc.getRotation() > angle);
        AudioPlayer.getInstance().next();
        waitFor(() -> coin.getVisibility() == View.VISIBLE);

        AudioPlayer.getInstance().pause();
        angle = disc.getRotation();
        ListeningTests.idle(350);
        // Zero tolerance: a paused disc must not move at all.
        assertEquals(angle, disc.getRotation(), 0f);
        assertEquals(View.INVISIBLE, coin.getVisibility());

        // A locked track is started and held: the lock shows.
        AudioPlayer.getInstance().setIndex(3);
        AudioPlayer.getInstance().playCurrent();
        waitFor(() -> lock.getVisibility() == View.VISIBLE);

        ListeningTests.idle(600);
        mini.findViewById(R.id.t4).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(ListeningAudioDetailActivity.class.getName(), opened.getComponent().getClassName());
        // Index 3 of the list, set before the lock check, is track 1001003, and its id is what
        // reaches the detail page.
        assertEquals("1001003", opened.getStringExtra("ids"));
    }
}
