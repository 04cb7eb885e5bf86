package server;

import org.json.JSONObject;

/**
 * /appstatistics/socketstate: keeps the posted socket-state (error) report (all its fields) in {@link Store#socketStates}.
 */
final class SocketStateHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.socketStates.add(request.params);
        return ok(null);
    }
}
