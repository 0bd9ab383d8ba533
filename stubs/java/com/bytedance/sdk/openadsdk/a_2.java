// Stand-in for the ByteDance ad SDK (obfuscated name kept): an ad slot (request) and its builder.
package com.bytedance.sdk.openadsdk;

/**
 * Describes one ad request. The stand-in uses the code id, the ad count and the reward; the
 * builder takes the other options and keeps none of them.
 */
public class a_2 {

    final String codeId;
    final int adCount;
    final String rewardName;
    final int rewardAmount;

    private a_2(a builder) {
        this.codeId = builder.codeId;
        this.adCount = builder.adCount;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
    }

    public static class a {
        private String codeId;
        private int adCount = 1;
        private String rewardName;
        private int rewardAmount;

        /** Code id of the ad unit. */
        public a a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public a a(boolean supportDeepLink) {
            return this;
        }

        /** Accepted image size in pixels. */
        public a a(int width, int height) {
            return this;
        }

        /** Number of ads wanted (feed loads). */
        public a a(int count) {
            this.adCount = count;
            return this;
        }

        public a d(int nativeAdType) {
            return this;
        }

        public a b(String rewardName) {
            this.rewardName = rewardName;
            return this;
        }

        public a b(int rewardAmount) {
            this.rewardAmount = rewardAmount;
            return this;
        }

        public a c(String mediaExtra) {
            return this;
        }

        /** Video orientation: 1 vertical, 2 horizontal. */
        public a c(int orientation) {
            return this;
        }

        public a d(String userId) {
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
