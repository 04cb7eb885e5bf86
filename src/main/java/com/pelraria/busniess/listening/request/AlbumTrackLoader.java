/*
 * Fetches album pages, batch play URLs and single-track unlocks over HTTP, parses each JSON reply
 * and reports the outcome through one of three callback interfaces. loadAlbum turns the reply's
 * data object into an AlbumBean whose track beans each carry the album-level fields, and the
 * caller's type decides whether the whole album or only its track list is delivered. fillTrackUrls
 * works on beans that already hold track ids, such as those loadAlbum sets, and writes play URL,
 * end time and duration back onto the same beans. unlockTrack posts one track and returns the next
 * lock type from the reply. The AlbumCallback stored by setCallback is shared state read inside
 * every loadAlbum reply, while the other two calls take their callback per call.
 */
package com.pelraria.busniess.listening.request;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.listening.bean.AlbumBean;
import com.pelraria.busniess.listening.bean.AudioBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专辑与轨道加载控制器
 *
 */
public class AlbumTrackLoader {
    /**
     * Receiver for loadAlbum results only, read when each reply arrives: replacing it before a
     * reply returns sends that reply to the new receiver, and null drops results without notice.
     */
    private AlbumCallback callback;

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses the browse endpoint, as fromPlayHis is passed as false.
     */
    public void loadAlbum(int type, String albumId, int page, boolean isAsc) {
        loadAlbum(type, albumId, page, isAsc, false);
    }

