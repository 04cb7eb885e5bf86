package server;

import org.json.JSONObject;

/**
 * /index_popup/news_person: whether the account may still open the new-user red packet:
 * {"code":0,"data":{"status":"1"}} when it may, "0" once it has had it; code 401 without login.
 */
final class NewsPersonHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        boolean had = store.start.freshRewarded.contains(account.token);
        return ok(new JSONObject().put("status", had ? "0" : "1"));
    }
}
