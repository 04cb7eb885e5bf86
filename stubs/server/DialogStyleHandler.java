package server;

import org.json.JSONObject;

import java.util.Map;

/**
 * /get_style/index: the reward-dialog styles, each as a top-level int (the app reads the whole
 * body as its style bean).
 */
final class DialogStyleHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        JSONObject reply = ok(null);
        synchronized (store.walk) {
            for (Map.Entry<String, Integer> e : store.walk.dialogStyles.entrySet()) {
                reply.put(e.getKey(), e.getValue());
            }
        }
        return reply;
    }
}
