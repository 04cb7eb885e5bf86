package server;

import org.json.JSONObject;

/**
 * /app-control/polling.config: the polling config (StartState) as its top-level keys, with the
 * poll interval and "app_audit" on for the version under review ("appver" of the caller).
 */
final class PollingConfigHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        int versionCode;
        try {
            versionCode = Integer.parseInt(request.param("appver"));
        } catch (NumberFormatException e) {
            versionCode = -1;
        }
        return store.start.pollingConfigFor(versionCode);
    }
}
