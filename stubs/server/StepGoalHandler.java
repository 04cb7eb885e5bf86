package server;

import org.json.JSONObject;

/**
 * /syncstep/get_goal_step: the account's daily step goal, {"goal":"8000"} ("0" when none set).
 */
final class StepGoalHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        WalkState.Walker w = store.walk.of(account.token);
        return ok(new JSONObject().put("goal", w.goal.isEmpty() ? "0" : w.goal));
    }
}
