package com.baidu.mobad.feeds;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu union ad SDK's feed ad (the SDK can't be had here).
 */
public interface NativeResponse {
    MaterialType getMaterialType();

    String getImageUrl();

    List<String> getMultiPicUrls();

    /** 0-100 download progress, 101 downloaded, 103 installed, other values none. */
    int getDownloadStatus();

    void handleClick(View view);

    void registerViewForInteraction(View container, AdInteractionListener listener);

    boolean isDownloadApp();

    /** 28-30 big image, 33-34 small image, 35-36 three images. */
    int getStyleType();

    int getMainPicWidth();

    int getMainPicHeight();

    String getECPMLevel();

    enum MaterialType {
        NORMAL, VIDEO, HTML
    }

    interface AdInteractionListener {
        void onAdUnionClick();

        void onADExposed();

        void onADStatusChanged();

        void onAdClick();
    }
}
