package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /notice/index: the notices (the app's messages), oldest first:
 * {"code":0,"data":{"list":[{id,title,content,time}]}}.
 */
final class NoticeHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        JSONArray list = new JSONArray();
        for (StartState.Notice notice : store.start.notices) {
            list.put(new JSONObject().put("id", notice.id).put("title", notice.title)
                    .put("content", notice.content).put("time", notice.time));
        }
        return ok(new JSONObject().put("list", list));
    }
}
