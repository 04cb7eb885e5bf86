/*
 * A plain mutable holder of share content, filled through setters and read by ShareChannel, which
 * passes it on to WeChatShare for web pages. Nothing is checked or defaulted: shareType starts at
 * 0 and the objects at null until set.
 */
package com.pelraria.business.share;

import android.graphics.Bitmap;

import java.io.File;

/**
 * What to share and how. Share type 3 is a web page (url, title, description, imageBytes as
 * thumbnail); type 2 is an image (bitmap and its saved file).
 */
public class ShareData {

    private int shareType;
    private String url;
    private String title;
    private String description;
    private byte[] imageBytes;
    /**
     * In image mode a null bitmap makes ShareChannel share nothing; otherwise it is sent whole and
     * scaled to 120x120 for the thumbnail.
     */
    private Bitmap bitmap;
    private File imageFile;
    /**
     * Chooses ShareChannel's path: true shares the bitmap as a picture, false sets share type 3
     * and shares the web page.
     */
    private boolean imageMode;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public boolean isImageMode() {
        return imageMode;
    }

    public void setImageMode(boolean imageMode) {
        this.imageMode = imageMode;
    }
}
