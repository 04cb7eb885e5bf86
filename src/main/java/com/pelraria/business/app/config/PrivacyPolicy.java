package com.pelraria.business.app.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * Privacy consent, legal page addresses and the build's channel and flavour.
 * <p>
 * The channel and flavour come from the manifest's {@code <meta-data>} entries "CHANNEL" and
 * "BUILD_FLAVOR" (string values). Consent is the flag the privacy dialog stores:
 * "key_show_bdd_privacy_policy" becomes false once the user confirms.
 */
public class PrivacyPolicy {

    private static boolean firstOpen;

    public static String getChannel(Context context) {
        return getMetaData(context, "CHANNEL");
    }

    public static boolean isYzBuild() {
        return "yz".equals(getMetaData(AppContext.getContext(), "BUILD_FLAVOR"));
    }

    public static boolean isTtzBuild() {
        return "ttz".equals(getMetaData(AppContext.getContext(), "BUILD_FLAVOR"));
    }

    /**
     * True once the user has confirmed the privacy dialog.
     */
    public static boolean isAgreed() {
        return !SpStorage.getBoolean("key_show_bdd_privacy_policy", true);
    }

    public static String getAgreementUrl(Context context) {
        return ApiUrls.userAgreementUrl;
    }

    public static String getPrivacyUrl(Context context) {
        return ApiUrls.privacyUrl;
    }

    /**
     * True only in the process that started first after install or data clear (set by
     * AppBootstrap).
     */
    public static boolean isFirstOpen() {
        return firstOpen;
    }

    public static void setFirstOpen(boolean isFirstOpen) {
        firstOpen = isFirstOpen;
    }

    /**
     * The string value of an application meta-data entry, or "" when it is missing.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                String value = metaData.getString(name);
                if (value != null) {
                    return value;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
