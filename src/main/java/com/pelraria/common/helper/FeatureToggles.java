package com.pelraria.common.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelraria.business.AppContext;

/**
 * The look of this build: its theme style, read from the manifest's "THEME_STYLE" meta-data (0,
 * the default look, when absent). Theme style 1 is the alternative look: raised bottom tabs
 * without the default third-tab icons, the avatar frame shown and enlarged, the message badge,
 * the alternative bubble colours without question marks.
 */
public class FeatureToggles {

    public static final int THEME_DEFAULT = 0;
    public static final int THEME_ALT = 1;

    private static FeatureToggles instance;

    private final int themeStyle;

    private FeatureToggles(int themeStyle) {
        this.themeStyle = themeStyle;
    }

    public static synchronized FeatureToggles getInstance() {
        if (instance == null) {
            instance = new FeatureToggles(readThemeStyle(AppContext.getContext()));
        }
        return instance;
    }

    private static int readThemeStyle(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? THEME_DEFAULT : info.metaData.getInt("THEME_STYLE", THEME_DEFAULT);
        } catch (Exception e) {
            return THEME_DEFAULT;
        }
    }

    public int getThemeStyle() {
        return themeStyle;
    }

    public boolean isAltThemeEnabled() {
        return themeStyle == THEME_ALT;
    }

    public boolean isEnabled() {
        return isAltThemeEnabled();
    }

    public boolean isRaisedTabStyle() {
        return isAltThemeEnabled();
    }

    public boolean isDefaultIconDisabled() {
        return isAltThemeEnabled();
    }

    public boolean isFrameVisible() {
        return isAltThemeEnabled();
    }

    public boolean isFrameEnlarged() {
        return isAltThemeEnabled();
    }

    public boolean isQuestionMarkHidden() {
        return isAltThemeEnabled();
    }
}
