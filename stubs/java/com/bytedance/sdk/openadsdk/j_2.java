// Stand-in for the ByteDance ad SDK (obfuscated name kept): SDK configuration and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Immutable SDK configuration. Only the app id affects the stand-in's behaviour; the other
 * options are kept as given.
 */
public class j_2 {

    final String appId;
    final String appName;
    final int titleBarTheme;
    final int[] networkTypes;
    final boolean optionA;
    final boolean optionB;
    final boolean optionC;
    final boolean optionD;
    final boolean optionE;

    private j_2(a builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.titleBarTheme = builder.titleBarTheme;
        this.networkTypes = builder.networkTypes;
        this.optionA = builder.optionA;
        this.optionB = builder.optionB;
        this.optionC = builder.optionC;
        this.optionD = builder.optionD;
        this.optionE = builder.optionE;
    }

    public static class a {
        private String appId;
        private String appName;
        private int titleBarTheme;
        private int[] networkTypes = new int[0];
        private boolean optionA;
        private boolean optionB;
        private boolean optionC;
        private boolean optionD;
        private boolean optionE;

        /** App id. */
        public a a(String appId) {
            this.appId = appId;
            return this;
        }

        /** App name. */
        public a b(String appName) {
            this.appName = appName;
            return this;
        }

        /** Title bar theme. */
        public a a(int theme) {
            this.titleBarTheme = theme;
            return this;
        }

        /** Network types allowed for direct downloads. */
        public a a(int... types) {
            this.networkTypes = types == null ? new int[0] : types.clone();
            return this;
        }

        public a a(boolean value) {
            this.optionA = value;
            return this;
        }

        public a b(boolean value) {
            this.optionB = value;
            return this;
        }

        public a c(boolean value) {
            this.optionC = value;
            return this;
        }

        public a d(boolean value) {
            this.optionD = value;
            return this;
        }

        public a e(boolean value) {
            this.optionE = value;
            return this;
        }

        public j_2 a() {
            return new j_2(this);
        }
    }
}
