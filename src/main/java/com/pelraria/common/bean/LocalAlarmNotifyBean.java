package com.pelraria.common.bean;

/**
 * One habit reminder ("习惯打卡") from the local-push list: its name and text, the "HH:mm" remind
 * time, and where a tap goes (type is the banner's open style, url its target).
 */
public class LocalAlarmNotifyBean {
    private String name;
    private String desc;
    private String remind_time;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
