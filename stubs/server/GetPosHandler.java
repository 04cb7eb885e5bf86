package server;

import org.json.JSONObject;

/**
 * /pubTool/getPos: the caller's region, found from its IP address through the store's table
 * (loopback gives the default region). {"status":1,"position":{province,city,country},"cache":ms},
 * or {"status":0} for an address the table doesn't know.
 */
final class GetPosHandler extends Endpoint {

    /** How long the app may keep the answer. */
    static final long CACHE_MILLIS = 30 * 60 * 1000L;

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Region region = store.regionOf(request.ip);
        if (region == null) {
            return new JSONObject().put("status", 0);
        }
        JSONObject position = new JSONObject()
                .put("province", region.province)
                .put("city", region.city)
                .put("country", region.country);
        return new JSONObject().put("status", 1).put("position", position).put("cache", CACHE_MILLIS);
    }
}
