package com.pelraria.busniess.sleep.api;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Going to sleep and waking up, doubling the wake-up reward, and the sleep report. Callbacks run
 * on the main thread.
 */
public class SleepApi {

    public interface SleepCallback {
        /**
         * @param isCreate a sleep was started (false: a sleep was ended)
         * @param coin     the coins a wake-up paid
         * @param message  a notice to show instead of the reward, or empty
         */
        void onSleepResult(boolean isCreate, int coin, String message);

        void onError(String message);
    }

    public interface ClaimCallback {
        void onSuccess(int coin);

        void onError(String message);
    }

    public interface ReportCallback {
        /** data: count, total_minutes, average_minutes, total_coin, list[{start, end, minutes, coin}]. */
        void onSuccess(JSONObject data);

        void onError(String message);
    }

    /** Goes to sleep (sleep true) or wakes up (false). */
    public static void requestSleepStatus(boolean sleep, final SleepCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("sleep_status", sleep ? "2" : "1");
        HttpClient.post(ApiUrls.sleepUrl, params, new SleepBubbleApi.Reply() {
            @Override
            void onData(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                callback.onSleepResult(data.optInt("is_create") == 1, data.optInt("coin"), data.optString("toast"));
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    /** Doubles the last wake-up reward, after a reward video. */
    public static void claimBubble(final ClaimCallback callback) {
        HttpClient.post(ApiUrls.sleepDoubleAwardUrl, new HashMap<String, String>(), new SleepBubbleApi.Reply() {
            @Override
            void onData(JSONObject json) {
                callback.onSuccess(json.optJSONObject("data").optInt("coin"));
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    public static void loadReport(final ReportCallback callback) {
        HttpClient.request(ApiUrls.sleepReportUrl, new HashMap<String, String>(), new SleepBubbleApi.Reply() {
            @Override
            void onData(JSONObject json) {
                callback.onSuccess(json.optJSONObject("data"));
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }
}
