package com.pelraria.business.app.account.init;

import android.content.Context;

import com.pelraria.business.app.account.manager.AccountChecker;

/**
 * Startup step that restores the saved login into the account store.
 */
public class AccountInit {

    public static void init(Context context) {
        AccountChecker.getInstance(context).restore();
    }
}
