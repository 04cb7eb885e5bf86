/*
 * Declares getters for the server addresses that the mediation layer sends its requests and
 * reports to; the host implements them, so the addresses and their form are decided outside this
 * interface.
 */
package com.fenvenex.shadow.base;

/**
 * The host app's server endpoints for the mediation layer.
 */
public interface UrlProvider {
    String getUserDataUrl();

    String getAreaCodeUrl();

    String getUserSphereUrl();

    String getMaterialUrl();

    String getExtraUrl();

    String getSdkReportUrl();

    String getUserPortraitUrl();

    String getSdkNewRequestUrl();

    String getSdkReturnUrl();

    String getSdkShowUrl();

    String getSdkClickUrl();

    String getAdDataUrl();

    String getAdFixUrl();

    String getAppListUrl();

    String getExterlogUrl();

    String getAdConfigUrl();

    String getSdkTriggerUrl();

    String getSdkFinalPlayUrl();
}
