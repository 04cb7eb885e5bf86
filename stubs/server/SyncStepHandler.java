package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

/**
 * /syncstep/index (both step hosts): the walk page's index. Counts the steps since the last sync
 * from the step-counter total "info" (the first sync of a device, one without the lastKey of an
 * earlier answer, only sets the baseline; a smaller total means a reboot and counts from 0); a
 * WeChat figure "wxStep" with "wxOnOff" 1 replaces a lower count. Answers the steps ("and_step"),
 * WeChat sync ("sync_wx_status" "0" on), the lastKey, the stage rewards, the page modules (step
 * bubbles, today's stats, banners) and the float banner.
 */
final class SyncStepHandler extends Endpoint {

    @Override
    protected JSONObject answer(Request request) throws Exception {
        Store.Account account = store.account(request.param("lt"));
        if (account == null) {
            return WalkState.fail("请先登录");
        }
        WalkState.Walker w = store.walk.of(account.token);
        JSONObject data = new JSONObject();
        synchronized (w) {
            long info = parseLong(request.param("info"), -1);
            if (info >= 0) {
                if (w.lastInfo >= 0 && w.lastKey.equals(request.param("lastKey"))) {
                    w.steps += info >= w.lastInfo ? info - w.lastInfo : info;
                }
                w.lastInfo = info;
            }
            long wx = parseLong(request.param("wxStep"), -1);
            if (w.wxSync && "1".equals(request.param("wxOnOff")) && wx > w.steps) {
                w.steps = (int) wx;
            }
            data.put("and_step", w.steps).put("sync_wx_status", w.wxSync ? "0" : "1")
                    .put("lastKey", w.lastKey).put("reward_list", w.stages());

            JSONArray bubbles = new JSONArray();
            for (int i = 0; i < WalkState.BUBBLE_COINS.length; i++) {
                if (!w.bubbleClaimed[i]) {
                    bubbles.put(new JSONObject().put("id", "b" + (i + 1)).put("type", i + 1)
                            .put("value", WalkState.BUBBLE_COINS[i]).put("valueVisible", true));
                }
            }
            int exchangeable = w.steps - w.exchangedSteps;
            if (exchangeable >= WalkState.STEPS_PER_COIN) {
                bubbles.put(new JSONObject().put("id", "b4").put("type", 4)
                        .put("value", exchangeable / WalkState.STEPS_PER_COIN).put("step", exchangeable)
                        .put("valueVisible", true));
            }
            JSONArray modules = new JSONArray()
                    .put(new JSONObject().put("module_type", "step").put("bubble_list", bubbles))
                    .put(new JSONObject().put("module_type", "today_data")
                            .put("distance", String.format(Locale.US, "%.2f", w.steps * 0.0007))
                            .put("calorie", String.valueOf(w.steps * 4 / 100))
                            .put("minute", String.valueOf(w.steps / 100)))
                    .put(new JSONObject().put("module_type", "walk_banner"))
                    .put(new JSONObject().put("module_type", "walk_bottom_banner"));
            data.put("modules", modules);
        }
        if (store.walk.floatBanner != null) {
            data.put("float_banner", store.walk.floatBanner);
        }
        return ok(data);
    }

    static long parseLong(String text, long fallback) {
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return fallback;
        }
    }
}
