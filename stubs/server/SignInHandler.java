package server;

import org.json.JSONObject;

import java.time.LocalDate;

/**
 * /api/signin/v1: signs the logged-in account in for today; the reward follows the days signed in
 * a row and is doubled (the app signs after a video). {"code":0,"data":{rewardnum,extranum}}, or
 * code 1 for a second sign-in the same day.
 */
final class SignInHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        TaskCenterBook.SignIn signIn = store.taskCenter(account).signIn(LocalDate.now(), account);
        if (signIn == null) {
            return refusal(1, "今天已经签到过了");
        }
        return ok(new JSONObject().put("rewardnum", signIn.reward).put("extranum", signIn.extra));
    }
}
