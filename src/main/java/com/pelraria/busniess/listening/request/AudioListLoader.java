/*
 * Loads paged lists of albums and of single tracks from two endpoints, 20 items per page, and
 * sends a per-entry request through toggleSubscription. Both list loaders read and advance one
 * shared page counter: type 1 always asks for page 1 and sets the counter to 2 on success, while
 * type 2 asks for the counter's page and increments it after each successful reply. Album and
 * track paging on one instance therefore advance the same counter. Results go to the listener set
 * for each list, and nothing is delivered while that listener is null.
 */
package com.pelraria.busniess.listening.request;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.listening.bean.AudioBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑和轨道列表控制器
 *
 */
public class AudioListLoader {
    /**
     * Receives loadAlbumList results; read when the reply arrives.
     */
    private PageListCallback pageListener;
    private TrackListCallback trackListener;
    /**
     * Page requested by type 2 loads. It starts at 1, becomes 2 after a type 1 success and grows
     * by one after each type 2 success; failures leave it alone, so a retry asks for the same
     * page.
     */
    private int page = 1;

    public void setPageListener(PageListCallback pageListener) {
        this.pageListener = pageListener;
    }

    public void setTrackListener(TrackListCallback trackListener) {
        this.trackListener = trackListener;
    }

    /**
     * Requests one page of albums. Type 1 reloads from page 1 and type 2 asks for the next page;
     * any other type sends the counter's page but always ends in onError.
     */
    public void loadAlbumList(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        if (type == 1) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(page));
        }
        params.put("size", "20");
        HttpClient.request(ApiUrls.albumsHisUnlockUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            // The list is built even when data is missing or empty, so a code 0
                            // reply with no data still reaches the listener as an empty page.
                            List<AudioBean> list = new ArrayList<>();
                            if (null != jsonArray && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    AudioBean audioBean = new AudioBean();
                                    audioBean.setAlbumId(jsonObject1.optString(""));
                                    audioBean.setAlbumTitle(jsonObject1.optString("album_title"));
                                    audioBean.setTotalCount(jsonObject1.optString("total_count"));
                                    audioBean.setCoverUrl(jsonObject1.optString("cover_url_middle"));
                                    audioBean.setBigCoverUrl(jsonObject1.optString("cover_url_large"));
                                    audioBean.setOrder_num(jsonObject1.optString("order_num"));
                                    list.add(audioBean);
                                }
                            }
                            if (null != pageListener) {
                                if (type == 1) {
                                    // A first page is delivered even when empty; only type 2
                                    // signals an empty page through onEmpty.
                                    pageListener.onFirstPage(list);
                                    page = 2;
                                    success = true;
                                } else if (type == 2) {
                                    if (list.size() == 0) {
                                        pageListener.onEmpty();
                                    } else {
                                        pageListener.onNextPage(list);
                                    }
                                    // The counter advances even after an empty page, so with page
                                    // 3 empty the next type 2 call asks for page 4.
                                    page++;
                                    success = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reports a non-zero code, a parse exception or an unknown type; the page counter
                // is untouched on this path.
                if (!success && null != pageListener) {
                    pageListener.onError(type);
                }
            }

            @Override
            public void onFailure(String error) {
                if (null != pageListener) {
                    pageListener.onError(type);
                }
            }
        });
    }

    /**
     * Same paging scheme as loadAlbumList, for single tracks from another endpoint, delivered to
     * trackListener and sharing the same page counter.
     */
    public void loadTrackList(int type) {
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        if (type == 1) {
            params.put("page", "1");
        } else {
            params.put("page", String.valueOf(page));
        }
        params.put("size", "20");
        HttpClient.request(ApiUrls.tracksHisUnlockUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONArray jsonArray = jsonObject.optJSONArray("data");
                            List<AudioBean> list = new ArrayList<>();
                            if (null != jsonArray && jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                    AudioBean audioBean = new AudioBean();
                                    audioBean.setTrackId(jsonObject1.optString(""));
                                    audioBean.setTitle(jsonObject1.optString("track_title"));
                                    audioBean.setCoverUrl(jsonObject1.optString("cover_url_middle"));
                                    audioBean.setBigCoverUrl(jsonObject1.optString("cover_url_large"));
                                    audioBean.setPlay_count(jsonObject1.optString("play_count"));
                                    audioBean.setOrder_num(jsonObject1.optString("order_num"));
                                    audioBean.setTotalCount(jsonObject1.optString("total_count"));
                                    // The owning album, when present, supplies the bean's album id
                                    // and title; otherwise those fields stay unset.
                                    JSONObject jsonObject2 = jsonObject1.optJSONObject("subordinated_album");
                                    if (null != jsonObject2) {
                                        audioBean.setAlbumId(jsonObject2.optString(""));
                                        audioBean.setAlbumTitle(jsonObject2.optString("album_title"));
                                    }
                                    list.add(audioBean);
                                }
                            }
                            if (null != trackListener) {
                                if (type == 1) {
                                    trackListener.onFirstPage(list);
                                    page = 2;
                                    success = true;
                                } else if (type == 2) {
                                    if (list.size() == 0) {
                                        trackListener.onEmpty();
                                    } else {
                                        trackListener.onNextPage(list);
                                    }
                                    page++;
                                    success = true;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success && null != trackListener) {
                    trackListener.onError(type);
                }
            }

            @Override
            public void onFailure(String error) {
                if (null != trackListener) {
                    trackListener.onError(type);
                }
            }
        });
    }

    /**
     * Sends one request, to one of two endpoints chosen by isAlbum, carrying waveId. It keeps no
     * state, so calling it twice sends the same request twice. Only a code 0 reply calls
     * onSuccess; every other outcome, network failure included, calls onFailure.
     */
    public void toggleSubscription(boolean isAlbum, String waveId, SubscribeCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        params.put("", waveId);
        String url = isAlbum ? ApiUrls.albumsDelUnlockUrl : ApiUrls.tracksDelUnlockUrl;
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            success = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (null != callback) {
                    if (success) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                if (null != callback) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Results of loadAlbumList; onError receives the type that was requested.
     */
    public interface PageListCallback {
        void onFirstPage(List<AudioBean> list);

        void onNextPage(List<AudioBean> list);

        void onError(int type);

        void onEmpty();
    }

    /**
     * Results of loadTrackList, with the same meaning as PageListCallback.
     */
    public interface TrackListCallback {
        void onFirstPage(List<AudioBean> list);

        void onNextPage(List<AudioBean> list);

        void onError(int type);

        void onEmpty();
    }

    public interface SubscribeCallback {
        void onSuccess();

        void onFailure();
    }
}
