package server;

import org.json.JSONObject;

/**
 * /sleep/index/index: the sleep home of the logged-in account ("lt").
 * {"code":0,"data":{sleep_status (2 asleep, 1 awake),star_ratio,coin_ratio,star,
 * star_list:[{star,coin,is_got,position_type,action_type}]}}.
 */
final class SleepIndexHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(store.sleep.home(store.sleep.of(account.token)));
    }
}
