package com.fenvenex.shadow.base;

/**
 * The host app's identity and ad switches, as the mediation layer reads them.
 */
public interface IAdConfig {
    String getUserId();

    String getDeviceId();

    String getImei();

    String getAndroidId();

    String getMacAddress();

    String getChannel();

    String getAppVersionName();

    String getAppVersionCode();

    String getAppTypeId();

    String getSubChannel();

    String getProductCode();

    String getPlatformCode();

    /** Whether ads of the given SDK may be shown at all. */
    boolean isAdEnabled(int sdk);

    boolean isNormalUser();

    boolean isIjkPlayerReady();

    boolean isNormalAd(String adId, String type);

    String getExtraConfig();

    String getExtraParams();

    /** The lock-screen settings, "key:value;key:value;". */
    String getMokeConfig();

    boolean isTestMode();

    long getRequestInterval();

    long getShowInterval();

    /** The least time between two clicks, in tenths of a second. */
    long getClickInterval();
}
