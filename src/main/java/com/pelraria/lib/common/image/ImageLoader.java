package com.pelraria.lib.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import java.io.File;

/**
 * Image loading over Glide. Except {@link #loadBitmap}, every method starts an asynchronous load
 * and must be called on the main thread.
 */
public class ImageLoader {

    private ImageLoader() {
    }

    /** Loads {@code url} as a bitmap and reports it to {@code callback}. */
    public static void load(Context context, String url, final ImageLoadCallback callback) {
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onSuccess(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed();
            }
        });
    }

    public static void load(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).into(imageView);
    }

    /** {@code placeholder} shows while loading and stays when the load fails. */
    public static void load(Context context, ImageView imageView, String url, int placeholder) {
        Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void load(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).into(imageView);
    }

    public static void loadResource(Context context, ImageView imageView, int resId) {
        load(context, imageView, resId);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void loadUrl(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    public static void loadCoverImage(Context context, ImageView imageView, String url) {
        load(context, imageView, url);
    }

    /** Plays an animated GIF resource. */
    public static void loadGif(Context context, ImageView imageView, int resId) {
        Glide.with(context).load(resId).asGif().into(imageView);
    }

    /** Loads {@code url} decoded at {@code width} x {@code height} pixels. */
    public static void loadImageWithSize(Context context, ImageView imageView, int width, int height, String url) {
        Glide.with(context).load(url).override(width, height).into(imageView);
    }

    public static void loadWithSize(Context context, ImageView imageView, int width, int height, String url) {
        loadImageWithSize(context, imageView, width, height, url);
    }

    /**
     * Loads {@code url} synchronously, fitted within {@code sizePx} square. Blocks, so call it on a
     * worker thread. Returns null for an empty url or when loading fails.
     */
    public static Bitmap loadBitmap(Context context, String url, int sizePx) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Glide.with(context.getApplicationContext()).load(url).asBitmap().into(sizePx, sizePx).get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Downloads {@code url} into Glide's disk cache and hands the cached file to {@code target}. */
    public static void downloadFile(Context context, String url, Target<File> target) {
        Glide.with(context).load(url).downloadOnly(target);
    }
}
