package server;

import org.json.JSONObject;

/**
 * /sleep/index/sleepReport: the account's finished sleeps, newest first, with totals.
 * {"code":0,"data":{count,total_minutes,average_minutes,total_coin,list:[{start,end,minutes,coin}]}}.
 */
final class SleepReportHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(store.sleep.report(store.sleep.of(account.token)));
    }
}
