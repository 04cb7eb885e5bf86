package com.xm.xmlog.lifecycle;

import android.app.Activity;

import com.xm.xmcommon.business.moke.ScreenListener;
import com.xm.xmcommon.business.shareIntall.ShareInstallHandler;
import com.xm.xmcommon.callback.ForegroundCallback;
import com.xm.xmcommon.callback.OaidCallback;
import com.xm.xmcommon.callback.SessionCallback;
import com.xm.xmcommon.lifecycle.AppLifecycle;
import com.xm.xmlog.report.ActiveTimeLog;
import com.xm.xmlog.report.BackgroundLog;
import com.xm.xmlog.report.BackgroundTasks;
import com.xm.xmlog.report.ForegroundLog;
import com.xm.xmlog.report.InstallLog;
import com.xm.xmlog.report.OpenLogReporter;
import com.xm.xmlog.report.SessionLog;
import com.xm.xmlog.storage.LogPrefs;

public class LogCallbacks {
    /**
     * Static listener instances handed to the common lifecycle, OAID, share-install, foreground,
     * screen and session hooks; each only forwards the event to the matching report.
     */
    public static AppLifecycle.Listener activityCallbacks = new AppLifecycle.Listener() {
        @Override
        public void onForeground(Activity activity, boolean isFirstOpen) {
            // The open log is reported before the active-time timer starts, so each foreground
            // gives one open record and then one foreground record.
            OpenLogReporter.report("0", isFirstOpen);
            ActiveTimeLog.start();
            ForegroundLog.report();
        }

        @Override
        public void onBackground(Activity activity, boolean forces) {
            // Both background reports are issued before the active-time timer stops, and
            // background tasks run last, after every report call.
            OpenLogReporter.report("0", "background");
            BackgroundLog.report();
            ActiveTimeLog.stop(forces);
            BackgroundTasks.run();
        }
    };


    public static OaidCallback oaidCallback = new OaidCallback() {
        @Override
        public void onOaidReady() {
            // Once the OAID is available the install log is reported again.
            InstallLog.report(true);
            // The flag defaults to true when it was never written, so the open log is re-sent with
            // type "2" unless false has been stored.
            boolean report = LogPrefs.getInstance().getBoolean("key_open_log_need_again_report_oaid", Boolean.valueOf(true));
            if (report) {
                // 需要重新上报
                OpenLogReporter.report("2", false);
            }

        }
    };

    public static ShareInstallHandler shareInstallCallback = new ShareInstallHandler() {
        @Override
        public void onShareInstall(String fid, String taskId, ShareInstallHandler.Callback callback) {
            InstallLog.reportShareInstall(fid, taskId, callback);
        }
    };


    public static ForegroundCallback foregroundCallback = new ForegroundCallback() {
        @Override
        public void onForeground() {
            // This foreground signal also triggers the install report, separately from the
            // Activity-based listener above.
            InstallLog.report(true);
        }
    };

    public static ScreenListener screenCallback = new ScreenListener() {
        @Override
        public void onScreenOn() {
            // 屏幕 ON
            OpenLogReporter.report("0", "screenOn");
        }

        @Override
        public void onScreenOff() {
            // 屏幕 OFF
            OpenLogReporter.report("0", "screenOff");
        }
    };

    public static SessionCallback sessionCallback = new SessionCallback() {
        @Override
        public void onSessionEvent() {
            SessionLog.report();
        }
    };


}
