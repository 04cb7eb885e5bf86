package server;

import org.json.JSONObject;

/**
 * /music/albums/del_unlock: takes an album (its id under the key "") off the caller's (token
 * "lt") unlocked list; its tracks stay unlocked. {code:0}, or code 1 when it is not listed.
 */
final class AlbumsDelUnlockHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        if (!store.music.unlist(request.param("lt"), null, request.param(""))) {
            return refusal(1, "记录不存在");
        }
        return ok(null);
    }
}
