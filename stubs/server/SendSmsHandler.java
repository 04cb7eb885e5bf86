package server;

import org.json.JSONObject;

/**
 * /login/send_sms/sendmessage: texts a login code to "mobile" (an 11-digit number starting with
 * 1); the store keeps it for the login or bind that follows.
 */
final class SendSmsHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        String mobile = request.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return refusal(1001, "手机号格式不正确");
        }
        store.sendSmsCode(mobile);
        return ok(null);
    }
}
