/*
 * Sets one alarm that broadcasts action_the_hour_redpacket_notify to CustomPushReceiver at the
 * start of a daily red-packet window read from JSON config. It also reports whether that window is
 * open now. The singleton loads the stored config on creation. updateConfig always cancels the
 * pending alarm first, and reschedules only when onoff is true and a times object is present.
 * scheduleAlarm and cancelAlarm build the same intent with request code 19999, so the cancel
 * matches the earlier PendingIntent. isAvailable combines the enabled flag, the polling state and
 * the current time.
 */
package com.pelraria.busniess.polling2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.lib.common.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class HourRedPacketAlarm {

    private static HourRedPacketAlarm instance;

    /**
     * Empty or unparsable input cancels the alarm but leaves enabled and both times as they were.
     */
    private boolean enabled;
    private String startTime;
    private String endTime;

    private HourRedPacketAlarm() {
        updateConfig(SpStorage.getString("polling_the_hour_red_packet", ""));
    }

    public static HourRedPacketAlarm getInstance() {
        if (instance == null) {
            synchronized (HourRedPacketAlarm.class) {
                if (instance == null) {
                    instance = new HourRedPacketAlarm();
                }
            }
        }
        return instance;
    }

    public void updateConfig(String str) {
        // Cancelling before parsing means a disabled or changed config leaves no earlier alarm
        // behind.
        cancelAlarm(AppContext.getContext(), 19999);
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject json = new JSONObject(str);
                // optBoolean yields false when onoff is missing, which skips scheduling.
                enabled = json.optBoolean("onoff");
                JSONObject times = json.optJSONObject("times");
                if (enabled && times != null) {
                    startTime = times.optString("start");
                    endTime = times.optString("end");
                    scheduleAlarm(AppContext.getContext());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 在开始时间设置提醒闹钟；当前已过结束时间则顺延到次日的开始时间
     */
    private boolean scheduleAlarm(Context context) {
        String str = this.startTime;
        long start = DateUtils.parseToMillis(str);
        long end = DateUtils.parseToMillis(this.endTime);
        long currentTimeMillis = System.currentTimeMillis();
        // Inside the window, strictly after start and before end, no alarm is set and false is
        // returned.
        if (currentTimeMillis > start && currentTimeMillis < end) {
            return false;
        }
        try {
            // After the end time, the start text is joined to tomorrow's yyyy-MM-dd date and
            // parsed as yyyy-MM-dd HH:mm, so it has to fit HH:mm. A ParseException is caught and
            // returns false.
            if (currentTimeMillis >= end) {
                Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                calendar.add(Calendar.DATE, 1);
                str = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()) + " " + str;
                start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str).getTime();
            }
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(context, CustomPushReceiver.class);
                intent.setAction("action_the_hour_redpacket_notify");
                // FLAG_UPDATE_CURRENT with the fixed request code reuses any existing
                // PendingIntent for this intent, so setting again replaces the earlier alarm.
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 19999, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // From Android M the alarm fires exactly even in Doze idle, on KitKat it is exact,
                // and before that set may be batched by the system.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, start, broadcast);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, start, broadcast);
                } else {
                    alarmManager.set(AlarmManager.RTC_WAKEUP, start, broadcast);
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void cancelAlarm(Context context, int requestCode) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(context, CustomPushReceiver.class);
                intent.setAction("action_the_hour_redpacket_notify");
                alarmManager.cancel(PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAvailable() {
        // True only with both times set, polling off, the feature enabled, and now inside the
        // window.
        return !TextUtils.isEmpty(this.startTime) && !TextUtils.isEmpty(this.endTime) && !PollingConfig.isPolling() && enabled && !isOutsideTimeRange(this.startTime, this.endTime);
    }

    /**
     * Both boundaries count as outside, matching scheduleAlarm, which treats the exact start
     * instant as not yet open.
     */
    private boolean isOutsideTimeRange(String startText, String endText) {
        long start = DateUtils.parseToMillis(startText);
        long end = DateUtils.parseToMillis(endText);
        long currentTimeMillis = System.currentTimeMillis();
        return currentTimeMillis <= start || currentTimeMillis >= end;
    }

}
