package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /music/tracks/get_batch: the tracks of "ids" (comma-separated) as the caller (token "lt") sees
 * them: {code:0, data:[{id, track_title, covers, lock, lock_bonus, order_num, total_count,
 * subordinated_album{id, album_title}}]}; unknown ids are left out.
 */
final class TracksBatchHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        MusicCatalog music = store.music;
        String token = request.param("lt");
        JSONArray data = new JSONArray();
        String ids = request.param("ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            MusicCatalog.Track track = music.track(id.trim());
            if (track == null) {
                continue;
            }
            int lock = music.lockOf(token, track);
            data.put(new JSONObject()
                    .put("id", track.id)
                    .put("track_title", track.title)
                    .put("cover_url_middle", MusicCatalog.coverUrl(track.album))
                    .put("cover_url_large", MusicCatalog.coverUrl(track.album))
                    .put("lock", lock)
                    .put("lock_bonus", music.unlockGold(lock))
                    .put("order_num", String.valueOf(track.order))
                    .put("total_count", String.valueOf(track.album.tracks.size()))
                    .put("subordinated_album", new JSONObject()
                            .put("id", track.album.id)
                            .put("album_title", track.album.title)));
        }
        return ok(data);
    }
}
