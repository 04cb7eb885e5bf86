package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent) ad SDK's video settings (the SDK can't be had here).
 */
public class VideoOption {
    public final boolean autoPlayMuted;

    private VideoOption(Builder b) {
        this.autoPlayMuted = b.autoPlayMuted;
    }

    public static class Builder {
        private boolean autoPlayMuted;

        public Builder setAutoPlayMuted(boolean muted) {
            this.autoPlayMuted = muted;
            return this;
        }

        /**
         * Ignored here, as by the next two setters; the SDK's option keeps these settings.
         */
        public Builder setEnableDetailPage(boolean enable) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
