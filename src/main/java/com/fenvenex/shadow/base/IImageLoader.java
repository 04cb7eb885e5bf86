package com.fenvenex.shadow.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads ad images for the mediation layer; the host supplies it.
 */
public interface IImageLoader {
    void loadImage(Context context, ImageView imageView, String url);

    void loadDrawable(Context context, String url, LoadCallback callback);

    void loadRoundedImage(Context context, ImageView imageView, String url, int radius);

    interface LoadCallback {
        void onSuccess(Drawable drawable);

        void onFailure(Exception e);
    }
}
