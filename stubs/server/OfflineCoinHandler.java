package server;

import org.json.JSONObject;

/**
 * /syncstep/get_offline_coin: collects the coins earned away since the last collect (a coin a
 * minute, capped, doubled; the first call only starts the clock). Answers "prize_num" (credited),
 * "multiple" and the new balance "current_gold".
 */
final class OfflineCoinHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        WalkState.Walker w = store.walk.of(account.token);
        int prize = 0;
        synchronized (w) {
            long now = System.currentTimeMillis();
            if (w.lastOfflineCollect > 0) {
                long minutes = (now - w.lastOfflineCollect) / 60000;
                prize = (int) Math.min(minutes, WalkState.OFFLINE_MAX_COINS) * WalkState.OFFLINE_MULTIPLE;
            }
            w.lastOfflineCollect = now;
            if (prize > 0) {
                w.lastOfflineCoins = prize;
                w.offlineDoubled = false;
            }
        }
        int balance = account.addCoins(prize);
        return ok(new JSONObject().put("prize_num", prize)
                .put("multiple", String.valueOf(WalkState.OFFLINE_MULTIPLE)).put("current_gold", balance));
    }
}
