package com.ml.mladsdk;

/**
 * Ad configuration entry: a priority and timestamp plus the platform info. The timestamp has no
 * setter here.
 */
public class AdItem {
    private int priority;
    private AdInfo info;
    private long timestamp;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public AdInfo getInfo() {
        return info;
    }

    public void setInfo(AdInfo info) {
        this.info = info;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Weight and platform describe one ad source; the placement carries the ids BannerAdView uses
     * to load from it.
     */
    public static class AdInfo {
        private String platform;
        private int weight;
        private Placement placement;
        private Creative creative;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public Placement getPlacement() {
            return placement;
        }

        public void setPlacement(Placement placement) {
            this.placement = placement;
        }

        public Creative getCreative() {
            return creative;
        }

        public void setCreative(Creative creative) {
            this.creative = creative;
        }

        public int getWeight() {
            return weight;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        /**
         * The source name is used as the ByteDance app id and the target id as the GDT app id when
         * loading banners.
         */
        public static class Placement {
            private Source source;
            private Target target;

            public Source getSource() {
                return source;
            }

            public void setSource(Source source) {
                this.source = source;
            }

            public Target getTarget() {
                return target;
            }

            public void setTarget(Target target) {
                this.target = target;
            }

            public static class Source {
                private String name;

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            public static class Target {
                private String id;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }
            }
        }

        /**
         * Creative holds a single asset whose url is used as given.
         */
        public static class Creative {
            private Asset asset;

            public Asset getAsset() {
                return asset;
            }

            public void setAsset(Asset asset) {
                this.asset = asset;
            }

            public static class Asset {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
