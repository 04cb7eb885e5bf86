package com.fenvenex.shadow.base;

/**
 * The entry to the mediation runtime. {@link #getInstance()}, {@link #get()} and
 * {@link #getPlatform()} all give the one runtime object, set up by {@code AdMediation.init};
 * null before.
 */
public final class AdSdk {
    /** The SDK numbers the mediation strategies name. */
    public static final int SDK_CSJ = 2;
    public static final int SDK_GDT = 3;
    public static final int SDK_BAIDU = 8;
    public static final int SDK_KS = 9;
    public static final int SDK_JUHE = 10;

    private static volatile AdSdkHelper helper;
    private static final KeyFactory KEY_FACTORY = new KeyFactory();

    private AdSdk() {
    }

    public static void init(AdSdkHelper runtime) {
        helper = runtime;
    }

    public static AdSdkHelper getInstance() {
        return helper;
    }

    public static AdSdkHelper get() {
        return helper;
    }

    public static AdSdkHelper getPlatform() {
        return helper;
    }

    public static KeyFactory keyFactory() {
        return KEY_FACTORY;
    }

    /**
     * Makes the key a loader is registered under: the SDK, the ad type (1 native, 2 reward video,
     * 4 vertical video, 5 interstitial) and the flavour (for native: 1 the app draws it, 0 the SDK
     * draws it).
     */
    public static final class KeyFactory {
        public String createKey(int sdk, int adType, int flavour) {
            return sdk + "-" + adType + "-" + flavour;
        }
    }
}
