package server;

import org.json.JSONObject;

/**
 * /appstatistics/event: keeps the posted tracked event (all its fields) in {@link Store#events}.
 */
final class EventHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        store.events.add(request.params);
        return ok(null);
    }
}
