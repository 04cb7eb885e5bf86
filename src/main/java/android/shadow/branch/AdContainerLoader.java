/*
 * Requests a native big-image ad for a scene and renders it into a FrameLayout that the caller
 * supplies. showAd builds an AdRequest and wraps the container and style in a ContainerAdListener.
 * It gives that listener the callback that is current at that moment and passes both to
 * AdLoader.loadNativeAd. When the material arrives, the listener builds the styled view, swaps it
 * into the container, and reports success, the click type or any error through the
 * ContainerCallback. Call setCallback before show or showAd, because each listener keeps the
 * callback it got at request time and later changes do not reach requests already in flight.
 */
package android.shadow.branch;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fenvenex.shadow.render.AdRenderer;
import com.fenvenex.shadow.render.ContainerCallback;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.lang.ref.WeakReference;

public class AdContainerLoader {

    private ContainerCallback callback;

    public void setCallback(ContainerCallback callback) {
        this.callback = callback;
    }

    public void show(String gameScene, String par1, FrameLayout container, int style) {
        // Width and height of 0 are passed through to the request unchanged.
        showAd(gameScene, par1, container, 0, 0, style);
    }

    public void showAd(String gameSence, String par1, FrameLayout container, int width, int height, int style) {
        AdRequest request = new AdRequest();
        request.setSlotType(gameSence);
        request.setWidth(width);
        request.setHeight(height);
        // The gametype param is added only when par1 is neither null nor empty.
        if (!TextUtils.isEmpty(par1)) {
            request.putParam("gametype", par1);
        }
        request.setCacheEnabled(true);
        ContainerAdListener listener = new ContainerAdListener(container, style);
        listener.setCallback(callback);
        AdLoader.loadNativeAd(gameSence, true, request, listener);
    }

    private static class ContainerAdListener implements AdLoadListener<BigImageAdMaterial> {

        /**
         * The container is held weakly so a pending load does not keep the view and its Context
         * alive. If the view has been collected before the result arrives, onLoaded reports
         * "container == null" instead of rendering.
         */
        private final WeakReference<FrameLayout> container;
        private final int adStyle;
        private ContainerCallback callback;

        public ContainerAdListener(FrameLayout frameLayout, int style) {
            container = new WeakReference<>(frameLayout);
            adStyle = style;
        }

        @Override
        public boolean onLoaded(final BigImageAdMaterial material) {
            FrameLayout layout = container.get();
            if (layout == null) {
                if (callback != null) {
                    callback.onError("container == null");
                }
                return false;
            }
            // The container is made visible before the material is checked, so it stays visible
            // even on the "no ad material" path.
            layout.setVisibility(View.VISIBLE);
            Context context = layout.getContext();
            if (material != null) {
                DisplayContext display = AdRenderer.createView(context, adStyle);
                // Old views are cleared so that repeated loads into the same container show only
                // the newest ad.
                layout.removeAllViews();
                layout.addView(display.getRoot());

                // onSuccess fires after the view is attached but before render fills it with the
                // material.
                if(callback != null){
                    callback.onSuccess(material);
                }

                AdRenderer.render(context, display, material, 7, true, new AdShowCallback() {

                    @Override
                    public void onAdShow() {

                    }

                    @Override
                    public void onAdClick() {
                        if(callback != null){
                            // A click reports 1 for video material and 2 for any other material.
                            callback.onResult(material.isVideo() ? 1 : 2);
                        }
                    }
                });
                // True is returned only on the path that attached and rendered a view; every other
                // path returns false.
                return true;
            } else {
                if (callback != null) {
                    callback.onError("no ad material");
                }
                return false;
            }
        }

        @Override
        public void onError(LoadMaterialError error) {
            if(callback != null){
                // A null error becomes an empty message, so the callback always receives a String.
                callback.onError(error != null ? error.getMessage() : "");
            }
        }

        public void setCallback(ContainerCallback callback) {
            this.callback = callback;
        }
    }
}
