package server;

import org.json.JSONObject;

/**
 * /login/visitor_login/login: the visitor (guest) account of the calling device ("deviceid"),
 * made on its first visit.
 */
final class VisitorLoginHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        final String device = request.param("deviceid") == null ? "" : request.param("deviceid");
        synchronized (store) {
            Store.Account account = store.findAccount(a -> "1".equals(a.userType) && device.equals(a.deviceId));
            if (account == null) {
                account = store.newAccount("游客");
                account.userType = "1";
                account.deviceId = device;
            }
            return ok(LoginInfoJson.of(account));
        }
    }
}
