package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /music/play_info/batch_play_url: the audio addresses of "track_ids" (comma-separated):
 * {code:0, data:[{track_id, play_url_64_mp3, end_time (epoch s), play_duration (s)}]}.
 */
final class BatchPlayUrlHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        JSONArray data = new JSONArray();
        String ids = request.param("track_ids");
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            MusicCatalog.Track track = store.music.track(id.trim());
            if (track != null) {
                data.put(new JSONObject()
                        .put("track_id", track.id)
                        .put("play_url_64_mp3", MusicCatalog.audioUrl(track))
                        .put("end_time", System.currentTimeMillis() / 1000 + PlayUrlHandler.VALID_SECONDS)
                        .put("play_duration", track.durationSecs));
            }
        }
        return ok(data);
    }
}
