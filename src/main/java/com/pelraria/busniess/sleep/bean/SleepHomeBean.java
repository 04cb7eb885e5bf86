package com.pelraria.busniess.sleep.bean;

import java.util.List;

/**
 * The sleep home's data (sleepIndexUrl): the sleep status (2 = asleep), how many stars make how
 * many coins, the stars collected and the star bubbles waiting on the home screen.
 */
public class SleepHomeBean {

    private int sleep_status;
    private int star_ratio;
    private int coin_ratio;
    private int star;
    private List<SleepBubbleBean> star_list;

    public int getSleep_status() {
        return sleep_status;
    }

    public int getStar_ratio() {
        return star_ratio;
    }

    public int getCoin_ratio() {
        return coin_ratio;
    }

    public int getStar() {
        return star;
    }

    public List<SleepBubbleBean> getStar_list() {
        return star_list;
    }

    /** One star bubble: its stars and coins, taken (is_got 1), place 1-4, claim kind (2 = direct). */
    public static class SleepBubbleBean {
        private int star;
        private int coin;
        private int is_got;
        private int position_type;
        private int action_type;

        public int getStar() {
            return star;
        }

        public int getCoin() {
            return coin;
        }

        public int getIs_got() {
            return is_got;
        }

        public int getPosition_type() {
            return position_type;
        }

        public int getAction_type() {
            return action_type;
        }
    }
}
