/*
 * Sets exact alarms for the small-target reminders in a per-account config and shows a
 * notification for each reminder when its alarm fires. saveConfig stores the config JSON, and
 * loadTargets flattens its three menu groups into the shared targets list that every other method
 * reads. scheduleNextTarget sets one alarm for the first open target still ahead today. When an
 * alarm fires, notifyAtTime shows each matching target that is due on this weekday and not yet
 * sent today, records it in a dated sent record, and then notifyNextSlot sets the alarm for the
 * following target, so the alarms form a chain. handleTargetClick routes a tapped notification to
 * a URL or an app tab.
 */
package com.pelraria.common.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.common.bean.SmallTargetNotifyBean;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallTargetNotifier {
    private static SmallTargetNotifier instance;
    /**
     * Suffix of the SpStorage key for the config; getConfigKey prefixes it with the account id
     * when the user is logged in.
     */
    private final String configKeyName = "small_target_notify_info";
    private final String dateKey = "date";
    private final String timeAndTypeArrayKey = "time_and_type_array";
    /**
     * Suffix of the key for the sent record, which holds a day stamp and the time_actType strings
     * already shown on that day.
     */
    private final String sendRecordKeyName = "key_send_time_and_type";
    /**
     * Formats the day stamp that separates one day's sent record from the next.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Ten minutes, or 600,000 ms: the most a notification may lag behind its target time.
     */
    private final long windowMillis = 10 * 60 * 1000L;
    /**
     * Maps a target's des_id to the notification body text; filled once in the constructor.
     */
    private Map<String, String> descriptions = new HashMap<>();
    private ArrayList<SmallTargetNotifyBean.SmallTargetData> targets = new ArrayList<>();
    /**
     * Config key the targets list was loaded for; a different key after login or logout clears the
     * list.
     */
    private String loadedConfigKey;

    private SmallTargetNotifier() {
        initDescriptions();
    }

    public static SmallTargetNotifier getInstance() {
        if (instance == null) {
            instance = new SmallTargetNotifier();
        }
        return instance;
    }

    /**
     * The loop breaks at the first match, so list order decides which alarm is set. Closed
     * targets, targets with an act type of 0 or less, and times already past today are skipped; if
     * none remain, nothing is scheduled.
     */
    public void scheduleNextTarget(Context context) {
        if (context == null) {
            return;
        }
        loadTargets(false);
        if (targets.isEmpty()) {
            return;
        }
        int actType = 0;
        long riseMillis = 0;
        String riseTime = "";
        String type = "";
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            SmallTargetNotifyBean.SmallTargetData targetData = targets.get(i);
            if (TextUtils.equals("1", targetData.getOpen())) {
                actType = StringUtils.toInt(targetData.getAct_type());
                if (actType <= 0) {
                    continue;
                }
                riseMillis = DateUtils.getTodayTimeMillis(targetData.getTime_dian());
                // A time equal to now still passes this test, but scheduleAlarm then drops it
                // because it requires a strictly later time.
                if (riseMillis >= System.currentTimeMillis()) {
                    type = targetData.getTime_slot();
                    riseTime = targetData.getTime_dian();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(riseTime)) {
            return;
        }
        // Any earlier alarm with the same code is cancelled before the new one is set. For
        // example, slot "2" with act type 13 gives code 213.
        int reqCodeAdd = resolveTypeOffset(type, actType);
        cancelAlarm(context, reqCodeAdd);
        scheduleAlarm(context, riseTime, riseMillis, reqCodeAdd);
    }

    public void notifyCurrentTime(Context context) {
        // Formats now as HH:mm so it can be matched exactly against each target's time_dian
        // string.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String time = sdf.format(new Date());
        notifyAtTime(context, time);
    }

    /**
     * A target is shown only when its time string equals time exactly, it is open, its act type is
     * positive, its week string contains today's day number, and its time_actType pair has not
     * been sent today.
     */
    public void notifyAtTime(Context context, String time) {
        if (context == null || TextUtils.isEmpty(time)) {
            return;
        }
        loadTargets(false);
        if (targets.isEmpty()) {
            return;
        }
        int size = targets.size();
        for (int i = 0; i < size; i++) {
            SmallTargetNotifyBean.SmallTargetData targetData = targets.get(i);
            if (TextUtils.equals(time, targetData.getTime_dian()) && TextUtils.equals("1", targetData.getOpen())) {
                int actType = StringUtils.toInt(targetData.getAct_type());
                long nowMillis = System.currentTimeMillis();
                int dayOfWeek = DateUtils.getDayOfWeek(nowMillis);
                String week = targetData.getWeek();
                String timeAndType = time + "_" + actType;
                // contains is a substring test, so a week value such as "1,3,5" matches day 3.
                if (!TextUtils.isEmpty(week) && week.contains("" + dayOfWeek) && actType > 0) {
                    if (!wasSentToday(timeAndType)) {
                        long riseMillis = DateUtils.getTodayTimeMillis(time);
                        // Only lateness is limited: a call up to ten minutes after the time shows
                        // the target, and a call before the time gives a negative difference,
                        // which also passes.
                        if ((nowMillis - riseMillis) <= windowMillis) {
                            Intent intent = new Intent(context, CustomPushReceiver.class);
                            intent.setAction("action_small_target_notify_click");
                            intent.putExtra("key_small_target_data", targetData);
                            // The notification id is 600 plus the act type, for example 613 for
                            // act type 13, so two notifications of the same act type share an id.
                            NotificationHelper.getInstance(context).showNotification(context, 600 + actType, intent,
                                    targetData.getTitle(), descriptions.get(targetData.getDes_id()));
                            // Recording the pair after showing it keeps a repeated alarm or a
                            // second call in the same minute from showing it again today.
                            markSent(timeAndType);
                        }
                    }
                }
            }
        }
        // Runs whether or not anything was shown, so the alarm chain continues from this time.
        notifyNextSlot(context, time);
    }

    public void handleTargetClick(Context context, SmallTargetNotifyBean.SmallTargetData targetData) {
        if (context == null || targetData == null) {
            return;
        }
        // An open_style of "1" with a url opens the web page; otherwise the act type picks a
        // screen, and act type 14 or any unlisted value does nothing.
        if (TextUtils.equals("1", targetData.getOpen_style()) && !TextUtils.isEmpty(targetData.getUrl())) {
            H5Navigator.startH5OrLogin(context, targetData.getUrl());
        } else {
            int actType = StringUtils.toInt(targetData.getAct_type());
            switch (actType) {
                case 13:
                    H5Navigator.openSleepHome(context);
                    break;
                case 14:
                    break;
                case 19:
                    H5Navigator.openRunningTab(context);
                    break;
                case 21:
                    H5Navigator.openMakeMoneyTab(context);
                    break;
                default:
                    break;
            }
        }
    }

    public void saveConfig(String config) {
        // The config is written under the current account's key, then a forced reload makes later
        // scheduling use it at once.
        SpStorage.putString(getConfigKey(), config);
        loadTargets(true);
    }

    /**
     * The list is dropped when the account-scoped config key changes. Otherwise the current list
     * is kept unless it is empty or force is set. A missing or unparseable
     * config, or one with no menu, leaves the list unchanged. The order a2, a3, a4 sets the scan
     * order for both schedulers.
     */
    private void loadTargets(boolean force) {
        String configKey = getConfigKey();
        if (!TextUtils.equals(configKey, loadedConfigKey)) {
            targets.clear();
            loadedConfigKey = configKey;
        }
        if (!targets.isEmpty() && !force) {
            return;
        }
        String targetInfo = SpStorage.getString(configKey, null);
        if (TextUtils.isEmpty(targetInfo)) {
            return;
        }
        SmallTargetNotifyBean targetData = JsonUtils.fromJson(targetInfo, SmallTargetNotifyBean.class);
        if (targetData == null) {
            return;
        }
        SmallTargetNotifyBean.TargetMenu targetMenu = targetData.getMenu();
        if (targetMenu == null) {
            return;
        }
        // Cleared again so that a forced reload replaces the list rather than appending to it.
        targets.clear();
        targets.addAll(targetMenu.getA2());
        targets.addAll(targetMenu.getA3());
        targets.addAll(targetMenu.getA4());
    }

    /**
     * For each target whose time equals riseTime, only the entry directly after it in list order
     * is considered. For example, with targets at 07:00, 12:00 and 21:00, a call for 12:00 checks
     * 21:00; if 21:00 is closed, has a non-positive act type or is past, no later entry takes its
     * place.
     */
    private void notifyNextSlot(Context context, String riseTime) {
        if (context == null) {
            return;
        }
        loadTargets(false);
        if (targets.isEmpty()) {
            return;
        }

        int size = targets.size();
        long nextRiseMillis = 0;
        String nextRiseTime = "";
        String nextType = "";
        int actType = 0;
        for (int i = 0; i < size; i++) {
            SmallTargetNotifyBean.SmallTargetData data = targets.get(i);
            if (TextUtils.equals(riseTime, data.getTime_dian())) {
                int nextIndex = i + 1;
                if (nextIndex < size) {
                    SmallTargetNotifyBean.SmallTargetData nextData = targets.get(nextIndex);
                    if (TextUtils.equals("1", nextData.getOpen())) {
                        actType = StringUtils.toInt(nextData.getAct_type());
                        if (actType <= 0) {
                            continue;
                        }
                        nextRiseMillis = DateUtils.getTodayTimeMillis(nextData.getTime_dian());
                        if (nextRiseMillis >= System.currentTimeMillis()) {
                            nextType = nextData.getTime_slot();
                            nextRiseTime = nextData.getTime_dian();
                            break;
                        }
                    }
                }
            }
        }

        // No later slot found: fall back to the first target's time
        if (TextUtils.isEmpty(nextRiseTime)) {
            // This fallback checks neither open nor act type, and with nextType still empty,
            // resolveTypeOffset returns 100 for the alarm.
            nextRiseTime = targets.get(0).getTime_dian();
            nextRiseMillis = DateUtils.getTomorrowTimeMillis(nextRiseTime);
        }

        // The first target's time may itself be empty, in which case no alarm is set.
        if (TextUtils.isEmpty(nextRiseTime)) {
            return;
        }

        int reqCodeAdd = resolveTypeOffset(nextType, actType);
        cancelAlarm(context, reqCodeAdd);
        scheduleAlarm(context, nextRiseTime, nextRiseMillis, reqCodeAdd);
    }

    // Alarm request code built from the time slot and the act type
    private int resolveTypeOffset(String type, int actType) {
        // Slots 2, 3 and 4 map into separate hundreds, so the same act type in different slots
        // gets distinct codes; for example, slot 4 with act type 21 gives 421. Any other slot,
        // including an empty one, shares 100.
        int reqCodeAdd;
        if (TextUtils.equals("2", type)) {
            reqCodeAdd = 200 + actType;
        } else if (TextUtils.equals("3", type)) {
            reqCodeAdd = 300 + actType;
        } else if (TextUtils.equals("4", type)) {
            reqCodeAdd = 400 + actType;
        } else {
            reqCodeAdd = 100;
        }
        return reqCodeAdd;
    }

    private static void scheduleAlarm(Context context, String riseTime, long riseMillis, int reqCodeAdd) {
        // A time at or before now is dropped without setting an alarm.
        if (riseMillis <= System.currentTimeMillis()) {
            return;
        }
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, CustomPushReceiver.class);
            intent.putExtra("key_small_target_time", riseTime);
            intent.setAction("action_small_target_notify_show");
            // The alarm carries the HH:mm time as an extra; FLAG_CANCEL_CURRENT replaces any
            // pending intent with this code and action, so the extra is always current.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCodeAdd, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            // API 23 and up use setExactAndAllowWhileIdle so the alarm fires in Doze, API 19 and
            // up need setExact to stay exact, and older versions use set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, riseMillis, pendingIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void cancelAlarm(Context context, int reqCodeAdd) {
        try {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, CustomPushReceiver.class);
            intent.setAction("action_small_target_notify_show");
            // Extras are ignored when pending intents are matched, so this cancels the alarm that
            // scheduleAlarm set with the same code.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, reqCodeAdd, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(pendingIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The record counts only when its date is today, so pairs from an earlier day never block a
     * notification; an unreadable record gives false.
     */
    private boolean wasSentToday(String timeAndType) {
        try {
            String sendRecord = SpStorage.getString(getSentRecordKey(), null);
            if (!TextUtils.isEmpty(sendRecord)) {
                JSONObject jsonObject = new JSONObject(sendRecord);
                String recordDate = jsonObject.optString(dateKey);
                String today = dateFormat.format(new Date());
                if (today.equals(recordDate)) {
                    JSONArray timeAndTypeArray = jsonObject.optJSONArray(timeAndTypeArrayKey);
                    if (timeAndTypeArray != null) {
                        int length = timeAndTypeArray.length();
                        for (int j = 0; j < length; j++) {
                            if (TextUtils.equals(timeAndType, timeAndTypeArray.optString(j))) {
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A record from another day is replaced by a fresh array, so the stored record never holds
     * more than one day. For example, a record from the previous day holding ["08:00_13"] becomes
     * today's record holding ["12:00_19"] after 12:00_19 is marked.
     */
    private void markSent(String timeAndType) {
        try {
            JSONObject jsonObject = null;
            JSONArray timeAndTypeArray = null;
            String sendRecord = SpStorage.getString(getSentRecordKey(), null);
            String today = dateFormat.format(new Date());
            if (!TextUtils.isEmpty(sendRecord)) {
                jsonObject = new JSONObject(sendRecord);
                timeAndTypeArray = jsonObject.optJSONArray(timeAndTypeArrayKey);
                String recordDate = jsonObject.optString(dateKey);
                if (!today.equals(recordDate)) {
                    timeAndTypeArray = new JSONArray();
                }
            }
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            if (timeAndTypeArray == null) {
                timeAndTypeArray = new JSONArray();
            }
            jsonObject.put(dateKey, today);
            timeAndTypeArray.put(timeAndType);
            jsonObject.put(timeAndTypeArrayKey, timeAndTypeArray);
            SpStorage.putString(getSentRecordKey(), jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSentRecordKey() {
        // Logged-in users get a key prefixed with their account id, so each account keeps its own
        // record; a logged-out user gets the bare suffix.
        return AppInfo.isLoggedIn() ? AppInfo.getAccountId() + sendRecordKeyName : sendRecordKeyName;
    }

    private String getConfigKey() {
        return AppInfo.isLoggedIn() ? AppInfo.getAccountId() + configKeyName : configKeyName;
    }

    /**
     * Keys are des_id values as strings; a target whose des_id is not among them gets a null body
     * in notifyAtTime.
     */
    private void initDescriptions() {
        descriptions.clear();
        descriptions.put("11", ResourceUtils.getString(R.string.qg));
        descriptions.put("12", ResourceUtils.getString(R.string.qr));
        descriptions.put("13", ResourceUtils.getString(R.string.qv));
        descriptions.put("14", ResourceUtils.getString(R.string.qw));
        descriptions.put("15", ResourceUtils.getString(R.string.qx));
        descriptions.put("16", ResourceUtils.getString(R.string.qy));
        descriptions.put("17", ResourceUtils.getString(R.string.qz));
        descriptions.put("18", ResourceUtils.getString(R.string.r0));
        descriptions.put("19", ResourceUtils.getString(R.string.r1));
        descriptions.put("20", ResourceUtils.getString(R.string.qh));
        descriptions.put("21", ResourceUtils.getString(R.string.qu));
        descriptions.put("101", ResourceUtils.getString(R.string.qi));
        descriptions.put("102", ResourceUtils.getString(R.string.qj));
        descriptions.put("103", ResourceUtils.getString(R.string.qk));
        descriptions.put("104", ResourceUtils.getString(R.string.ql));
        descriptions.put("105", ResourceUtils.getString(R.string.qm));
        descriptions.put("106", ResourceUtils.getString(R.string.qn));
        descriptions.put("107", ResourceUtils.getString(R.string.qo));
        descriptions.put("108", ResourceUtils.getString(R.string.qp));
        descriptions.put("109", ResourceUtils.getString(R.string.qq));
        descriptions.put("110", ResourceUtils.getString(R.string.qs));
        descriptions.put("111", ResourceUtils.getString(R.string.qt));
    }
}
