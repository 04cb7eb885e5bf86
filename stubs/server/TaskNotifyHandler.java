package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /task/task_notify: the app reports a task ("task_id") done, which makes its round claimable.
 * Answers code 0 with the task, or code 1 when there is no round left to complete that way.
 */
final class TaskNotifyHandler extends Endpoint {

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
        TaskCenterBook book = store.taskCenter(account);
        if (!book.notifyDone(task, LocalDate.now())) {
            return refusal(1, "任务已完成");
        }
        return ok(book.taskJson(task, LocalDate.now(), System.currentTimeMillis()));
    }
}
