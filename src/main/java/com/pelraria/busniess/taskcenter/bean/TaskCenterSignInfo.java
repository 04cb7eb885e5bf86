package com.pelraria.busniess.taskcenter.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The sign-in strip of the task-center header (Gson): the consecutive days signed, tomorrow's and
 * today's reward, the sign version ("2" has the calendar), getsign "0" while today is not signed,
 * and the seven days of the current round.
 */
public class TaskCenterSignInfo {

    private int days;
    private int tomnum;
    private String todnum;
    private String signver;
    private String getsign;
    @SerializedName("list")
    private List<TaskCenterSignItemBean> taskCenterSignItemBeanList;

    public List<TaskCenterSignItemBean> getTaskCenterSignItemBeanList() {
        return taskCenterSignItemBeanList;
    }

    public void setTaskCenterSignItemBeanList(List<TaskCenterSignItemBean> list) {
        this.taskCenterSignItemBeanList = list;
    }

    public int getDays() {
        return days;
    }

    public int getTomnum() {
        return tomnum;
    }

    public String getTodnum() {
        return todnum;
    }

    public String getSignver() {
        return signver;
    }

    public String getGetsign() {
        return getsign;
    }
}
