/*
 * Initializes the xmcommon SDK and then xmlog with the given application. The xmcommon config is
 * built from the app name string, the privacy-policy and agreement URLs, a stored privacy flag, an
 * AccountInfoProvider, app parameters holding a string resource and the package name, and the
 * shared background executor. The builder's final a() produces the config that is passed to
 * b_2.a().a.
 */
package com.pelraria.busniess.xm.init;

import android.app.Application;
import android.content.Context;

import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.xm.account.AccountInfoProvider;
import com.pelraria.lib.common.utils.BackgroundExecutor;
import com.pelraria.yuezou.R;
import com.xm.xmcommon.b_2;

/**
 * xmcommon SDK 初始化类
 */
public class XmSdkInitializer {

    public static void init(Application application) {
        // Resources and the package name come from the application context rather than the
        // Application object.
        Context context = application.getApplicationContext();

        String appName = context.getResources().getString(R.string.cd);
        // The stored flag defaults to true, so on a fresh install false is passed. A stored false
        // passes true.
        boolean showPrivacyPolicyBanner = !SpStorage.getBoolean("key_show_bdd_privacy_policy", true);

        // 应用参数
        com.xm.xmcommon.c.a.a_2 appParams = new com.xm.xmcommon.c.a.a_2();
        appParams.a(context.getString(R.string.p9));
        appParams.b(context.getPackageName());

        // 账号信息提供者
        AccountInfoProvider provider = new AccountInfoProvider();

        // 构建配置
        com.xm.xmcommon.a_2 config = new com.xm.xmcommon.a_2.a_3()
                .a(appName)
                .b(PrivacyPolicy.getPrivacyUrl(context))
                .c(PrivacyPolicy.getAgreementUrl(context))
                .b(false)
                .a(showPrivacyPolicyBanner)
                .a(provider)                                             // 账号信息提供者
                .a(appParams)                                            // 应用参数
                .a(BackgroundExecutor.getExecutor())
                .a();
        // 初始化 xmcommon SDK
        b_2.a().a(application, config);
        // xmlog is initialized only after xmcommon has received its config.
        com.xm.xmlog.b_2.a().a(application);
    }
}
