package server;

import org.json.JSONObject;

/**
 * /clientid_report/index: keeps the push client id ("clientid") of the logged-in account; code 1
 * without one, 401 without login.
 */
final class ClientIdReportHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        String clientId = request.param("clientid");
        if (clientId == null || clientId.isEmpty()) {
            return refusal(1, "clientid missing");
        }
        store.start.clientIds.put(account.token, clientId);
        return ok(null);
    }
}
