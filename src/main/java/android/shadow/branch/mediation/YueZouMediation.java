/*
 * Singleton returning a strategy with two sources for the pids "open", "insertnormal",
 * "rewardvideonormal" and "bignormal". Any other pid gets MediationStrategy.DEFAULT, and adType is
 * never read. In each strategy the "gdtsdk" source is added first and the "toutiaosdk" source
 * second.
 */
package android.shadow.branch.mediation;

import com.fenvenex.shadow.mediation.api.MediationConfigProvider;
import com.fenvenex.shadow.mediation.config.MediationStrategy;

public class YueZouMediation implements MediationConfigProvider {
    private static MediationConfigProvider instance = new YueZouMediation();

    private YueZouMediation() {

    }

    public static MediationConfigProvider getInstance() {
        return instance;
    }

    @Override
    public MediationStrategy getStrategy(String pid, int adType) {
        // A new MediationStrategy is built on every call, so callers never share an instance for
        // these pids.
        if ("open".equals(pid)) { // 开屏
            MediationStrategy mediationStrategy = new MediationStrategy();
            mediationStrategy.addSource(pid, 3, 3, 0, "YOUR_GDT_APP_ID", "YOUR_GDT_OPEN_SLOT_ID", 1, 5000, "gdtsdk");
            mediationStrategy.addSource(pid, 2, 3, 0, "YOUR_CSJ_APP_ID", "YOUR_CSJ_OPEN_SLOT_ID", 1, 5000, "toutiaosdk");
            return mediationStrategy;
        } else if ("insertnormal".equals(pid)) { // 插屏
            MediationStrategy mediationStrategy = new MediationStrategy();
            mediationStrategy.addSource(pid, 3, 5, 0, "YOUR_GDT_APP_ID", "YOUR_GDT_INSERT_SLOT_ID", 1, 5000, "gdtsdk");
            mediationStrategy.addSource(pid, 2, 5, 0, "YOUR_CSJ_APP_ID", "YOUR_CSJ_INSERT_SLOT_ID", 1, 5000, "toutiaosdk");
            return mediationStrategy;
        } else if ("rewardvideonormal".equals(pid)) { // 激励视频
            MediationStrategy mediationStrategy = new MediationStrategy();
            mediationStrategy.addSource(pid, 3, 2, 0, "YOUR_GDT_APP_ID", "YOUR_GDT_REWARD_SLOT_ID", 1, 5000, "gdtsdk");
            // This is the only pid whose two sources differ in the fourth argument: 0 for the
            // first and 1 for the second.
            mediationStrategy.addSource(pid, 2, 2, 1, "YOUR_CSJ_APP_ID", "YOUR_CSJ_REWARD_SLOT_ID", 1, 5000, "toutiaosdk");
            return mediationStrategy;
        } else if ("bignormal".equals(pid)) {
            MediationStrategy mediationStrategy = new MediationStrategy();
            mediationStrategy.addSource(pid, 3, 1, 1, "YOUR_GDT_APP_ID", "YOUR_GDT_BIG_SLOT_ID", 1, 5000, "gdtsdk");
            mediationStrategy.addSource(pid, 2, 1, 1, "YOUR_CSJ_APP_ID", "YOUR_CSJ_BIG_SLOT_ID", 1, 5000, "toutiaosdk");
            return mediationStrategy;
        }
        // Reached for any pid not listed above, including null.
        return MediationStrategy.DEFAULT;
    }
}
