/*
 * Drives the album page for album 1001 against the server's catalogue: the header title and count,
 * the track rows and shown-track reports, playing a row, paging through the range picker, sorting,
 * and unlocking a locked track through a reward video. Row lookups first idle the main looper so
 * the list can lay itself out, and waitFor polls until server data has reached the views. Every
 * click is preceded by 600 ms of idle time.
 */
package com.pelraria.busniess.listening.view.activity;

import static com.pelraria.testing.TestSupport.findText;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.shadow.branch.MediationBootstrap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.common.view.xrecycleview.XRecyclerView;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;
import server.MusicCatalog;

/** A tall screen, so the first rows of a page are all laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class AlbumActivityTest {

    private AlbumActivity page;
    private XRecyclerView rows;

    @Before
    public void setUp() {
        ListeningTests.start();
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("key_album_id", "1001");
        page = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        rows = page.findViewById(R.id.rd);
    }

    /**
     * The title of the list's row (0 the first track; the list's row 0 is its pull header), after
     * a frame's time for the list to lay itself out.
     */
    private String rowTitle(int index) {
        ListeningTests.idle(20);
        // Gives null while the row is not laid out or bound, so waitFor callers keep polling
        // instead of failing.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(index + 1);
        TextView title = holder == null ? null : (TextView) holder.itemView.findViewById(R.id.a2b);
        return title == null ? null : title.getText().toString();
    }

    /** The tracks reported as shown in a list. */
    private static List<String> shownTracks() {
        List<String> ids = new ArrayList<>();
        // Only log entries with screentype "1" count; entries for other screen types in musicLogs
        // are skipped.
        for (Map<String, String> log : BackendServer.STORE.music.musicLogs) {
            if ("1".equals(log.get("screentype"))) {
                ids.add(log.get("musicid"));
            }
        }
        return ids;
    }

    private void click(int id) {
        ListeningTests.idle(600);
        page.findViewById(id).performClick();
    }

    @Test
    public void playsARowAndShowsTheAlbumPagesThroughItsPickerAndSort() {
        open();
        waitFor(() -> "睡前故事".equals(((TextView) page.findViewById(R.id.yk)).getText().toString())
                && "睡前故事 第1集".equals(rowTitle(0)));
        assertEquals("共45集", ((TextView) page.findViewById(R.id.yi)).getText().toString());
        // The first range holds 20 tracks; the adapter counts 22 items, including the pull header
        // and one more item.
        assertEquals(22, rows.getAdapter().getItemCount());
        // The rows on screen are reported as shown, the first one included.
        waitFor(() -> shownTracks().contains("1001000") && shownTracks().contains("1001002"));

        ListeningTests.idle(600);
        // Adapter position 1 is track index 0; its R.id.kv view is what starts playback.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.kv).performClick();
        waitFor(() -> AudioPlayer.getInstance().getState() == 3);
        assertEquals("1001000", AudioPlayer.getInstance().getCurrentAudio().getTrackId());
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.le).getVisibility());

        click(R.id.n_);
        // The picker panel R.id.b6 holds its own list under the same id rd as the track list, so
        // the lookup starts from the panel.
        RecyclerView pages = page.findViewById(R.id.b6).findViewById(R.id.rd);
        ListeningTests.idle(100);
        // 45 tracks in ranges of 20 give 3 pages: 1-20, 21-40 and 41-45.
        assertEquals(3, pages.getAdapter().getItemCount());
        View secondPage = pages.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("21-40", ((TextView) secondPage.findViewById(R.id.a1r)).getText().toString());
        ListeningTests.idle(600);
        secondPage.performClick();
        waitFor(() -> "睡前故事 第21集".equals(rowTitle(0)));
        assertEquals(View.GONE, page.findViewById(R.id.b6).getVisibility());

        click(R.id.ok);
        // The first row becomes episode 45, the album's last, even though the list was showing the
        // range 21-40 before.
        waitFor(() -> "睡前故事 第45集".equals(rowTitle(0)));

    }

    @Test
    public void unlocksALockedRowThroughARewardVideoAndPlaysIt() {
        // The app starts its ad layer at launch; the reward video shows over the page.
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        open();
        waitFor(() -> "睡前故事 第4集".equals(rowTitle(3)));
        ImageView lock = rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.lg);
        // Row position 4 holds track index 3, episode 4. Its lock icon is R.drawable.pk before the
        // unlock and R.drawable.q4 after.
        assertEquals(R.drawable.pk, shadowOf(lock.getDrawable()).getCreatedFromResId());
        ListeningTests.idle(600);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.kv).performClick();
        waitFor(() -> AudioPlayer.getInstance().getState() == 3);

        // Picked while the first track plays, then cancelled: the player keeps to the playing one.
        ListeningTests.idle(600);
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.kv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.core_ui_dialog_cancel).performClick();
        assertEquals(0, AudioPlayer.getInstance().getIndex());

        ListeningTests.idle(600);
        rows.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.kv).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("观看一段视频，即可免费解锁本集",
                ((TextView) prompt.findViewById(R.id.core_ui_dialog_message)).getText().toString());
        prompt.findViewById(R.id.core_ui_dialog_confirm).performClick();
        // The reward video (the ad stand-in): watched to its end, then closed.
        waitFor(() -> ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
        ListeningTests.idle(16_000);
        Dialog video = ShadowDialog.getLatestDialog();
        findText(video.getWindow().getDecorView(), "关闭").performClick();

        waitFor(() -> "1001003".equals(AudioPlayer.getInstance().getCurrentAudio().getTrackId())
                && AudioPlayer.getInstance().getState() == 3);
        assertEquals("解锁成功", ShadowToast.getTextOfLatestToast());
        MusicCatalog music = BackendServer.STORE.music;
        // After the unlock, the server's lock state for this account and track reads 3;
        // ListeningTests.album copies this same value into unlockType.
        assertEquals(3, music.lockOf(ListeningTests.TOKEN, music.track("1001003")));
        // Called only for its idle and lookup, so that the row is rebound before its icon is read.
        rowTitle(3);
        assertEquals(R.drawable.q4, shadowOf(((ImageView) rows.findViewHolderForAdapterPosition(4).itemView
                .findViewById(R.id.lg)).getDrawable()).getCreatedFromResId());
    }
}
