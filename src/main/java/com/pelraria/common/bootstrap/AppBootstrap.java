/*
 * Stores the application and context in AppContext before the other steps run, then does channel
 * and account setup, records whether this is the first launch, and configures storage.
 */
package com.pelraria.common.bootstrap;

import android.app.Application;
import android.content.Context;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.init.AccountInit;
import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.config.StorageConfig;
import com.pelraria.business.common.storage.sp.SpStorage;

public class AppBootstrap {

    public static void init(Application application) {
        Context context = application.getApplicationContext();

        configure(application, context);
        ChannelInit.init(context, false);
        AccountInit.init(context);
        markFirstOpen();
        StorageConfig.init(false);
    }

    private static void configure(Application application, Context context) {
        AppContext.setDebug(false);
        AppContext.setApplication(application);
        AppContext.setContext(context);
    }

    private static void markFirstOpen() {
        // The flag defaults to true, so a fresh install reads true, writes false and reports true.
        // Every later launch reads false and reports false.
        boolean firstOpen = SpStorage.getBoolean("is_app_first_open", true);
        if (firstOpen) {
            SpStorage.putBoolean("is_app_first_open", false);
        }
        PrivacyPolicy.setFirstOpen(firstOpen);
    }
}
