package com.xm.xmlog.report;

import com.pelraria.business.http.HttpCallback;
import com.xm.xmcommon.business.device.DeviceInfo;
import com.xm.xmcommon.business.shareIntall.ShareInstallHandler;
import com.xm.xmlog.storage.LogPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The install log, and the report of an install that came through a shared link.
 */
public class InstallLog {

    /**
     * Reports the install. With onlyOnce it goes out only while this install has not been reported
     * with the current OAID, so it goes once without an OAID and once more when the OAID is known.
     */
    public static void report(boolean onlyOnce) {
        final String oaid = DeviceInfo.getInstance().getOaid();
        if (onlyOnce && oaid.equals(LogPrefs.getInstance().getString("key_install_log_oaid", null))) {
            return;
        }
        LogSender.send("install", new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LogPrefs.getInstance().putString("key_install_log_oaid", oaid);
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /** The server answers whether the install was credited to the sharer (data.credited). */
    public static void reportShareInstall(String fid, String taskId, final ShareInstallHandler.Callback callback) {
        Map<String, String> fields = new HashMap<>();
        fields.put("fid", fid);
        fields.put("taskid", taskId);
        LogSender.send("shareinstall", fields, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                boolean credited = false;
                try {
                    credited = new JSONObject(result).getJSONObject("data").optBoolean("credited");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.onResult(credited);
            }

            @Override
            public void onFailure(String error) {
                callback.onResult(false);
            }
        });
    }
}
