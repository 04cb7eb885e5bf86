/*
 * Singleton MediationConfigProvider that ignores the pid and ad type and always returns
 * MediationStrategy.DEFAULT. MediationSelector falls back to it.
 */
package android.shadow.branch.mediation;

import com.fenvenex.shadow.mediation.api.MediationConfigProvider;
import com.fenvenex.shadow.mediation.config.MediationStrategy;

public class DefaultMediation implements MediationConfigProvider {
    private static MediationConfigProvider instance = new DefaultMediation();

    private DefaultMediation() {

    }

    public static MediationConfigProvider getInstance() {
        return instance;
    }

    @Override
    public MediationStrategy getStrategy(String pid, int adType) {
        return MediationStrategy.DEFAULT;
    }

}
