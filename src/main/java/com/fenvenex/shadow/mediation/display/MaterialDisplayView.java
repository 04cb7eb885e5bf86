/*
 * Builds the view a native ad is drawn into: a FrameLayout holding a wrapper with the ad's
 * content, plus a hidden container for SDK-drawn templates. The constructor inflates the
 * subclass's layout, or builds a default picture-title-description column, and the part getters
 * look views up by id inside that content on every call. setWrapper swaps the wrapper for another
 * container while keeping the content, position and layout params. bindMediaView lets a caller
 * point the media part at a view outside the content.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.display.widget.InfoBar;

import java.util.ArrayList;
import java.util.List;

/**
 * A view a native ad is drawn into. Its content is the layout of {@link #getLayoutId()} (or, with
 * none, a picture with a title and a description under it); the ad's parts are found there by id:
 * xm_media (a {@link MediaView}), xm_title, xm_desc, xm_icon, xm_close, xm_info_bar (an
 * {@link InfoBar}). Parts a layout leaves out are skipped.
 */
public class MaterialDisplayView extends FrameLayout implements DisplayContext {
    /**
     * The content's current parent; setWrapper replaces it, and getCustomRenderContainer returns
     * the same object.
     */
    private ViewGroup wrapper;
    private View content;
    private FrameLayout templateContainer;
    /**
     * Set only through bindMediaView; when non-null it takes precedence over the xm_media view
     * found in the content.
     */
    private MediaView mediaView;
    private ViewGroup mediaContainer;

    public MaterialDisplayView(Context context) {
        this(context, null);
    }

    public MaterialDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wrapper = new FrameLayout(context);
        addView(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // getLayoutId is called from the constructor, so an override runs before the subclass's
        // own fields are initialised and must not depend on them.
        int layoutId = getLayoutId();
        content = layoutId != 0
                ? LayoutInflater.from(context).inflate(layoutId, wrapper, false)
                : createDefaultContent(context);
        wrapper.addView(content);
        // Added after the wrapper, so it draws above it; it stays GONE until an SDK-drawn view is
        // placed in it.
        templateContainer = new FrameLayout(context);
        templateContainer.setVisibility(GONE);
        addView(templateContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The layout of the content; 0 for the plain picture-title-description one. */
    public int getLayoutId() {
        return 0;
    }

    private static View createDefaultContent(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        MediaView media = new MediaView(context);
        media.setId(R.id.xm_media);
        layout.addView(media, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setId(R.id.xm_title);
        layout.addView(title);
        TextView desc = new TextView(context);
        desc.setId(R.id.xm_desc);
        layout.addView(desc);
        return layout;
    }

    /** Puts the picture or video into the given media view (placed in the container) instead. */
    public void bindMediaView(ViewGroup container, MediaView mediaView) {
        // Only stored: nothing is added to the view tree here, but the container joins the click
        // views and the media view overrides the layout's one.
        this.mediaContainer = container;
        this.mediaView = mediaView;
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    public ViewGroup getWrapper() {
        return wrapper;
    }

    @Override
    public void setWrapper(ViewGroup newWrapper) {
        if (newWrapper == wrapper) {
            return;
        }
        // The content leaves the old wrapper before joining the new one, because a view can have
        // only one parent.
        wrapper.removeView(content);
        newWrapper.addView(content);
        // The index and params are read before removal, so the new wrapper takes the old one's
        // slot, for example index 0, still below templateContainer.
        int index = indexOfChild(wrapper);
        ViewGroup.LayoutParams params = wrapper.getLayoutParams();
        removeView(wrapper);
        addView(newWrapper, index, params);
        wrapper = newWrapper;
    }

    @Override
    public MediaView getMediaView() {
        if (mediaView != null) {
            return mediaView;
        }
        // Looked up on every call, so a layout without xm_media, or with another view type under
        // that id, gives null.
        View view = content.findViewById(R.id.xm_media);
        return view instanceof MediaView ? (MediaView) view : null;
    }

    @Override
    public TextView getTitleView() {
        View view = content.findViewById(R.id.xm_title);
        return view instanceof TextView ? (TextView) view : null;
    }

    @Override
    public TextView getDescriptionView() {
        View view = content.findViewById(R.id.xm_desc);
        return view instanceof TextView ? (TextView) view : null;
    }

    @Override
    public ImageView getIconView() {
        View view = content.findViewById(R.id.xm_icon);
        return view instanceof ImageView ? (ImageView) view : null;
    }

    @Override
    public View getCloseView() {
        return content.findViewById(R.id.xm_close);
    }

    public InfoBar getInfoBar() {
        View view = content.findViewById(R.id.xm_info_bar);
        return view instanceof InfoBar ? (InfoBar) view : null;
    }

    @Override
    public List<View> getClickViews() {
        List<View> views = new ArrayList<>();
        // The content is always a click view; the media container is added only after
        // bindMediaView.
        views.add(content);
        if (mediaContainer != null) {
            views.add(mediaContainer);
        }
        return views;
    }

    @Override
    public ViewGroup getCustomRenderContainer() {
        return wrapper;
    }

    @Override
    public ViewGroup getTemplateRenderContainer() {
        return templateContainer;
    }
}
