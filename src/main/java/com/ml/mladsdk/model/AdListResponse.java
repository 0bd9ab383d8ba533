/*
 * Holds one ad-request reply: the ad type, the space name, the request id, and an ordered AdUnit
 * list of the kind SplashAdView and RewardVideoLoader try front to back.
 */
package com.ml.mladsdk.model;

import java.util.List;

/**
 * spaceId has a setter but no getter.
 */
public class AdListResponse {

    private String adType;
    private String spaceId;
    private String spaceName;
    private String adRequestId;

    /**
     * 广告单元列表
     */
    private List<AdUnit> adUnits;

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceName() {
        return spaceName;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public List<AdUnit> getAdUnits() {
        // Returns the stored list itself. If it is handed to either loader, the loader's removals
        // empty this list too.
        return adUnits;
    }

    public void setAdUnits(List<AdUnit> adUnits) {
        this.adUnits = adUnits;
    }
}
