package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /news/screen_log: the news items a page showed on screen ("show", a JSON array), kept in the
 * store; answers how many this upload added and how many are kept in all.
 */
final class NewsScreenLogHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        String show = request.param("show");
        JSONArray items = new JSONArray(show == null || show.isEmpty() ? "[]" : show);
        for (int i = 0; i < items.length(); i++) {
            store.newsScreenLogs.add(items.get(i).toString());
        }
        return ok(new JSONObject().put("count", items.length()).put("total", store.newsScreenLogs.size()));
    }
}
