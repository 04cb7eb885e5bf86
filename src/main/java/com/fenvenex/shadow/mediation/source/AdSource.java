package com.fenvenex.shadow.mediation.source;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.WeakRef;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * One ad an SDK delivered, as the mediation layer hands it to the app. Each SDK's wrapper
 * overrides what its SDK does differently: the view it brings ({@link #createView}), how views are
 * registered for clicks ({@link #bindView}), the data getters and the label.
 */
public abstract class AdSource implements BigImageAdMaterial {
    /** What the SDK told about the ad. */
    protected AdInfo materialHelper;
    private AdEventListener eventListener;
    private HashSet<WeakRef<AdStatusListener>> statusListeners;
    private DownloadState downloadState;
    private DisplayContext displayContext;
    private boolean shown;
    private int bidPrice;

    public AdSource(AdInfo adInfo) {
        this.materialHelper = adInfo;
    }

    public AdEventListener getEventListener() {
        return eventListener;
    }

    /** The listener the SDK's events go to (usually an {@link AdSourceListener}). */
    public void setSourceListener(AdEventListener listener) {
        this.eventListener = listener;
    }

    /** The status listeners added so far; null when none. */
    public HashSet<WeakRef<AdStatusListener>> getStatusListeners() {
        return statusListeners;
    }

    /** The status listeners still reachable; empty when none. */
    public HashSet<AdStatusListener> getLiveStatusListeners() {
        HashSet<AdStatusListener> result = new HashSet<>();
        if (statusListeners != null) {
            for (WeakRef<AdStatusListener> ref : statusListeners) {
                if (ref.get() != null) {
                    result.add(ref.get());
                }
            }
        }
        return result;
    }

    public void setStatusListener(AdStatusListener listener) {
        if (listener == null) {
            return;
        }
        if (statusListeners == null) {
            statusListeners = new HashSet<>();
        }
        statusListeners.add(new WeakRef<>(listener));
    }

    public void notifyDownloadState(DownloadState state) {
        this.downloadState = state;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    /** The ad was shown to the user. */
    public void recordShow() {
        shown = true;
    }

    public boolean isShown() {
        return shown;
    }

    public void setPrice(int price) {
        recordBidPrice(price);
    }

    public void recordBidPrice(int price) {
        this.bidPrice = price;
    }

    public int getBidPrice() {
        return bidPrice;
    }

    /** The SDK's own view of the ad (a video); null when the ad is drawn from its images. */
    public View createView(Context context) {
        return null;
    }

    /** Lets the SDK adapt the view before it is drawn. */
    public void bindDisplay(DisplayContext displayContext) {
    }

    /** Registers the views with the SDK, so it reports the show and the clicks. */
    public void bindView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews,
                         View closeView, AdShowCallback callback) {
        setSourceListener(new AdSourceListener(this, callback));
    }

    @Override
    public void render(DisplayContext view, DisplayParams params, AdShowCallback callback) {
        if (params == null) {
            params = new DisplayParams();
        }
        if (params.context == null) {
            params.context = params.activity != null ? params.activity : view.getRoot().getContext();
        }
        Context context = params.context;
        displayContext = view;
        bindDisplay(view);
        TextView title = view.getTitleView();
        if (title != null) {
            title.setText(getTitle());
        }
        TextView description = view.getDescriptionView();
        if (description != null) {
            description.setText(getDescription());
        }
        ImageView icon = view.getIconView();
        if (icon != null && !TextUtils.isEmpty(getIconUrl()) && AdSdk.getInstance().getImageLoader() != null) {
            AdSdk.getInstance().getImageLoader().loadImage(context, icon, getIconUrl());
        }
        List<View> creativeViews = new ArrayList<>();
        MediaView media = view.getMediaView();
        if (media != null) {
            View sdkView = createView(context);
            if (sdkView != null) {
                media.showView(sdkView);
            } else {
                List<ImageMaterial> images = getImages();
                media.showImage(images != null && !images.isEmpty() ? images.get(0).getUrl() : getIconUrl());
            }
            setLabelIcon(media.getLabelView(), 0);
            creativeViews.add(media);
        }
        bindView(context, view.getWrapper(), view.getClickViews(), creativeViews, view.getCloseView(), callback);
    }

    /** The view the ad was drawn into is let go. */
    public void onRelease(DisplayContext displayContext) {
    }

    @Override
    public int getMaterialType() {
        return materialHelper != null ? materialHelper.getMaterialType() : -1;
    }

    @Override
    public boolean isVideo() {
        int type = getMaterialType();
        return type == 5 || type == 7 || type == 15;
    }

    @Override
    public String getTitle() {
        return materialHelper != null ? materialHelper.getTitle() : null;
    }

    @Override
    public String getDescription() {
        return materialHelper != null ? materialHelper.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return materialHelper != null ? materialHelper.getIconUrl() : null;
    }

    /** The images, from the SDK data's image urls. */
    @Override
    public List<ImageMaterial> getImages() {
        List<ImageMaterial> images = new ArrayList<>();
        String urls = materialHelper != null ? materialHelper.getImageUrls() : null;
        if (!TextUtils.isEmpty(urls)) {
            try {
                JSONArray array = new JSONArray(urls);
                for (int i = 0; i < array.length(); i++) {
                    images.add(new ImageMaterial(array.getString(i)));
                }
            } catch (JSONException e) {
                // not a list: no images
            }
        }
        return images;
    }

    /** Whether the ad advertises an app to download. */
    public boolean isAppAd() {
        return false;
    }

    public String getEcpmText() {
        return null;
    }

    /** The SDK's name as shown to the user. */
    public String getSourceName() {
        return "";
    }

    /** Shows the SDK's "ad" label; style 1 is the round one. */
    public void setLabelIcon(ImageView labelView, int style) {
    }

    public void stopVideo() {
    }

    public void pauseVideo() {
    }

    public void resumeAd() {
    }

    public void resumeVideo() {
    }

    @Override
    public void pause() {
        pauseVideo();
    }

    @Override
    public void resume() {
        resumeAd();
    }

    @Override
    public void onDetach() {
        stopVideo();
    }

    @Override
    public void release() {
        stopVideo();
        if (displayContext != null) {
            onRelease(displayContext);
            displayContext = null;
        }
        eventListener = null;
    }

    /**
     * Passes the SDK's show and click of the ad on to the app's callback.
     */
    public static class AdSourceListener implements AdEventListener {
        private final AdSource source;
        private final AdShowCallback callback;

        public AdSourceListener(AdSource source, AdShowCallback callback) {
            this.source = source;
            this.callback = callback;
        }

        @Override
        public void onAdShow() {
            source.recordShow();
            if (callback != null) {
                callback.onAdShow();
            }
        }

        @Override
        public void onAdClick() {
            if (callback != null) {
                callback.onAdClick();
            }
        }

        @Override
        public void onAdClose() {
        }

        @Override
        public void onAdError() {
        }
    }
}
