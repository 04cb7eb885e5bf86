package server;

import org.json.JSONObject;

/**
 * /apppubliclogs/push: keeps the posted push-log record (all its fields) in {@link Store#pushLogs}.
 */
final class PushLogHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.pushLogs.add(request.params);
        return ok(null);
    }
}
