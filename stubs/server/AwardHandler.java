package server;

import org.json.JSONObject;

/**
 * /award/index: claims a walk reward, by "type": "1".."3" a task bubble's coins, "4" the step
 * exchange (100 steps a coin; with video=1 the same coins again once), "7" the lucky bonus after
 * offline income (video=1, once), "cash" the first reached stage not claimed. Answers
 * "reward_gold", the new balance "current_gold" and the stages "reward_list".
 */
final class AwardHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        WalkState.Walker w = store.walk.of(account.token);
        String type = String.valueOf(request.param("type"));
        boolean video = "1".equals(request.param("video"));
        int coins = 0;
        synchronized (w) {
            switch (type) {
                case "1":
                case "2":
                case "3": {
                    int i = Integer.parseInt(type) - 1;
                    if (!w.bubbleClaimed[i]) {
                        w.bubbleClaimed[i] = true;
                        coins = WalkState.BUBBLE_COINS[i];
                    }
                    break;
                }
                case "4":
                    if (!video) {
                        coins = (w.steps - w.exchangedSteps) / WalkState.STEPS_PER_COIN;
                        w.exchangedSteps += coins * WalkState.STEPS_PER_COIN;
                        w.lastExchangeCoins = coins;
                        w.exchangeDoubled = false;
                    } else if (!w.exchangeDoubled) {
                        coins = w.lastExchangeCoins;
                        w.exchangeDoubled = true;
                    }
                    break;
                case "7":
                    if (video && !w.offlineDoubled) {
                        coins = w.lastOfflineCoins;
                        w.offlineDoubled = true;
                    }
                    break;
                case "cash":
                    for (int i = 0; i < WalkState.STAGE_STEPS.length && coins == 0; i++) {
                        if (!w.stageClaimed[i] && w.steps >= WalkState.STAGE_STEPS[i]) {
                            w.stageClaimed[i] = true;
                            coins = WalkState.STAGE_COINS[i];
                        }
                    }
                    break;
                default:
                    return WalkState.fail("未知的奖励");
            }
        }
        if (coins <= 0) {
            return WalkState.fail("暂无可领取的奖励");
        }
        int balance = account.addCoins(coins);
        return ok(new JSONObject().put("reward_gold", coins).put("current_gold", balance)
                .put("reward_list", w.stages()));
    }
}
