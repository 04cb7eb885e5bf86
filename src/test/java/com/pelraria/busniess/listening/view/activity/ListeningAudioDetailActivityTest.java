/*
 * Exercises the audio detail screen against the shared AudioPlayer singleton and the in-process
 * backend. setUp starts the listening environment before each test, and open launches the page for
 * one track of album 1001. The tests cover three things: playback controls and the seek bar, next
 * and previous skipping with the playlist sheet, and renewal of an expired track address. State 3
 * is the state the player reaches while a track plays, and 4 the state after the pause button. The
 * server's log lists show what the page reported.
 */
package com.pelraria.busniess.listening.view.activity;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.listening.view.dialog.AlbumDialog;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ListeningAudioDetailActivityTest {

    @Before
    public void setUp() {
        ListeningTests.start();
    }

    /**
     * The "ids" extra names the track to show; "album_id" ties it to album 1001.
     */
    private static ListeningAudioDetailActivity open(String trackId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListeningAudioDetailActivity.class)
                .putExtra("ids", trackId).putExtra("album_id", "1001");
        return Robolectric.buildActivity(ListeningAudioDetailActivity.class, intent).setup().get();
    }

    @Test
    public void fetchesAndPlaysTheTrackThenPausesResumesSeeksAndReports() {
        ListeningAudioDetailActivity page = open("1001000");
        TextView title = page.findViewById(R.id.yw);
        TextView time = page.findViewById(R.id.zh);
        // Both the player state and the title are polled because the track is fetched and prepared
        // asynchronously.
        waitFor(() -> AudioPlayer.getInstance().getState() == 3 && "睡前故事 第1集".equals(title.getText().toString()));

        ListeningTests.idle(3500);
        // 3500 ms of playback shows as 00:03, so the label drops the partial second.
        assertEquals("00:03", time.getText().toString());

        // R.id.ji toggles between pause and play.
        page.findViewById(R.id.ji).performClick();
        assertEquals(4, AudioPlayer.getInstance().getState());
        ListeningTests.idle(600);
        page.findViewById(R.id.ji).performClick();
        // Paused (4) resumes where it stopped rather than starting the track over.
        assertEquals(3, AudioPlayer.getInstance().getState());
        assertTrue(AudioPlayer.getInstance().getCurrentPosition() >= 3000);

        SeekBar bar = page.findViewById(R.id.ty);
        // Replays a user drag: start tracking, move the progress to 30 000 ms, then stop tracking,
        // which is when the seek is made.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(30_000);
        seek.onStopTrackingTouch(bar);
        assertEquals("00:30", time.getText().toString());
        // The label already reads 00:30 from the bar; this short idle lets the player apply the
        // seek before its position is checked.
        ListeningTests.idle(10);
        assertTrue(AudioPlayer.getInstance().getCurrentPosition() >= 30_000);

        // Exactly one show log and one play log must reach the server, both for track 1001000.
        waitFor(() -> BackendServer.STORE.music.musicLogs.size() == 1
                && BackendServer.STORE.music.musicDetailLogs.size() == 1);
        Map<String, String> shown = BackendServer.STORE.music.musicLogs.get(0);
        assertEquals("1001000", shown.get("musicid"));
        assertEquals("3", shown.get("pagepos"));
        Map<String, String> played = BackendServer.STORE.music.musicDetailLogs.get(0);
        assertEquals("1001000", played.get("musicid"));
        assertEquals("3", played.get("realtime"));
    }

    @Test
    public void skipsThroughThePlayersListAndOpensItsPlaylistSheet() {
        // The player already holds a three-track list at index 0, so the page shows the current
        // track at once without a fetch.
        ListeningTests.play(ListeningTests.album("1001", 3), 0);
        ListeningAudioDetailActivity page = open("1001000");
        TextView title = page.findViewById(R.id.yw);
        assertEquals("睡前故事 第1集", title.getText().toString());
        // Two seconds of play become the played_secs of 2 recorded when the track is skipped.
        ListeningTests.idle(2000);

        // R.id.jg skips to the next track in the player's list.
        page.findViewById(R.id.jg).performClick();
        waitFor(() -> AudioPlayer.getInstance().getState() == 3 && "睡前故事 第2集".equals(title.getText().toString()));
        assertEquals(1, AudioPlayer.getInstance().getIndex());
        // The skipped track's play is recorded as not completed.
        waitFor(() -> BackendServer.STORE.music.trackRecords.size() == 1);
        assertEquals("1001000", BackendServer.STORE.music.trackRecords.get(0).get("track_id"));
        assertEquals("2", BackendServer.STORE.music.trackRecords.get(0).get("played_secs"));

        ListeningTests.idle(600);
        // R.id.jh goes back to the previous track, first episode again.
        page.findViewById(R.id.jh).performClick();
        waitFor(() -> AudioPlayer.getInstance().getState() == 3 && "睡前故事 第1集".equals(title.getText().toString()));

        ListeningTests.idle(600);
        // R.id.nc opens the playlist sheet, an AlbumDialog whose list loads asynchronously.
        page.findViewById(R.id.nc).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof AlbumDialog && sheet.isShowing());
        XRecyclerView rows = sheet.findViewById(R.id.rd);
        waitFor(() -> rows.getAdapter().getItemCount() == 22);
        // Opened again, the sheet's new list replaces the old one, which no longer hears the player.
        int observers = AppObservable.getInstance().countObservers();
        ListeningTests.idle(600);
        page.findViewById(R.id.nc).performClick();
        assertEquals(observers, AppObservable.getInstance().countObservers());
    }

    @Test
    public void anExpiredAddressOfTheFirstTrackIsRenewedAndPlayed() {
        List<AudioBean> list = ListeningTests.album("1001", 2);
        // An end time of 1 second after the epoch lies in the past, so the first track's address
        // counts as expired.
        list.get(0).setEnd_time(1);
        AudioPlayer.getInstance().playList(list, 0, true);
        open("1001000");
        // A seek asked for before the track is prepared is made once it starts.
        AudioPlayer.getInstance().seekPending = true;
        AudioPlayer.getInstance().resumeAfterSeek = true;
        AudioPlayer.getInstance().pendingSeekPosition = 30000;
        AudioPlayer.getInstance().playCurrent();
        waitFor(() -> AudioPlayer.getInstance().getState() == 3);
        assertEquals(0, AudioPlayer.getInstance().getIndex());
        // The renewed address carries an end time later than now.
        assertTrue(list.get(0).getEnd_time() > System.currentTimeMillis() / 1000);
        // The pending seek to 30 000 ms is applied after the renewed track starts.
        assertTrue(AudioPlayer.getInstance().getCurrentPosition() >= 30000);
    }
}
