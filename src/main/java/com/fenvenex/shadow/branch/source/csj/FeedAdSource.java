/*
 * Adapts one SDK feed ad to the mediation AdSource contract. Its material type, images, title,
 * description and source name are all read live from the wrapped ad. bindView registers the
 * caller's views with the SDK and relays clicks and impressions to the current event listener,
 * recording the show only when the SDK reports an impression. App-download ads also get a download
 * listener, attached once, when a status listener is set.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedAdSource extends AdSource {
    private TTFeedAd feedAd;
    private TTAppDownloadListener downloadListener;

    public FeedAdSource(TTFeedAd ad) {
        // The parsed form goes to the base class; the raw ad is kept for the live getters below.
        super(FeedAdParser.parse(ad));
        this.feedAd = ad;
    }

    /**
     * The null check means repeated setStatusListener calls attach only one download listener.
     */
    private void bindDownloadListener() {
        if (downloadListener == null) {
            downloadListener = DownloadListeners.create(this);
            feedAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void bindDisplay(DisplayContext displayContext) {

    }

    @Override
    public View createView(Context context) {
        int imageMode = feedAd.getImageMode();
        // Only mode 5 returns the SDK's own view; every other mode, including image modes that
        // getMaterialType accepts, gets null.
        return imageMode == 5 ? feedAd.getAdView() : null;
    }

    @Override
    public void bindView(Context context, ViewGroup adRoot, List<View> clickViews, List<View> creativeViews, View skipView, AdShowCallback showCallback) {
        // The source listener is set before the views are registered with the SDK.
        setSourceListener(new AdSource.AdSourceListener(this, showCallback));
        feedAd.registerViewForInteraction(adRoot, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // Fetched per event, so a listener replaced after bindView is used and a null one
                // is skipped.
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Creative clicks count as ordinary clicks.
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                // recordShow waits for the SDK's impression callback, so an ad registered but
                // never shown is never recorded as shown.
                recordShow();

                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdShow();
                }
            }
        });
    }

    @Override
    public void setLabelIcon(ImageView labelView, int imageSize) {
        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
            // imageSize 1 selects the round label; any other value selects the plain one.
            labelView.setImageResource(imageSize == 1 ? R.drawable.xm_label_csj_plus_round : R.drawable.xm_label_csj_plus);
        }
    }

    @Override
    public void setStatusListener(AdStatusListener statusListener) {
        // For non-app ads the status listener is dropped and no download listener is attached.
        if (isAppAd()) {
            super.setStatusListener(statusListener);
            bindDownloadListener();
        }
    }

    @Override
    public boolean isAppAd() {
        // Interaction type 4 is treated as an app-download ad.
        return feedAd.getInteractionType() == 4;
    }

    @Override
    public int getMaterialType() {
        // Passes the image modes -1, 2, 3, 4, 5, 15 and 16 through unchanged and turns any other
        // mode into -1, which FeedAdLoader uses to drop the ad; mode 16 gives 16, mode 7 gives -1.
        int imageMode = feedAd.getImageMode();
        if (imageMode == -1) {
            return -1;
        } else if (imageMode == 2) {
            return 2;
        } else if (imageMode == 4) {
            return 4;
        } else if (imageMode == 3) {
            return 3;
        } else if (imageMode == 16) {
            return 16;
        } else if (imageMode == 5) {
            return 5;
        } else if (imageMode == 15) {
            return 15;
        }
        return -1;
    }

    @Override
    public List<ImageMaterial> getImages() {
        // A null or empty SDK list gives an empty list, never null, unlike
        // DrawFeedAdSource.getImages.
        List<TTImage> list = feedAd.getImageList();
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }

        List<ImageMaterial> materials = new ArrayList<>(list.size());
        for (TTImage image : list) {
            // Each SDK image keeps its url, width and height, in the SDK's order.
            ImageMaterial material = new ImageMaterial(image.getImageUrl(), image.getWidth(), image.getHeight());
            materials.add(material);
        }
        return materials;
    }

    @Override
    public String getTitle() {
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        // Both raw fields go to the shared helper so title and description come from the same
        // pair; getDescription mirrors this with combineDescription.
        return AdSdk.getInstance().combineTitle(title, description);
    }

    @Override
    public String getDescription() {
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        return AdSdk.getInstance().combineDescription(title, description);
    }

    @Override
    public String getSourceName() {
        String source = feedAd.getSource();
        // A null or empty source is replaced by a fixed fallback name.
        return TextUtils.isEmpty(source) ? "\u7f51\u76df" : source;
    }
}
