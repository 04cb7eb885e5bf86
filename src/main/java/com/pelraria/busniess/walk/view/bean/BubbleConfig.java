package com.pelraria.busniess.walk.view.bean;

/**
 * The entry of an activity bubble: type 10 new-user reward, 11 walking match, 12 H5 page (url),
 * 13 offline income, 14 hourly red packet. iconType 0 loads iconUrl, otherwise a local icon.
 */
public class BubbleConfig {

    private int type;
    private int iconType;
    private String iconUrl;
    private String text;
    private String id;
    private String url;

    public int getType() {
        return type;
    }

    public int getIconType() {
        return iconType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
