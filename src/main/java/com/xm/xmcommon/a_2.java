/*
 * Holds the common SDK's settings, filled in only through the nested builder. b_2 reads
 * privacyAgreed and executor directly from the same package, and other code uses the getters.
 */
package com.xm.xmcommon;

import com.xm.xmcommon.c.d;

import java.util.concurrent.Executor;

/**
 * The SDK's configuration, made with {@link a_3}.
 */
public class a_2 {
    String appName;
    String privacyUrl;
    String agreementUrl;
    boolean debug;
    /**
     * When true, b_2's start reads the device ids at once instead of waiting for a later consent
     * call.
     */
    boolean privacyAgreed;
    d accountProvider;
    com.xm.xmcommon.c.a.a_2 appParams;
    /**
     * b_2.a(Context) calls execute on this directly, so it must be set before consent is reported.
     */
    Executor executor;

    public String getAppName() {
        return appName;
    }

    public d getAccountProvider() {
        return accountProvider;
    }

    public com.xm.xmcommon.c.a.a_2 getAppParams() {
        return appParams;
    }

    /**
     * Builder: a(appName), b(privacy page), c(user agreement page), b(debug), a(privacy already
     * agreed), a(account provider), a(app params), a(executor for the SDK's work), a() builds.
     */
    public static class a_3 {
        /**
         * The builder wraps a single instance, and a() returns that same object. A setter called
         * after building still changes the config that was already handed out.
         */
        private final a_2 config = new a_2();

        public a_3 a(String appName) {
            config.appName = appName;
            return this;
        }

        public a_3 b(String privacyUrl) {
            config.privacyUrl = privacyUrl;
            return this;
        }

        public a_3 c(String agreementUrl) {
            config.agreementUrl = agreementUrl;
            return this;
        }

        /**
         * This b and the a below are told apart from a(String) and b(String) only by their boolean
         * parameter.
         */
        public a_3 b(boolean debug) {
            config.debug = debug;
            return this;
        }

        public a_3 a(boolean privacyAgreed) {
            config.privacyAgreed = privacyAgreed;
            return this;
        }

        public a_3 a(d accountProvider) {
            config.accountProvider = accountProvider;
            return this;
        }

        public a_3 a(com.xm.xmcommon.c.a.a_2 appParams) {
            config.appParams = appParams;
            return this;
        }

        public a_3 a(Executor executor) {
            config.executor = executor;
            return this;
        }

        public a_2 a() {
            return config;
        }
    }
}
