/*
 * Shares a titled link to WeChat, either to a chat (type 1) or to the timeline (type 2), with a
 * small thumbnail. start reads the JSON "params" object into ShareData and prepares a fallback
 * thumbnail from a bundled drawable, then checks the network. If an image URL was given, Glide
 * loads it as a 60x60 bitmap, which is compressed and shared. With no URL, or when the load fails,
 * the bundled thumbnail bytes are used instead. The loading flag makes sure only one callback per
 * load triggers a share.
 */
package com.pelraria.busniess.walk.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.share.ShareData;
import com.pelraria.business.share.WeChatShare;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.utils.NetworkUtils;
import com.pelraria.yuezou.R;

import org.json.JSONObject;

public class ShareImageHelper {
    private Activity activity;
    private String imageUrl;
    private int shareType;
    private final int typeOne = 1;
    private final int typeTwo = 2;
    private WeChatShare shareManager;
    private ShareData shareData;
    /**
     * These are the fallback thumbnail bytes, built in start from R.drawable.hj and used when no
     * image URL is given or loading it fails.
     */
    private byte[] imageBytes;
    /**
     * This is true from the start of a Glide load until its first callback; that callback clears
     * it so later callbacks do not share again.
     */
    private boolean loading = false;

    /**
     * This must run before anything else, because it sets every field the other methods use. Any
     * exception, such as a missing "params" object making paramsJson null, is only printed, and
     * nothing is shared.
     */
    public void start(Activity ac, JSONObject params) {
        this.activity = ac;
        try {
            shareData = new ShareData();
            JSONObject paramsJson = params.optJSONObject("params");
            shareData.setTitle(paramsJson.optString("title"));
            shareData.setDescription(paramsJson.optString("des"));
            shareData.setUrl(paramsJson.optString("url"));
            imageUrl = paramsJson.optString("image");
            shareType = paramsJson.optInt("type");
            Bitmap att = BitmapFactory.decodeResource(ac.getResources(), R.drawable.hj);
            imageBytes = BitmapUtils.toByteArray(att);
            // Any type other than 1 or 2 returns without sharing, after the fallback bytes have
            // already been built.
            if (shareType == typeOne || shareType == typeTwo) {
                checkNetworkAndShare();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void checkNetworkAndShare() {
        // Without a network the method shows a toast and stops, so no image load is attempted.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            ToastUtils.showMessage("");
            return;
        }
        shareImageOrUrl();
    }

    private void shareImageOrUrl() {
        // optString gives an empty string for a missing key, so an absent "image" takes the
        // fallback branch.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImageAndShare(activity, imageUrl);
        } else {
            shareImage(imageBytes);
        }
    }

    private void shareImage(byte[] bytes) {
        shareData.setImageBytes(bytes);
        shareData.setShareType(3);
        // The WeChatShare is created on first use and reused for later shares from the same
        // helper.
        if (shareManager == null) {
            shareManager = new WeChatShare();
        }
        // shareType is already limited to 1 or 2 by start, so exactly one branch runs.
        if (shareType == 1) {
            shareManager.shareToSession(activity, shareData);
        } else if (shareType == 2) {
            shareManager.shareToTimeline(activity, shareData);
        }
    }

    private void loadImageAndShare(final Context context, final String url) {
        loading = true;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // The application context ties the Glide request to the app rather than the
                // activity. The SimpleTarget asks Glide for a 60x60 bitmap.
                Glide.with(context.getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>(60, 60) {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (loading) {
                            // The compression format is chosen from the URL by formatForUrl before
                            // the bytes replace the fallback thumbnail.
                            byte[] b = BitmapUtils.compressToBytes(resource, BitmapUtils.formatForUrl(url));
                            shareImage(b);
                        }
                        loading = false;
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if (loading) {
                            shareImage(imageBytes);
                        }
                        loading = false;
                    }
                });
            }
        };
        // Glide's into() has to be called on the main thread, so the load is posted there.
        MainHandler.getHandler().post(r);
    }
}
