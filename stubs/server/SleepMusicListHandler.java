package server;

import org.json.JSONObject;

/**
 * /sleep/music_mode/index: the sleep music. {"code":0,"data":[{musicId,musicName,musicUrl,hasFee}]};
 * hasFee stays true for a locked piece the account ("lt", may be absent) hasn't unlocked.
 */
final class SleepMusicListHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        return ok(store.sleep.music(account == null ? new SleepBook.Sleeper()
                : store.sleep.of(account.token)));
    }
}
