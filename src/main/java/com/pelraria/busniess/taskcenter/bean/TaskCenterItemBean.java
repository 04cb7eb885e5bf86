package com.pelraria.busniess.taskcenter.bean;

import java.util.List;

/**
 * One row of the task list: a task from the server (Gson; field names are the JSON keys), the
 * header row (itemType 2) or a placeholder task shown before the list arrives (showDefaultTask).
 * status: 0 to do, 1 claimable, 2 and 3 done, 4 waiting until lastTaskTime.
 */
public class TaskCenterItemBean {

    private String id;
    private String type;
    private int status;
    private String title;
    private String des;
    private String coin;
    private String icon;
    private int num;
    private int finish;
    /** Seconds still to wait before the next round of a repeated task (0 when it can be done). */
    private int time;
    private List<String> config;
    private TaskCenterItemExtraBean extra;

    /** 1 a task row, 2 the header row. */
    private transient int itemType;
    private transient boolean showDefaultTask;
    private transient long lastTaskTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public int getTime() {
        return time;
    }

    public List<String> getConfig() {
        return config;
    }

    public TaskCenterItemExtraBean getExtra() {
        return extra;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isShowDefaultTask() {
        return showDefaultTask;
    }

    public void setShowDefaultTask(boolean showDefaultTask) {
        this.showDefaultTask = showDefaultTask;
    }

    public long getLastTaskTime() {
        return lastTaskTime;
    }

    public void setLastTaskTime(long lastTaskTime) {
        this.lastTaskTime = lastTaskTime;
    }

    /**
     * Extra data of a task: the page it opens, the ad kind of its claim (adv_type "1" direct, "2"
     * after a video), its event id, and release "1" for a task the list hides.
     */
    public static class TaskCenterItemExtraBean {
        private String url;
        private String adv_type;
        private String materiel_id;
        private String release;

        public String getUrl() {
            return url;
        }

        public String getAdv_type() {
            return adv_type;
        }

        public String getMateriel_id() {
            return materiel_id;
        }

        public String getRelease() {
            return release;
        }
    }
}
