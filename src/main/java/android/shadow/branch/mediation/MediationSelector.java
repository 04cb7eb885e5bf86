/*
 * Chooses a mediation provider from the package name of AdHelper's context. The two package names
 * listed go to YueZouMediation and TianTianZouMediation. Any other package, or a null context,
 * goes to DefaultMediation.
 */
package android.shadow.branch.mediation;

import com.android.ads.util.AdHelper;
import com.fenvenex.shadow.mediation.api.MediationConfigProvider;
import com.fenvenex.shadow.mediation.config.MediationStrategy;

public class MediationSelector implements MediationConfigProvider {
    @Override
    public MediationStrategy getStrategy(String pid, int adType) {
        // The context is checked for null before getPackageName is called. The pid and adType pass
        // unchanged to whichever provider is chosen.
        if (AdHelper.getContext() != null) {
            String packageName = AdHelper.getContext().getPackageName();
            if ("com.pelraria.yuezou".equals(packageName)) {
                return YueZouMediation.getInstance().getStrategy(pid, adType);
            } else if ("com.pelraria.tiantianzou".equals(packageName)) {
                return TianTianZouMediation.getInstance().getStrategy(pid, adType);
            } else {
                return DefaultMediation.getInstance().getStrategy(pid, adType);
            }
        } else {
            return DefaultMediation.getInstance().getStrategy(pid, adType);
        }
    }
}
