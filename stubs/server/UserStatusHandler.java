package server;

import org.json.JSONObject;

/**
 * /user_status/index: the account's state, {"code":0,"data":{"state":1}} when it is frozen (it may
 * appeal), 0 otherwise; code 401 without login.
 */
final class UserStatusHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(new JSONObject().put("state", store.start.frozen.contains(account.token) ? 1 : 0));
    }
}
