/*
 * Fetches track metadata and play URLs over HTTP and hands parsed AudioBean results to an
 * AudioListener. fetchAudioList requests a batch of tracks and reports a list. fetchPlayUrl
 * requests one track's stream address and expiry. Both responses are read the same way: code "0"
 * marks success, the message field becomes the error text, and the listener hears success only
 * when at least one bean was built.
 */
package com.pelraria.busniess.listening.repository;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.listening.ListeningContract.AudioListener;
import com.pelraria.busniess.listening.bean.AudioBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioRepository {

    /**
     * The listener may be null. Every callback checks it first, so a null listener just drops
     * results.
     */
    private AudioListener listener;

    public AudioRepository(AudioListener listener) {
        this.listener = listener;
    }

    public void fetchAudioList(String ids, String orderNum, String albumId, int source) {
        Map<String, String> req = new HashMap<>();
        req.put("ids", ids);
        // A null order number or album id is sent as an empty string. ids is sent as given, and
        // source is sent as its decimal text, so 2 becomes "2".
        req.put("order_num", orderNum == null ? "" : orderNum);
        req.put("album_id", albumId == null ? "" : albumId);
        req.put("source", "" + source);
        req.put("api_ver", "1");
        req.put("lt", AppInfo.getLt());
        HttpClient.request(ApiUrls.tracksBatchUrl, req, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                String errorMsg = "";
                List<AudioBean> beans = new ArrayList<>();
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        // Beans are built only when code is "0" and data is an array. Any other
                        // code leaves the list empty.
                        if ("0".equals(jsonObject.optString("code"))) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            if (array != null) {
                                for (int i = 0; i < array.length(); i++) {
                                    AudioBean bean = new AudioBean();
                                    // getJSONObject throws for an element that is not an object.
                                    // The catch below keeps the beans already added, so a response
                                    // that fails at index 2 still delivers items 0 and 1.
                                    JSONObject obj = array.getJSONObject(i);
                                    String id = obj.optString("id", "");
                                    String title = obj.optString("track_title", "");
                                    String coverUrl = obj.optString("cover_url_middle", "");
                                    String bigCoverUrl = obj.optString("cover_url_large", "");
                                    // Missing lock and lock_bonus values default to 0, and missing
                                    // strings default to empty.
                                    int unlockType = obj.optInt("lock", 0);
                                    int unlockGold = obj.optInt("lock_bonus", 0);
                                    bean.setTrackId(id);
                                    bean.setTitle(title);
                                    bean.setCoverUrl(coverUrl);
                                    bean.setBigCoverUrl(bigCoverUrl);
                                    bean.setUnlockType(unlockType);
                                    bean.setUnlockGold(unlockGold);
                                    bean.setOrder_num(obj.optString("order_num"));
                                    bean.setTotalCount(obj.optString("total_count"));
                                    // Album id and title stay unset when subordinated_album is
                                    // absent.
                                    final JSONObject album = obj.optJSONObject("subordinated_album");
                                    if (album != null) {
                                        bean.setAlbumId(album.optString("id", ""));
                                        bean.setAlbumTitle(album.optString("album_title"));
                                    }
                                    beans.add(bean);
                                }
                            }
                        }
                        // The message is read whatever the code was, but it reaches the listener
                        // only when no beans were built.
                        errorMsg = jsonObject.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty list counts as failure. errorMsg stays empty if the response was empty
                // or failed to parse as JSON.
                if (beans.size() > 0) {
                    if (listener != null) {
                        listener.onAudioListLoaded(beans);
                    }
                } else if (listener != null) {
                    listener.onAudioListFailed(errorMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onAudioListFailed(msg);
                }
            }
        });
    }

    public void fetchPlayUrl(String ids) {
        Map<String, String> params = new HashMap<>();
        params.put("track_id", ids);
        params.put("lt", AppInfo.getLt());
        HttpClient.request(ApiUrls.playUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                String errorMsg = "";
                AudioBean bean = null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        JSONObject jsonObject = new JSONObject(response);
                        if ("0".equals(jsonObject.optString("code"))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A bean is created whenever data is an object, even if
                            // play_url_64_mp3 is missing and the url is empty. end_time defaults
                            // to 0.
                            if (data != null) {
                                bean = new AudioBean();
                                String url = data.optString("play_url_64_mp3", "");
                                String trackId = data.optString("track_id", "");
                                long expireTime = data.optLong("end_time", 0);
                                bean.setUrl(url);
                                bean.setTrackId(trackId);
                                bean.setEnd_time(expireTime);
                            }
                        }
                        errorMsg = jsonObject.optString("message");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Success depends only on whether a bean was built, not on whether its url is
                // present.
                if (bean != null) {
                    if (listener != null) {
                        listener.onPlayUrlLoaded(bean);
                    }
                } else if (listener != null) {
                    listener.onPlayUrlFailed(errorMsg);
                }
            }

            @Override
            public void onFailure(String msg) {
                if (listener != null) {
                    listener.onPlayUrlFailed(msg);
                }
            }
        });
    }

}
