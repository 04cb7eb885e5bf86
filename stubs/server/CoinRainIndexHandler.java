package server;

import org.json.JSONObject;

/**
 * /coin_rain/index: seconds until the account's next coin rain ("cut_down_time", 0: now).
 */
final class CoinRainIndexHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        long wait = store.walk.of(account.token).nextRainAt - System.currentTimeMillis();
        return ok(new JSONObject().put("cut_down_time", Math.max(0, wait / 1000)));
    }
}
