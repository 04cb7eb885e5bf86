package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * /local_push/pushList: the habit reminders ("习惯打卡") of the account the "lt" token logs in:
 * {"code":0,"data":[{title,content,time "HH:mm",url,type}]}; code 401 without a login.
 */
final class LocalPushListHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        JSONArray list = new JSONArray();
        for (Store.Habit habit : store.habits(account)) {
            list.put(new JSONObject().put("title", habit.title).put("content", habit.content)
                    .put("time", habit.time).put("url", habit.url).put("type", habit.type));
        }
        return ok(list);
    }
}