    /**
     * Requests one page of an album's tracks. Type 1 gets onAlbumLoaded with the whole AlbumBean,
     * types 2 to 5 get onTracksLoaded or onTracksEmpty with just the list, and any other type ends
     * in onAlbumError. isAsc false sends sort=desc, and fromPlayHis switches to the info endpoint.
     */
    public void loadAlbum(int type, String albumId, int page, boolean isAsc, boolean fromPlayHis) {
        // A null or empty id fails at once, with no request, through the same onAlbumError path as
        // a network failure.
        if (TextUtils.isEmpty(albumId)) {
            if (null != callback) {
                callback.onAlbumError(type);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("", AppInfo.getAccessToken());
        params.put("album_id", albumId);
        params.put("page", String.valueOf(page));
        // Page size is fixed at 20 tracks.
        params.put("count", "20");
        params.put("sort", isAsc ? "" : "desc");
        String url = ApiUrls.albumsBrowseUrl;
        if (fromPlayHis) {
            url = ApiUrls.runAlbumsInfoUrl;
        } else {
            // Only the browse request carries this extra parameter.
            params.put("", "1");
        }
        HttpClient.request(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                // success turns true only once a callback has been invoked, so a non-zero code, a
                // missing data object, a parse exception or an unhandled type all reach
                // onAlbumError below.
                boolean success = false;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if ("0".equals(code)) {
                            JSONObject object = jsonObject.optJSONObject("data");
                            if (null != object) {
                                AlbumBean albumBean = new AlbumBean();
                                // These album-level values are copied into every track bean below,
                                // so each track carries its album, page and total information by
                                // itself.
                                String albumId = object.optString("album_id");
                                String totalCount = object.optString("total_count");
                                String albumTitle = object.optString("album_title");
                                String bonus = object.optString("bonus");
                                String totalPage = object.optString("total_page");
                                String currentPage = object.optString("current_page");
                                albumBean.setAlbum_id(albumId);
                                albumBean.setAlbum_title(albumTitle);
                                albumBean.setTotal_count(totalCount);
                                albumBean.setAlbum_intro(object.optString("album_intro"));
                                albumBean.setCover_url_large(object.optString("cover_url_large"));
                                albumBean.setPlay_count(object.optString("play_count"));
                                JSONArray tracks = object.optJSONArray("tracks");
                                // Without tracks the bean's track list is left unset, and types 2
                                // to 5 then report onTracksEmpty when getTracks is null or empty.
                                if (null != tracks && tracks.length() > 0) {
                                    List<AudioBean> list = new ArrayList<>();
                                    for (int i = 0; i < tracks.length(); i++) {
                                        // optJSONObject gives null for a non-object entry, and the
                                        // calls below would then throw, which the catch turns into
                                        // onAlbumError for the whole page.
                                        JSONObject jsonTrack = tracks.optJSONObject(i);
                                        AudioBean audioBean = new AudioBean();
                                        audioBean.setAlbumId(albumId);
                                        audioBean.setAlbumTitle(albumTitle);
                                        audioBean.setTotalCount(totalCount);
                                        audioBean.setBonus(bonus);
                                        audioBean.setTotalPage(totalPage);
                                        audioBean.setCurrentPage(currentPage);
                                        audioBean.setTrackId(jsonTrack.optString(""));
                                        audioBean.setTitle(jsonTrack.optString("track_title"));
                                        audioBean.setCoverUrl(jsonTrack.optString("cover_url_middle"));
                                        audioBean.setBigCoverUrl(jsonTrack.optString("cover_url_large"));
                                        audioBean.setPlay_count(jsonTrack.optString("play_count"));
                                        audioBean.setOrder_num(jsonTrack.optString("order_num"));
                                        audioBean.setUnlockType(jsonTrack.optInt("lock"));
                                        audioBean.setUnlockGold(jsonTrack.optInt("lock_bonus"));
                                        // Scaled by 1000, e.g. 185 becomes 185000; fillTrackUrls
                                        // applies the same scaling to play_duration.
                                        audioBean.setDuration(jsonTrack.optInt("duration") * 1000);
                                        list.add(audioBean);
                                    }
                                    albumBean.setTracks(list);
                                }
                                if (null != callback) {
                                    switch (type) {
                                        case 1:
                                            callback.onAlbumLoaded(albumBean);
                                            success = true;
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                            // An empty page still counts as success: onTracksEmpty
                                            // is called and no error follows.
                                            if (null != albumBean.getTracks() && albumBean.getTracks().size() > 0) {
                                                callback.onTracksLoaded(type, albumBean.getTracks());
                                            } else {
                                                callback.onTracksEmpty(type);
                                            }
                                            success = true;
                                            break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!success && null != callback) {
                    callback.onAlbumError(type);
                }
            }

            @Override
            public void onFailure(String error) {
                if (null != callback) {
                    callback.onAlbumError(type);
                }
            }
        });
    }

    /**
     * Looks up play URLs for the given tracks in one request keyed by their comma-joined ids. A
     * null or empty list returns without any request or callback.
     */
    public void fillTrackUrls(List<AudioBean> list, TracksCallback callback) {
        if (null != list && list.size() > 0) {
            String ids = joinTrackIds(list);
            Map<String, String> params = new HashMap<>();
            params.put("", AppInfo.getAccessToken());
            params.put("track_ids", ids);
            HttpClient.request(ApiUrls.batchPlayUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // The new list holds the caller's bean objects, so the setters below change
                    // the caller's beans too; only the list container is new.
                    List<AudioBean> audios = new ArrayList<>(list);
                    boolean success = false;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.optString("code");
                            if ("0".equals(code)) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // A missing or empty data array counts as failure and gives
                                // onEmpty, even with code 0.
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                        String trackId = jsonObject1.optString("track_id");
                                        // Matches by track id and stops at the first bean with
                                        // that id; reply entries matching no bean are ignored, and
                                        // beans with no entry keep their old url.
                                        for (int j = 0; j < audios.size(); j++) {
                                            AudioBean audioBean = audios.get(j);
                                            if (TextUtils.equals(trackId, audioBean.getTrackId())) {
                                                audioBean.setUrl(jsonObject1.optString("play_url_64_mp3"));
                                                audioBean.setEnd_time(jsonObject1.optLong("end_time"));
                                                // Replaces the duration loadAlbum set, again scaled
                                                // by 1000.
                                                audioBean.setDuration(jsonObject1.optInt("play_duration") * 1000);
                                                break;
                                            }
                                        }
                                    }
                                    success = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Success hands back every bean, filled or not; any failure, network failure
                    // included, ends in onEmpty.
                    if (null != callback) {
                        if (success) {
                            callback.onTracksFilled(audios);
                        } else {
                            callback.onEmpty();
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (null != callback) {
                        callback.onEmpty();
                    }
                }
            });
        }
    }

    /**
     * Requests unlocking one track with its track id, album id and order number. A null bean or
     * empty track id fails at once through onUnlockFailed, with no request.
     */
    public void unlockTrack(AudioBean audioBean, UnlockCallback callback) {
        if (null != audioBean && !TextUtils.isEmpty(audioBean.getTrackId())) {
            String gold = "";
            if (2 == audioBean.getUnlockType()) {
                gold = "";
            } else if (1 == audioBean.getUnlockType()) {
                gold = "";
            } else if (5 == audioBean.getUnlockType()) {
                gold = "";
            }
            String album_id = audioBean.getAlbumId();
            // A missing album id is sent as "0" and a missing order number as the text null, so
            // both parameters are always present.
            if (TextUtils.isEmpty(album_id)) {
                album_id = "0";
            }
            String order_num = audioBean.getOrder_num();
            if (TextUtils.isEmpty(order_num)) {
                order_num = "null";
            }
            Map<String, String> params = new HashMap<>();
            params.put("", AppInfo.getAccessToken());
            params.put("track_id", audioBean.getTrackId());
            params.put("album_id", album_id);
            params.put("order_num", order_num);
            params.put("gold", gold);
            HttpClient.request(ApiUrls.bonusUnlockUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // Success depends on the code alone: a code 0 reply with no data object still
                    // succeeds, with lockType and unlockGold left at 0.
                    boolean success = false;
                    String tips = "";
                    int lockType = 0;
                    int unlockGold = 0;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The message is read before the code check, so a rejected unlock can
                            // pass the server's text to onUnlockFailed.
                            tips = jsonObject.optString("message");
                            String code = jsonObject.optString("code");
                            if ("0".equals(code)) {
                                success = true;
                                JSONObject object = jsonObject.optJSONObject("data");
                                if (null != object) {
                                    // next_lock becomes the type argument of onUnlockSuccess,
                                    // defaulting to 0 when absent.
                                    lockType = object.optInt("next_lock", 0);
                                    unlockGold = object.optInt("", 0);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (null != callback) {
                        if (success) {
                            callback.onUnlockSuccess(lockType, unlockGold);
                        } else {
                            callback.onUnlockFailed(tips);
                        }
                    }
                }

                @Override
                public void onFailure(String error) {
                    if (null != callback) {
                        callback.onUnlockFailed("");
                    }
                }
            });
        } else {
            if (null != callback) {
                callback.onUnlockFailed("");
            }
        }
    }

    /**
     * Skips empty ids, but the comma follows every id except the one at the last index, so an
     * empty last id leaves a trailing comma: ids a, b and an empty one give "a,b,".
     */
    private String joinTrackIds(List<AudioBean> list) {
        StringBuilder builder = new StringBuilder();
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String trackId = list.get(i).getTrackId();
                if (!TextUtils.isEmpty(trackId)) {
                    builder.append(trackId);
                    if (i != list.size() - 1) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Results of loadAlbum; type is the value that was passed to loadAlbum.
     */
    public interface AlbumCallback {
        void onAlbumLoaded(AlbumBean albumBean);

        void onTracksLoaded(int type, List<AudioBean> list);

        void onTracksEmpty(int type);

        void onAlbumError(int type);
    }

    public interface TracksCallback {
        void onTracksFilled(List<AudioBean> list);

        void onEmpty();
    }

    /**
     * Results of unlockTrack; onUnlockFailed receives the server message, or no text after a
     * network failure or invalid input.
     */
    public interface UnlockCallback {
        void onUnlockSuccess(int type, int gold);

        void onUnlockFailed(String tips);
    }
}
