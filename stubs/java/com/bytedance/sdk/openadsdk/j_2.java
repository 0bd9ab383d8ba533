// Stand-in for the ByteDance ad SDK (obfuscated name kept): SDK configuration and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Immutable SDK configuration. Only the app id affects the stand-in's behaviour; the builder
 * takes the other options and keeps none of them.
 */
public class j_2 {

    final String appId;

    private j_2(a builder) {
        this.appId = builder.appId;
    }

    public static class a {
        private String appId;

        /** App id. */
        public a a(String appId) {
            this.appId = appId;
            return this;
        }

        /** App name. */
        public a b(String appName) {
            return this;
        }

        /** Title bar theme. */
        public a a(int theme) {
            return this;
        }

        /** Network types allowed for direct downloads. */
        public a a(int... types) {
            return this;
        }

        public a a(boolean value) {
            return this;
        }

        public a b(boolean value) {
            return this;
        }

        public a c(boolean value) {
            return this;
        }

        public a d(boolean value) {
            return this;
        }

        public a e(boolean value) {
            return this;
        }

        public j_2 a() {
            return new j_2(this);
        }
    }
}
