package server;

import org.json.JSONObject;

/**
 * /select_bonus/index: the account's balance and VIP flag, {"code":0,"data":{"coins","money","is_vip"}}
 * (10000 coins make 1 yuan, two decimals; is_vip 1 or 0); code 401 without login.
 */
final class SelectBonusHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        int coins = account.getCoins();
        return ok(new JSONObject().put("coins", coins).put("money", Math.round(coins / 100.0) / 100.0)
                .put("is_vip", account.vip ? 1 : 0));
    }
}
