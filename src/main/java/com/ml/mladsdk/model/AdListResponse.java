package com.ml.mladsdk.model;

import java.util.List;

/**
 * subtitle has a setter but no getter.
 */
public class AdListResponse {

    private String title;
    private String subtitle;
    private String iconUrl;
    private String targetUrl;

    /**
     * 广告单元列表
     */
    private List<AdUnit> adUnits;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * SplashAdView and RewardVideoLoader remove units from the list they are given. Pass a copy to
     * keep this one intact.
     */
    public List<AdUnit> getAdUnits() {
        return adUnits;
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }
}
