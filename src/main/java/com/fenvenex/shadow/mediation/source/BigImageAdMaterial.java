package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;

import java.util.List;

/**
 * A native ad (big image, image group or video) drawn into a view of the app.
 */
public interface BigImageAdMaterial {
    /**
     * Draws the ad into the view (title, description, image or video, label) and registers it
     * with the SDK; the callback hears of the show and the clicks. It may be null.
     */
    void render(DisplayContext view, DisplayParams params, AdShowCallback callback);

    /** 2 small image, 3 big image, 4 image group, 5 video, 7 draw video, 15 vertical video. */
    int getMaterialType();

    boolean isVideo();

    String getTitle();

    String getDescription();

    String getIconUrl();

    List<ImageMaterial> getImages();

    void pause();

    void resume();

    /** The view it was drawn into goes away. */
    void onDetach();

    /** The ad is no longer needed. */
    void release();

    /** Whether the ad advertises an app to download. */
    boolean isAppAd();
}
