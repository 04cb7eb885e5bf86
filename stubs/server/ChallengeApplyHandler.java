package server;

import org.json.JSONObject;

/**
 * /challenge_activities/apply_activity: enlists the account in tomorrow's match of
 * "activity_type" ("apply_period" must be tomorrow); the coin match (2) takes 1000 coins. Answers
 * the enlistment's days: today, the race day and the payout day.
 */
final class ChallengeApplyHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        int type = "2".equals(request.param("activity_type")) ? 2 : 1;
        String period = request.param("apply_period");
        WalkState.Walker w = store.walk.of(account.token);
        synchronized (w) {
            if (!WalkState.today(1).equals(period)) {
                return WalkState.fail("只能报名下一期比赛");
            }
            if (w.enlisted(type).contains(period)) {
                return WalkState.fail("已报名该期比赛");
            }
            if (type == 2) {
                if (account.getCoins() < WalkState.MATCH_UNIT[2]) {
                    return WalkState.fail("金币不足");
                }
                account.addCoins(-WalkState.MATCH_UNIT[2]);
            }
            store.walk.enlist(account.token, type, period);
        }
        return ok(new JSONObject().put("tdy_time_str", WalkState.monthDay(0))
                .put("tmr_time_str", WalkState.monthDay(1)).put("dat_time_str", WalkState.monthDay(2)));
    }
}
