package server;

import org.json.JSONObject;

/**
 * /login/main_login/loginwithotheraccount: logs in to the account of a WeChat identity ("openid";
 * "nickname", "unionid", "figureurl" for a new one), made on its first login.
 */
final class LoginWithOtherAccountHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        final String openId = request.param("openid");
        if (openId == null || openId.isEmpty()) {
            return refusal(1005, "授权失败");
        }
        synchronized (store) {
            Store.Account account = store.findAccount(a -> openId.equals(a.openId));
            if (account == null) {
                account = store.newAccount(request.param("nickname"));
                account.openId = openId;
                account.unionId = request.param("unionid");
                account.figureUrl = request.param("figureurl");
            }
            return ok(LoginInfoJson.of(account));
        }
    }
}
