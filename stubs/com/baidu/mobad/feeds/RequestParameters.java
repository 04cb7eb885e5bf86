package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu union ad SDK's request settings (the SDK can't be had here).
 */
public class RequestParameters {
    public final int downloadAppConfirmPolicy;

    private RequestParameters(Builder b) {
        this.downloadAppConfirmPolicy = b.policy;
    }

    public static class Builder {
        private int policy;

        public Builder downloadAppConfirmPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
