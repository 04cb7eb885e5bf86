/*
 * Adapts one SDK NativeAdData video ad to the mediation NativeAdSource contract. bindView
 * registers the show callback, records the show and binds the SDK ad views plus a MediaAdView for
 * playback. render then attaches the ad to a dialog or Activity, runs the base render and moves
 * the SDK's own label image onto the mediation label. Clicks, exposure and app download status
 * reach the mediation listeners through the inner VideoAdInteractionListener, and the playback
 * control methods forward to NativeAdData. bindView must run before render for the label swap to
 * happen.
 */
package com.fenvenex.shadow.branch.source.juhe.b;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.device.info.util.ContextUtils;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.NativeAdData;
import com.analytics.sdk.client.NativeAdListener;
import com.analytics.sdk.client.VideoSettings;
import com.analytics.sdk.client.media.MediaAdView;
import com.analytics.sdk.client.media.NativeAdMediaListener;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.WeakRef;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.api.DownloadState;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.a.LabelHolder;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;
import com.fenvenex.shadow.mediation.source.NativeAdSource;

import java.util.HashSet;
import java.util.List;

/**
 * 广告数据
 */
public class VideoAdSource extends NativeAdSource {

    /**
     * The wrapped SDK ad; the text, status and playback methods below read from it.
     */
    private NativeAdData nativeAdData;
    /**
     * Created lazily by createView and then reused, so bindView and any other caller share one
     * player view.
     */
    private MediaAdView mediaAdView;
    /**
     * Set by bindView. While it is null, render skips the label swap.
     */
    private ViewGroup containerView;

    public VideoAdSource(NativeAdData nativeAdData) {
        super(VideoAdSourceFactory.createSource(nativeAdData));
        this.nativeAdData = nativeAdData;
    }

    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    @Override
    public String getSourceName() {
        return "聚合";
    }

    @Override
    public View createView(Context context) {
        // Repeat calls return the cached view, so each ad source has at most one MediaAdView.
        if (mediaAdView != null) {
            return mediaAdView;
        }
        mediaAdView = new MediaAdView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mediaAdView.setLayoutParams(params);
        return mediaAdView;
    }

    @Override
    public void bindView(Context context, ViewGroup imageView, List<View> clickViews, List<View> disliked,
            View logo, AdShowCallback callback) {
        setSourceListener(new AdSource.AdSourceListener(this, callback));
        // This source records the show at bind time; onADExposed only forwards exposure to the
        // event listener.
        recordShow();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        VideoAdInteractionListener listener = new VideoAdInteractionListener();
        // The returned container is kept so render can later find the SDK's own label image inside
        // it.
        containerView = (ViewGroup) nativeAdData.bindView(imageView, null, params, clickViews, logo, listener);

        // createView never returns null here, so the media view is always bound and the cast below
        // holds.
        View mediaView = createView(context);
        if (mediaView != null) {
            // These settings differ from the load-time ones in VideoAdLoader: they enable the
            // detail page and do not set the progress bar option.
            VideoSettings videoSettings = new VideoSettings.Builder().setAutoPlayMuted(true)
                    .setEnableDetailPage(true).setAutoPlayPolicy(1)
                    .setEnableUserControl(false).build();
            // Every playback callback below is empty, so video events are not forwarded to the
            // mediation listeners.
            nativeAdData.bindMediaView((MediaAdView) mediaView, videoSettings, new NativeAdMediaListener() {
                @Override
                public void onVideoLoading() {
                    // 视频素材加载中
                }
                @Override
                public void onVideoLoaded(int videoDuration) {
                    // 视频视频素材加载完成
                }
                @Override
                public void onVideoError(AdError error) {
                    // 视频视频素材出错
                }
                @Override
                public void onVideoReady() {
                    // 视频视频素材播放准备好
                }
                @Override
                public void onVideoStart() {
                    // 开始或继续播放视频
                }
                @Override
                public void onVideoPause() {
                    // 暂停视频播放
                }
                @Override
                public void onVideoResume() {
                    // 暂停后继续播放视频
                }
                @Override
                public void onVideoCompleted() {
                    // 视频播放结束
                }
                @Override
                public void onVideoInit() {
                    // 视频还原到初始状态
                }
                @Override
                public void onVideoStop() {
                    // 停止播放视频
                }
                @Override
                public void onVideoClicked() {
                    // 视频区域被点击
                }
            });
        }
    }

    @Override
    public void render(DisplayContext displayContext, DisplayParams displayParams, AdShowCallback showCallback) {
        // A dialog takes precedence over the context. With neither one set, attach is not called
        // at all.
        if (displayParams.dialog != null) {
            nativeAdData.attach(displayParams.dialog);
        } else if (displayParams.context != null) {
            Activity activity = ContextUtils.getActivity(displayParams.context);
            nativeAdData.attach(activity);
        }

        super.render(displayContext, displayParams, showCallback);

        // The swap follows super.render, so the label holder is read from displayContext only
        // after the base render.
        if (containerView != null) {
            bindLabelImage(containerView, displayContext.getMediaView());
        }
    }

