// Stand-in for the ByteDance ad SDK (obfuscated name kept): an ad slot (request) and its builder.
package com.bytedance.sdk.openadsdk;

/** Describes one ad request. */
public class a_2 {

    final String codeId;
    final boolean supportDeepLink;
    final int imageWidth;
    final int imageHeight;
    final int adCount;
    final int nativeAdType;
    final String rewardName;
    final int rewardAmount;
    final String mediaExtra;
    final int orientation;
    final String userId;

    private a_2(a builder) {
        this.codeId = builder.codeId;
        this.supportDeepLink = builder.supportDeepLink;
        this.imageWidth = builder.imageWidth;
        this.imageHeight = builder.imageHeight;
        this.adCount = builder.adCount;
        this.nativeAdType = builder.nativeAdType;
        this.rewardName = builder.rewardName;
        this.rewardAmount = builder.rewardAmount;
        this.mediaExtra = builder.mediaExtra;
        this.orientation = builder.orientation;
        this.userId = builder.userId;
    }

    public static class a {
        private String codeId;
        private boolean supportDeepLink;
        private int imageWidth;
        private int imageHeight;
        private int adCount = 1;
        private int nativeAdType;
        private String rewardName;
        private int rewardAmount;
        private String mediaExtra;
        private int orientation;
        private String userId;

        /** Code id of the ad unit. */
        public a a(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public a a(boolean supportDeepLink) {
            this.supportDeepLink = supportDeepLink;
            return this;
        }

        /** Accepted image size in pixels. */
        public a a(int width, int height) {
            this.imageWidth = width;
            this.imageHeight = height;
            return this;
        }

        /** Number of ads wanted (feed loads). */
        public a a(int count) {
            this.adCount = count;
            return this;
        }

        public a d(int nativeAdType) {
            this.nativeAdType = nativeAdType;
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
            this.mediaExtra = mediaExtra;
            return this;
        }

        /** Video orientation: 1 vertical, 2 horizontal. */
        public a c(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public a d(String userId) {
            this.userId = userId;
            return this;
        }

        public a_2 a() {
            return new a_2(this);
        }
    }
}
