/*
 * Holder for the app/init reply, nested the way its data is: Data carries the public key, a flag,
 * the ad platforms' app ids and the channels' app id. Each level is its own object, so a caller
 * reaching an app id goes through getData, then getAdPlatforms or getChannels, then the platform
 * or channel. The example host reads the channel's app id this way right after init. AdPlatforms
 * is what the ad views, such as FloatingAdView, receive in order to load ads.
 */
package com.ml.mladsdk;

/**
 * What app/init returns: the result code plus its data. The timestamp has no
 * setter here.
 */
public class SdkConfig {
    /**
     * Result code of the reply; this class has a setter for it but no getter.
     */
    private int result;
    private Data data;
    private long timestamp;

    public void setResult(int result) {
        this.result = result;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The server's public key and flag; the ad platforms carry the app ids the ad views use
     * to load from them.
     */
    public static class Data {
        /**
         * Key text as the reply carries it; nothing in this class decodes it.
         */
        private String publicKey;
        /**
         * Numeric flag from the reply, stored as received.
         */
        private int flag;
        private AdPlatforms adPlatforms;
        private Channels channels;

        public String getPublicKey() {
            return publicKey;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        /**
         * Passed to the ad views, such as FloatingAdView, when they are built.
         */
        public AdPlatforms getAdPlatforms() {
            return adPlatforms;
        }

        public void setAdPlatforms(AdPlatforms adPlatforms) {
            this.adPlatforms = adPlatforms;
        }

        public Channels getChannels() {
            return channels;
        }

        public void setChannels(Channels channels) {
            this.channels = channels;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        /**
         * The app ids of the ByteDance and the GDT ad platforms.
         */
        public static class AdPlatforms {
            /**
             * Each platform is a separate object holding only its app id; either one may be null
             * if it was never set.
             */
            private ByteDance byteDance;
            private Gdt gdt;

            public ByteDance getByteDance() {
                return byteDance;
            }

            public void setByteDance(ByteDance byteDance) {
                this.byteDance = byteDance;
            }

            public Gdt getGdt() {
                return gdt;
            }

            public void setGdt(Gdt gdt) {
                this.gdt = gdt;
            }

            public static class ByteDance {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }

            public static class Gdt {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }
        }

        /**
         * Channels holds the WeChat app id.
         */
        public static class Channels {
            /**
             * Only one channel is held here; its app id is read by the example host after init.
             */
            private WeChat weChat;

            public WeChat getWeChat() {
                return weChat;
            }

            public void setWeChat(WeChat weChat) {
                this.weChat = weChat;
            }

            public static class WeChat {
                private String appId;

                public String getAppId() {
                    return appId;
                }

                public void setAppId(String appId) {
                    this.appId = appId;
                }
            }
        }
    }
}
