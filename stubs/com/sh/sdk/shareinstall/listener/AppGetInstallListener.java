package com.sh.sdk.shareinstall.listener;

/**
 * Stand-in for ShareInstall's install-parameter callback (see ShareInstall): the parameters of
 * the link the app was installed from, as JSON text ("" when there was none).
 */
public interface AppGetInstallListener {

    void onGetInstallFinish(String data);
}
