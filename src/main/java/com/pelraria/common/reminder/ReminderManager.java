/*
 * Decides when to prompt the user to add calendar check-in reminders and connects the prompt
 * dialog to CalendarReminder. State shared across calls lives in SpStorage: key_calendar_reminder
 * becomes true after a successful add through the dialog, which stops further prompts and enables
 * the daily refresh in resetReminderIfGranted. key_calendar_reminder_dialog_show_date limits
 * prompts to one per seven days, and key_calendar_reminder_reset_date limits refreshes to one per
 * day. checkTaskCompleted separately asks the server whether task 6 is done.
 */
package com.pelraria.common.reminder;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.common.view.widget.dialog.SignInDialog;
import com.pelraria.lib.common.utils.BackgroundExecutor;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReminderManager {

    /**
     * The same title is used to delete and to insert events, so it must stay stable between runs
     * for older events to be replaced, unless config entries supply their own names.
     */
    public static final String reminderTitle = String.format(ResourceUtils.getString(R.string.cx), ResourceUtils.getString(com.qq.e.R.string.app_name));

    public static void showReminderIfNeeded(final Activity activity, final CalendarReminder.CalendarCallback callback) {
        // Guards run in order: logged in, reminder not yet added, then at least seven days since
        // the dialog was last shown.
        if(!AppInfo.isLoggedIn()) {
            return;
        }
        boolean calendarReminder = SpStorage.getBoolean("key_calendar_reminder", false);
        if(calendarReminder) {
            return;
        }
        long lastShowDate = SpStorage.getLong("key_calendar_reminder_dialog_show_date", 0L);
        if(!DateUtils.isDaysPassed(lastShowDate, 7)) {
            return;
        }
        showReminderDialog(activity, callback);
    }

    public static void showReminderDialog(final Activity activity, final CalendarReminder.CalendarCallback callback) {
        // For a finishing activity no dialog is shown and the callback is never invoked.
        if(activity.isFinishing()) {
            return;
        }
        SignInDialog dialog = new SignInDialog(activity, R.style.hf);
        dialog.setOnActionListener(new SignInDialog.SignInListener() {
            @Override
            public void onConfirm() {
                // The confirm click is tracked before the permission request or calendar write
                // starts.
                EventTracker.track("1800006", "page", "", "", "", "click");
                CalendarReminder.addReminderWithPermission(activity, reminderTitle, "", new CalendarReminder.CalendarCallback() {
                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // The flag is stored only after a successful add, after the caller's
                        // callback has run.
                        SpStorage.putBoolean("key_calendar_reminder", true);
                    }

                    @Override
                    public void onFailure() {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
            }

            @Override
            public void onClose() {
                // Closing the dialog counts as failure for the caller.
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        dialog.show();
        // The show time is stored as soon as the dialog is displayed, so the seven-day wait starts
        // whatever the user chooses.
        SpStorage.putLong("key_calendar_reminder_dialog_show_date", System.currentTimeMillis());
        EventTracker.track("1800006", "page", "", "", "", "show");
    }

    /**
     * Adds reminders without the dialog; unlike the dialog path it does not set
     * key_calendar_reminder on success.
     */
    public static void addReminderEvent(final Activity activity, final CalendarReminder.CalendarCallback callback) {
        CalendarReminder.addReminderWithPermission(activity, reminderTitle, "", callback);
    }

    public static void resetReminderIfGranted(final Context context) {
        if(context == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only checks permission on the background thread and never requests it, so
                // without both permissions nothing happens.
                boolean isGrant = PermissionUtils.hasPermissions(context, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
                if(isGrant) {
                    long lastResetDate = SpStorage.getLong("key_calendar_reminder_reset_date", 0L);
                    // At most one refresh per calendar day.
                    if (DateUtils.isToday(lastResetDate)) {
                        return;
                    }
                    boolean calendarReminder = SpStorage.getBoolean("key_calendar_reminder", false);
                    // Refreshes only for users who previously added reminders through the dialog.
                    if (!calendarReminder) {
                        return;
                    }
                    try {
                        // Uses the application context instead of the passed one, and rewrites all
                        // events so their recurrence end dates move forward from today.
                        boolean resetSuccess = CalendarReminder.addSignReminders(AppContext.getContext(), reminderTitle, "");
                        if(resetSuccess) {
                            // The reset date is stored only on success, so a failed refresh is
                            // retried on the next call the same day.
                            SpStorage.putLong("key_calendar_reminder_reset_date", System.currentTimeMillis());
                        }
                    } catch (Throwable e) {
                        // Catches Throwable so that nothing thrown by the calendar code escapes
                        // the background task.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void checkTaskCompleted(final TaskCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        // The request sends the lt value from AppInfo with the fixed task id "6".
        params.put("lt", AppInfo.getLt());
        params.put("task_id", "6");
        HttpClient.request(ApiUrls.taskNotifyUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if(TextUtils.isEmpty(result)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    // Only a code of "0" counts as completed; other codes, an empty body, a parse
                    // error and a request failure all leave the callback uncalled.
                    boolean isCompleted = "0".equals(code);
                    if (isCompleted) {
                        if (callback != null) {
                            callback.onTaskCompleted();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    public interface TaskCallback {

        void onTaskCompleted();
    }
}
