package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /reward/getTaskReward: claims a round of a task ("task_id") and adds its coins to the account.
 * {"code":0,"data":{id,coin (this round's reward),num,finish,max,is_cointask}}, or code 1 when the
 * round isn't claimable (not done, all claimed, or still waiting).
 */
final class TaskRewardHandler extends Endpoint {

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
        int reward = book.claim(task, LocalDate.now(), System.currentTimeMillis(), account);
        if (reward < 0) {
            return refusal(1, "暂不可领取");
        }
        JSONObject state = book.taskJson(task, LocalDate.now(), System.currentTimeMillis());
        return ok(new JSONObject().put("id", task.id).put("coin", String.valueOf(reward))
                .put("num", task.num).put("finish", state.getInt("finish"))
                .put("max", 0).put("is_cointask", 1));
    }
}
