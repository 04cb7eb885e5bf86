/*
 * Initializes third-party SDKs with the application context in a fixed sequence, each through a
 * private helper called from initSdks. Only the Glide tag id and the ShareInstall install-params
 * request are wrapped in try/catch, so a failure there is printed and the later steps still run.
 * An exception from any other step propagates to AppInitializer.init.
 */
package com.pelraria.busniess.welcome.init;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;

import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.my.sdk.stpush.STPushManager;
import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.ijk.loader.IjkSoLoader;
import com.pelraria.busniess.jpush.JPushInit;
import com.pelraria.busniess.push.AppPushService;
import com.pelraria.lib.common.image.config.ImagePipelineConfigFactory;
import com.pelraria.yuezou.R;
import com.sh.sdk.shareinstall.ShareInstall;
import com.sh.sdk.shareinstall.listener.AppGetInstallListener;
import com.v5kf.client.lib.V5ClientAgent;
import com.v5kf.client.lib.a.c;
import com.v5kf.client.lib.f;
import com.xm.xmcommon.XmCommonAgent;

public class SdkInitializer {

    /**
     * Order below: ShareInstall, the Glide tag id, Fresco, the IJK player library, V5, STPush, JPush.
     */
    public static void init(Application application) {
        initSdks(application);
    }

    private static void initSdks(Application application) {
        Context context = application.getApplicationContext();

        // ShareInstall SDK
        initShareInstall(context);

        // Glide view tag id
        try {
            // Glide rejects a tag id once one is set or ViewTarget is in use, so the catch keeps a
            // repeat call from stopping the remaining setup.
            ViewTarget.setTagId(R.id.g8);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Initialize image loading (Fresco)
        Fresco.initialize(context, ImagePipelineConfigFactory.create(context));

        // Fetch the IJK player library (once per library version)
        IjkSoLoader.prepareSo(context);

        initNoop();

        // Initialize V5 customer service
        initV5(context);

        // Initialize push service
        initPush(context);

        // Initialize JPush SDK
        initJPush(context);
    }

    /**
     * V5 customer service SDK — file provider, theme color and init.
     */
    private static void initV5(Context context) {
        // Assigns a package-derived string and a parsed color to static fields, then starts the V5
        // client with the site and app ids from string resources. Both callback methods do
        // nothing.
        f.a = context.getPackageName() + ".fileprovider";
        f.c = Color.parseColor("#2BB5FF");
        V5ClientAgent.a(context,
                context.getString(R.string.v5_siteId),
                context.getString(R.string.v5_appID),
                new c() {
                    @Override
                    public void a(String str) {}
                    @Override
                    public void b(String str) {}
                });
    }

    private static void initShareInstall(final Context context) {
        ShareInstall.getInstance().init(context);

        // AppBootstrap.markFirstOpen sets this flag before SdkInitializer runs, so install params
        // are fetched only on a launch where the stored first-open flag was still unset.
        if (PrivacyPolicy.isFirstOpen()) {
            try {
                ShareInstall.getInstance().getInstallParams(new AppGetInstallListener() {
                    @Override
                    public void onGetInstallFinish(String data) {
                        // Pass install params to xmcommon
                        XmCommonAgent.getInstance().onInstallParams(context, data);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void initPush(Context context) {
        // Runs in the order init, register AppPushService for push intents, then turn push on.
        STPushManager.getInstance().init(context);
        STPushManager.getInstance().registerPushIntentService(context, AppPushService.class);
        STPushManager.getInstance().turnOnPush(context);
    }

    private static void initJPush(Context context) {
        JPushInit.init(context);
    }

    private static void initNoop() {}
}
