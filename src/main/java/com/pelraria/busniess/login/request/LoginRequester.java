package com.pelraria.busniess.login.request;

import android.content.Context;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The account requests to the login server. A reply with code "0" carries the account: it is
 * stored through AccountChecker and the app is told (event 2 for a login, 18 for a changed
 * account) before the callback's onSuccess; any other reply or a network error goes to onFailure.
 */
public class LoginRequester {

    /** AppObservable event: an account logged in. */
    public static final int EVENT_LOGIN = 2;
    /** AppObservable event: the logged-in account changed (refreshed, bound). */
    public static final int EVENT_ACCOUNT_CHANGED = 18;

    private final Context context;

    public LoginRequester(Context context) {
        this.context = context;
    }

    /** A visitor (guest) account for this device. */
    public void visitorLogin(LoginCallback callback) {
        send(ApiUrls.visitorLoginUrl, new HashMap<String, String>(), LoginManager.TYPE_VISITOR, EVENT_LOGIN, callback);
    }

    /** Has the server text a login code to the phone; onSuccess gets null. */
    public void sendSmsCode(String mobile, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        send(ApiUrls.sendSmsUrl, params, LoginManager.TYPE_PHONE, 0, callback);
    }

    /** Logs in with the phone and the code it was sent. */
    public void phoneLogin(String mobile, String code, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        send(ApiUrls.loginWithMessageUrl, params, LoginManager.TYPE_PHONE, EVENT_LOGIN, callback);
    }

    /** Binds the phone (with the code it was sent) to the logged-in account. */
    public void bindMobile(String mobile, String code, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        send(ApiUrls.bindMobileUrl, params, LoginManager.TYPE_PHONE, EVENT_ACCOUNT_CHANGED, callback);
    }

    /** Reads the logged-in account again with its token. */
    public void tokenLogin(LoginCallback callback) {
        send(ApiUrls.loginWithTokenUrl, new HashMap<String, String>(), LoginManager.TYPE_TOKEN, EVENT_ACCOUNT_CHANGED, callback);
    }

    /**
     * Submits a WeChat authorisation (LoginManager.login): bound to the logged-in account, or,
     * when logged out, logged in with.
     */
    public void submit(LoginInfo wechat, LoginCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("openid", wechat.getOpenId());
        params.put("unionid", wechat.getUnionid());
        params.put("nickname", wechat.getNickname());
        params.put("figureurl", wechat.getFigureurl());
        if (AppInfo.isLogin()) {
            send(ApiUrls.bindOtherUrl, params, LoginManager.TYPE_WECHAT, EVENT_ACCOUNT_CHANGED, callback);
        } else {
            send(ApiUrls.loginWithOtherAccountUrl, params, LoginManager.TYPE_WECHAT, EVENT_LOGIN, callback);
        }
    }

    /** Posts the request; event 0 means the reply carries no account. */
    private void send(String url, Map<String, String> params, final int type, final int event, final LoginCallback callback) {
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                LoginResponseInfo reply = JsonUtils.fromJson(result, LoginResponseInfo.class);
                if (reply == null || !"0".equals(reply.getCode())) {
                    int code = reply == null ? LoginManager.ERROR_REPLY : parseCode(reply.getCode());
                    callback.onFailure(type, code, reply == null ? result : reply.getMessage());
                    return;
                }
                if (event != 0) {
                    AccountChecker.getInstance(context).setLoginInfo(reply.getData());
                    AppObservable.getInstance().notifyEvent(event);
                }
                callback.onSuccess(reply.getData());
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(type, LoginManager.ERROR_NETWORK, message);
            }
        });
    }

    private static int parseCode(String code) {
        try {
            return Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return LoginManager.ERROR_REPLY;
        }
    }
}
