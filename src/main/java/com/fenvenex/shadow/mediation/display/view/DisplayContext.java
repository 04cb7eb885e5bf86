package com.fenvenex.shadow.mediation.display.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.display.MediaView;

import java.util.List;

/**
 * The view a native ad is drawn into and its parts (any part may be missing, then null).
 */
public interface DisplayContext {
    /** The view to add to a layout. */
    View getRoot();

    /** The container registered with the SDK; it holds the ad's content. */
    ViewGroup getWrapper();

    /** Puts the ad's content into another container (an SDK may need its own container type). */
    void setWrapper(ViewGroup wrapper);

    /** Where the image or video goes, with the ad label. */
    MediaView getMediaView();

    TextView getTitleView();

    TextView getDescriptionView();

    ImageView getIconView();

    View getCloseView();

    /** The views a click on which opens the ad. */
    List<View> getClickViews();

    /** The app's own drawing of the ad. */
    ViewGroup getCustomRenderContainer();

    /** Where an SDK-drawn view goes instead; hidden until used. */
    ViewGroup getTemplateRenderContainer();
}
