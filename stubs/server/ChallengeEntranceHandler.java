package server;

import org.json.JSONObject;

/**
 * /challenge_activities/entrance: the walking match of "activity_type" (1 video match, 3000
 * steps; 2 coin match, 8000 steps and 1000 coins in) for the account. Periods are days
 * ("yyyyMMdd"): today's race and tomorrow's enlistment. Each entrant adds its unit to the period's
 * pool, which the entrants reaching the target share. An ended period the account was in is
 * settled here once (a win is credited) and answered as popup 1 (won) or 2 (lost) with its period
 * and coins.
 */
final class ChallengeEntranceHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        int type = "2".equals(request.param("activity_type")) ? 2 : 1;
        WalkState walk = store.walk;
        WalkState.Walker w = walk.of(account.token);
        String today = WalkState.today(0);
        String tomorrow = WalkState.today(1);
        int unit = WalkState.MATCH_UNIT[type];

        JSONObject data = new JSONObject().put("popup", 0);
        synchronized (w) {
            for (String period : w.enlisted(type)) {
                if (period.compareTo(today) >= 0 || w.settled(type).contains(period)) {
                    continue;
                }
                w.settled(type).add(period);
                int pool = walk.entrants(type, period).size() * unit;
                boolean won = w.stepsOn(period) >= WalkState.MATCH_BASE[type];
                int coin = won ? pool / Math.max(walk.finishers(type, period), 1) : unit;
                if (won) {
                    account.addCoins(coin);
                }
                data.put("popup", won ? 1 : 2)
                        .put("popup_detail", new JSONObject().put("period", period).put("coin", coin));
            }
            boolean racing = w.enlisted(type).contains(today);
            boolean next = w.enlisted(type).contains(tomorrow);
            int todayPool = walk.entrants(type, today).size() * unit;
            int finishers = walk.finishers(type, today);
            data.put("status", racing ? (next ? 3 : 2) : (next ? 1 : 0))
                    .put("step", w.steps)
                    .put("step_base_1", WalkState.MATCH_BASE[1])
                    .put("step_base_2", WalkState.MATCH_BASE[2])
                    .put("period", today)
                    .put("period_next", tomorrow)
                    .put("count_down", WalkState.secondsToMidnight())
                    .put("tomorrow_total_coin", walk.entrants(type, tomorrow).size() * unit)
                    .put("p_tomorrow", walk.entrants(type, tomorrow).size())
                    .put("total_coin", todayPool)
                    .put("p_finish", finishers)
                    .put("expect_coin", todayPool / Math.max(finishers, 1))
                    .put("task_coin", 0)
                    .put("next_coin_base", unit)
                    .put("balance_coin", account.getCoins())
                    .put("apply_tomorrow_2", w.enlisted(2).contains(tomorrow) ? 1 : 0)
                    .put("show_dot", 0);
        }
        return ok(data);
    }
}
