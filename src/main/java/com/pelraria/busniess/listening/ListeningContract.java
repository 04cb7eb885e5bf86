package com.pelraria.busniess.listening;

import com.pelraria.busniess.listening.bean.AudioBean;

import java.util.List;

/**
 * Contracts of the listening screens.
 */
public interface ListeningContract {

    /** Results of AudioRepository: a track list by ids, and a track's play URL. */
    interface AudioListener {
        void onAudioListLoaded(List<AudioBean> list);

        void onAudioListFailed(String msg);

        void onPlayUrlLoaded(AudioBean audio);

        void onPlayUrlFailed(String msg);
    }
}
