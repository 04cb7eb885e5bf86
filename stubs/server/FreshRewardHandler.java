package server;

import org.json.JSONObject;

/**
 * /get_reward/getFreshReward: gives the account the new-user red packet once, adding its coins:
 * {"code":0,"data":{"bonus","coins" (the new balance)}}; code -1 when it already had it, 401
 * without login.
 */
final class FreshRewardHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        if (!store.start.freshRewarded.add(account.token)) {
            return refusal(-1, "已领取");
        }
        int bonus = store.start.freshRewardCoins;
        int coins = account.addCoins(bonus);
        return ok(new JSONObject().put("bonus", bonus).put("coins", coins));
    }
}
