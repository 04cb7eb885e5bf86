package server;

import org.json.JSONObject;

/**
 * /sleep/index/sleepDoubleAward: doubles the last wake-up reward once (after a reward video).
 * {"code":0,"data":{coin}}; code 1 when there is nothing to double.
 */
final class SleepDoubleAwardHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        int coins = store.sleep.doubleReward(store.sleep.of(account.token), account);
        if (coins < 0) {
            return refusal(1, "奖励已领取");
        }
        return ok(new JSONObject().put("coin", coins));
    }
}
