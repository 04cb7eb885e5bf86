package server;

import org.json.JSONObject;

/**
 * /sleep/index/sleep: "sleep_status" 2 goes to sleep, 1 wakes up and pays the sleep's coins.
 * {"code":0,"data":{is_create (1 when a sleep was started),coin,toast}}; code 1 when already
 * asleep, or not asleep on waking.
 */
final class SleepStatusHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        SleepBook.Sleeper sleeper = store.sleep.of(account.token);
        long now = System.currentTimeMillis();
        if ("2".equals(request.param("sleep_status"))) {
            if (!store.sleep.goToSleep(sleeper, now)) {
                return refusal(1, "已在睡眠中");
            }
            return ok(new JSONObject().put("is_create", 1).put("coin", 0).put("toast", ""));
        }
        int coins = store.sleep.wakeUp(sleeper, account, now);
        if (coins < 0) {
            return refusal(1, "还没有开始睡觉");
        }
        return ok(new JSONObject().put("is_create", 0).put("coin", coins)
                .put("toast", coins == 0 ? "睡眠时间太短，没有获得奖励" : ""));
    }
}
