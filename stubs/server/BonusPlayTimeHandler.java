package server;

import org.json.JSONObject;

/**
 * /stage/bonus/play_time: the seconds listened ("time", "type" 0 list / 1 special single) by the
 * caller (token "lt"); keeps the report and gives a coin a full minute within today's cap:
 * {code:0, data:{coin}}.
 */
final class BonusPlayTimeHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        String token = request.param("lt");
        store.music.listenTimes.add(request.params);
        long seconds = Long.parseLong(request.param("time"));
        int coins = store.music.giveListenBonus(token, seconds, store.account(token));
        return ok(new JSONObject().put("coin", coins));
    }
}
