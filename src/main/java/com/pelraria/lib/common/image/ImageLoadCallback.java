package com.pelraria.lib.common.image;

import android.graphics.Bitmap;

/**
 * Result of {@link ImageLoader#load(android.content.Context, String, ImageLoadCallback)}, delivered
 * on the main thread. The loader calls {@link #onSuccess(Bitmap)}, which by default hands the
 * bitmap to {@link #onLoaded(Bitmap)}: implement either one.
 */
public abstract class ImageLoadCallback {

    public void onSuccess(Bitmap bitmap) {
        onLoaded(bitmap);
    }

    public void onLoaded(Bitmap bitmap) {
    }

    public abstract void onFailed();
}
