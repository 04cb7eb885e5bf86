package server;

import org.json.JSONObject;

/**
 * /login/main_login/loginwithmessage: "mobile" with the "code" texted to it logs in to the
 * phone's account, made on its first login; a wrong code is refused (1002).
 */
final class LoginWithMessageHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        final String mobile = request.param("mobile");
        if (!store.useSmsCode(mobile, request.param("code"))) {
            return refusal(1002, "验证码错误");
        }
        synchronized (store) {
            Store.Account account = store.findAccount(a -> mobile.equals(a.mobile));
            if (account == null) {
                account = store.newAccount("用户" + mobile.substring(mobile.length() - 4));
                account.mobile = mobile;
            }
            return ok(LoginInfoJson.of(account));
        }
    }
}
