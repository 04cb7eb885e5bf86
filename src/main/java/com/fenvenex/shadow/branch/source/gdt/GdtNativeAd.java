/*
 * Adapts a native unified ad data object to the AdSource contract so the mediation layer can
 * render, track and control it. bindDisplay first makes sure the wrapper is a NativeAdContainer.
 * bindView then binds the data to that container and its click views, attaches a cached MediaView
 * for video material, and installs an SDK event listener. That listener turns exposure, clicks and
 * app-status changes into mediation events and download states. getMaterialType classifies the ad
 * from the SDK pattern type and the images that getImages extracts, and the loader drops ads
 * classified as -1.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.WeakRef;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GdtNativeAd extends AdSource {

    private NativeUnifiedADData adData;
    /**
     * Created lazily by createView and reused by later calls and rebinds.
     */
    private MediaView mediaView;

    public GdtNativeAd(NativeUnifiedADData adData) {
        super(NativeDataHelper.parse(adData));
        this.adData = adData;
    }

    public NativeUnifiedADData getAdData() {
        return adData;
    }

    /**
     * Builds the view once and caches it, so the call inside bindView returns the same
     * MediaView. Only material type 5 gets one; every other type returns null.
     */
    @Override
    public View createView(Context context) {
        if (mediaView != null) {
            return mediaView;
        }
        if (getMaterialType() == 5) {
            mediaView = new MediaView(context);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mediaView.setLayoutParams(layoutParams);
            return mediaView;
        }
        return null;
    }

    /**
     * The container must be a NativeAdContainer, which bindDisplay ensures; any other
     * ViewGroup makes the cast throw. The source listener is replaced on every call.
     */
    @Override
    public void bindView(Context context, ViewGroup container, List<View> clickViews,
                              List<View> creativeViews, View closeView, AdShowCallback callback) {
        setSourceListener(new AdSourceListener(this, callback));
        NativeAdContainer wrapper = (NativeAdContainer) container;
        // The ad data registers clicks only on clickViews; creativeViews and closeView are not
        // passed to it.
        adData.bindAdToView(context, wrapper, null, clickViews);
        // For type 5 this returns the same cached MediaView a layout may already hold; for other
        // types it is null and no video is bound.
        View mediaView = createView(context);
        if (mediaView != null) {
            MediaView videoView = (MediaView) mediaView;
            // Video autoplays muted, with the detail page enabled and user controls off; the
            // autoplay policy value is passed as given.
            adData.bindMediaView(videoView, new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setEnableDetailPage(true)
                    .setAutoPlayPolicy(1)
                    .setEnableUserControl(false)
                    .build(), null);
        }
        // Runs after the bind calls, so it inspects the container's children as they stand at that
        // point.
        removeTrailingImage(wrapper);
        adData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                // recordShow runs before the outside listener hears of the exposure.
                recordShow();
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdClick();
                }
            }

            @Override
            public void onADError(AdError adError) {
                //do nothing
            }

            @Override
            public void onADStatusChanged() {
                // The status is read once and notifyDownloadState fires once per change.
                int appStatus = adData.getAppStatus();
                // progress stays 0 unless the status is 4, and the listener loop below reuses the
                // value read here instead of reading it again.
                int progress = 0;
                DownloadState downloadState = null;
                // Statuses 0 and 2 give DownloadState(1, 0), status 1 gives (4, 100), status 4
                // gives (2, current progress), and status 8 gives (3, 100). Any other status sends
                // no state.
                if (appStatus == 0 || appStatus == 2) {
                    downloadState = new DownloadState(1, 0);
                } else if (appStatus == 1) {
                    downloadState = new DownloadState(4, 100);
                } else if (appStatus == 4) {
                    progress = adData.getProgress();
                    downloadState = new DownloadState(2, progress);
                } else if (appStatus == 8) {
                    downloadState = new DownloadState(3, 100);
                }
                if (downloadState != null) {
                    notifyDownloadState(downloadState);
                }
                // Status listeners are held weakly, and collected ones yield null and are skipped.
                // Status 2 sends a download state above but calls no listener method here.
                HashSet<WeakRef<AdStatusListener>> listeners = getStatusListeners();
                if (listeners == null) {
                    return;
                }
                for (WeakRef<AdStatusListener> listener : listeners) {
                    AdStatusListener l = listener.get();
                    if (l != null) {
                        if (appStatus == 0) {
                            l.onIdle();
                        } else if (appStatus == 1) {
                            l.onInstalled();
                        } else if (appStatus == 4) {
                            l.onDownloading(progress);
                        } else if (appStatus == 8) {
                            l.onDownloadFinished();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean isAppAd() {
        return adData.isAppAd();
    }

    @Override
    public int getMaterialType() {
        // Pattern 2 gives 5 without checking images. Patterns 1 and 4 give 3 when getImages has an
        // image. Pattern 3 gives 4 with three images and 2 with one. Pattern 1, 3 or 4 with no
        // image gives -1, and any other pattern gives 2.
        int adPatternType = adData.getAdPatternType();
        if (adPatternType == 2) {
            return 5;
        } else if (adPatternType == 1 || adPatternType == 4) {
            List<ImageMaterial> images = getImages();
            if (images != null && images.size() > 0) {
                return 3;
            }
            return -1;
        } else if (adPatternType == 3) {
            List<ImageMaterial> images = getImages();
            if (images == null || images.isEmpty()) {
                return -1;
            }
            if (images.size() >= 3) {
                return 4;
            }
            return 2;
        }
        return 2;
    }

    @Override
    public List<ImageMaterial> getImages() {
        int adPatternType = adData.getAdPatternType();
        // Builds a new list on each call, empty for other patterns or when no URL is found; the
        // width and height are fixed per pattern, not read from the image.
        List<ImageMaterial> retValue = new ArrayList<>();
        if (adPatternType == 3) {
            List<String> images = adData.getImgList();
            // With three or more URLs only the first three are used, and with one or two only the
            // first, so pattern 3 yields three images or one. Two URLs therefore give material
            // type 2.
            if (images != null && images.size() >= 3) {
                for (int i = 0; i < images.size() && i < 3; i++) {
                    retValue.add(new ImageMaterial(images.get(i), 1200, 800));
                }
            } else if (images != null && images.size() > 0) {
                retValue.add(new ImageMaterial(images.get(0), 1200, 800));
            }
        } else if (adPatternType == 4) {
            // Falls back to the icon URL when the main image URL is empty; patterns 4 and 1 are
            // handled the same way.
            String imgUrl = adData.getImgUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = adData.getIconUrl();
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                retValue.add(new ImageMaterial(imgUrl, 1280, 720));
            }
        } else if (adPatternType == 1) {
            String imgUrl = adData.getImgUrl();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = adData.getIconUrl();
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                retValue.add(new ImageMaterial(imgUrl, 1280, 720));
            }
        }
        return retValue;
    }

    @Override
    public String getTitle() {
        // Title and description are both built from the same pair of strings, which AdSdk
        // combines.
        String title = adData.getTitle();
        String desc = adData.getDesc();
        return AdSdk.getInstance().combineTitle(title, desc);
    }

    @Override
    public String getDescription() {
        String title = adData.getTitle();
        String desc = adData.getDesc();
        return AdSdk.getInstance().combineDescription(title, desc);
    }

    @Override
    public void stopVideo() {
        adData.stopVideo();
    }

    @Override
    public void pauseVideo() {
        adData.pauseVideo();
    }

    @Override
    public void resumeAd() {
        adData.resume();
    }

    @Override
    public void resumeVideo() {
        adData.resumeVideo();
    }

    /**
     * Swaps in a NativeAdContainer only when the wrapper is not one already, because bindView
     * casts to it.
     */
    @Override
    public void bindDisplay(DisplayContext context) {
        if (!(context.getWrapper() instanceof NativeAdContainer)) {
            // The replacement container takes its context from the root view.
            Context c = context.getRoot().getContext();
            context.setWrapper(new NativeAdContainer(c));
        }
    }

    private void removeTrailingImage(NativeAdContainer container) {
        int childCount = container.getChildCount();
        // An empty container is left untouched, and a last child that is not an ImageView is kept.
        if (childCount > 0) {
            View child = container.getChildAt(childCount - 1);
            if (child instanceof ImageView) {
                container.removeView(child);
            }
        }
    }

    @Override
    public void setLabelIcon(ImageView labelIcon, int style) {
        if (labelIcon != null) {
            labelIcon.setVisibility(View.VISIBLE);
            // Style 1 selects the round label; every other style uses the plain one.
            labelIcon.setImageResource(style == 1 ? R.drawable.xm_label_gdt_plus_round : R.drawable.xm_label_gdt_plus);
        }
    }

    @Override
    public String getEcpmText() {
        return adData.getECPMLevel();
    }

    @Override
    public String getSourceName() {
        return "广点通";
    }

}
