package com.kwad.sdk.api;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's request: the position id and the count (the SDK can't be
 * had here).
 */
public class KsScene {
    final long posId;
    final int adNum;

    private KsScene(Builder b) {
        this.posId = b.posId;
        this.adNum = b.adNum;
    }

    public static class Builder {
        private final long posId;
        private int adNum = 1;

        public Builder(long posId) {
            this.posId = posId;
        }

        public Builder adNum(int adNum) {
            this.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return new KsScene(this);
        }
    }
}
