/*
 * Checks that AudioRepository.fetchAudioList, asked for one track by id, delivers it with the id
 * and title the server holds. Only onAudioListLoaded records anything, so a failure shows up as
 * waitFor never seeing the expected track.
 */
package com.pelraria.busniess.listening.repository;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.pelraria.busniess.listening.ListeningContract;
import com.pelraria.busniess.listening.ListeningTests;
import com.pelraria.busniess.listening.bean.AudioBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRepositoryTest {

    @Test
    public void tracksFetchedByIdKeepTheirIdAndTitle() {
        ListeningTests.start();
        final List<AudioBean> loaded = new ArrayList<>();
        new AudioRepository(new ListeningContract.AudioListener() {
            @Override
            public void onAudioListLoaded(List<AudioBean> list) {
                loaded.addAll(list);
            }

            @Override
            public void onAudioListFailed(String msg) {
            }

            @Override
            public void onPlayUrlLoaded(AudioBean audio) {
            }

            @Override
            public void onPlayUrlFailed(String msg) {
            }
        }).fetchAudioList("1002003", "3", "1002", 0);
        // Exactly one bean is expected for the single id asked for.
        waitFor(() -> loaded.size() == 1);
        assertEquals("1002003", loaded.get(0).getTrackId());
        assertEquals("轻音乐 第4集", loaded.get(0).getTitle());
    }
}
