package server;

import org.json.JSONObject;

/**
 * /api/getsignrewardall/v1: the extra coins the logged-in account got from all its sign-ins:
 * {"code":0,"data":{"rewardall":n}}.
 */
final class SignRewardAllHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(new JSONObject().put("rewardall", store.taskCenter(account).extraTotal()));
    }
}
