/*
 * Checks that AlbumTrackLoader reports each track's length in milliseconds, both in the album it
 * loads and after fillTrackUrls fills the same beans with play addresses. The album arrives
 * through onAlbumLoaded into the loaded field, and those beans are then passed straight to
 * fillTrackUrls, so the second step relies on the first having finished.
 */
package com.pelraria.busniess.listening.request;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.bean.AlbumBean;
import com.pelraria.busniess.listening.bean.AudioBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumTrackLoaderTest {

    private final List<AudioBean> loaded = new ArrayList<>();

    @Before
    public void setUp() {
        ListeningTests.start();
    }

    @Test
    public void albumTracksCarryTheirLengthInMillisecondsBeforeAndAfterTheUrlsAreFilled() {
        AlbumTrackLoader loader = new AlbumTrackLoader();
        loader.setCallback(new AlbumTrackLoader.AlbumCallback() {
            @Override
            public void onAlbumLoaded(AlbumBean album) {
                loaded.addAll(album.getTracks());
            }

            @Override
            public void onTracksLoaded(int type, List<AudioBean> list) {
            }

            @Override
            public void onTracksEmpty(int type) {
            }

            @Override
            public void onAlbumError(int type) {
            }
        });
        loader.loadAlbum(1, "1001", 1, true);
        // Only 20 of the album's tracks arrive in this load; the album page test shows its 45
        // tracks split into ranges of 20.
        waitFor(() -> loaded.size() == 20);
        assertEquals(120_000, loaded.get(0).getDuration());

        final List<AudioBean> filled = new ArrayList<>();
        loader.fillTrackUrls(loaded, new AlbumTrackLoader.TracksCallback() {
            @Override
            public void onTracksFilled(List<AudioBean> list) {
                filled.addAll(list);
            }

            @Override
            public void onEmpty() {
            }
        });
        waitFor(() -> filled.size() == 20);
        // The second track's length differs from the first (127000 against 120000 ms), so this
        // reads a per-track value, not one shared length.
        assertEquals(127_000, filled.get(1).getDuration());
    }
}
