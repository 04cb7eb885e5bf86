/*
 * Wraps one Baidu NativeResponse as an AdSource so the mediation layer can show it: the
 * constructor builds the AdInfo through BaiduNativeInfoMapper, render fills a cached SDK view,
 * bindView wires clicks, exposure and download-status events, and getMaterialType decides which
 * view and images apply. createView and render share the lazily built view fields, so render goes
 * through createView before touching either. Exposure and clicks go to the AdEventListener,
 * download progress to every live status listener.
 */
package com.fenvenex.shadow.branch.source.baidu;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.component.FeedNativeView;
import com.baidu.mobads.component.XNativeView;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.WeakRef;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BaiduNativeSource extends AdSource {
    private NativeResponse nativeResponse;
    private XNativeView xNativeView;
    private FeedNativeView feedNativeView;

    public BaiduNativeSource(NativeResponse nativeResponse) {
        super(BaiduNativeInfoMapper.toAdInfo(nativeResponse));
        this.nativeResponse = nativeResponse;
    }

    /**
     * Reads the SDK download status once per live listener and maps it: 0 to 100 is progress, so
     * 40 gives DownloadState(2, 40) and onDownloading(40); 101 gives DownloadState(3, 100) and
     * onDownloadFinished; 103 gives DownloadState(4, 100) and onInstalled; any other value gives
     * DownloadState(1, 0) and onIdle. notifyDownloadState runs once for each live listener, and
     * references already cleared are skipped.
     */
    private void reportDownloadStatus() {
        HashSet<WeakRef<AdStatusListener>> refs = getStatusListeners();
        if (refs == null) {
            return;
        }
        for (WeakRef<AdStatusListener> ref : refs) {
            AdStatusListener listener = ref.get();
            if (listener != null) {
                int status = nativeResponse.getDownloadStatus();
                if (status < 0 || status > 100) {
                    if (status == 101) {
                        notifyDownloadState(new DownloadState(3, 100));
                        listener.onDownloadFinished();
                    } else if (status == 103) {
                        notifyDownloadState(new DownloadState(4, 100));
                        listener.onInstalled();
                    } else {
                        notifyDownloadState(new DownloadState(1, 0));
                        listener.onIdle();
                    }
                } else {
                    notifyDownloadState(new DownloadState(2, status));
                    listener.onDownloading(status);
                }
            }
        }
    }

    /**
     * Material kind 5 gets the XNativeView and any other supported kind the FeedNativeView; each
     * is created on first call with that call's context and returned again afterwards. An
     * unsupported kind (-1) returns null.
     */
    @Override
    public View createView(Context context) {
        if (getMaterialType() == 5) {
            if (xNativeView == null) {
                xNativeView = new XNativeView(context);
            }
            return xNativeView;
        }
        if (getMaterialType() != -1) {
            if (feedNativeView == null) {
                feedNativeView = new FeedNativeView(context);
            }
            return feedNativeView;
        }
        return null;
    }

    /**
     * Shared by all click views bound in bindView; each click is passed to the SDK's handleClick
     * with the clicked view.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            nativeResponse.handleClick(v);
        }
    };

    /**
     * Installs a new AdSourceListener for this show, routes taps on every click view to the SDK,
     * and registers the container so the SDK reports exposure, clicks and download-status changes.
     * The closing reportDownloadStatus call gives listeners the current download state right away
     * instead of waiting for the first status change.
     */
    @Override
    public void bindView(Context activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, View closeView, AdShowCallback adShowCallback) {
        setSourceListener(new AdSourceListener(this, adShowCallback));
        for (View clickView : clickViews) {
            clickView.setOnClickListener(clickListener);
        }
        nativeResponse.registerViewForInteraction(container, new NativeResponse.AdInteractionListener() {
            @Override
            public void onAdUnionClick() {

            }

            @Override
            public void onADExposed() {
                // The show is recorded before the event listener is told, and is recorded even
                // when no listener is set.
                recordShow();
                AdEventListener adEventListener = getEventListener();
                if (adEventListener != null) {
                    adEventListener.onAdShow();
                }
            }

            @Override
            public void onADStatusChanged() {
                reportDownloadStatus();
            }

            @Override
            public void onAdClick() {
                AdEventListener adEventListener = getEventListener();
                if (adEventListener != null) {
                    adEventListener.onAdClick();
                }
            }
        });
        reportDownloadStatus();
    }

    /**
     * After the base render, the video view gets a 1 dp grey-on-black progress bar, sound on, and
     * the response, then renders; the feed view is first detached from any earlier parent so it
     * can be attached again, then given the response, which must be an XAdNativeResponse for the
     * cast to hold.
     */
    @Override
    public void render(DisplayContext displayContext, DisplayParams params, AdShowCallback callback) {
        super.render(displayContext, params, callback);
        View view = createView(params.context);
        if (view != null) {
            if (view instanceof XNativeView) {
                xNativeView.setShowProgress(true);
                xNativeView.setProgressBarColor(Color.GRAY);
                xNativeView.setProgressBackgroundColor(Color.BLACK);
                xNativeView.setProgressHeightInDp(1);
                xNativeView.setVideoMute(false);
                xNativeView.setNativeItem(nativeResponse);
                xNativeView.render();
            } else {
                if (feedNativeView.getParent() != null) {
                    ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                }
                feedNativeView.setAdData((XAdNativeResponse) nativeResponse);
            }
        }
    }

    @Override
    public boolean isAppAd() {
        return nativeResponse.isDownloadApp();
    }

    // Maps the SDK's style type to a material kind; -1 means unsupported.
    @Override
    public int getMaterialType() {
        // Style checks run before the video check, so a video response with style 29 maps to 3;
        // style 34 maps to 2 and style 36 to 4, while a non-video response with any other style
        // gives -1.
        int kind = nativeResponse.getStyleType();
        if (kind == 28 || kind == 29 || kind == 30) {
            return 3;
        }
        if (kind == 33 || kind == 34) {
            return 2;
        }
        if (kind == 35 || kind == 36) {
            return 4;
        }
        if (NativeResponse.MaterialType.VIDEO == nativeResponse.getMaterialType()) {
            return 5;
        }
        return -1;
    }

    @Override
    public List<ImageMaterial> getImages() {
        int materialKind = getMaterialType();
        List<ImageMaterial> materials = new ArrayList<>();
        if (materialKind == 3) {
            materials.add(new ImageMaterial(nativeResponse.getImageUrl(), nativeResponse.getMainPicWidth(), nativeResponse.getMainPicHeight()));
        } else if (materialKind == 4) {
            List<String> urls = nativeResponse.getMultiPicUrls();
            for (String url : urls) {
                materials.add(new ImageMaterial(url));
            }
        }
        return materials;
    }

    @Override
    public void setLabelIcon(ImageView ivAdFlag, int labelStyle) {
        if (ivAdFlag != null) {
            ivAdFlag.setVisibility(View.VISIBLE);
            ivAdFlag.setImageResource(1 == labelStyle ? R.drawable.xm_label_bd_plus_round : R.drawable.xm_label_bd_plus);
        }
    }

    @Override
    public String getSourceName() {
        return "百青藤";
    }

    @Override
    public String getEcpmText() {
        return nativeResponse.getECPMLevel();
    }

    @Override
    public void onRelease(DisplayContext displayContext) {

    }
}
