package server;

import org.json.JSONObject;

/**
 * /login/account_api/bind_mobile: binds "mobile" (with the "code" texted to it) to the account of
 * "lt", which stops being a visitor. Refused: unknown token (1004), wrong code (1002), a phone
 * another account holds (1003).
 */
final class BindMobileHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        final Store.Account account = store.account(request.param("lt"));
        final String mobile = request.param("mobile");
        if (account == null) {
            return refusal(1004, "登录已失效");
        }
        if (!store.useSmsCode(mobile, request.param("code"))) {
            return refusal(1002, "验证码错误");
        }
        synchronized (store) {
            if (store.findAccount(a -> a != account && mobile.equals(a.mobile)) != null) {
                return refusal(1003, "该手机号已绑定其他账号");
            }
            account.mobile = mobile;
            account.userType = "2";
            return ok(LoginInfoJson.of(account));
        }
    }
}
