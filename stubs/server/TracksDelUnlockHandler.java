package server;

import org.json.JSONObject;

/**
 * /music/tracks/del_unlock: takes a track (its id under the key "") off the caller's (token "lt")
 * unlocked list; it stays unlocked. {code:0}, or code 1 when it is not listed.
 */
final class TracksDelUnlockHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        if (!store.music.unlist(request.param("lt"), request.param(""), null)) {
            return refusal(1, "记录不存在");
        }
        return ok(null);
    }
}
