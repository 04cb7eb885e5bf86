package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's video settings (the SDK can't be had here).
 */
public class VideoSettings {
    public final boolean autoPlayMuted;

    private VideoSettings(Builder b) {
        this.autoPlayMuted = b.autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted;

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoSettings build() {
            return new VideoSettings(this);
        }
    }
}
