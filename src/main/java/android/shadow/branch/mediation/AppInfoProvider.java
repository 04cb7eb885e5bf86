/*
 * Implements UrlProvider by forwarding each endpoint getter to the AdHelper getter of the same
 * name. The URLs therefore come from AdHelper, and this class holds no state of its own.
 */
package android.shadow.branch.mediation;

import com.android.ads.util.AdHelper;
import com.fenvenex.shadow.base.UrlProvider;

public class AppInfoProvider implements UrlProvider {

    /**
     * No caching or checking: each call asks AdHelper again and returns its value unchanged.
     */
    @Override
    public String getUserDataUrl() {
        return AdHelper.getUserDataUrl();
    }

    @Override
    public String getAreaCodeUrl() {
        return AdHelper.getAreaCodeUrl();
    }

    @Override
    public String getUserSphereUrl() {
        return AdHelper.getUserSphereUrl();
    }

    @Override
    public String getMaterialUrl() {
        return AdHelper.getMaterialUrl();
    }

    /**
     * The only getter not forwarded. It always returns an empty string.
     */
    @Override
    public String getExtraUrl() {
        return "";
    }

    @Override
    public String getSdkReportUrl() {
        return AdHelper.getSdkReportUrl();
    }

    @Override
    public String getUserPortraitUrl() {
        return AdHelper.getUserPortraitUrl();
    }

    @Override
    public String getSdkNewRequestUrl() {
        return AdHelper.getSdkNewRequestUrl();
    }

    @Override
    public String getSdkReturnUrl() {
        return AdHelper.getSdkReturnUrl();
    }

    @Override
    public String getSdkShowUrl() {
        return AdHelper.getSdkShowUrl();
    }

    @Override
    public String getSdkClickUrl() {
        return AdHelper.getSdkClickUrl();
    }

    @Override
    public String getAdDataUrl() {
        return AdHelper.getAdDataUrl();
    }

    @Override
    public String getAdFixUrl() {
        return AdHelper.getAdFixUrl();
    }

    @Override
    public String getAppListUrl() {
        return AdHelper.getAppListUrl();
    }

    @Override
    public String getExterlogUrl() {
        return AdHelper.getExterlogUrl();
    }

    @Override
    public String getAdConfigUrl() {
        return AdHelper.getAdConfigUrl();
    }

    @Override
    public String getSdkTriggerUrl() {
        return AdHelper.getSdkTriggerUrl();
    }

    @Override
    public String getSdkFinalPlayUrl() {
        return AdHelper.getSdkFinalPlayUrl();
    }
}
