/*
 * Wraps one SDK draw feed ad as a native ad source for the mediation layer. The constructor hands
 * the parsed ad to the base class and keeps the raw ad, which every other method reads. Display
 * runs through createView and then bindView, which records a show and registers the caller's views
 * so that SDK click and impression callbacks reach the current event listener. For app-download
 * ads, setStatusListener also attaches a download listener once.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;
import com.fenvenex.shadow.mediation.source.NativeAdSource;

import java.util.List;

public class DrawFeedAdSource extends NativeAdSource {
    private TTDrawFeedAd drawFeedAd;
    private TTAppDownloadListener downloadListener;

    public DrawFeedAdSource(TTDrawFeedAd ad) {
        super(DrawFeedAdParser.parse(ad));
        this.drawFeedAd = ad;
    }

    /**
     * Creates and attaches the download listener only on the first call, so repeated
     * status-listener calls never give the SDK a second listener from this object.
     */
    private void bindDownloadListener() {
        if (downloadListener == null) {
            downloadListener = DownloadListeners.create(this);
            drawFeedAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void bindDisplay(DisplayContext displayContext) {

    }

    /**
     * Only ads whose image mode is 15 supply the SDK's own view; any other mode returns null.
     */
    @Override
    public View createView(Context context) {
        int imageMode = drawFeedAd.getImageMode();
        return imageMode == 15 ? drawFeedAd.getAdView() : null;
    }

    @Override
    public void bindView(Context context, ViewGroup adRoot, List<View> clickViews, List<View> creativeViews, View skipView, AdShowCallback showCallback) {
        // The source listener wrapping showCallback is installed before the show is recorded and
        // before views are registered.
        setSourceListener(new AdSource.AdSourceListener(this, showCallback));

        // Unlike FeedAdSource, recordShow runs as soon as views are registered, before the SDK
        // reports an impression.
        recordShow();
        drawFeedAd.registerViewForInteraction(adRoot, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                // The event listener is read at event time rather than at registration, so one set
                // after bindView still hears the click, and a null one is skipped.
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                // Creative clicks are reported as plain clicks, the same as onAdClicked.
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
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
            // imageSize 1 picks the round label; any other value picks the plain one.
            labelView.setImageResource(imageSize == 1 ? R.drawable.xm_label_csj_plus_round : R.drawable.xm_label_csj_plus);
        }
    }

    @Override
    public void setStatusListener(AdStatusListener statusListener) {
        // For non-app ads the status listener is neither stored nor backed by a download listener.
        if (isAppAd()) {
            super.setStatusListener(statusListener);
            bindDownloadListener();
        }
    }

    @Override
    public boolean isAppAd() {
        // Interaction type 4 marks an app-download ad here.
        return drawFeedAd.getInteractionType() == 4;
    }

    @Override
    public int getMaterialType() {
        // Fixed at 15 whatever the ad's image mode, so the loader's -1 filter never drops a draw
        // ad.
        return 15;
    }

    @Override
    public String getTitle() {
        String title = drawFeedAd.getTitle();
        String description = drawFeedAd.getDescription();
        // Both raw fields go to the shared helper so title and description are derived from the
        // same pair; getDescription does the same with combineDescription.
        return AdSdk.getInstance().combineTitle(title, description);
    }

    @Override
    public String getDescription() {
        String title = drawFeedAd.getTitle();
        String description = drawFeedAd.getDescription();
        return AdSdk.getInstance().combineDescription(title, description);
    }

    @Override
    public List<ImageMaterial> getImages() {
        // No image list is offered; the result is null, not an empty list.
        return null;
    }

    @Override
    public String getSourceName() {
        return drawFeedAd.getSource();
    }
}
