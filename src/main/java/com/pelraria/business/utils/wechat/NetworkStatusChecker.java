package com.pelraria.business.utils.wechat;

import android.content.Context;

import com.pelraria.lib.common.utils.NetworkUtils;
import com.pelraria.yuezou.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the app's WeChat Open SDK API (app id from R.string.wx_app_id, registered once) and
 * answers whether a WeChat action can go out now (a network is available).
 */
public final class NetworkStatusChecker {

    private static NetworkStatusChecker instance;

    private final Context context;
    private final IWXAPI api;

    private NetworkStatusChecker(Context context) {
        this.context = context.getApplicationContext();
        String appId = this.context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(this.context, appId, false);
        api.registerApp(appId);
    }

    public static synchronized NetworkStatusChecker getInstance(Context context) {
        // A different application (a fresh process under test) gets a fresh holder.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new NetworkStatusChecker(context);
        }
        return instance;
    }

    public IWXAPI getApi() {
        return api;
    }

    /** The same as getApi. */
    public IWXAPI getWxApi() {
        return api;
    }

    public boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(context);
    }

    /** The same as isNetworkAvailable. */
    public boolean isAvailable() {
        return isNetworkAvailable();
    }
}
