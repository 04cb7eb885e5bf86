package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /index/index: the task list of the logged-in account ("lt") with today's status of each task.
 * {"code":0,"data":{"list":[{id,type,status,title,des,coin,icon,num,finish,time,config?,extra?}]}}.
 */
final class TaskIndexHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        TaskCenterBook book = store.taskCenter(account);
        JSONArray list = new JSONArray();
        for (TaskCenterBook.Task task : TaskCenterBook.CATALOGUE) {
            list.put(book.taskJson(task, LocalDate.now(), System.currentTimeMillis()));
        }
        return ok(new JSONObject().put("list", list));
    }
}
