package com.pelraria.busniess.login.manager;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.wechat.NetworkStatusChecker;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.request.LoginRequester;
import com.pelraria.yuezou.R;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Starts the app's account and runs the WeChat authorisation.
 */
public class LoginManager {

    /** Login types, as LoginCallback.onFailure reports them. */
    public static final int TYPE_VISITOR = 1;
    public static final int TYPE_PHONE = 2;
    public static final int TYPE_WECHAT = 3;
    public static final int TYPE_TOKEN = 4;

    /** Error codes of LoginCallback.onFailure that are not the server's. */
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_REPLY = -2;
    public static final int ERROR_WECHAT_NOT_INSTALLED = -3;

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * At start (with the permissions granted): a saved account is read again with its token; with
     * none, a visitor account is made for this device.
     */
    public static void init() {
        LoginRequester requester = new LoginRequester(AppContext.getContext());
        LoginCallback ignore = new LoginCallback() {
        };
        if (AppInfo.isLogin()) {
            requester.tokenLogin(ignore);
        } else {
            requester.visitorLogin(ignore);
        }
    }

    /**
     * Asks WeChat to authorise the user. Without WeChat installed the user is told and the callback
     * gets ERROR_WECHAT_NOT_INSTALLED. Otherwise the request goes to WeChat; its answer would come
     * through a WXEntryActivity (com.pelraria.yuezou.wxapi), which this app does not have.
     */
    public void login(LoginCallback callback) {
        IWXAPI api = NetworkStatusChecker.getInstance(AppContext.getContext()).getWxApi();
        if (!api.isWXAppInstalled()) {
            String message = AppContext.getContext().getString(R.string.login_wechat_not_installed);
            ToastUtils.show(message);
            callback.onFailure(TYPE_WECHAT, ERROR_WECHAT_NOT_INSTALLED, message);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "yuezou_login";
        api.sendReq(req);
    }
}
