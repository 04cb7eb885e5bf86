package server;

import org.json.JSONObject;

/**
 * /login/account_api/bind_other: binds a WeChat identity ("openid", "unionid", "figureurl") to the
 * account of "lt". Refused: unknown token (1004), a WeChat another account holds (1003).
 */
final class BindOtherHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        final Store.Account account = store.account(request.param("lt"));
        final String openId = request.param("openid");
        if (account == null) {
            return refusal(1004, "登录已失效");
        }
        synchronized (store) {
            if (store.findAccount(a -> a != account && openId != null && openId.equals(a.openId)) != null) {
                return refusal(1003, "该微信已绑定其他账号");
            }
            account.openId = openId;
            account.unionId = request.param("unionid");
            account.figureUrl = request.param("figureurl");
            return ok(LoginInfoJson.of(account));
        }
    }
}
