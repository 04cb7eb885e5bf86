package server;

import org.json.JSONObject;

/**
 * /sleep/music_mode/music_fee: unlocks the piece "musicId" for the account (after a reward video).
 * {"code":0}; code 1 for an unknown piece.
 */
final class SleepMusicFeeHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        String id = request.param("musicId");
        if (id == null || SleepBook.music(id) == null) {
            return refusal(1, "音乐不存在");
        }
        store.sleep.of(account.token).unlockedMusic.add(id);
        return ok(null);
    }
}
