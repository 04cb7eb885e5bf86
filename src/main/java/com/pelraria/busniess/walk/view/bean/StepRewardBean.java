package com.pelraria.busniess.walk.view.bean;

import java.util.List;

/**
 * The step module: the reward bubbles of the dashboard.
 */
public class StepRewardBean extends BaseWalkBean {

    private List<BubbleBean> bubble_list;

    public List<BubbleBean> getBubbleList() {
        return bubble_list;
    }

    public void setBubbleList(List<BubbleBean> bubbleList) {
        this.bubble_list = bubbleList;
    }
}
