package server;

import org.json.JSONObject;

/**
 * /syncstep/update_goal_step: sets the account's daily step goal "goal" (1000 to 100000 steps).
 */
final class UpdateStepGoalHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        long goal = SyncStepHandler.parseLong(request.param("goal"), -1);
        if (goal < 1000 || goal > 100000) {
            return WalkState.fail("目标步数需在1000到100000之间");
        }
        store.walk.of(account.token).goal = String.valueOf(goal);
        return ok(null);
    }
}
