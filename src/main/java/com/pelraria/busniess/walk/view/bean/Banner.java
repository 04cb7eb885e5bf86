package com.pelraria.busniess.walk.view.bean;

/**
 * A banner (polling config, walk page grid and list, mine page, the activity tab): Gson bean whose
 * field names are the JSON keys. open_style "1" opens jump_url in the app's H5 page, "2" in the
 * system browser, "3" is an in-app page key; localImgId is a drawable used when img_url is empty.
 */
public class Banner {

    private boolean onoff;
    private String title;
    private String sub_title;
    private String img_url;
    private String jump_url;
    private String open_style;
    private String mer_id;
    private int localImgId;

    public boolean isOnoff() {
        return onoff;
    }

    public String getTitle() {
        return title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public void setJump_url(String jumpUrl) {
        this.jump_url = jumpUrl;
    }

    public String getOpen_style() {
        return open_style;
    }

    public void setOpen_style(String openStyle) {
        this.open_style = openStyle;
    }

    public String getMer_id() {
        return mer_id;
    }

    public int getLocalImgId() {
        return localImgId;
    }
}
