/*
 * Runs the settings screen. onCreate binds the rows and switches, sets each one's state from login
 * status, the guest check, SpStorage flags, PollingConfig and ShortcutHelper, and records a page
 * event. A single onClick dispatches by view id to toggles, navigation, a widget pin request, an
 * update check and two confirmation dialogs. Both dialogs share dialogCallback, which tells them
 * apart by the tag string given at creation and then clears the cache or logs out. Clearing the
 * cache deletes a folder under FileUtils' root dir and two WebView databases, sets a preference
 * flag and notifies AppObservable with event 13.
 */
package com.pelraria.busniess.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.update.manager.AppUpdateManager;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.busniess.appwidget.AppWidgetHelper;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.taskcenter.api.TaskCenterApi;
import com.pelraria.busniess.taskcenter.callback.TaskCenterCallback;
import com.pelraria.common.reminder.CalendarReminder;
import com.pelraria.common.reminder.ReminderManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.FileUtils;
import com.pelraria.yuezou.R;

import java.io.File;

/**
 * @Description 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBar titleBar;
    private RelativeLayout agreementRow;
    private RelativeLayout calendarRow;
    private RelativeLayout accountSecurityRow;
    private RelativeLayout updateRow;
    private RelativeLayout shareRow;
    private RelativeLayout clearCacheRow;
    private RelativeLayout profileRow;
    private TextView versionText;
    private TextView logoutText;
    private TextView cacheSizeText;
    private ImageView calendarSwitch;
    private ImageView taskSwitch;
    private ImageView soundSwitch;
    private RelativeLayout widgetRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        initViews();
        setupViews();
        // refreshCalendarSwitch posts its work to calendarRow, so it runs after refreshCalendarRow
        // below, which is synchronous. When the user is logged in, the posted code sets the row's
        // visibility from the reminder flag, replacing the result based on PollingConfig.
        refreshCalendarSwitch(false);
        refreshTaskSwitch();
        refreshCalendarRow();
        EventTracker.track("1800003","page","","","","show");
    }

    private void initViews() {
        titleBar = findViewById(R.id.xx);
        profileRow = findViewById(R.id.t0);
        agreementRow = findViewById(R.id.ru);
        updateRow = findViewById(R.id.s8);
        cacheSizeText = findViewById(R.id.z1);
        versionText = findViewById(R.id.a3j);
        logoutText = findViewById(R.id.a01);
        clearCacheRow = findViewById(R.id.s9);
        shareRow = findViewById(R.id.t5);
        taskSwitch = findViewById(R.id.l6);
        calendarRow = findViewById(R.id.s6);
        calendarSwitch = findViewById(R.id.jn);
        accountSecurityRow = findViewById(R.id.rx);
        soundSwitch = findViewById(R.id.k4);
        widgetRow = findViewById(R.id.ry);

        taskSwitch.setOnClickListener(this);
        calendarSwitch.setOnClickListener(this);
        profileRow.setOnClickListener(this);
        agreementRow.setOnClickListener(this);
        updateRow.setOnClickListener(this);
        logoutText.setOnClickListener(this);
        clearCacheRow.setOnClickListener(this);
        accountSecurityRow.setOnClickListener(this);
        soundSwitch.setOnClickListener(this);
        widgetRow.setOnClickListener(this);
    }

    private void setupViews() {
        titleBar.setTitelText(getString(R.string.p0));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

        versionText.setText("V" + AppInfo.getVersionName());
        // Hidden by default and shown only for a logged-in account that is not a guest.
        accountSecurityRow.setVisibility(View.GONE);
        // A logged-in guest gets logout disabled and the security row hidden. A logged-in
        // non-guest gets logout enabled and the security row shown. A logged-out user gets logout
        // disabled and the widget row hidden, so the widget row and its show event appear only
        // when logged in.
        if (AppInfo.isLogin()) {
            if (AccountChecker.getInstance(this).isGuest()) {
                setLogoutEnabled(false);
            } else {
                setLogoutEnabled(true);
                accountSecurityRow.setVisibility(View.VISIBLE);
            }
            widgetRow.setVisibility(View.VISIBLE);
            EventTracker.track("3000003","entry","","","2","show");
        } else {
            setLogoutEnabled(false);
            widgetRow.setVisibility(View.GONE);
        }

        refreshCacheSize();

        refreshSoundSwitch();
    }

    private void refreshSoundSwitch() {
        // The key defaults to true, so sound counts as on until false is stored; mv is the on icon
        // and mu the off icon, as with the other switches here.
        if (SpStorage.getBoolean("key_sound_on_off", true)) {
            soundSwitch.setImageResource(R.drawable.mv);
        } else {
            soundSwitch.setImageResource(R.drawable.mu);
        }
    }

    /**
     * Sets both the enabled state and a matching text color: hd when enabled, hh when disabled.
     */
    private void setLogoutEnabled(boolean enabled) {
        logoutText.setEnabled(enabled);
        if (enabled) {
            logoutText.setTextColor(getResources().getColor(R.color.hd));
        } else {
            logoutText.setTextColor(getResources().getColor(R.color.hh));
        }
    }

    private void refreshCalendarRow() {
        if (PollingConfig.isEnabled()) {
            calendarRow.setVisibility(View.GONE);
        } else {
            calendarRow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isValidClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.jn:
                // Every tap requests the reminder whatever the current flag is; no branch here
                // turns the reminder off.
                requestCalendarPermission();
                break;
            case R.id.k4:
                // Reads the stored value, writes its opposite and sets the matching icon directly,
                // so the stored flag and the icon change together.
                if (SpStorage.getBoolean("key_sound_on_off", true)) {
                    soundSwitch.setImageResource(R.drawable.mu);
                    SpStorage.putBoolean("key_sound_on_off", false);
                } else {
                    soundSwitch.setImageResource(R.drawable.mv);
                    SpStorage.putBoolean("key_sound_on_off", true);
                }
                break;
            case R.id.l6:
                ShortcutHelper.openSetting(context);
                break;
            case R.id.ru:
                H5Navigator.startH5(this, ApiUrls.aboutUrl);
                break;
            case R.id.rx:
                ActivityLauncher.start(this, AccountSecurityActivity.class);
                EventTracker.track("1800007", "entry", "", "", "", "click");
                break;
            case R.id.ry:
                AppWidgetHelper.requestPinWidget(context, "2");
                break;
            case R.id.s8:
                EventTracker.track("1800004","page","","","","click");
                AppUpdateManager.getInstance().checkUpdate(this, 1);
                break;
            case R.id.s9:
                // This tag string must match the one checked in dialogCallback.onConfirm, or
                // confirming does nothing.
                DialogBuilder
                        .createConfirmDialog(this, getString(R.string.h_), "dialog_from_clear_cache", dialogCallback)
                        .show();
                break;
            case R.id.t0:
                PersonalCenterActivity.start(this);
                break;
            case R.id.a01:
                EventTracker.track("1800005", "page", "", "", "", "click");
                DialogBuilder
                        .createExitDialog(this, getString(R.string.ha), "dialog_from_exit_login", dialogCallback)
                        .show();
                break;
            default:
                break;
        }
    }

    private void requestCalendarPermission() {
        ReminderManager.addReminderEvent(SettingActivity.this, new CalendarReminder.CalendarCallback() {
            @Override
            public void onSuccess() {
                // 同意授权
                SpStorage.putBoolean("key_calendar_reminder",true);
                // The flag is stored before checkTaskCompleted runs; the refresh with isClick true
                // then tracks the click with "0".
                ReminderManager.checkTaskCompleted(null);
                calendarRow.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshCalendarSwitch(true);
                    }
                });
            }

            // A denied or failed request changes nothing, so the switch keeps its previous icon.
            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * isClick only decides whether a tracking event is sent: "0" when the reminder flag is set,
     * "1" when it is not.
     */
    private void refreshCalendarSwitch(boolean isClick) {
        calendarRow.post(new Runnable() {
            @Override
            public void run() {
                if (!AppInfo.isLogin()) {
                    calendarRow.setVisibility(View.GONE);
                } else {
                    // The flag defaults to false. Once it is true the row is hidden, so the on
                    // icon is set on a row the user no longer sees; when logged out the row is
                    // always hidden.
                    if (SpStorage.getBoolean("key_calendar_reminder", false)) {
                        calendarSwitch.setImageResource(R.drawable.mv);
                        calendarRow.setVisibility(View.GONE);
                        if (isClick) {
                            EventTracker.track("1800001", "entry", "", "", "0", "click");
                        }
                    } else {
                        calendarRow.setVisibility(View.VISIBLE);
                        calendarSwitch.setImageResource(R.drawable.mu);
                        if (isClick) {
                            EventTracker.track("1800001", "entry", "", "", "1", "click");
                        }
                    }
                }
            }
        });
    }

    private void refreshTaskSwitch() {
        // When ShortcutHelper.isEnabled is true, the icon shows on and task info is requested with
        // empty callbacks, so the response changes nothing on this screen; otherwise only the off
        // icon is set.
        if (ShortcutHelper.isEnabled(context)) {
            taskSwitch.setImageResource(R.drawable.mv);
            TaskCenterApi.requestTaskInfo(new TaskCenterCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onSuccess(String id, String coin, int num, int finish, int max, int isCoinTask) {

                }
            });
        } else {
            taskSwitch.setImageResource(R.drawable.mu);
        }

    }

    /**
     * Shared listener for both dialogs; onConfirm picks the action by the tag string, ignores any
     * other tag, and cancel does nothing.
     */
    private DialogBuilder.DialogListener dialogCallback = new DialogBuilder.DialogListener() {
        @Override
        public void onConfirm(String fromTag) {
            if ("dialog_from_clear_cache".equals(fromTag)) {
                clearCache();
                // Recomputed after the deletion so the label shows what is left, for example "0M"
                // when nothing remains.
                refreshCacheSize();
                ToastUtils.showLong(R.string.d9);
            } else if ("dialog_from_exit_login".equals(fromTag)) {
                logout();
            }
        }

        @Override
        public void onCancel(String fromTag) {

        }
    };

    private void logout() {
        AccountChecker.getInstance(this).logout();
        // finish follows logout, so the settings screen does not stay open after the account is
        // logged out.
        this.finish();
    }

    private void refreshCacheSize() {
        File cacheDir = getCacheFile();
        long size = 0;
        if (cacheDir != null) {
            size = FileUtils.getFolderSize(cacheDir);
        }
        // Any size of 0, whether from a null root dir or an empty folder, shows the literal "0M"
        // instead of a formatted zero.
        String sizeStr = "0M";
        if (size > 0) {
            sizeStr = FileUtils.formatSize(size);
        }
        cacheSizeText.setText(sizeStr);
    }

    private void clearCache() {
        File cacheDir = getCacheFile();
        if (cacheDir != null) {
            FileUtils.deleteFolder(cacheDir);
        }
        clearWebCache();
    }

    /**
     * Resolves the cache folder bdd_invite_code under FileUtils' root dir, or null when the root
     * is null, which both callers check.
     */
    private File getCacheFile() {
        File file = FileUtils.getRootDir();
        if (file != null) {
            file = new File(file, "bdd_invite_code");
        }
        return file;
    }

    private void clearWebCache() {
        FileUtils.deleteDatabase(this, "webview.db");
        FileUtils.deleteDatabase(this, "webviewCache.db");
        // The web pages clear their WebView cache on event 13 only with this switch set.
        SpStorage.putBoolean("key_clear_webview_cache_swtich_by_setting", true);

        // The flag is written before the event is sent, so any listener that reads it while
        // handling event 13 already sees true.
        AppObservable.getInstance().notifyEvent(13);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On request code 1004 the task switch is re-read from ShortcutHelper, and the click event
        // records "0" if it is now enabled and "1" if not, the same pattern as the calendar event.
        if (requestCode == 1004) {
            refreshTaskSwitch();
            if (ShortcutHelper.isEnabled(context)) {
                EventTracker.track("1800002", "entry", "", "", "0", "click");
            } else {
                EventTracker.track("1800002", "entry", "", "", "1", "click");
            }
        }
    }
}
