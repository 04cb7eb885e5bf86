/*
 * Thin wrappers that initialise individual ad SDKs and register the juhe source loaders, plus two
 * switches that MediationBootstrap reads before it registers the GDT and CSJ sources. Both
 * switches return true, so those sources are registered on every init.
 */
package android.shadow.branch;

import android.app.Application;

import android.shadow.branch.csj.TTAdManagerHolder;
import android.shadow.branch.analytics.AdSdkInitializer;

import com.qq.e.comm.managers.GDTADManager;
import com.fenvenex.shadow.branch.source.juhe.JuheSourceRegistrar;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;

public class AdSdkSetup {

    public static void initChannel(Application application, String appName) {
        TTAdManagerHolder.initSdk(application, "", appName);
    }

    public static void initGdt(Application application) {
        GDTADManager.getInstance().initWith(application, "");
    }

    public static void initOther(Application application, String appName) {
        AdSdkInitializer.initSdk(application, appName);
    }

    public static void registerLoaders(SourceRegistry registry) {
        // Writes into the registry that is passed in; MediationBootstrap calls this after
        // AdMediation.init, so the registry already exists.
        JuheSourceRegistrar.registerSources(registry);
    }

    public static boolean isGdtEnabled() {
        return true;
    }

    public static boolean isCsjEnabled() {
        return true;
    }
}
