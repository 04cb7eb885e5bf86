/*
 * Holds one process-wide set of hooks that register replaces all together and that other code
 * reads back through the getters, such as b_2's screen receiver and its OAID step. onInstallParams
 * passes a link install that names a sharer to the share-install handler. It keeps the handler's
 * result in the "xm_common" preferences, the same file DeviceInfo uses for its "oaid" key, so that
 * once a hand-over is credited, later install parameters are ignored.
 */
package com.xm.xmcommon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.xm.xmcommon.business.moke.ScreenListener;
import com.xm.xmcommon.business.shareIntall.ShareInstallHandler;
import com.xm.xmcommon.callback.ForegroundCallback;
import com.xm.xmcommon.callback.OaidCallback;
import com.xm.xmcommon.callback.SessionCallback;
import com.xm.xmcommon.lifecycle.AppLifecycle;

import org.json.JSONObject;

/**
 * The SDK's hooks: the listeners other modules (the log SDK) register, and the install
 * parameters the host passes on.
 */
public class XmCommonAgent {
    /**
     * Created eagerly, so getInstance never returns null. Every hook stays null until register
     * runs.
     */
    private static final XmCommonAgent INSTANCE = new XmCommonAgent();

    AppLifecycle.Listener lifecycleListener;
    OaidCallback oaidCallback;
    ShareInstallHandler shareInstallHandler;
    ForegroundCallback foregroundCallback;
    ScreenListener screenListener;
    SessionCallback sessionCallback;

    public static XmCommonAgent getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces all six hooks at once. A null argument clears that hook, and callers such as b_2's
     * screen receiver then skip it.
     */
    public void register(AppLifecycle.Listener listener, OaidCallback oaid, ShareInstallHandler shareInstall,
                         ForegroundCallback foreground, ScreenListener screen, SessionCallback session) {
        lifecycleListener = listener;
        oaidCallback = oaid;
        shareInstallHandler = shareInstall;
        foregroundCallback = foreground;
        screenListener = screen;
        sessionCallback = session;
    }

    public AppLifecycle.Listener getLifecycleListener() {
        return lifecycleListener;
    }

    public ForegroundCallback getForegroundCallback() {
        return foregroundCallback;
    }

    public SessionCallback getSessionCallback() {
        return sessionCallback;
    }

    public ScreenListener getScreenListener() {
        return screenListener;
    }

    public OaidCallback getOaidCallback() {
        return oaidCallback;
    }

    /**
     * The install parameters of a link install (ShareInstall's JSON): with a sharer ("fid") the
     * install is handed to the share-install handler, until one hand-over has been credited.
     */
    public void onInstallParams(Context context, String data) {
        // Install parameters that arrive before register has supplied a handler are dropped and
        // are not kept for later.
        if (TextUtils.isEmpty(data) || shareInstallHandler == null) {
            return;
        }
        final SharedPreferences prefs = context.getSharedPreferences("xm_common", Context.MODE_PRIVATE);
        // Once a hand-over has been credited, any later install data is ignored, even with a
        // different sharer.
        if (prefs.getBoolean("share_install_credited", false)) {
            return;
        }
        try {
            JSONObject params = new JSONObject(data);
            String fid = params.optString("fid");
            if (!TextUtils.isEmpty(fid)) {
                shareInstallHandler.onShareInstall(fid, params.optString("taskId"), new ShareInstallHandler.Callback() {
                    @Override
                    public void onResult(boolean credited) {
                        // Stores whatever the handler reports. A false result leaves the flag
                        // unset, so the next install parameters with a sharer are handed over
                        // again.
                        prefs.edit().putBoolean("share_install_credited", credited).apply();
                    }
                });
            }
        } catch (Exception e) {
            // Malformed JSON is only printed, and the credited flag stays as it was.
            e.printStackTrace();
        }
    }
}
