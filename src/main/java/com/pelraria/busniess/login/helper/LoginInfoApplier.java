package com.pelraria.busniess.login.helper;

import android.app.Activity;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.login.bean.LoginResponseInfo;

/**
 * Takes over an account a page logged in with (setUserInfoAsync): the reply's account is stored
 * and the app is told with the page's event (12 for type 1, 16 for type 2).
 */
public class LoginInfoApplier {

    public void apply(Activity activity, LoginResponseInfo response, int type, AppEvent event) {
        AccountChecker.getInstance(activity).setLoginInfo(response.getData());
        AppObservable.getInstance().notifyEvent(event.getType());
    }
}
