/*
 * Fetches the user's habit reminders from the server, caches them in SpStorage for a day, and
 * turns each one into an exact alarm that sends a broadcast to CustomPushReceiver. refreshAlarms
 * drives the flow: loadHabits fills the shared habitAlarms list from cache or network and then
 * calls back. The callback cancels the alarms listed in alarmIds and sets a new one for every
 * reminder still ahead today. When an alarm fires, showNotification posts a notification if the
 * call falls within ten minutes after the reminder's time. openBanner handles the tap by passing
 * the reminder's type and url to WalkManager.
 */
package com.pelraria.common.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.common.bean.LocalAlarmNotifyBean;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HabitReminderManager {
    private static HabitReminderManager instance;
    /**
     * Ten minutes, or 600,000 ms: how late a reminder may still be shown after its time.
     */
    private final long windowMillis = 10 * 60 * 1000L;
    /**
     * How long the cached habit list counts as fresh: 86,400,000 ms.
     */
    private final long dayMillis = 24 * 60 * 60 * 1000L;
    /**
     * Filled by loadHabits and read by refreshAlarms and showNotification; it lives only in
     * memory, so a new process sees it empty until a load has run.
     */
    private ArrayList<LocalAlarmNotifyBean> habitAlarms = new ArrayList<>();
    /**
     * Request codes of the alarms now set. They are persisted so a new process can cancel
     * them before it schedules again.
     */
    private ArrayList<Integer> alarmIds = new ArrayList<>();

    private HabitReminderManager() {
        // Restores the ids saved by refreshAlarms, so the first refresh in a new process can
        // cancel alarms set by an earlier one.
        alarmIds.addAll(JsonUtils.fromJsonList(SpStorage.getString("key_habit_alarm_id_cache", ""), Integer.class));
    }

    public static HabitReminderManager getInstance() {
        if (instance == null) {
            synchronized (HabitReminderManager.class) {
                if (instance == null) {
                    instance = new HabitReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * With force false, a cached list less than a day old is reused; with force true, the server
     * is always asked. The listener runs only after a load, so nothing changes when the user is
     * logged out or the request fails.
     */
    public void refreshAlarms(final Context context, boolean force) {
        loadHabits(force, new OnLoadedListener() {
            @Override
            public void onLoaded() {
                if (habitAlarms == null || habitAlarms.isEmpty()) {
                    return;
                }
                // Old alarms are cancelled before new ones are set because the same request codes
                // are reused, and the list is cleared so that it ends up holding only what this
                // pass sets.
                if (alarmIds != null && !alarmIds.isEmpty()) {
                    for (int id : alarmIds) {
                        cancelAlarm(context, id);
                    }
                    alarmIds.clear();
                }
                // Request codes for habit alarms start after 555
                int id = 555;
                for (LocalAlarmNotifyBean bean : habitAlarms) {
                    // The id advances for every reminder, scheduled or not, so codes follow list
                    // position: with three reminders where the first is already past, 556 is
                    // skipped and 557 and 558 are set and saved.
                    id++;
                    if (scheduleAlarm(context, id, bean)) {
                        alarmIds.add(id);
                    }
                }
                SpStorage.putString("key_habit_alarm_id_cache", JsonUtils.toJson(alarmIds));
            }
        });
    }

    public void showNotification(Context context, LocalAlarmNotifyBean bean) {
        if (context == null || bean == null) {
            return;
        }
        // Needs habitAlarms to be loaded in this process; with an empty list nothing is shown,
        // even for a valid bean.
        if (habitAlarms.isEmpty()) {
            return;
        }

        long nowMillis = System.currentTimeMillis();
        long riseMillis = DateUtils.getTodayTimeMillis(bean.getRemind_time());
        // Shows only from the remind time up to ten minutes after it: for 08:00, a call at 08:07
        // shows, while one at 07:59 or 08:11 does not.
        if (nowMillis >= riseMillis && (nowMillis - riseMillis <= windowMillis)) {
            Intent intent = new Intent(context, CustomPushReceiver.class);
            intent.putExtra("key_habit_clockin_data", JsonUtils.toJson(bean));
            intent.setAction("action_habit_clockin_notify_click");
            // The current time cast to int serves as the request code, so calls made at different
            // milliseconds get different codes.
            int reqCode = (int) System.currentTimeMillis();
            String time = bean.getRemind_time();
            String desc = bean.getDesc();
            // With no description, the notification body falls back to the remind time.
            desc = TextUtils.isEmpty(desc) ? time : desc;
            NotificationHelper.getInstance(context).showNotification(context, reqCode, intent, bean.getName(), desc);
        }
    }

    /**
     * The reminder's type becomes the banner's open style and its url the jump target; WalkManager
     * decides what to open.
     */
    public void openBanner(Context context, LocalAlarmNotifyBean bean) {
        if (bean != null) {
            Banner banner = new Banner();
            banner.setOpen_style(bean.getType());
            banner.setJump_url(bean.getUrl());
            WalkManager.getInstance().handleBanner(context, banner);
        }
    }

    private boolean scheduleAlarm(Context context, int reqCode, LocalAlarmNotifyBean bean) {
        long riseMillis = DateUtils.getTodayTimeMillis(bean.getRemind_time());
        // A time at or before now today is not scheduled and returns false, so refreshAlarms
        // leaves its id out of the saved list.
        if (riseMillis <= System.currentTimeMillis()) {
            return false;
        }
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(context, CustomPushReceiver.class);
                intent.putExtra("key_habit_clockin_data", JsonUtils.toJson(bean));
                intent.setAction("action_habit_clockin_notify_show");
                // FLAG_CANCEL_CURRENT drops any pending intent with the same code and action
                // before creating this one, so the extras always carry the latest reminder.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                // From API 23, setExactAndAllowWhileIdle lets the alarm fire during Doze; from API
                // 19, setExact is used because plain set became inexact; older versions treat set
                // as exact.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void cancelAlarm(Context context, int reqCode) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                // Only the component, action and request code need to match the scheduled intent;
                // extras are ignored when pending intents are matched, so this cancel finds the
                // alarm.
                Intent intent = new Intent(context, CustomPushReceiver.class);
                intent.setAction("action_habit_clockin_notify_show");
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadHabits(boolean force, final OnLoadedListener listener) {
        if (!AppInfo.isLoggedIn()) {
            return;
        }
        // A cache younger than a day is reused without a network call; the stored time defaults to
        // 0, so the first run always fetches.
        if (!force) {
            long time = SpStorage.getLong("key_last_habit_cache_time", 0L);
            if ((System.currentTimeMillis() - time) < dayMillis) {
                String data = SpStorage.getString("key_habit_data_cache", "");
                ArrayList<LocalAlarmNotifyBean> habitAlarmsTmp = parseAlarms(data);
                habitAlarms.clear();
                habitAlarms.addAll(habitAlarmsTmp);
                if (listener != null) {
                    listener.onLoaded();
                }
                return;
            }
        }
        Map<String, String> param = new HashMap<>();
        param.put("lt", AppInfo.getToken());
        HttpClient.request(ApiUrls.localPushListUrl, param, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "0" replaces the list and the cache; any other code, or a
                        // parse error, keeps the previous list but still calls the listener.
                        if ("0".equals(jsonObject.optString("code"))) {
                            String data = jsonObject.optString("data");
                            ArrayList<LocalAlarmNotifyBean> habitAlarmsTmp = parseAlarms(data);
                            habitAlarms.clear();
                            habitAlarms.addAll(habitAlarmsTmp);
                            SpStorage.putLong("key_last_habit_cache_time", System.currentTimeMillis());
                            SpStorage.putString("key_habit_data_cache", data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            // A failure leaves the list as it is and does not call the listener.
            @Override
            public void onFailure(String message) {

            }
        });
    }

    /**
     * Maps each object's title, content, time, url and type onto a bean; array entries that are
     * not objects are skipped. An empty string gives an empty list, and a malformed one keeps only
     * the items parsed before the error.
     */
    private ArrayList<LocalAlarmNotifyBean> parseAlarms(String data) {
        ArrayList<LocalAlarmNotifyBean> habitAlarmsTmp = new ArrayList<>();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONArray dataArr = new JSONArray(data);
                int length = dataArr.length();
                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        JSONObject itemObj = dataArr.optJSONObject(i);
                        if (itemObj != null) {
                            LocalAlarmNotifyBean alarmData = new LocalAlarmNotifyBean();
                            alarmData.setName(itemObj.optString("title"));
                            alarmData.setDesc(itemObj.optString("content"));
                            alarmData.setRemind_time(itemObj.optString("time"));
                            alarmData.setUrl(itemObj.optString("url"));
                            alarmData.setType(itemObj.optString("type"));
                            habitAlarmsTmp.add(alarmData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return habitAlarmsTmp;
    }

    /**
     * Called once a load has put its result in habitAlarms.
     */
    interface OnLoadedListener {
        void onLoaded();
    }
}
