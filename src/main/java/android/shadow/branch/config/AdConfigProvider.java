/*
 * Supplies the ad mediation layer with the app's identity, switches and fixed settings through
 * IAdConfig. Identity values pass straight through from AppInfo and AdHelper, the enable and user
 * checks invert flags from PollingConfig and AppFlags, and the rest return constants. No state is
 * kept, so results change only as those sources change.
 */
package android.shadow.branch.config;

import com.android.ads.util.AdHelper;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.ijk.loader.IjkSoLoader;
import com.pelraria.business.utils.AppFlags;
import com.fenvenex.shadow.base.IAdConfig;

public class AdConfigProvider implements IAdConfig {

    @Override
    public String getUserId() {
        return AppInfo.getUserId();
    }

    @Override
    public String getDeviceId() {
        return AppInfo.getDeviceId();
    }

    @Override
    public String getImei() {
        return AppInfo.getImei();
    }

    @Override
    public String getAndroidId() {
        return AppInfo.getAndroidId();
    }

    @Override
    public String getMacAddress() {
        return AppInfo.getMacAddress();
    }

    @Override
    public String getChannel() {
        return AppInfo.getChannel();
    }

    @Override
    public String getAppVersionName() {
        return AppInfo.getAppVersionName();
    }

    @Override
    public String getAppVersionCode() {
        return AppInfo.getAppVersionCode();
    }

    @Override
    public String getAppTypeId() {
        return AppInfo.getAppTypeId();
    }

    @Override
    public String getSubChannel() {
        return AppInfo.getSubChannel();
    }

    @Override
    public String getProductCode() {
        return AdHelper.getProductCode();
    }

    @Override
    public String getPlatformCode() {
        return AdHelper.getPlatformCode();
    }

    /**
     * Ads are on unless the polled config disables them; the answer is the same for every sdk
     * value.
     */
    @Override
    public boolean isAdEnabled(int sdk) {
        return !PollingConfig.isAdDisabled();
    }

    @Override
    public boolean isNormalUser() {
        return !AppFlags.isRestricted();
    }

    @Override
    public boolean isIjkPlayerReady() {
        return IjkSoLoader.isSoReady();
    }

    /**
     * Only the ids insertnormal and bignormal count as normal; type is not read, and a null adId
     * gives false.
     */
    @Override
    public boolean isNormalAd(String adId, String type) {
        return "insertnormal".equals(adId) ||
                "bignormal".equals(adId);
    }

    /**
     * Both extra getters return null, so callers must accept a null string here.
     */
    @Override
    public String getExtraConfig() {
        return null;
    }

    @Override
    public String getExtraParams() {
        return null;
    }

    /**
     * The config is a fixed string of key:value pairs, each ended by a semicolon.
     */
    @Override
    public String getMokeConfig() {
        return "moke:1;moke_priority:1;moke_lock_bg:xm_tw_lock_bg;";
    }

    @Override
    public boolean isTestMode() {
        return false;
    }

    @Override
    public long getRequestInterval() {
        return 10;
    }

    @Override
    public long getShowInterval() {
        return 10;
    }

    @Override
    public long getClickInterval() {
        return 10;
    }
}
