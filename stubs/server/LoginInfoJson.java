package server;

import org.json.JSONObject;

/**
 * The account as the login endpoints answer it: the app's LoginInfo keys, with "accid" the user
 * id, "usertype" "1" for a visitor and the invite code made from the user id.
 */
final class LoginInfoJson {

    private LoginInfoJson() {
    }

    static JSONObject of(Store.Account account) throws Exception {
        return new JSONObject()
                .put("token", account.token)
                .put("accid", account.userId)
                .put("userid", account.userId)
                .put("nickname", account.nickname)
                .put("figureurl", account.figureUrl == null ? "" : account.figureUrl)
                .put("openid", account.openId == null ? "" : account.openId)
                .put("unionid", account.unionId == null ? "" : account.unionId)
                .put("mobile", account.mobile == null ? "" : account.mobile)
                .put("usertype", account.userType)
                .put("invitecode", "YZ" + account.userId)
                .put("isagree", "1");
    }
}
