package server;

import org.json.JSONObject;

/**
 * /stage/show_bonus/index: whether the caller (token "lt", logged in) still earns the listen-time
 * bonus today: {code:0, data:{state}}.
 */
final class ShowBonusHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        String token = request.param("lt");
        boolean state = store.account(token) != null && store.music.bonusOpen(token);
        return ok(new JSONObject().put("state", state));
    }
}
