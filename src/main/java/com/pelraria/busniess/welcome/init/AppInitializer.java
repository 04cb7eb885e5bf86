/*
 * Runs process-wide startup in a fixed order: AppBootstrap, CrashInitializer, XmSdkInitializer and
 * SdkInitializer, then a mediation bootstrap loaded by reflection, then receivers and activity
 * lifecycle observers. AppBootstrap must run first because it stores the application and context
 * in AppContext and sets the first-open flag that SdkInitializer reads. An activity-creation
 * counter sends an error report once the count grows large.
 */
package com.pelraria.busniess.welcome.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.shadow.branch.splash.WarmSplashLauncher;

import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.business.report.ErrorReporter;
import com.pelraria.busniess.polling.PollingManager;
import com.pelraria.busniess.walk.manager.WalkSession;
import com.pelraria.busniess.xm.init.XmSdkInitializer;
import com.pelraria.common.bootstrap.AppBootstrap;
import com.pelraria.common.navigation.ActivityNavigator;
import com.pelraria.common.receiver.CustomAppInstalledReceiver;
import com.pelraria.common.receiver.NetChangeReceiver;
import com.pelraria.common.reminder.CrashInitializer;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class AppInitializer {

    public static void init(Application application) {
        Context context = application.getApplicationContext();

        AppBootstrap.init(application);
        CrashInitializer.init(context);
        XmSdkInitializer.init(application);
        SdkInitializer.init(application);

        try {
            // Looks up the class by name and calls its static init(Application) with a null
            // receiver. If the class or method is absent, or init throws, the error is printed and
            // startup continues.
            Class<?> cClass = Class.forName("android.shadow.branch.MediationBootstrap");
            Method method = cClass.getMethod("init", Application.class);
            method.invoke(null, application);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initComponents(application);

    }

    private static void initComponents(Application application) {
        NetChangeReceiver.register(application.getApplicationContext());
        AppLifecycle.init(application);

        // Register lifecycle observers
        AppLifecycle.register(WalkSession.lifecycleCallbacks);
        AppLifecycle.register(WarmSplashLauncher.lifecycleCallback);
        AppLifecycle.register(PollingManager.lifecycleCallbacks);
        AppLifecycle.register(ActivityNavigator.activityCallbacks);
        // activityLogger is a static field set when the class loads, so it is non-null here even
        // though it is declared below.
        AppLifecycle.register(activityLogger);

        CustomAppInstalledReceiver.register(application);
    }

    private static AppLifecycle.ActivityCallbacks activityLogger = new AppLifecycle.ActivityCallbacks() {
        // Counts every created activity since the process started. It never goes down, because
        // onActivityDestroyed is empty.
        private int activityCount;

        @Override
        public void onActivityCreated(Activity activity) {
            activityCount++;
            // From the 1000th creation on, every creation sends a report with the time and the
            // activity class name. For example, the 1000th and the 1001st each send one.
            if (activityCount >= 1000) {
                try {
                    JSONObject errorJson = new JSONObject();
                    errorJson.put("time", String.valueOf(System.currentTimeMillis()));
                    errorJson.put("activityName", activity.getClass().getCanonicalName());
                    ErrorReporter.reportError("open_log_error", null, errorJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) { }
    };
}
