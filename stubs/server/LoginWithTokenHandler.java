package server;

import org.json.JSONObject;

/**
 * /login/main_login/loginwithtoken: the account of the login token "lt"; an unknown token is
 * refused (1004).
 */
final class LoginWithTokenHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        return account == null ? refusal(1004, "登录已失效") : ok(LoginInfoJson.of(account));
    }
}
