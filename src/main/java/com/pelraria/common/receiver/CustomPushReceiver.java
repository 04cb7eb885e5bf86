package com.pelraria.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.PushReporter;
import com.pelraria.busniess.polling2.HourRedPacketAlarm;
import com.pelraria.common.bean.LocalAlarmNotifyBean;
import com.pelraria.common.bean.SmallTargetNotifyBean;
import com.pelraria.common.helper.HabitReminderManager;
import com.pelraria.common.helper.SmallTargetNotifier;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Where the app's alarms and notification taps arrive: habit and small-target reminders (the
 * alarm shows the notification, the tap opens its target), pushed messages and the step
 * notification (the tap opens the page it names), and the hourly red packet's start.
 */
public class CustomPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        handle(context, intent);
    }

    /** Also used by EmptyLaunchActivity, which gets the same intents. */
    public static void handle(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case "action_habit_clockin_notify_show": {
                // The list is loaded first: in a process the alarm just started it is still empty.
                HabitReminderManager manager = HabitReminderManager.getInstance();
                manager.refreshAlarms(context, false);
                manager.showNotification(context, habitOf(intent));
                break;
            }
            case "action_habit_clockin_notify_click":
                HabitReminderManager.getInstance().openBanner(context, habitOf(intent));
                break;
            case "action_small_target_notify_show":
                SmallTargetNotifier.getInstance().notifyAtTime(context, intent.getStringExtra("key_small_target_time"));
                break;
            case "action_small_target_notify_click":
                SmallTargetNotifier.getInstance().handleTargetClick(context,
                        (SmallTargetNotifyBean.SmallTargetData) intent.getSerializableExtra("key_small_target_data"));
                break;
            case "key_st_push":
                openPush(context, intent.getStringExtra("key_push_data"));
                break;
            case "action_stepcounter_notify_click":
            case "action_other_click":
            case "action_left_click":
            case "action_right_click":
                openStepNotifyTarget(context, intent.getStringExtra("key_push_data"));
                break;
            case "action_the_hour_redpacket_notify":
                // The red-packet tab shows or hides, and the alarm is set again for the next start.
                AppObservable.getInstance().notifyEvent(96);
                HourRedPacketAlarm.getInstance().updateConfig(SpStorage.getString("polling_the_hour_red_packet", ""));
                break;
            default:
                break;
        }
    }

    private static LocalAlarmNotifyBean habitOf(Intent intent) {
        return JsonUtils.fromJson(intent.getStringExtra("key_habit_clockin_data"), LocalAlarmNotifyBean.class);
    }

    /** A pushed message's tap: push_type 8 opens its url, another type the tab of that number. */
    private static void openPush(Context context, String pushData) {
        PushReporter.reportShuntuiPush(pushData, false, "2");
        try {
            JSONObject push = new JSONObject(pushData);
            int pushType = push.optInt("push_type");
            if (pushType == 8) {
                ActivityNavigator.navigate(context, push.optString("url"), "1");
            } else {
                ActivityNavigator.navigate(context, "", String.valueOf(pushType));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The step notification's promotion entry ("go_where" tab, "url"); without one, home. */
    private static void openStepNotifyTarget(Context context, String notifyData) {
        try {
            JSONObject data = new JSONObject(notifyData == null ? "{}" : notifyData);
            ActivityNavigator.navigate(context, data.optString("url"), data.optString("go_where"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
