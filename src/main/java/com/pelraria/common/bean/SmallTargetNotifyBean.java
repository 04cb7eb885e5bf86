package com.pelraria.common.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The small-target reminder config an H5 page saves: {"menu": {"a2": [...], "a3": [...],
 * "a4": [...]}}, three groups of reminders.
 */
public class SmallTargetNotifyBean {
    private TargetMenu menu;

    public TargetMenu getMenu() {
        return menu;
    }

    /** The groups; a missing group reads as empty. */
    public static class TargetMenu {
        private List<SmallTargetData> a2;
        private List<SmallTargetData> a3;
        private List<SmallTargetData> a4;

        public List<SmallTargetData> getA2() {
            return a2 == null ? new ArrayList<SmallTargetData>() : a2;
        }

        public List<SmallTargetData> getA3() {
            return a3 == null ? new ArrayList<SmallTargetData>() : a3;
        }

        public List<SmallTargetData> getA4() {
            return a4 == null ? new ArrayList<SmallTargetData>() : a4;
        }
    }

    /**
     * One reminder: open "1" when on; act_type the activity (13 sleep, 19 running, 21 make money);
     * time_dian the "HH:mm" time; time_slot its slot ("2", "3", "4"); week the weekday digits
     * (1 = Monday); title; des_id the text; open_style "1" with url opens the url.
     */
    public static class SmallTargetData implements Serializable {
        private String open;
        private String act_type;
        private String time_dian;
        private String time_slot;
        private String week;
        private String title;
        private String des_id;
        private String open_style;
        private String url;

        public String getOpen() {
            return open;
        }

        public String getAct_type() {
            return act_type;
        }

        public String getTime_dian() {
            return time_dian;
        }

        public String getTime_slot() {
            return time_slot;
        }

        public String getWeek() {
            return week;
        }

        public String getTitle() {
            return title;
        }

        public String getDes_id() {
            return des_id;
        }

        public String getOpen_style() {
            return open_style;
        }

        public String getUrl() {
            return url;
        }
    }
}
