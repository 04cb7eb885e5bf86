/*
 * One-time startup that wires the ad stack. The vendor SDKs are initialised first. AdMediation is
 * then configured with the app's image loader, config provider, selector, HTTP stack and app info.
 * Only after that are the per-network sources registered into AdMediation's registry. The order
 * matters: getSourceRegistry is read after AdMediation.init, and every registrar writes into that
 * same registry, which AdLoader reads later.
 */
package android.shadow.branch;

import android.app.Application;

import android.shadow.branch.baidu.BaiduAdInitializer;
import android.shadow.branch.csj.CsjAdManagerProvider;
import android.shadow.branch.image.ImageLoader;
import android.shadow.branch.kwad.KsSdkInitializer;
import android.shadow.branch.config.AdConfigProvider;
import android.shadow.branch.factory.WidgetFactory;
import android.shadow.branch.mediation.AppInfoProvider;
import android.shadow.branch.mediation.MediationSelector;
import android.shadow.branch.mediation.OkHttpStack;

import com.pelraria.business.AppContext;
import com.qq.e.R;
import com.fenvenex.shadow.branch.source.baidu.BaiduSourceRegistrar;
import com.fenvenex.shadow.branch.source.csj.CsjSourceRegistrar;
import com.fenvenex.shadow.branch.source.gdt.GdtSourceRegistrar;
import com.fenvenex.shadow.branch.source.ks.KsSourceRegistrar;
import com.fenvenex.shadow.branch.source.xm.XmSourceRegistrar;
import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.MediationConfig.MediationConfigBuilder;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.xm.XmConfig.XmConfigBuilder;

public class MediationBootstrap {

    public static void init(Application application) {
        // The app name is read from resources once and passed to the SDK initialisers that take
        // it.
        String appName = application.getString(R.string.app_name);

        AdSdkSetup.initGdt(application);
        AdSdkSetup.initOther(application, appName);
        AdSdkSetup.initChannel(application, appName);
        BaiduAdInitializer.initSdk(application, "");

        AdConfigProvider configProvider = new AdConfigProvider();
        OkHttpStack httpStack = new OkHttpStack();
        ImageLoader imageLoader = new ImageLoader();
        MediationSelector mediationSelector = new MediationSelector();
        AppInfoProvider appInfoProvider = new AppInfoProvider();
        // This has to come before getSourceRegistry below, because the registry is taken from the
        // initialised AdMediation.
        AdMediation.init(new MediationConfigBuilder()
                .withApplication(application)
                .withImageLoader(imageLoader)
                .withConfigProvider(configProvider)
                .withMediationSelector(mediationSelector)
                .withHttpStack(httpStack)
                .withAppInfoProvider(appInfoProvider)
                .withDebug(false) // 广告debug信息显示
                .build());

        SourceRegistry sourceRegistry = AdMediation.getSourceRegistry();

        // GDT and CSJ registration are gated by the AdSdkSetup switches; the later registrations
        // run unconditionally.
        if(AdSdkSetup.isGdtEnabled()){
            GdtSourceRegistrar.registerSources(sourceRegistry);
        }
        if(AdSdkSetup.isCsjEnabled()){
            CsjSourceRegistrar.registerSources(sourceRegistry, new CsjAdManagerProvider());
        }
        AdSdkSetup.registerLoaders(sourceRegistry);
        // The Ks SDK is initialised from AppContext rather than the passed Application, and just
        // before its sources are registered.
        KsSdkInitializer.initSdk(AppContext.getInstance(), AppContext.getInstance().getString(R.string.app_name), "");
        KsSourceRegistrar.registerSources(sourceRegistry);
        BaiduSourceRegistrar.registerSources(sourceRegistry);

        WidgetFactory widgetFactory = new WidgetFactory();
        // The XM sources get their own config, built around a fresh WidgetFactory.
        XmSourceRegistrar.registerSources(sourceRegistry, new XmConfigBuilder().withWidgetFactory(widgetFactory).build());
    }
}
