/*
 * Holds the host services that AdMediation.init hands on: the application, image loader, two
 * config providers, HTTP stack, app-info provider and a debug flag. MediationConfigBuilder
 * collects them through chained with* setters, and build copies them into final fields, so later
 * builder changes do not touch a config already built. Nothing is checked at build time: a service
 * never set stays null, debug stays false, and init passes the values on as they are.
 */
package com.fenvenex.shadow.mediation;

import android.app.Application;

import com.fenvenex.shadow.base.HttpStack;
import com.fenvenex.shadow.base.IAdConfig;
import com.fenvenex.shadow.base.IImageLoader;
import com.fenvenex.shadow.base.UrlProvider;
import com.fenvenex.shadow.mediation.api.MediationConfigProvider;

/**
 * The host's services for {@link AdMediation#init}.
 */
public class MediationConfig {
    /**
     * init hands the application to the runtime, the activity tracker, the source registry and the
     * device-info setup.
     */
    private final Application application;
    private final IImageLoader imageLoader;
    /**
     * init passes the config provider to both the runtime and the source registry.
     */
    private final IAdConfig configProvider;
    /**
     * The mediation selector, too, goes to both the runtime and the source registry in init.
     */
    private final MediationConfigProvider mediationSelector;
    private final HttpStack httpStack;
    private final UrlProvider appInfoProvider;
    /**
     * init hands this flag only to the source registry.
     */
    private final boolean debug;

    /**
     * Each builder field is copied once, so one builder can make several configs.
     */
    private MediationConfig(MediationConfigBuilder b) {
        this.application = b.application;
        this.imageLoader = b.imageLoader;
        this.configProvider = b.configProvider;
        this.mediationSelector = b.mediationSelector;
        this.httpStack = b.httpStack;
        this.appInfoProvider = b.appInfoProvider;
        this.debug = b.debug;
    }

    public Application getApplication() {
        return application;
    }

    public IImageLoader getImageLoader() {
        return imageLoader;
    }

    public IAdConfig getConfigProvider() {
        return configProvider;
    }

    public MediationConfigProvider getMediationSelector() {
        return mediationSelector;
    }

    public HttpStack getHttpStack() {
        return httpStack;
    }

    public UrlProvider getAppInfoProvider() {
        return appInfoProvider;
    }

    /** Whether the loads are logged. */
    public boolean isDebug() {
        return debug;
    }

    /**
     * Every setter returns the builder for chaining; setting a field twice keeps the last value.
     */
    public static class MediationConfigBuilder {
        private Application application;
        private IImageLoader imageLoader;
        private IAdConfig configProvider;
        private MediationConfigProvider mediationSelector;
        private HttpStack httpStack;
        private UrlProvider appInfoProvider;
        private boolean debug;

        public MediationConfigBuilder withApplication(Application application) {
            this.application = application;
            return this;
        }

        public MediationConfigBuilder withImageLoader(IImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public MediationConfigBuilder withConfigProvider(IAdConfig configProvider) {
            this.configProvider = configProvider;
            return this;
        }

        public MediationConfigBuilder withMediationSelector(MediationConfigProvider mediationSelector) {
            this.mediationSelector = mediationSelector;
            return this;
        }

        public MediationConfigBuilder withHttpStack(HttpStack httpStack) {
            this.httpStack = httpStack;
            return this;
        }

        public MediationConfigBuilder withAppInfoProvider(UrlProvider appInfoProvider) {
            this.appInfoProvider = appInfoProvider;
            return this;
        }

        public MediationConfigBuilder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values.
         */
        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
