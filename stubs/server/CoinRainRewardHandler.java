package server;

import org.json.JSONObject;

/**
 * /coin_rain/get_reward: settles a coin rain: "nums" packets caught (capped) at 10 coins each,
 * doubled with multi=1; the next rain comes 30 minutes later. Refused before the rain is due.
 */
final class CoinRainRewardHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        WalkState.Walker w = store.walk.of(account.token);
        int bonus;
        synchronized (w) {
            long now = System.currentTimeMillis();
            if (now < w.nextRainAt) {
                return WalkState.fail("金币雨还没开始");
            }
            long nums = Math.max(0, Math.min(SyncStepHandler.parseLong(request.param("nums"), 0),
                    WalkState.RAIN_MAX_PACKETS));
            bonus = (int) nums * WalkState.RAIN_COINS_PER_PACKET * ("1".equals(request.param("multi")) ? 2 : 1);
            w.nextRainAt = now + WalkState.RAIN_PAUSE_MILLIS;
        }
        account.addCoins(bonus);
        return ok(new JSONObject().put("bonus", bonus));
    }
}
