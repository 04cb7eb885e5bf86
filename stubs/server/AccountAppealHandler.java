package server;

import org.json.JSONObject;

/**
 * /login/main_login/account_appeal: keeps a frozen account's appeal ("appeal_info"); code 1 when
 * the account is not frozen or the text is empty, 401 without login.
 */
final class AccountAppealHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        String text = request.param("appeal_info");
        if (text == null || text.trim().isEmpty()) {
            return refusal(1, "申诉内容为空");
        }
        if (!store.start.frozen.contains(account.token)) {
            return refusal(1, "账号状态正常");
        }
        store.start.appeals.add(new String[]{account.token, text});
        return ok(null);
    }
}
