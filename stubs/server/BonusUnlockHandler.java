package server;

import org.json.JSONObject;

/**
 * /stage/bonus/unlock: unlocks "track_id" for the caller (token "lt") the way the track asks for
 * now (a coin unlock takes the coins from the account): {code:0, message, data:{next_lock (what
 * the album's remaining locked tracks ask for, 0 for none), "" (their coin cost)}}; code 1 with
 * the reason otherwise.
 */
final class BonusUnlockHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        MusicCatalog music = store.music;
        String token = request.param("lt");
        MusicCatalog.Track track = music.track(request.param("track_id"));
        if (track == null) {
            return refusal(1, "节目不存在");
        }
        String error = music.unlock(token, track, store.account(token));
        if (error != null) {
            return refusal(1, error);
        }
        int nextLock = music.nextLock(token, track.album);
        return ok(new JSONObject().put("next_lock", nextLock).put("", music.unlockGold(nextLock)))
                .put("message", "解锁成功");
    }
}
