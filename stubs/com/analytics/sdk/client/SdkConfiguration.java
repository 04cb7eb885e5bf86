package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's init settings (the SDK can't be had here).
 */
public class SdkConfiguration {
    private SdkConfiguration() {
    }

    public static class Builder {
        public Builder setAppName(String appName) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
