package com.xm.xmlog.report;

import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.xm.xmcommon.a_2;
import com.xm.xmcommon.business.device.DeviceInfo;
import com.xm.xmcommon.core.XMCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Posts one log record ("logtype" plus its fields, the app's identity, the account and the device)
 * to the log server. Records that fail to go out are kept for {@link BackgroundTasks}.
 */
public class LogSender {

    private static final List<Map<String, String>> failed = new CopyOnWriteArrayList<>();

    /** The answer's text goes to callback (may be null) on success. */
    public static void send(String logType, Map<String, String> fields, HttpCallback callback) {
        Map<String, String> params = new HashMap<>(DeviceInfo.getInstance().getParams());
        a_2 config = XMCommon.getConfig();
        params.put("appname", config.getAppName());
        params.put("apptypeid", config.getAppParams().getAppTypeId());
        params.put("pkg", config.getAppParams().getPackageName());
        params.put("userid", String.valueOf(config.getAccountProvider().a()));
        params.put("islogin", config.getAccountProvider().d() ? "1" : "0");
        params.put("logtime", String.valueOf(System.currentTimeMillis()));
        params.putAll(fields);
        params.put("logtype", logType);
        post(params, callback);
    }

    /** Posts the kept records again. */
    static void resendFailed() {
        for (Map<String, String> params : failed) {
            failed.remove(params);
            post(params, null);
        }
    }

    private static void post(final Map<String, String> params, final HttpCallback callback) {
        HttpClient.post(ChannelInit.statisticsHost + "/xmlog/report", params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(String error) {
                failed.add(params);
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
