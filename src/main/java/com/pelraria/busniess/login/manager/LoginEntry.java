/*
 * Opens LoginActivity through LoginHelper, either plainly or with the bind flag set so that the
 * screen binds a phone instead of logging in.
 */
package com.pelraria.busniess.login.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.login.view.activity.LoginActivity;

/**
 * The login screen's two entries: logging in, and binding a phone to the logged-in account.
 */
public class LoginEntry {

    private static final LoginEntry INSTANCE = new LoginEntry();

    private LoginEntry() {
    }

    /**
     * The context is not used; every call returns the one shared instance.
     */
    public static LoginEntry getInstance(Context context) {
        return INSTANCE;
    }

    public void launch(Activity activity) {
        LoginHelper.from(activity).start(activity, null);
    }

    public void bindMobile(Activity activity) {
        Bundle bundle = new Bundle();
        // Only this flag is passed, so login_from is 0 and no page opens after binding.
        bundle.putBoolean(LoginActivity.EXTRA_BIND_MOBILE, true);
        LoginHelper.from(activity).start(activity, bundle);
    }
}
