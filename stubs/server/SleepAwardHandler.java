package server;

import org.json.JSONObject;

/**
 * /sleep/index/award: collects the star bubble at "position_type"; "watched" 1 after a reward
 * video (a directly collected bubble is then doubled). {"code":0,"data":{star_info:{star,coin,
 * is_got,position_type,action_type},is_ad (1: may be doubled with a video)}}; code 1 when there is
 * nothing to collect.
 */
final class SleepAwardHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return refusal(401, "未登录");
        }
        int position;
        try {
            position = Integer.parseInt(request.param("position_type"));
        } catch (NumberFormatException e) {
            return refusal(1, "气泡不存在");
        }
        SleepBook.Bubble bubble = store.sleep.collect(store.sleep.of(account.token), account, position,
                "1".equals(request.param("watched")));
        if (bubble == null) {
            return refusal(1, "气泡已领取");
        }
        return ok(new JSONObject().put("star_info", bubble.json()).put("is_ad", bubble.doublePending ? 1 : 0));
    }
}
