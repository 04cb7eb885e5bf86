package com.pelraria.busniess.sleep.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.busniess.sleep.bean.SleepHomeBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sleep home's requests: the home data with its star bubbles, the sleep music, unlocking a
 * piece of music and collecting a bubble. Callbacks run on the main thread.
 */
public class SleepBubbleApi {

    public interface HomeCallback {
        void onSuccess(SleepHomeBean bean);

        void onError(String message);
    }

    public interface MusicListCallback {
        void onSuccess(List<MusicDetailBean> list);

        void onError();
    }

    public interface UnlockCallback {
        void onSuccess();

        void onFailure();
    }

    public interface BubbleCallback {
        /** isAd: the bubble may be collected once more with a reward video. */
        void onSuccess(SleepHomeBean.SleepBubbleBean bean, boolean isAd);

        void onFailure(String message);
    }

    private static final Gson GSON = new Gson();

    public static void loadHome(final HomeCallback callback) {
        HttpClient.request(ApiUrls.sleepIndexUrl, new HashMap<String, String>(), new Reply() {
            @Override
            void onData(JSONObject json) {
                callback.onSuccess(GSON.fromJson(json.optJSONObject("data").toString(), SleepHomeBean.class));
            }

            @Override
            void onError(String message) {
                callback.onError(message);
            }
        });
    }

    public static void loadMusicList(final MusicListCallback callback) {
        HttpClient.request(ApiUrls.musicModeUrl, new HashMap<String, String>(), new Reply() {
            @Override
            void onData(JSONObject json) {
                List<MusicDetailBean> list = GSON.fromJson(json.optJSONArray("data").toString(),
                        new TypeToken<List<MusicDetailBean>>() {
                        }.getType());
                callback.onSuccess(list);
            }

            @Override
            void onError(String message) {
                callback.onError();
            }
        });
    }

    public static void unlockMusic(String musicId, final UnlockCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("musicId", musicId);
        HttpClient.post(ApiUrls.musicFeeUrl, params, new Reply() {
            @Override
            void onData(JSONObject json) {
                callback.onSuccess();
            }

            @Override
            void onError(String message) {
                callback.onFailure();
            }
        });
    }

    /**
     * Collects a star bubble.
     *
     * @param tag    kept for the callers (they pass a blank value); not sent
     * @param direct true for a bubble collected without a video, false after a reward video
     */
    public static void receiveBubble(SleepHomeBean.SleepBubbleBean bean, String tag, boolean direct,
                                     final BubbleCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("position_type", String.valueOf(bean.getPosition_type()));
        params.put("watched", direct ? "0" : "1");
        HttpClient.post(ApiUrls.sleepAwardUrl, params, new Reply() {
            @Override
            void onData(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                callback.onSuccess(GSON.fromJson(data.optJSONObject("star_info").toString(),
                        SleepHomeBean.SleepBubbleBean.class), data.optInt("is_ad") == 1);
            }

            @Override
            void onError(String message) {
                callback.onFailure(message);
            }
        });
    }

    /** Splits an answer into its data (code 0) or its message (anything else, or no answer). */
    abstract static class Reply implements HttpCallback {

        abstract void onData(JSONObject json);

        abstract void onError(String message);

        @Override
        public void onSuccess(String result) {
            JSONObject json;
            try {
                json = new JSONObject(result);
            } catch (Exception e) {
                onError(null);
                return;
            }
            if (json.optInt("code", -1) == 0) {
                onData(json);
            } else {
                onError(json.optString("message"));
            }
        }

        @Override
        public void onFailure(String message) {
            onError(null);
        }
    }
}
