package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /activity_bubble/index: the activity bubbles of the dashboard, {"list":[{id, config}]}.
 */
final class ActivityBubbleHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        if (store.account(request.param("lt")) == null) {
            return WalkState.fail("请先登录");
        }
        JSONArray list = new JSONArray();
        synchronized (store.walk) {
            for (JSONObject bubble : store.walk.activityBubbles.values()) {
                list.put(bubble);
            }
        }
        return ok(new JSONObject().put("list", list));
    }
}
