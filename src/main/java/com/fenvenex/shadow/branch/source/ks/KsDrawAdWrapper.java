/*
 * The SDK builds the whole view for a draw ad, so this source exposes no images (getImages gives
 * null) and an empty source name. render places the SDK's draw view in the template container and
 * then calls bindView. bindView records the show and forwards the SDK's click and show callbacks
 * to the base event listener. setPrice passes a bid price both to the SDK and to the base class's
 * record.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.api.KsDrawAd;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.DrawAdSource;
import com.fenvenex.shadow.mediation.source.ImageMaterial;

import java.util.List;

/**
 * Draw ad source over a KsDrawAd. The SDK supplies the finished view, and rendering goes through
 * render.
 */
public class KsDrawAdWrapper extends DrawAdSource {

    private KsDrawAd drawAd;

    public KsDrawAdWrapper(KsDrawAd drawAd) {
        super(KsDrawMeta.create(drawAd));
        this.drawAd = drawAd;
    }

    @Override
    public View createView(Context context) {
        // Returns the SDK's draw view for the given context; render fetches it in the same way.
        return drawAd.getDrawView(context);
    }

    @Override
    public void bindDisplay(DisplayContext displayContext) {

    }

    @Override
    public void setPrice(int price) {
        drawAd.setBidEcpm(price);
        // The SDK receives the price first, then the base class records it.
        recordBidPrice(price);
    }

    @Override
    public void bindView(Context context, final ViewGroup container, List<View> clickViews, List<View> creativeViews, View disLike, final AdShowCallback sourceListener) {
        // Wraps the caller's AdShowCallback for the base class. The container, view lists and
        // dislike view are not used by this source.
        setSourceListener(new AdSource.AdSourceListener(this, sourceListener));
        // The show is recorded at bind time, before the SDK reports onAdShow.
        recordShow();
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {

            // Clicks and shows from the SDK go only to the base event listener, skipped when it is
            // null.
            @Override
            public void onAdClicked() {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdClick();
                }
            }

            @Override
            public void onAdShow() {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }

            @Override
            public void onVideoPlayStart() {
            }

            @Override
            public void onVideoPlayPause() {
            }

            @Override
            public void onVideoPlayResume() {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError() {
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
        if (isAppAd()) {
            super.setStatusListener(sourceListener);
            markShown();
        }
    }


    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 7;
    }

    @Override
    public String getSourceName() {
        return "";
    }

    @Override
    public List<ImageMaterial> getImages() {
        return null;
    }

    private void markShown() {

    }

    @Override
    public void render(DisplayContext displayContext, DisplayParams params, AdShowCallback sourceListener) {
        // Only the template container is used, so the custom-render container is hidden.
        ViewGroup customContainer = displayContext.getCustomRenderContainer();
        if (customContainer != null) {
            customContainer.setVisibility(View.GONE);
        }
        ViewGroup container = displayContext.getTemplateRenderContainer();
        if (container == null) {
            // Without a template container nothing is added and bindView is not called, so no show
            // is recorded.
            return;
        }
        Context context = container.getContext();
        View drawView = drawAd.getDrawView(context);
        // If the SDK gives no view, the container is left as it was, but bindView below still runs
        // and records a show.
        if (drawView != null) {
            ViewGroup parent = (ViewGroup) drawView.getParent();
            if (parent != null) {
                // A view already in this container was placed by an earlier render. Returning
                // leaves it in place and skips a second bindView, so the show is recorded only
                // once.
                if (parent == container) {
                    return;
                }
                // An Android view can have only one parent, and addView throws for a view that
                // still has one. So the view is detached from its old parent first.
                parent.removeView(drawView);
            }
            // Removes earlier content so that the draw view is the container's only child.
            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            container.addView(drawView);
        }
        bindView(container.getContext(), container, null, null, null, sourceListener);
    }


    @Override
    public String getEcpmText() {
        // The SDK's eCPM value, turned into a string by concatenation.
        return drawAd.getECPM() + "";
    }

}
