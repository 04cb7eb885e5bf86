/*
 * Sends statistics and listening reports to several endpoints and fetches one server flag that it
 * broadcasts as an app event. Every method is static and builds its parameter map from its
 * arguments; the play report also reads page source and source id from the AudioPlayer singleton.
 * Report replies are parsed but no result reaches the caller, and network failures are ignored, so
 * callers get no feedback. Two reports change AudioPlayer state before sending: reportListenTime
 * resets its listened time and reportTrackRecords sets its tag to the album id.
 */
package com.pelraria.busniess.listening.request;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.lib.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 播放统计与上报控制器
 *
 */
public class PlayStatsReporter {
    /**
     * Reads pageSource and sourceId from AudioPlayer at call time, so the report reflects whatever
     * the player holds at that moment.
     */
    public static void reportMusicPlay(String musicType, String musicId, String categories, String collect, String isLockState, String configId) {
        postMusicPlay(AudioPlayer.getInstance().pageSource, musicType, musicId, categories, AudioPlayer.getInstance().sourceId, collect, isLockState, configId);
    }

    /**
     * Posts one play event under server parameter names that differ from the argument names, e.g.
     * categories goes as singlealbum and sourceId as type. No argument is checked, and null values
     * go into the map unchanged.
     */
    public static void postMusicPlay(String pageSource, String musicType, String musicId, String categories,
                                     String sourceId, String collect, String isLockState, String configId) {
        Map<String, String> params = new HashMap<>();
        params.put("mouldid", pageSource);
        params.put("musictype", musicType);
        params.put("musicid", musicId);
        params.put("singlealbum", categories);
        params.put("type", sourceId);
        params.put("singlestate", collect);
        params.put("screentype", isLockState);
        params.put("pagepos", configId);
        HttpClient.request(ApiUrls.gameMusicLogUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("status");
                        if ("0".equals(code)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Reports how long a track played: duration goes as realtime, audioTotalTime as origtime and
     * currentPosition as endts, with the ints turned into text by concatenation.
     */
    public static void reportPlayDuration(String pageSource, String musicType, String musicId, String categories,
                                          String sourceId, int isLockState, int audioTotalTime, int duration,
                                          int currentPosition, String playSession) {
        // A duration of 0 or less sends nothing.
        if (duration <= 0) {
            return;
        }
        Map params = new HashMap();
        params.put("mouldid", pageSource);
        params.put("musictype", musicType);
        params.put("musicid", musicId);
        params.put("singlealbum", categories);
        params.put("type", sourceId);
        params.put("singlestate", "" + isLockState);
        params.put("origtime", "" + audioTotalTime);
        params.put("realtime", "" + duration);
        params.put("endts", "" + currentPosition);
        params.put("playbatchid", playSession);
        HttpClient.request(ApiUrls.gameMusicDetailUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("status");
                        if ("0".equals(code)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Reports accumulated listening seconds; 0 or less sends nothing and leaves the player's
     * counter unchanged.
     */
    public static void reportListenTime(long seconds, int lockStatus) {
        if (seconds <= 0) {
            return;
        }
        Map params = new HashMap();
        params.put("", AppInfo.getAccessToken());
        params.put("time", "" + seconds);
        params.put("type", "" + lockStatus);
        // The counter is reset before the request and whatever its result, so the same seconds are
        // never reported twice, even when this request fails.
        AudioPlayer.getInstance().resetListenedTime();
        HttpClient.request(ApiUrls.bonusPlayTimeUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Sends a batch of track records for one album; an empty record string sends nothing and
     * leaves the player's tag unchanged.
     */
    public static void reportTrackRecords(String track_records, String album_id, String mould_id, int duration, int free) {
        if (StringUtils.isEmpty(track_records)) {
            return;
        }
        // The player is tagged with the album id before the request, whatever its outcome.
        AudioPlayer.getInstance().setTag(album_id);
        Map params = new HashMap();
        params.put("", AppInfo.getAccessToken());
        params.put("track_records", track_records);
        params.put("album_id", album_id);
        params.put("mould_id", mould_id);
        params.put("duration", "" + duration);
        params.put("free", "" + free);
        HttpClient.request(ApiUrls.trackBatchRecordsUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Sends browse records in one request; empty input sends nothing.
     */
    public static void reportBrowseRecords(String browseStr) {
        if (StringUtils.isEmpty(browseStr)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        params.put("browse_records", browseStr);
        HttpClient.request(ApiUrls.albumBrowseRecordsUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Asks the server for a boolean state and broadcasts it: a true data.state posts event 65,
     * anything else posts 66. An empty reply posts no event, while a network failure posts 66.
     */
    public static void syncLockState() {
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        HttpClient.request(ApiUrls.showBonusUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                boolean isLock = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                            if (null != jsonObject1) {
                                isLock = jsonObject1.optBoolean("state", false);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Also reached after a parse exception, which leaves isLock false and so posts
                    // 66.
                    if (isLock) {
                        AppObservable.getInstance().notifyEvent(65);
                    } else {
                        AppObservable.getInstance().notifyEvent(66);
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                AppObservable.getInstance().notifyEvent(66);
            }
        });
    }
}
