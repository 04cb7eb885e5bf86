/*
 * Launches a WeChat mini program when the network is available. It sends a launch request for the
 * release build through the WeChat API held by NetworkStatusChecker, then also tries to bring
 * WeChat's launcher activity to the front. Without network it shows a toast and returns false.
 */
package com.pelraria.busniess.nativeh5.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.wechat.NetworkStatusChecker;
import com.pelraria.yuezou.R;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class MiniProgramLauncher {

    public static boolean launchWeChatMiniProgram(Context context, String path, String mUserName) {
        if (NetworkStatusChecker.getInstance(context).isNetworkAvailable()) {
            //拉起微信小程序
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            // An empty or null user name falls back to the built-in default id.
            req.userName = TextUtils.isEmpty(mUserName) ? "gh_xxxxxxxxxxxx" : mUserName;
            req.path = path;
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
            NetworkStatusChecker.getInstance(context).getWxApi().sendReq(req);
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            // A failure to start WeChat's activity is only printed; once the request has been
            // sent, the method still returns true.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            ToastUtils.showToast(R.string.ko);
            return false;
        }
    }

}
