package com.pelraria.busniess.walkmatch.bean;

/**
 * The walking match page of one match type (Gson; the field names are the JSON keys). status: 0
 * not enlisted for the next period, 1 enlisted for it, 2 racing now (the next period open), 3
 * racing now and enlisted for the next. popup 1/2 is the result (won/lost) of a finished period.
 */
public class WalkMatchBean {

    private int step_base_1;
    private int step_base_2;
    private int status;
    private int step;
    private String period;
    private String period_next;
    private int popup;
    private PopupDetailBean popup_detail;
    private int show_dot;
    private int task_coin;
    private int balance_coin;
    private int next_coin_base;
    private int count_down;
    private int apply_tomorrow_2;
    private int tomorrow_total_coin;
    private int p_tomorrow;
    private int expect_coin;
    private int p_finish;
    private int total_coin;

    public static class PopupDetailBean {
        private String period;
        private int coin;

        public String getPeriod() {
            return period;
        }

        public int getCoin() {
            return coin;
        }
    }

    public int getStep_base_1() {
        return step_base_1;
    }

    public int getStep_base_2() {
        return step_base_2;
    }

    public int getStatus() {
        return status;
    }

    public int getStep() {
        return step;
    }

    public String getPeriod() {
        return period;
    }

    public String getPeriod_next() {
        return period_next;
    }

    public int getPopup() {
        return popup;
    }

    public PopupDetailBean getPopup_detail() {
        return popup_detail;
    }

    public int getShow_dot() {
        return show_dot;
    }

    public int getTask_coin() {
        return task_coin;
    }

    public int getBalance_coin() {
        return balance_coin;
    }

    public int getNext_coin_base() {
        return next_coin_base;
    }

    public int getCount_down() {
        return count_down;
    }

    public int getApply_tomorrow_2() {
        return apply_tomorrow_2;
    }

    public int getTomorrow_total_coin() {
        return tomorrow_total_coin;
    }

    public int getP_tomorrow() {
        return p_tomorrow;
    }

    public int getExpect_coin() {
        return expect_coin;
    }

    public int getP_finish() {
        return p_finish;
    }

    public int getTotal_coin() {
        return total_coin;
    }
}
