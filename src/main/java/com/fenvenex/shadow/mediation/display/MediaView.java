/*
 * Shows an ad's media in a FrameLayout: a built-in ImageView for pictures and at most one
 * SDK-provided view, with a label ImageView pinned bottom-end that starts hidden. showImage and
 * showView switch between the two modes. sdkView tracks the SDK view so it can be detached when
 * the mode changes.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.display.a.LabelHolder;

/**
 * Holds an ad's picture, or the SDK's own media view (a video), with the ad label in its corner.
 */
public class MediaView extends FrameLayout implements LabelHolder {
    private final ImageView imageView;
    private final ImageView labelView;
    private View sdkView;

    public MediaView(Context context) {
        this(context, null);
    }

    public MediaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is added first and the label second, so the label draws on top of the picture.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        labelView = new ImageView(context);
        labelView.setVisibility(GONE);
        addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.END | Gravity.BOTTOM));
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public ImageView getLabelView() {
        return labelView;
    }

    /** Shows the picture at the url. */
    public void showImage(String url) {
        removeSdkView();
        imageView.setVisibility(VISIBLE);
        // With a null url or no image loader, the image view is made visible but nothing is
        // loaded, so it keeps whatever drawable it already had.
        if (url != null && AdSdk.getInstance().getImageLoader() != null) {
            AdSdk.getInstance().getImageLoader().loadImage(getContext(), imageView, url);
        }
    }

    /** Shows the SDK's own view in place of the picture. */
    public void showView(View view) {
        // Showing the same view that is already attached here does nothing, which avoids a
        // needless remove and re-add.
        if (view == sdkView && view.getParent() == this) {
            return;
        }
        removeSdkView();
        // A view owned by another parent is detached first, since addView rejects a view that
        // already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        sdkView = view;
        imageView.setVisibility(GONE);
        // Index 0 keeps the SDK view beneath the label.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private void removeSdkView() {
        // The view is removed only while it is still a child here; the reference is dropped either
        // way.
        if (sdkView != null && sdkView.getParent() == this) {
            removeView(sdkView);
        }
        sdkView = null;
    }
}
