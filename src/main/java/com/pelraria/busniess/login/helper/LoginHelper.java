package com.pelraria.busniess.login.helper;

import android.content.Context;
import android.os.Bundle;

import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.lib.common.utils.ActivityLauncher;

/**
 * Opens the login screen. Every entry (login, startLogin, launchLogin, start) does the same; the
 * bundle goes to LoginActivity as extras ("login_from", and "url" for a page to open after login).
 */
public class LoginHelper {

    private static final LoginHelper INSTANCE = new LoginHelper();

    private LoginHelper() {
    }

    public static LoginHelper getInstance(Context context) {
        return INSTANCE;
    }

    public static LoginHelper from(Context context) {
        return INSTANCE;
    }

    public void start(Context context, Bundle bundle) {
        ActivityLauncher.start(context, LoginActivity.class, bundle);
    }

    public void login(Context context, Bundle bundle) {
        start(context, bundle);
    }

    public void startLogin(Context context) {
        start(context, null);
    }

    public void startLogin(Context context, Bundle bundle) {
        start(context, bundle);
    }

    public void launchLogin(Context context, Bundle bundle) {
        start(context, bundle);
    }
}
