/*
 * Lazily created singleton that fetches the sign-in history, turns each day's reward entry into a
 * SignCalendarBean cached under its date string, and records whether the current month holds any
 * reward. requestSignInfo clears hasReward at the start; on a response with code 0 it rebuilds the
 * cache and reports the day count and the server's date, while any parse error or other code
 * reports onFailed. Calendar views then read beans through getSignBean, whose DateInfo key must
 * match the date strings in the response. requestRewardAll separately fetches a total and reports
 * it only on success.
 */
package com.pelraria.busniess.taskcenter.manager;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.taskcenter.bean.DateInfo;
import com.pelraria.busniess.taskcenter.bean.SignCalendarBean;
import com.pelraria.busniess.taskcenter.click.CalendarUtils;
import com.pelraria.lib.common.utils.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignCalendarManager {
    private  static SignCalendarManager instance;
    /**
     * Keyed by each entry's "date" string exactly as sent; a lookup in any other format misses.
     */
    private Map<String, SignCalendarBean> signCache = new HashMap<>();
    /**
     * False from the start of each request until a reward is found, so readers such as
     * CalendarAdapter's page count see two pages in the meantime.
     */
    private boolean hasReward;


    private SignCalendarManager(){

    }

    public static SignCalendarManager getInstance(){
        if(instance == null){
            synchronized (SignCalendarManager.class){
                if(instance == null){
                    instance = new SignCalendarManager();
                }
            }
        }
        return instance;
    }


    public void requestSignInfo(final SignCalendarCallback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("", AppInfo.getAccessToken());
        map.put("signver", "2");
        hasReward = false;
        HttpClient.request(ApiUrls.signinHistoryUrl, map, new HttpCallback() {

            @Override
            public void onSuccess(String result) {
                boolean isSuc = false;
                int count = 0;
                String today = null;
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        today = data.optString("today");
                        JSONArray rewards = data.optJSONArray("rewards");
                        count = data.optInt("days");
                        // Cleared only once a code-0 response arrives, so earlier beans stay
                        // readable while a request is in flight or after a network failure.
                        signCache.clear();

                        //判断本月有没有奖励,有则从本月开始缓存，否则跳过本月
                        int[] dateInfo = CalendarUtils.getYearMonthDay(CalendarUtils.DATE_FORMAT.parse(today).getTime());

                        // Treats the first entries, one per day of the server's current month, as
                        // that month; any positive rewardnum among them sets hasReward. If rewards
                        // is shorter than the month, optJSONObject returns null, the next call
                        // throws, and the result is onFailed.
                        int currentCount = CalendarUtils.getDaysInMonth(dateInfo[0], dateInfo[1]);
                        for (int i = 0; i < currentCount; i++) {
                            JSONObject tempData = rewards.optJSONObject(i);
                            int rewardNum = tempData.optInt("rewardnum");
                            if(rewardNum>0){
                                hasReward = true;
                                break;
                            }
                        }

                        // Without a reward this month, the month's entries are skipped and caching
                        // starts at the first entry after them.
                        int i = 0;
                        if(hasReward){
                            i =0;
                        }else{
                            i = currentCount;
                        }


                        // The device clock, not the server's "today" string, decides which entry
                        // counts as today for icons 6 and 7.
                        Date todayDate = new Date();
                        String signver = data.optString("signver");
                        for(;i<rewards.length();i++){
                            SignCalendarBean localBean = new SignCalendarBean();
                            localBean.setSignver(signver);
                            JSONObject tempData = rewards.optJSONObject(i);
                            int rewardNum = tempData.optInt("rewardnum");
                            int icon = tempData.optInt("icon");

                            int isbonus = tempData.optInt("isbonus");
                            String date = tempData.optString("date");
                            Date signDate = CalendarUtils.DATE_FORMAT.parse(date);

                            // Icons 4, 5, 9 and 11 map to type 1; 6 maps to 8 and 7 to 4, unless
                            // the entry falls today, when both give 16; every other value, listed
                            // or not, gives type 2.
                            switch (icon) {
                                case 1:
                                    localBean.setType(2);
                                    break;
                                case 2:
                                    localBean.setType(2);
                                    break;
                                case 3:
                                    localBean.setType(2);
                                    break;
                                case 4:
                                    localBean.setType(1);
                                    break;
                                case 5:
                                    localBean.setType(1);
                                    break;
                                case 6:
                                    if(DateUtils.isSameDay(signDate, todayDate)){
                                        localBean.setType(16);
                                    }else {
                                        localBean.setType(8);
                                    }
                                    break;
                                case 7:
                                    if(DateUtils.isSameDay(signDate, todayDate)){
                                        localBean.setType(16);
                                    }else {
                                        localBean.setType(4);
                                    }
                                    break;
                                case 8:
                                    localBean.setType(2);
                                    break;
                                case 9:
                                    localBean.setType(1);
                                    break;
                                case 10:
                                    localBean.setType(2);
                                    break;
                                case 11:
                                    localBean.setType(1);
                                    break;

                                default:
                                    localBean.setType(2);
                                    break;
                            }

                            localBean.setGoal(rewardNum);
                            localBean.setBox(isbonus == 1);
                            // A repeated date overwrites the earlier bean.
                            signCache.put(date,localBean);
                        }


                        // Reached only when every entry parsed; an exception partway leaves the
                        // cache partly rebuilt and reports onFailed.
                        isSuc = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // count comes from the data's "days" field, and today is the server's date string.
                if (callback != null) {
                    if (isSuc) {
                        callback.onSuccess(count, today);
                    } else {
                        callback.onFailed();
                    }
                }
            }

            @Override
            public void onFailure(String result) {
                if (callback != null) {
                    callback.onFailed();
                }
            }
        });
    }




    public interface SignCalendarCallback {
        void onSuccess(int count,String today);
        void onFailed();
    }



    /**
     * Reports the "rewardall" value only for a code-0 response; other codes, parse errors and
     * network failures call nothing on the listener.
     */
    public void requestRewardAll(final OnRewardAllListener listener){
        HashMap<String, String> map = new HashMap<>();
        map.put("", AppInfo.getAccessToken());

        HttpClient.request(ApiUrls.signinRewardAllUrl, map, new HttpCallback() {

            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.optInt("code");
                    if (code == 0) {
                        JSONObject data = object.optJSONObject("data");
                        int rewardall = data.optInt("rewardall");
                        if(listener != null){
                            listener.onRewardAll(rewardall);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String result) {

            }
        });
    }

    public interface OnRewardAllListener{
        void onRewardAll(int all);
    }

    /**
     * Returns null for days outside the cache, including the current month when it had no reward.
     */
    public SignCalendarBean getSignBean(DateInfo dateInfo){
        String flag = dateInfo.getFormatTime();
        return signCache.get(flag);
    }


    public boolean hasReward(){
       return hasReward;
    }

    public void clearCache(){
        signCache.clear();
    }

}
