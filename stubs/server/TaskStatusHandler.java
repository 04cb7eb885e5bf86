package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /task/get_task_status: today's status of one task ("task_id") of the logged-in account, as the
 * task list shows it.
 */
final class TaskStatusHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        TaskCenterBook.Task task = TaskCenterBook.task(request.param("task_id"));
        if (task == null) {
            return refusal(404, "任务不存在");
        }
        return ok(store.taskCenter(account).taskJson(task, LocalDate.now(), System.currentTimeMillis()));
    }
}
