/*
 * Holds the fields of one ad as plain mutable properties behind the AdInfo interface, with no
 * checks: strings start null and the material type starts at 0. The two mapper classes in this
 * package create an instance, fill it through the setters from the ad SDK's objects, and hand it
 * to AdSource or SplashMaterialAd. Setters may be called any number of times and the last value
 * wins.
 */
package com.fenvenex.shadow.branch.source.baidu;

import com.fenvenex.shadow.mediation.api.AdInfo;

public class AdInfoImpl implements AdInfo {
    private String clickUrl;
    private String title;
    private String description;
    private String iconUrl;
    private String adId;
    /**
     * Copied unparsed from a private string field of the SDK's instance info.
     */
    private String extraData;
    private String appName;
    private String appPackageName;
    /**
     * Not a list: the mappers store a JSON array serialized to text, for example a one-element
     * array holding the main picture URL, and leave it null when there is no image URL.
     */
    private String imageUrls;
    private String videoUrl;
    private String buttonText;
    /**
     * Set to 2 for video and 1 otherwise by the native mapper, and always 1 by the splash mapper;
     * this is separate from the material kind that BaiduNativeSource computes.
     */
    private int materialType;

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String getAdId() {
        return adId;
    }

    @Override
    public void setAdId(String adId) {
        this.adId = adId;
    }

    @Override
    public String getExtraData() {
        return extraData;
    }

    @Override
    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getAppPackageName() {
        return appPackageName;
    }

    @Override
    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    @Override
    public String getImageUrls() {
        return imageUrls;
    }

    @Override
    public void setImageUrls(String imageUrls) {
        this.imageUrls = imageUrls;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
}
