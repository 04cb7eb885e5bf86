package server;

import org.json.JSONObject;

/**
 * /music/play_info/play_url: a track's audio address, valid for an hour:
 * {code:0, data:{play_url_64_mp3, track_id, end_time (epoch s)}}, or code 1 for an unknown track.
 */
final class PlayUrlHandler extends Endpoint {

    /** How long a play address stays valid. */
    static final long VALID_SECONDS = 3600;

    @Override
    protected JSONObject answer(Request request) throws Exception {
        MusicCatalog.Track track = store.music.track(request.param("track_id"));
        if (track == null) {
            return refusal(1, "节目不存在");
        }
        return ok(new JSONObject()
                .put("play_url_64_mp3", MusicCatalog.audioUrl(track))
                .put("track_id", track.id)
                .put("end_time", System.currentTimeMillis() / 1000 + VALID_SECONDS));
    }
}
