package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the CSJ (Pangle) SDK's init settings (the SDK can't be had here): app id and name.
 */
public class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder appName(String appName) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
