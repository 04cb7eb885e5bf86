/*
 * Polls the server's polling configuration through a lazily created singleton. It builds a signed
 * request from account and app parameters and passes each non-empty response to
 * PollingConfigParser. The parsed polling_interval goes back into setInterval, so the server
 * controls its own polling period, which is stored under queue_request_interval.
 */
package com.pelraria.busniess.polling;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.ReportApi;
import com.pelraria.business.http.RetrofitFactory;
import com.pelraria.business.sign.RequestSigner;
import com.pelraria.busniess.polling.bean.PollingConfigInfo;
import com.pelraria.busniess.polling.parser.PollingConfigParser;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

public class ConfigPoller extends BasePoller {
    private static volatile ConfigPoller instance;
    public static String lastResponse = "";

    private ConfigPoller() {
    }

    public static ConfigPoller getInstance() {
        // Double-checked locking; the volatile field makes other threads see a fully built
        // instance.
        if (instance == null) {
            synchronized (ConfigPoller.class) {
                if (instance == null) {
                    instance = new ConfigPoller();
                }
            }
        }
        return instance;
    }

    @Override
    protected Observable<Response<String>> createRequest() {
        ReportApi api = RetrofitFactory.create(ReportApi.class);

        // Logged-out users send the literal string "null" as account id, with haslogin "0".
        String user_id = "null";
        String is_login = "0";

        if (AppInfo.isLoggedIn()) {
            user_id = AppInfo.getAccountId();
            is_login = "1";
        }

        Map<String, String> params = new HashMap<>();
        params.put("ttaccid", user_id);
        params.put("version", AppInfo.getVersion());
        params.put("position", AppInfo.getPosition());
        params.put("haslogin", is_login);

        Map<String, String> extraParams = AppInfo.getCommonParams();
        // Common parameters are added last, so they replace any of the four keys above that share
        // a name.
        params.putAll(extraParams);

        Map<String, String> map = RequestSigner.sign(params);

        return api.request(ApiUrls.pollingConfigUrl, map);
    }

    @Override
    protected void onResult(String jsonResult) {
        // 解析配置
        applyConfig(parseConfig(jsonResult));
        if (!TextUtils.isEmpty(jsonResult)) {
            // Public static copy of the last non-empty raw response.
            ConfigPoller.lastResponse = jsonResult;
        }
    }

    private PollingConfigInfo parseConfig(String jsonResult) {
        PollingConfigParser parser = new PollingConfigParser();
        return parser.parse(jsonResult);
    }

    private void applyConfig(PollingConfigInfo config) {
        if (config == null) {
            return;
        }
        // setInterval ignores values below 300 or equal to the current interval, so only a new
        // period of at least 300 s reschedules.
        setInterval(config.getPolling_interval());
    }

    @Override
    protected String getIntervalKey() {
        return "queue_request_interval";
    }

    @Override
    protected String getTag() {
        return "polling";
    }
}
