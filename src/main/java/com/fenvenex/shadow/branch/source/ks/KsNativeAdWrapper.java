/*
 * Adapts a KS SDK native ad to AdSource for layouts the host builds itself. Title, description,
 * images, source name and eCPM text are read from the SDK ad, and bindView registers the host's
 * container and click views with the SDK. SDK click and show callbacks go to the base event
 * listener, and the show is recorded only when the SDK reports it. For ads whose interaction type
 * is 1, setStatusListener also attaches a download listener made by KsDownloadListenerFactory.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.kwad.sdk.api.KsAppDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdContext;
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

public class KsNativeAdWrapper extends AdSource {

    /**
     * Not set in this class. While it is true, each click also shows a short toast.
     */
    public boolean appDownloading = false;
    private KsNativeAd nativeAd;

    /**
     * Created at most once per ad, in initDownloadListener.
     */
    private KsAppDownloadListener downloadListener;

    public KsNativeAdWrapper(KsNativeAd nativeAd) {
        super(KsNativeMeta.create(nativeAd));
        this.nativeAd = nativeAd;
    }

    @Override
    public void bindDisplay(DisplayContext displayContext) {

    }

    private void initDownloadListener() {
        // The null check keeps a single listener on the ad even if setStatusListener runs more
        // than once.
        if (downloadListener == null) {
            downloadListener = KsDownloadListenerFactory.create(this);
            nativeAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public View createView(Context context) {
        // Only SDK material type 1 gets a view here, the SDK's video view. Every other type
        // returns null.
        if (nativeAd.getMaterialType() == 1) {
            View videoView = nativeAd.getVideoView(context, null);
            return videoView;
        }
        return null;
    }

    @Override
    public void setPrice(int price) {
        nativeAd.setBidEcpm(price);
        recordBidPrice(price);
    }

    @Override
    public void bindView(Context context, ViewGroup container, List<View> clickViews, List<View> creativeViews, View disLike, final AdShowCallback sourceListener) {
        setSourceListener(new AdSourceListener(this, sourceListener));
        // The SDK receives the container and the click views. The creative views and the dislike
        // view are not passed on.
        nativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdClick();
                }
                if (appDownloading) {
                    AdContext toaster = AdSdk.get();
                    toaster.showToast(toaster.getContext(), "应用正在下载中...", Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onAdShow(KsNativeAd ksNativeAd) {
                // The show is recorded when the SDK reports exposure, not at bind time.
                recordShow();
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }
        });
    }

    @Override
    public void setLabelIcon(ImageView logoView, int position) {
        if (logoView != null) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(R.drawable.xm_label_ks_plus);
        }
    }

    @Override
    public void setStatusListener(AdStatusListener sourceListener) {
        // Only app ads, interaction type 1, keep the status listener and get a download listener.
        // For other ads the call does nothing.
        if (isAppAd()) {
            super.setStatusListener(sourceListener);
            initDownloadListener();
        }
    }

    @Override
    public boolean isAppAd() {
        return nativeAd.getInteractionType() == 1;
    }

    @Override
    public int getMaterialType() {
        // Maps the SDK type to the mediation type: 2 gives 3, 3 gives 4, 1 gives 5, and 0 or any
        // other value gives -1, which the loader drops.
        int type = nativeAd.getMaterialType();
        int adType = -1;
        if (type == 0) {
            adType = -1;
        } else if (type == 2) {
            adType = 3;
        } else if (type == 3) {
            adType = 4;
        } else if (type == 1) {
            adType = 5;
        }
        return adType;
    }

    @Override
    public List<ImageMaterial> getImages() {
        List<KsImage> images = nativeAd.getImageList();
        if (images == null || images.isEmpty()) {
            // Returns an empty list, not null, when the SDK has no images.
            return Collections.emptyList() ;
        }
        List<ImageMaterial> imgs = new ArrayList<>(images.size());
        for (KsImage image : images) {
            // Each SDK image keeps its URL, width and height, in the SDK's order.
            imgs.add(new ImageMaterial(image.getImageUrl(), image.getWidth(), image.getHeight()));
        }
        return imgs;
    }

    @Override
    public String getTitle() {
        String description = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        // The app name wins when present: appName "A" with description "D" gives title "A". An
        // empty app name makes "D" the title, so combineTitle receives the description twice.
        String title = TextUtils.isEmpty(appName) ? description : appName;
        AdContext toaster = AdSdk.get();
        return toaster.combineTitle(title, description);
    }

    @Override
    public String getDescription() {
        String description = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        // Uses the same title choice as getTitle, passed to combineDescription instead.
        String title = TextUtils.isEmpty(appName) ? description : appName;
        AdContext toaster = AdSdk.get();
        return toaster.combineDescription(title, description);
    }

    @Override
    public String getSourceName() {
        String source = nativeAd.getAdSource();
        // Falls back to a fixed default name when the SDK reports no source.
        return TextUtils.isEmpty(source) ? "快手" : source;
    }

    @Override
    public String getEcpmText() {
        return nativeAd.getECPM() + "";
    }

}
