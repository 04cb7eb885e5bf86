package com.pelraria.busniess.taskcenter.bean;

import com.pelraria.busniess.walk.view.bean.Banner;

/**
 * The task-center header banner (Gson): its image, the image shown while a video can still be
 * watched today (has_num of ad_num), its event id and the banner it opens.
 */
public class TaskHeadConfigInfo {

    private String img;
    private String ad_img;
    private int has_num;
    private int ad_num;
    private String mer_id;
    private Banner banner;
    private transient boolean needShowVideo;

    public String getImg() {
        return img;
    }

    public String getAd_img() {
        return ad_img;
    }

    public int getHas_num() {
        return has_num;
    }

    public int getAd_num() {
        return ad_num;
    }

    public String getMer_id() {
        return mer_id;
    }

    public Banner getBanner() {
        return banner;
    }

    public boolean isNeedShowVideo() {
        return needShowVideo;
    }

    public void setNeedShowVideo(boolean needShowVideo) {
        this.needShowVideo = needShowVideo;
    }
}
