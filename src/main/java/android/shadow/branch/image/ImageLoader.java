/*
 * Loads remote images for the ad layer with Glide, either into an ImageView, into an ImageView
 * with rounded corners, or as a drawable handed to a callback. Each path first picks a disk cache
 * mode from the URL through getCacheStrategy and builds the request on the application context
 * rather than on the caller's context.
 */
package android.shadow.branch.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelraria.lib.common.image.RoundedCornersTransformation;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.base.IImageLoader;

public class ImageLoader implements IImageLoader {

    /**
     * A URL ending in .gif, such as a.gif, gets SOURCE, which caches only the original data; any
     * other URL, including null or a.GIF because the check is case-sensitive, gets ALL.
     */
    public static DiskCacheStrategy getCacheStrategy(String url) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        if (url != null && url.endsWith(".gif")) {
            diskCacheStrategy = DiskCacheStrategy.SOURCE;
        }
        return diskCacheStrategy;
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url) {
        DiskCacheStrategy diskCacheStrategy = getCacheStrategy(url);
        // The same drawable serves as the placeholder while loading and as the image shown on
        // failure.
        Glide.with(context.getApplicationContext()).load(url)
                .placeholder(R.drawable.ax)
                .error(R.drawable.ax)
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

    @Override
    public void loadDrawable(Context context, String url, final IImageLoader.LoadCallback callback) {
        DiskCacheStrategy diskCacheStrategy = getCacheStrategy(url);
        Glide.with(context.getApplicationContext()).load(url).diskCacheStrategy(diskCacheStrategy).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable bitmapDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // A null callback is allowed: the load still runs, but its result is dropped.
                if (callback != null) {
                    callback.onSuccess(bitmapDrawable);
                }
            }

            @Override
            public void onLoadFailed(java.lang.Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                if (callback != null) {
                    callback.onFailure(e);
                }

            }
        });
    }

    @Override
    public void loadRoundedImage(Context context, ImageView imageView, String url, int radius) {
        DiskCacheStrategy diskCacheStrategy = getCacheStrategy(url);
        // The radius goes to the transformation as given, with 0 as its third argument; unlike
        // loadImage, no placeholder or error drawable is set.
        Glide.with(context.getApplicationContext()).load(url)
                .bitmapTransform(new RoundedCornersTransformation(context, radius, 0))
                .diskCacheStrategy(diskCacheStrategy)
                .into(imageView);
    }

}
