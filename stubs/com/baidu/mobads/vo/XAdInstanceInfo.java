package com.baidu.mobads.vo;

/**
 * Stand-in for the Baidu union ad SDK's ad data (the SDK can't be had here). The extra data is in
 * the private field "f", where the app reads it.
 */
public class XAdInstanceInfo {
    private final String title;
    private final String description;
    private final String mainPictureUrl;
    private final String adId;
    @SuppressWarnings("unused")
    private final String f;

    public XAdInstanceInfo(String title, String description, String mainPictureUrl, String adId) {
        this.title = title;
        this.description = description;
        this.mainPictureUrl = mainPictureUrl;
        this.adId = adId;
        this.f = "{\"adid\":\"" + adId + "\"}";
    }

    public String getIconUrl() {
        return mainPictureUrl;
    }

    public String getVideoUrl() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getClickThroughUrl() {
        return null;
    }

    public String getAdId() {
        return adId;
    }

    public String getAppName() {
        return null;
    }

    public String getAppPackageName() {
        return null;
    }

    public String getMainPictureUrl() {
        return mainPictureUrl;
    }
}
