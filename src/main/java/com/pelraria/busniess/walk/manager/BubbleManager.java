package com.pelraria.busniess.walk.manager;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.lib.common.utils.JsonUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Mixes the activity bubbles (entries from the activity-bubble endpoint) into the dashboard's four
 * bubble slots, as the polling config "activity_bubble2_cloud" says: on/off, showType 1 puts them
 * into the slots the task bubbles leave free, 2 puts them first; showCycle is how often each one
 * is shown before it stops. The slot list keeps its positions: a taken bubble leaves null, which
 * hides that slot.
 */
public class BubbleManager {

    private static final int SLOTS = 4;
    private static BubbleManager instance;

    private boolean enabled;
    private int showType;
    private int showCycle;
    private List<BubbleBean> taskBubbles = new ArrayList<>();
    private List<BubbleBean> activityBubbles = new ArrayList<>();
    private final Map<String, Integer> shownCounts = new HashMap<>();
    private final Set<String> dismissed = new HashSet<>();

    private BubbleManager() {
        enabled = SpStorage.getBoolean("polling_activity_bubble_on_off", false);
        showType = SpStorage.getInt("polling_activity_bubble_show_type", 1);
        showCycle = SpStorage.getInt("polling_activity_bubble_show_cycle", 1);
    }

    public static synchronized BubbleManager getInstance() {
        if (instance == null) {
            instance = new BubbleManager();
        }
        return instance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowCycle(int showCycle) {
        this.showCycle = showCycle;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Enabled and holding activity bubbles. */
    public boolean isActive() {
        return enabled && !activityBubbles.isEmpty();
    }

    /** Loads the activity bubbles when enabled, then runs next (also when the load fails). */
    public void requestBubbles(final Runnable next) {
        if (!enabled || !AppInfo.isLoggedIn()) {
            next.run();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLt());
        HttpClient.request(ApiUrls.activityBubbleUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("code")) && data != null) {
                        activityBubbles = JsonUtils.fromJsonList(data.optString("list"), BubbleBean.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                next.run();
            }

            @Override
            public void onFailure(String msg) {
                next.run();
            }
        });
    }

    public void setBubbleList(List<BubbleBean> list) {
        taskBubbles = list == null ? new ArrayList<BubbleBean>() : new ArrayList<>(list);
    }

    /** The four slots: task bubbles and activity bubbles as showType places them, null when empty. */
    public List<BubbleBean> getBubbleList() {
        List<BubbleBean> extras = new ArrayList<>();
        for (BubbleBean bubble : activityBubbles) {
            String key = key(bubble);
            Integer shown = shownCounts.get(key);
            if (!dismissed.contains(key) && (shown == null || shown < showCycle)) {
                extras.add(bubble);
            }
        }
        List<BubbleBean> slots = new ArrayList<>();
        if (showType == 2) {
            slots.addAll(extras);
            extras.clear();
        }
        for (int i = 0; i < taskBubbles.size() && slots.size() < SLOTS; i++) {
            BubbleBean task = taskBubbles.get(i);
            slots.add(task != null && task.getValue() > 0 ? task : null);
        }
        while (slots.size() < SLOTS) {
            slots.add(null);
        }
        for (int i = 0; i < SLOTS && !extras.isEmpty(); i++) {
            if (slots.get(i) == null) {
                slots.set(i, extras.remove(0));
            }
        }
        return slots.subList(0, SLOTS);
    }

    public void onBubbleShown(BubbleBean bubble) {
        if (bubble.getConfig() != null) {
            String key = key(bubble);
            Integer shown = shownCounts.get(key);
            shownCounts.put(key, shown == null ? 1 : shown + 1);
        }
    }

    /** A bubble was clicked away or collected: its slot is left empty. */
    public void onBubbleDismissed(BubbleBean bubble) {
        if (bubble.getConfig() != null) {
            dismissed.add(key(bubble));
        } else {
            int index = taskBubbles.indexOf(bubble);
            if (index >= 0) {
                taskBubbles.set(index, null);
            }
        }
    }

    private static String key(BubbleBean bubble) {
        return bubble.getConfig() != null ? "a" + bubble.getConfig().getId() : "t" + bubble.getId();
    }
}
