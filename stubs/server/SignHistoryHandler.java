package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /api/getsigninhistory/v1: the sign calendar of the logged-in account:
 * {"code":0,"data":{today,days,signver,rewards:[{date,rewardnum,icon,isbonus}]}}, one entry a day
 * from the first of this month to the end of the next.
 */
final class SignHistoryHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(store.taskCenter(account).history(LocalDate.now()));
    }
}
