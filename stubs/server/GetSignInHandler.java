package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /api/getsignin/v1: the sign strip of the logged-in account for today:
 * {"code":0,"data":{days,todnum,tomnum,signver,getsign,list:[{icon,rewardnum,day,date,signver,
 * toastMsg,extrarate}]}}.
 */
final class GetSignInHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        return ok(store.taskCenter(account).signStrip(LocalDate.now()));
    }
}