    @Override
    public boolean isAppAd() {
        return nativeAdData.isAppAd();
    }

    @Override
    public int getMaterialType() {
        // Only video ads report 15. VideoAdLoader drops the -1 case, so non-video data never
        // becomes a delivered source from that loader.
        if (nativeAdData.isVideoAd()) {
            return 15;
        }
        return -1;
    }

    @Override
    public String getTitle() {
        // The raw title and description are both handed to AdSdk, which decides the displayed
        // title; getDescription passes the same pair to combineDescription.
        String title = nativeAdData.getTitle();
        String desc = nativeAdData.getDesc();
        return AdSdk.getInstance().combineTitle(title, desc);
    }

    @Override
    public String getDescription() {
        String title = nativeAdData.getTitle();
        String desc = nativeAdData.getDesc();
        return AdSdk.getInstance().combineDescription(title, desc);
    }

    @Override
    public void stopVideo() {
        nativeAdData.stopVideo();
    }

    @Override
    public void pauseVideo() {
        nativeAdData.pauseVideo();
    }

    @Override
    public void resumeAd() {
        nativeAdData.resume();
    }

    @Override
    public void resumeVideo() {
        nativeAdData.resumeVideo();
    }

    /**
     * The label icon is filled only by bindLabelImage, which copies the SDK's drawable.
     */
    @Override
    public void setLabelIcon(ImageView imageView, int labelPosition) {
        // do nothing
    }

    @Override
    public void bindDisplay(DisplayContext displayContext) {
        // do nothing
    }

    /**
     * Looks inside the container's first child for ImageView children. Each one is hidden at once,
     * and 500 ms later its current drawable is copied onto the LabelHolder's label view. The
     * drawable is read when the delayed task runs, not at call time. With several such images, the
     * last copy to run decides the label.
     */
    private void bindLabelImage(final ViewGroup adContainer, final LabelHolder label){
        // 隐藏 SDK 自带的角标图片，稍后把它的图片显示到自己的角标上
        try {
            // A null or non-ViewGroup first child throws here and is ignored, so the SDK label
            // stays visible. The delayed copies run later, outside this try.
            ViewGroup rootView = (ViewGroup) adContainer.getChildAt(0);
            for (int i = 0; i < rootView.getChildCount(); ++i) {
                View actualLabel = rootView.getChildAt(i);
                if (actualLabel instanceof ImageView) {
                    final ImageView imageView = (ImageView) actualLabel;
                    imageView.setVisibility(View.GONE);
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            label.getLabelView().setImageDrawable(imageView.getDrawable());
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    @Override
    public List<ImageMaterial> getImages() {
        // A video source exposes no image list and returns null rather than an empty list.
        return null;
    }

    @Override
    public String getEcpmText() {
        return nativeAdData.getECPMLevel();
    }

    /**
     * Bridges SDK ad callbacks to this source's mediation listeners. SDK errors reported after
     * binding are ignored.
     */
    private class VideoAdInteractionListener implements NativeAdListener {

        @Override
        public void onADClicked() {
            // Clicks and exposures are dropped when no event listener is set.
            AdEventListener listener = getEventListener();
            if (listener != null) {
                listener.onAdClick();
            }
        }

        @Override
        public void onADExposed() {
            AdEventListener listener = getEventListener();
            if (listener != null) {
                listener.onAdShow();
            }
        }

        @Override
        public void onAdError(AdError error) {

        }

        @Override
        public void onADStatusChanged() {
            // Listeners are held weakly: cleared references are skipped, and a null set means
            // there is nothing to notify.
            HashSet<WeakRef<AdStatusListener>> statusListeners = getStatusListeners();
            if (statusListeners == null) {
                return;
            }
            for (WeakRef<AdStatusListener> item : statusListeners) {
                AdStatusListener statusListener = item.get();
                if(statusListener != null) {
                    // 把 SDK 的应用下载状态同步为下载状态
                    int status = nativeAdData.getAppStatus();
                    if (status == 0) {
                        DownloadState downloadState = new DownloadState(1, 0);
                        notifyDownloadState(downloadState);
                        statusListener.onIdle();
                    } else if (status == 1) {
                        DownloadState downloadState = new DownloadState(4, 100);
                        notifyDownloadState(downloadState);
                        statusListener.onInstalled();
                    } else if (status == 2) {
                        DownloadState downloadState = new DownloadState(1, 0);
                        notifyDownloadState(downloadState);
                    } else if (status == 4) {
                        int progress = nativeAdData.getProgress();
                        DownloadState downloadState = new DownloadState(2, progress);
                        notifyDownloadState(downloadState);
                        statusListener.onDownloading(progress);
                    } else if (status == 8) {
                        DownloadState downloadState = new DownloadState(3, 100);
                        notifyDownloadState(downloadState);
                        statusListener.onDownloadFinished();
                    }
                }
            }

        }
    }
}
