package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * /music/albums/browse: one page ("page", "count", default 20) of an album in order, or newest
 * first with sort=desc, as the caller (token "lt") sees it: {code:0, data:{album_id, album_title,
 * album_intro, cover_url_large, play_count, total_count, total_page, current_page, bonus,
 * tracks:[{"" (the track id), track_title, covers, play_count, order_num, lock, lock_bonus,
 * duration (s)}]}}; a page past the end has no tracks. Code 1 for an unknown album.
 */
final class AlbumBrowseHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        MusicCatalog music = store.music;
        MusicCatalog.Album album = music.album(request.param("album_id"));
        if (album == null) {
            return refusal(1, "专辑不存在");
        }
        String token = request.param("lt");
        int count = number(request.param("count"), MusicCatalog.PAGE_SIZE);
        int page = Math.max(1, number(request.param("page"), 1));
        List<MusicCatalog.Track> ordered = new ArrayList<>(album.tracks);
        if ("desc".equals(request.param("sort"))) {
            Collections.reverse(ordered);
        }
        JSONArray tracks = new JSONArray();
        for (int i = (page - 1) * count; i < Math.min(page * count, ordered.size()); i++) {
            MusicCatalog.Track track = ordered.get(i);
            int lock = music.lockOf(token, track);
            tracks.put(new JSONObject()
                    .put("", track.id)
                    .put("track_title", track.title)
                    .put("cover_url_middle", MusicCatalog.coverUrl(album))
                    .put("cover_url_large", MusicCatalog.coverUrl(album))
                    .put("play_count", String.valueOf(track.playCount))
                    .put("order_num", String.valueOf(track.order))
                    .put("lock", lock)
                    .put("lock_bonus", music.unlockGold(lock))
                    .put("duration", track.durationSecs));
        }
        int totalPages = (album.tracks.size() + count - 1) / count;
        return ok(new JSONObject()
                .put("album_id", album.id)
                .put("album_title", album.title)
                .put("album_intro", album.intro)
                .put("cover_url_large", MusicCatalog.coverUrl(album))
                .put("play_count", String.valueOf(album.playCount()))
                .put("total_count", String.valueOf(album.tracks.size()))
                .put("total_page", String.valueOf(totalPages))
                .put("current_page", String.valueOf(page))
                .put("bonus", String.valueOf(album.bonus))
                .put("tracks", tracks));
    }

    private static int number(String text, int fallback) {
        try {
            return text == null ? fallback : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
