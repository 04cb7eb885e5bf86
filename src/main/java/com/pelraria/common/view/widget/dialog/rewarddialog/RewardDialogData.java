package com.pelraria.common.view.widget.dialog.rewarddialog;

/**
 * Values read by setData2 and by the tracking methods.
 */
public class RewardDialogData {

    public String titleText;
    /**
     * Shown only for rewardType 4 and 15.
     */
    public int subtitleCount;
    public int rewardMin;
    public int rewardMax;
    /**
     * 加倍按钮显示的倍数，-1 时不显示
     */
    public int multiple = 2;

    /**
     * The coin line is hidden when coinCount is 0 or less, or coinValue is below 0.01.
     */
    public int coinCount; // 总金币
    public double coinValue; // 折合元
    public String btnText;//领取按钮文案

    public String detailText;
    public String tipText;


    public int index;

    /**
     * 上报时使用的页面参数
     */
    public String reportPage;
    /**
     * 点击加倍按钮后是否上报点击
     */
    public boolean doubleEnabled;

    /**
     * 加倍类型
     * */
    public  int multipleType;

    /**
     * 奖励类型
     */
    public int rewardType;

    /**
     * Sent along by the H5 dialog (AdJsBridge.dialogAsync); no dialog shows them.
     */
    public int step;
    public int actType;
    public int num;
    public String desc;
}
