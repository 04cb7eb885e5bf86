/*
 * Declares the readable and writable properties of one ad's material as getter and setter pairs.
 * An SDK adapter can fill in what its ad reports, and display code can read it back through the
 * same object.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * What an SDK tells about one ad. imageUrls is JSON array text, e.g. ["a","b"].
 */
public interface AdInfo {
    int getMaterialType();

    void setMaterialType(int materialType);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getIconUrl();

    void setIconUrl(String iconUrl);

    String getClickUrl();

    void setClickUrl(String clickUrl);

    String getAdId();

    void setAdId(String adId);

    String getExtraData();

    void setExtraData(String extraData);

    String getAppName();

    void setAppName(String appName);

    String getAppPackageName();

    void setAppPackageName(String appPackageName);

    String getImageUrls();

    void setImageUrls(String imageUrls);

    String getVideoUrl();

    void setVideoUrl(String videoUrl);

    String getButtonText();

    void setButtonText(String buttonText);
}
