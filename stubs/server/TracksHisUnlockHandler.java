package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /music/tracks/his_unlock: a page ("page", "size") of the tracks the caller (token "lt") has
 * unlocked, the latest first: {code:0, data:[{"" (the track id), track_title, covers, play_count,
 * order_num, total_count, subordinated_album{"" (the album id), album_title}}]}.
 */
final class TracksHisUnlockHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        JSONArray all = new JSONArray();
        for (MusicCatalog.Unlock unlock : store.music.listedUnlocks(request.param("lt"))) {
            MusicCatalog.Track track = unlock.track;
            all.put(new JSONObject()
                    .put("", track.id)
                    .put("track_title", track.title)
                    .put("cover_url_middle", MusicCatalog.coverUrl(track.album))
                    .put("cover_url_large", MusicCatalog.coverUrl(track.album))
                    .put("play_count", String.valueOf(track.playCount))
                    .put("order_num", String.valueOf(track.order))
                    .put("total_count", String.valueOf(track.album.tracks.size()))
                    .put("subordinated_album", new JSONObject()
                            .put("", track.album.id)
                            .put("album_title", track.album.title)));
        }
        return ok(page(all, request));
    }

    /** Items of page "page" (from 1) of "size" (default 20). */
    static JSONArray page(JSONArray all, Request request) throws Exception {
        int size = request.param("size") == null ? 20 : Integer.parseInt(request.param("size"));
        int page = request.param("page") == null ? 1 : Integer.parseInt(request.param("page"));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i >= 0 && i < Math.min(page * size, all.length()); i++) {
            items.put(all.get(i));
        }
        return items;
    }
}
