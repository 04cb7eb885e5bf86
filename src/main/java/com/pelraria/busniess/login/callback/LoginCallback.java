package com.pelraria.busniess.login.callback;

import com.pelraria.business.app.account.bean.LoginInfo;

/**
 * The outcome of a login, a WeChat authorisation or a bind. Callers implement one of two names
 * for each; the login code calls onSuccess / onFailure, whose defaults forward to
 * onLoginSuccess / onLoginFailure, so exactly the implemented one runs.
 */
public interface LoginCallback {

    default void onSuccess(LoginInfo info) {
        onLoginSuccess(info);
    }

    default void onLoginSuccess(LoginInfo info) {
    }

    /**
     * @param loginType  {@link com.pelraria.busniess.login.manager.LoginManager}'s TYPE_*
     * @param errorCode  the server's code, or an ERROR_* of LoginManager
     * @param message    what to tell the user
     */
    default void onFailure(int loginType, int errorCode, String message) {
        onLoginFailure(loginType, errorCode, message);
    }

    default void onLoginFailure(int loginType, int errorCode, String message) {
    }
}
