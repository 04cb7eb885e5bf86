package com.pelraria.lib.common.image;

import android.content.Context;
import android.graphics.drawable.Animatable;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Shows drawable resources in Fresco views. Fresco must be initialized.
 */
public class ResourceImageLoader {

    /** Told once the image is set or has failed. */
    public interface LoadListener {
        void onSuccess();

        void onFailure();
    }

    private ResourceImageLoader() {
    }

    /**
     * Loads {@code resId} into {@code view}; an animated image plays by itself. {@code placeholder}
     * shows until then (0 for none).
     */
    public static void loadImage(SimpleDraweeView view, int resId, int placeholder, final LoadListener listener) {
        if (placeholder != 0) {
            view.getHierarchy().setPlaceholderImage(placeholder);
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(resId))
                .setAutoPlayAnimations(true)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        listener.onSuccess();
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        listener.onFailure();
                    }
                })
                .build());
    }

    public static void loadResource(Context context, SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }
}
