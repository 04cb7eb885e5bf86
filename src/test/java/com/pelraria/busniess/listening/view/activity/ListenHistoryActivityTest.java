/*
 * Drives the listening-history screen through Robolectric against an in-process backend. It checks
 * the "from_history" mode, which shows what was played, and the "from_unlock" mode, which shows
 * unlocked tracks. The open helper starts the activity and stores it in page. The list and text
 * helpers then read rows out of the album and track pages of its ViewPager. Each test prepares the
 * player or server state first, then opens the page, then waits for the asynchronous lists before
 * asserting.
 */
package com.pelraria.busniess.listening.view.activity;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.view.list.AlbumListView;
import com.pelraria.busniess.listening.view.list.TrackListView;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;
import server.MusicCatalog;
import server.Store;

/**
 * The tall screen lets several rows be laid out at once, so view holders exist for the rows the
 * assertions read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1200dp")
public class ListenHistoryActivityTest {

    /**
     * Replaced by every call to open, so the helpers always look at the most recently opened
     * activity.
     */
    private ListenHistoryActivity page;

    /**
     * setup() runs the activity through create, start and resume, so the pager and its pages exist
     * when this returns.
     */
    private void open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListenHistoryActivity.class)
                .putExtra("key_page_type", type);
        page = Robolectric.buildActivity(ListenHistoryActivity.class, intent).setup().get();
    }

    /** The list of the pager's page of this type. */
    private RecyclerView list(Class<?> pageType) {
        // Pages are matched by class, not by pager position, because the pager's child order need
        // not follow the adapter's order.
        ViewPager pager = page.findViewById(R.id.a5l);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pageType.isInstance(pager.getChildAt(i))) {
                return pager.getChildAt(i).findViewById(R.id.rd);
            }
        }
        throw new AssertionError("no page " + pageType);
    }

    /** The text of view id in the list's row (0 the first item, after the pull header). */
    private static String text(RecyclerView list, int row, int id) {
        // Runs pending work for 20 ms so the latest data is laid out before the holder is looked
        // up.
        ListeningTests.idle(20);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(row + 1);
        TextView view = holder == null ? null : (TextView) holder.itemView.findViewById(id);
        // Returns null when the row is not laid out or does not exist; the deletion check relies
        // on this.
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void listsWhatWasPlayedNewestFirstAndDeletesARow() {
        ListeningTests.start();
        ListeningTests.play(ListeningTests.album("1002", 1), 0);
        // Idling between the two plays makes album 1001 the more recent play, so it should be
        // listed first.
        ListeningTests.idle(1000);
        ListeningTests.play(ListeningTests.album("1001", 2), 1);
        open("from_history");

        RecyclerView albums = list(AlbumListView.class);
        // Loading is asynchronous, so the first row's title is polled before anything else is
        // asserted.
        waitFor(() -> "睡前故事".equals(text(albums, 0, R.id.yk)));
        assertEquals("听到第2集", text(albums, 0, R.id.a1l));
        assertEquals("轻音乐", text(albums, 1, R.id.yk));
        RecyclerView tracks = list(TrackListView.class);
        assertEquals("睡前故事 第2集", text(tracks, 0, R.id.a3b));
        assertEquals("轻音乐 第1集", text(tracks, 1, R.id.a3b));

        ListeningTests.idle(600);
        // Adapter position 1 is the first album row; R.id.jb is its delete control, which asks for
        // confirmation in a dialog.
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.jb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.core_ui_dialog_confirm).performClick();
        // After the delete, the other album moves up to the first row and the second row no longer
        // exists.
        waitFor(() -> "轻音乐".equals(text(albums, 0, R.id.yk)) && text(albums, 1, R.id.yk) == null);
        // Reopening the page shows that the deletion persisted rather than only being removed from
        // the adapter.
        open("from_history");
        assertEquals("轻音乐", text(list(AlbumListView.class), 0, R.id.yk));
    }

    @Test
    public void pagesTheUnlockedTracksFromTheServerAndTakesOneOff() {
        Store.Account account = ListeningTests.start();
        // The coins pay for the unlocks below.
        account.addCoins(1000);
        MusicCatalog music = BackendServer.STORE.music;
        // Unlocks tracks 1001003 through 1001027, which is 25 tracks, so the list needs more than
        // one page.
        for (int i = 3; i < 28; i++) {
            music.unlock(ListeningTests.TOKEN, music.track(String.format("1001%03d", i)), account);
        }
        open("from_unlock");
        RecyclerView albums = list(AlbumListView.class);
        waitFor(() -> "睡前故事".equals(text(albums, 0, R.id.yk)));
        assertEquals("共45集", text(albums, 0, R.id.yi));

        ViewPager pager = page.findViewById(R.id.a5l);
        // Switches to the track page. Its list is read only after this switch.
        pager.setCurrentItem(1);
        RecyclerView tracks = list(TrackListView.class);
        // The newest unlock, id 1001027, comes first and shows as episode 28.
        waitFor(() -> "睡前故事 第28集".equals(text(tracks, 0, R.id.a3b)));
        // The first page holds 20 tracks; the count includes two rows that are not tracks.
        assertEquals(20 + 2, tracks.getAdapter().getItemCount());
        // Scrolling near the end loads the next page, which brings all 25 unlocked tracks.
        tracks.smoothScrollToPosition(21);
        waitFor(() -> {
            ListeningTests.idle(100);
            return tracks.getAdapter().getItemCount() == 25 + 2;
        });

        tracks.scrollToPosition(0);
        ListeningTests.idle(600);
        // Clicks R.id.lw on the first track row (adapter position 1), then confirms the dialog to
        // take that track off the list.
        tracks.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lw).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.core_ui_dialog_confirm).performClick();
        waitFor(() -> "睡前故事 第27集".equals(text(tracks, 0, R.id.a3b)));
        // The server also holds one fewer listed unlock, 24 of the 25.
        assertEquals(24, music.listedUnlocks(ListeningTests.TOKEN).size());
        assertTrue(music.lockOf(ListeningTests.TOKEN, music.track("1001027")) > 2);
        assertEquals(View.VISIBLE, tracks.getVisibility());
    }
}
